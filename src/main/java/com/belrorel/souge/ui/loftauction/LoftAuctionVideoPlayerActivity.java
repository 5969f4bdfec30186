/*
 * Plays one video. The launching intent supplies the video address under "data" and a cover image
 * address under "url", and both are handed to VideoPlayView with play-on-prepared set to true. The
 * back button finishes the activity.
 */
package com.belrorel.souge.ui.loftauction;

import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;

public class LoftAuctionVideoPlayerActivity extends BaseActivity {

    private VideoPlayView player;
    private String videoUrl;
    private String videoCoverImgUrl;
    private long currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_auction_video_player);

        setStatusBarBgColorDart("#000000");

        // getExtras is dereferenced directly, so the activity must be started with extras; the
        // "index" value is kept in currentPosition.
        Bundle bundle = getIntent().getExtras();
        currentPosition = bundle.getLong("index");
        videoUrl = bundle.getString("data");
        videoCoverImgUrl = bundle.getString("url");

        initView();
    }

    private void initView() {
        player = findViewById(R.id.player);

        player.setCoverViewPath(videoCoverImgUrl);
        player.setVideoPath(videoUrl);
        player.setIsPlayOnPrepared(true);

        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player's own destroy is called after the base class's onDestroy.
        player.destroy();
    }
}
