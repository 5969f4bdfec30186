/*
 * Fills the auction pigeon info tab from the AuctionPigeon passed in the arguments under "data".
 * It shows the entry's begin and end times as date-time strings and its auction title.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.TimeUtils;

public class AuctionPigeonDetailInfoFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_pigeon_detail_info);
        // The arguments must hold an AuctionPigeon under "data". Missing arguments or a missing
        // value lead to a NullPointerException, and any other type fails the cast.
        AuctionPigeon pigeon = (AuctionPigeon) getArguments().get("data");
        TextView start = (TextView) findViewById(R.id.start);
        TextView end = (TextView) findViewById(R.id.end);
        TextView detail = (TextView) findViewById(R.id.detail);
        start.setText(TimeUtils.millis2String(pigeon.beginDate, "yyyy-MM-dd HH:mm:ss"));
        end.setText(TimeUtils.millis2String(pigeon.endDate, "yyyy-MM-dd HH:mm:ss"));
        detail.setText(pigeon.auctionTitle);
    }
}
