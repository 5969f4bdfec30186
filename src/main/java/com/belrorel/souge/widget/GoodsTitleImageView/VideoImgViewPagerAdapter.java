/*
 * Maps ViewPager positions to pages. When a video URL is present, position 0 holds one shared
 * VideoPlayView and position p shows image p-1; otherwise position p shows image p. The player is
 * created lazily by getPlayer and cached in a field, so instantiateItem reuses it and destroyItem
 * only detaches it. Image pages are new ImageViews loaded with Glide that report clicks with their
 * image index.
 */
package com.belrorel.souge.widget.GoodsTitleImageView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;

/**
 * 商品头图的分页：有视频时第 0 页是播放器，其后每页一张图。点图回调 imageItemClick(图片下标)，
 * 下标从 0 起，不算视频页。
 */
public class VideoImgViewPagerAdapter extends PagerAdapter {

    public interface IOnImageItemClickListener {
        void imageItemClick(int position);
    }

    private final Context context;
    private final String videoUrl;
    private final String videoImg;
    private final String[] urls;
    private VideoPlayView player;
    private IOnImageItemClickListener onImageItemClickListener;

    public VideoImgViewPagerAdapter(Context context, String videoUrl, String videoImg, String[] urls) {
        this.context = context;
        this.videoUrl = videoUrl;
        this.videoImg = videoImg;
        // A null array becomes empty, so getCount and indexing never see null.
        this.urls = urls == null ? new String[0] : urls;
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public int getImageCount() {
        return urls.length;
    }

    /** 有视频时建好的播放器，没有为 null。 */
    public VideoPlayView getPlayer() {
        // Created once and cached; every later call, including from the hosting view, gets the
        // same instance with the same path and cover.
        if (player == null && hasVideo()) {
            player = new VideoPlayView(context, null);
            player.setVideoPath(videoUrl);
            player.setCoverViewPath(videoImg);
        }
        return player;
    }

    public void setOnImageItemClickListener(IOnImageItemClickListener listener) {
        this.onImageItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return urls.length + (hasVideo() ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (hasVideo() && position == 0) {
            VideoPlayView p = getPlayer();
            // A view can have only one parent, so the cached player is detached from wherever it
            // was last added before it joins this container.
            if (p.getParent() != null) {
                ((ViewGroup) p.getParent()).removeView(p);
            }
            container.addView(p, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return p;
        }
        // Skips the video page: with a video and three images, position 2 gives imageIndex 1.
        final int imageIndex = position - (hasVideo() ? 1 : 0);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(container.getContext()).load(urls[imageIndex]).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the page was
                // built still receives clicks.
                if (onImageItemClickListener != null) {
                    onImageItemClickListener.imageItemClick(imageIndex);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // For the video page this only detaches the player; the cached instance stays in the field
        // for the next instantiateItem.
        container.removeView((View) object);
    }
}
