/*
 * Inflates the auction detail introduction layout lazily and binds no data to it.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

/**
 * 拍卖详细介绍
 */
public class AuctionPigeonDetailIntroduceFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_pigeon_detail_introduce);

    }
}
