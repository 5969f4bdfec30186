/*
 * Tab page whose layout is set in onCreateViewLazy, so LazyFragment inflates it in its deferred
 * creation step rather than up front in onCreateView.
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

/**
 * "推荐定价鸽"标签页（VideoRecommendIndicatorAdapter 第 0 页），与"推荐拍卖鸽"页一样在懒加载时才装入布局。
 */
public class VideoRecommendSalePigeonFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_recommend_sale_pigeon);
    }
}
