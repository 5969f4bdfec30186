/*
 * Lists the pigeons of an auction project that received no bids, taken from the
 * AuctionProjectDetail passed under the "data" argument, with no network request. The list is
 * filtered once when the view is built and shown in a vertical list. Tapping an entry opens the
 * pigeon detail screen with that item.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionPigeonDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionHistoryItemAdapter;

import java.util.ArrayList;

public class AuctionHistoryUnsoldFragment extends LazyFragment {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_history_unsold);

        // Callers must pass the project under "data" with a non-null list, since both are used
        // without a check.
        AuctionProjectDetail projectDetail = (AuctionProjectDetail) getArguments().get("data");

        ArrayList<AuctionPigeon> list = new ArrayList<>();
        for (AuctionPigeon auctionPigeon : projectDetail.list) {
            // Only a bidTimes of exactly zero is kept, the complement of
            // AuctionHistorySoldOutFragment's above-zero test. An entry with a negative count
            // would appear in neither tab.
            if(auctionPigeon.bidTimes == 0 ){
                list.add(auctionPigeon);
            }
        }

        init(list);
    }

    private void init(ArrayList<AuctionPigeon> list) {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        AuctionHistoryItemAdapter adapter = new AuctionHistoryItemAdapter(R.layout.item_auction_pigeon_history, list);
        mRecyclerView.setAdapter(adapter);
        // The list is fixed once built, so the empty view is set only here and only when every
        // entry had a bid.
        if (list.isEmpty()) {
            View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
            adapter.setEmptyView(view);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), AuctionPigeonDetailActivity.class, item);
            }
        });
    }

}
