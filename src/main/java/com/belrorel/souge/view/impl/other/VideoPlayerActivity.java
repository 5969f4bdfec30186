/*
 * Plays one video with a cover image, taking both paths from the launching intent: "data" for the
 * video and "string" for the cover. The player starts once prepared, plays a single time and shows
 * a bottom progress bar. The back bar finishes the activity, and onDestroy releases the player.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;

public class VideoPlayerActivity extends BaseActivity {

    private LinearLayout mBack;
    VideoPlayView mVideoPlayView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        BarUtils.setTranslucent(this);

        // The intent must carry extras. A missing key yields a null path.
        Bundle extras = getIntent().getExtras();
        String videoPath = extras.getString("data");
        String coverPath = extras.getString("string");

        mBack = findViewById(R.id.layout_topbar_back);

        mVideoPlayView = findViewById(R.id.video_play);
        mVideoPlayView.setCoverViewPath(coverPath);
        mVideoPlayView.setVideoPath(videoPath);
        mVideoPlayView.setShowBottomProgressbar(true);//开启底部进度条
        // Playback begins as soon as the player is prepared, without a tap.
        mVideoPlayView.setIsPlayOnPrepared(true);
        mVideoPlayView.setRepeatPlay(false);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoPlayView is assigned in onCreate, so it is set when destroy() releases it here.
        mVideoPlayView.destroy();
    }

}
