/*
 * Shows a swipeable header made of an optional video page followed by image pages, with a page
 * counter in the bottom-end corner. setUrl builds a VideoImgViewPagerAdapter and installs it on
 * the ViewPager created in the constructor. A page-change listener updates the counter, and when
 * there is a video it pauses the player whenever a page other than 0 is selected. The image click
 * listener is stored here and copied onto each new adapter, so it may be set before or after
 * setUrl. Player methods reach the player through the current adapter and do nothing until setUrl
 * has supplied a video URL.
 */
package com.belrorel.souge.widget.GoodsTitleImageView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrorel.souge.interfaces.IDestroy;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;

/**
 * 商品详情顶部的视频 + 图片轮播。右下角显示 "当前页/总页数"；翻离视频页时暂停播放。
 */
public class GoodsTitleImageView extends FrameLayout implements IDestroy {

    private final ViewPager viewPager;
    private final TextView indicator;
    /**
     * Replaced on every setUrl call and null before the first one, which the null checks below
     * rely on.
     */
    private VideoImgViewPagerAdapter adapter;
    private VideoImgViewPagerAdapter.IOnImageItemClickListener onImageItemClickListener;

    public GoodsTitleImageView(Context context) {
        this(context, null);
    }

    public GoodsTitleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The hierarchy skips views without an id when it saves state, so this id lets the
        // ViewPager's state be saved.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        indicator.setBackgroundColor(Color.parseColor("#66000000"));
        // 6dp in pixels. For example, at density 3 this is 18px, giving 18px side padding, 6px top
        // and bottom padding, and an 18px margin.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        indicator.setPadding(pad, pad / 3, pad, pad / 3);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(pad, pad, pad, pad);
        addView(indicator, lp);
        // Hidden until an adapter with more than one page exists; updateIndicator decides
        // visibility after that.
        indicator.setVisibility(GONE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                // Page 0 is the video page only when the adapter has a video, so selecting any
                // later page pauses playback; returning to page 0 does not resume it.
                if (adapter != null && adapter.hasVideo() && position != 0) {
                    setPlayerPause();
                }
            }
        });
    }

    /**
     * @param videoUrl 视频地址，空则没有视频页
     * @param videoImg 视频封面
     * @param urls     图片地址
     */
    public void setUrl(String videoUrl, String videoImg, String[] urls) {
        adapter = new VideoImgViewPagerAdapter(getContext(), videoUrl, videoImg, urls);
        adapter.setOnImageItemClickListener(onImageItemClickListener);
        viewPager.setAdapter(adapter);
        // A new adapter starts on page 0, so the counter is reset to match, e.g. "1/4" for a video
        // plus three images.
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page a counter tells nothing, so it is hidden; position is 0-based,
        // hence the +1.
        if (count <= 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
            indicator.setText((position + 1) + "/" + count);
        }
    }

    public String getIndicatorText() {
        // Returns an empty string while the counter is hidden, not the stale text it last showed.
        return indicator.getVisibility() == VISIBLE ? indicator.getText().toString() : "";
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnImageItemClickListener(VideoImgViewPagerAdapter.IOnImageItemClickListener listener) {
        this.onImageItemClickListener = listener;
        // Also pushed onto the current adapter, whose image pages read the field at click time, so
        // pages already built pick it up.
        if (adapter != null) {
            adapter.setOnImageItemClickListener(listener);
        }
    }

    public void setVideoPlayerEnlargeVisible(boolean visible, VideoPlayView.OnEnlargeBtnClickListener listener) {
        // getPlayer builds the player on first use, so this works before the video page has been
        // shown; with no adapter or no video it does nothing.
        VideoPlayView player = getPlayer();
        if (player != null) {
            player.enlargeBtnVisible(visible);
            player.setEnlargeBtnClickListener(listener);
        }
    }

    public VideoPlayView getPlayer() {
        return adapter == null ? null : adapter.getPlayer();
    }

    public void setPlayerPause() {
        VideoPlayView player = getPlayer();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void destroy() {
        // Without a video there is no player to release. With a video, getPlayer creates one if
        // none exists yet, so destroy is called on a non-null player.
        if (adapter != null && adapter.hasVideo()) {
            adapter.getPlayer().destroy();
        }
    }
}
