/*
 * A lazily created fragment that only sets its content from a fixed layout when LazyFragment first
 * builds its view, with no other logic.
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

public class VideoRecommendAuctionPigeonFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_recommend_auction_pigeon);
    }
}
