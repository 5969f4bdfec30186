/*
 * Binds each recommendation row as a title above a horizontally scrolling strip of auction cards.
 * Every bind builds a fresh layout manager and a fresh HomeAuctionRecommendPigeonItemAdapter over
 * the row's pigeonList and hands it this adapter's request and response stamps. Tapping a card
 * opens the detail screen through the fragment given to setFragment, and taps on the title area go
 * out as child clicks of this adapter. Both setFragment and setRequestTimeAnResponseTime are read
 * at bind or click time, so they must be called before rows are bound.
 */
package com.belrorel.souge.ui.auction.adapter;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.HomeAuctionRecommendListConfig;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeAuctionRecommendPigeonItemWithTitleAdapter
        extends BaseQuickAdapter<HomeAuctionRecommendListConfig, BaseViewHolder> {

    private long requestTime = 0;
    private long responseTime = 0;
    private long currentTime = 0;
    /**
     * Fragment that receives the detail screen's result; it must be set before any card is tapped.
     */
    private Fragment fragment;

    public HomeAuctionRecommendPigeonItemWithTitleAdapter(List<HomeAuctionRecommendListConfig> data) {
        super(R.layout.item_home_auction_recommend_pigeon_with_title, data);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAuctionRecommendListConfig item) {
        helper.setText(R.id.title, item.title);
        RecyclerView recyclerView = helper.getView(R.id.recycler);
        // A new manager and inner adapter on each bind mean a recycled row shows its new item's
        // list with nothing left over from the previous one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        HomeAuctionRecommendPigeonItemAdapter homeAuctionRecommendPigeonItemAdapter = new HomeAuctionRecommendPigeonItemAdapter(item.pigeonList);
        // Passes the stamps current at bind time; rows already bound keep the pair they got.
        homeAuctionRecommendPigeonItemAdapter.setRequestTimeAnResponseTime(requestTime, responseTime);
        homeAuctionRecommendPigeonItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(mContext, "weibo_auction_ad");
                // Tags the event with the row's 1-based position in this adapter's data, found by
                // indexOf, so the third row logs "weibo_auction_slide_3".
                MobclickAgent.onEvent(mContext, "weibo_auction_slide_" + (getData().indexOf(item) + 1));
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                // The current context must be a FragmentActivity; the request uses code 4, the
                // same value as RECOMMEND_AUCTION_PIGEON_LIST, and the result goes to fragment.
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                ((FragmentActivity) TaskManager.getInstance().getCurrentContext()).startActivityFromFragment(fragment, intent, 4);
            }
        });
        recyclerView.setAdapter(homeAuctionRecommendPigeonItemAdapter);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the horizontal strip does not join the parent's nested
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        // Registers the title area so its taps reach this adapter's item-child click listener
        // rather than the item click listener.
        helper.addOnClickListener(R.id.title_container);
    }
}
