/*
 * Renders the home hot feed, where each HotContent's item type selects a registered layout. Types
 * 7, 12, 13 and 14 are cards that each build a nested RecyclerView with its own adapter on every
 * bind. The other registered types get an empty layout and no binding. A tap in a nested list logs
 * an analytics event for the first few positions and then opens a detail or player screen with
 * extras in a Bundle. pageIndex and the request/response times are read at bind time, so they must
 * be set before the rows bind.
 */
package com.belrorel.souge.ui.home.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.home.HotContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotV6MultipleAdapter extends BaseMultiItemQuickAdapter<HotContent, BaseViewHolder> {
	private Fragment mFragment;
	/**
	 * Sent as currentPage to the video player list when a pigeon-show tile is tapped.
	 */
	private int pageIndex;
	/**
	 * Both stay 0 until setRequestTimeAnResponseTime is called. They are only forwarded to the
	 * auction card's nested adapter.
	 */
	private long requestTime = 0;
	private long responseTime = 0;
	private long currentTime = 0;


	/**
	 * The numbers registered here are the values that the HotContent items report as their item
	 * type.
	 */
	public HotV6MultipleAdapter(List<HotContent> data, Fragment fragment) {
		super(data);
		this.mFragment = fragment;
		// 这些类型使用空布局
		addItemType(0, R.layout.item_hot_mode_null);
		addItemType(1, R.layout.item_hot_mode_null);
		addItemType(2, R.layout.item_hot_mode_null);
		addItemType(4, R.layout.item_hot_mode_null);
		addItemType(5, R.layout.item_hot_mode_null);
		addItemType(8, R.layout.item_hot_mode_null);
		addItemType(9, R.layout.item_hot_mode_null);
		addItemType(10, R.layout.item_hot_mode_null);
		addItemType(11, R.layout.item_hot_mode_null);
		addItemType(999, R.layout.item_hot_mode_null);

		//卡片型
		addItemType(7, R.layout.item_home_hot_mode_pigeon_show);
		addItemType(13, R.layout.item_home_hot_mode_pigeon);
		addItemType(12, R.layout.item_home_hot_mode_auction);
		addItemType(14, R.layout.item_home_hot_mode_news);
	}

	@Override
	protected void convert(BaseViewHolder helper, final HotContent item) {

		// There is no default case, so types that use the empty layout leave their row unbound.
		switch (helper.getItemViewType()) {

			//卡片型
			case 7:
				// A new layout manager and adapter are created on each bind, so a recycled row
				// always shows the current item's list.
				RecyclerView recycler = helper.getView(R.id.recycler);
				GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
				recycler.setLayoutManager(layoutManager);
				BaseQuickAdapter adapter = new GexiuMultiItemAdapter(item.getPigeonShowList());
				recycler.setAdapter(adapter);
				adapter.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

						//封装友盟
						if (i == 0) {
							MobclickAgent.onEvent(mContext, "home_hot_pigeonshowr_first");
						}
						if (i == 1) {
							MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_second");
						}
						if (i == 2) {
							MobclickAgent.onEvent(mContext, "home_hot_pigeonshowr_third");
						}
						if (i == 3) {
							MobclickAgent.onEvent(mContext, "home_hot_pigeonshow_forth");
						}
						if (i == 4) {
							MobclickAgent.onEvent(mContext, "home_hot_pigeonshowr_fifth");
						}
						if (i == 5) {
							MobclickAgent.onEvent(mContext, "home_hotpigeonshowr_sixth");
						}

						Bundle bundle = new Bundle();
						NewPage newPage = new NewPage<Blog>();
						// The whole grid list is passed so the player can page through it. The
						// cast requires the adapter's data to be an ArrayList.
						newPage.list = (ArrayList) adapter.getData();
						newPage.currentPage = pageIndex;
						bundle.putSerializable("data", newPage);
						// index tells the player which entry was tapped, for example 2 for the
						// third tile.
						bundle.putInt("index", i);
						// mContext must be an Activity, or this cast throws ClassCastException.
						ActivityUtil.startActivity((Activity) mContext, VideoPlayingListActivity.class, bundle);
					}

				});
				break;

			case 13:
				// Taps on item_bar go to this adapter's child-click listener, not to the nested
				// list's item-click listener.
				helper.addOnClickListener(R.id.item_bar);
				RecyclerView recycler2 = helper.getView(R.id.recycler);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				recycler2.setLayoutManager(linearLayoutManager);
				BaseQuickAdapter adapter2 = new HotV6MultiplePigeonAdapter(item.getGoodRecordList());
				recycler2.setAdapter(adapter2);
				adapter2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
						//封装友盟
						if (i == 0) {
							MobclickAgent.onEvent(mContext, "home_hot_price_first");
						}
						if (i == 1) {
							MobclickAgent.onEvent(mContext, "home_hot_price_second");
						}
						if (i == 2) {
							MobclickAgent.onEvent(mContext, "home_hot_price_third");
						}
						Bundle b1 = new Bundle();
						// The tapped record is read from the same list that was given to the
						// nested adapter, so positions match. keyfrom is always 1 from this card.
						b1.putSerializable("data", (Serializable) item.getGoodRecordList().get(i));
						b1.putInt("keyfrom", 1);
						ActivityUtil.startActivity((Activity) mContext, SalePigeonDetailActivity.class, b1);
					}
				});
				break;
			case 12: //拍卖鸽子卡片
				helper.addOnClickListener(R.id.item_bar);
				RecyclerView recycler3 = helper.getView(R.id.recycler);
				LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mContext);
				linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
				recycler3.setLayoutManager(linearLayoutManager3);
				HotV6MultipleAuctionAdapter adapter3 = new HotV6MultipleAuctionAdapter(item.getAuctionPigeonList());
				// The times are copied when the row binds, so a later setRequestTimeAnResponseTime
				// call only reaches this card after it binds again.
				adapter3.setRequestTimeAnResponseTime(requestTime, responseTime);
				recycler3.setAdapter(adapter3);
				adapter3.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

						//封装友盟
						if (i == 0) {
							MobclickAgent.onEvent(mContext, "home_hot_auction_first");
						}
						if (i == 1) {
							MobclickAgent.onEvent(mContext, "home_hot_auction_second");
						}
						if (i == 2) {
							MobclickAgent.onEvent(mContext, "home_hot_auction_third");
						}
						Bundle b1 = new Bundle();
						b1.putSerializable("data", (Serializable) item.getAuctionPigeonList().get(i));
						b1.putInt("keyfrom", 1);
						ActivityUtil.startActivity((Activity) mContext, AuctionBuyerPigeonDetailActivity.class, b1);
					}
				});
				break;
			case 14: //新闻卡片
				helper.addOnClickListener(R.id.item_bar);
				RecyclerView recycler4 = helper.getView(R.id.recycler);
				LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(mContext);
				// The default orientation is kept, so news entries stack vertically, unlike the
				// horizontal pigeon and auction strips.
				recycler4.setLayoutManager(linearLayoutManager4);
				BaseQuickAdapter adapter4 = new HotV6MultipleNewsAdapter(item.getNewsList());
				recycler4.setAdapter(adapter4);
				adapter4.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

						//封装友盟
						if (i == 0) {
							MobclickAgent.onEvent(mContext, "home_hot_news_first");
						}
						if (i == 1) {
							MobclickAgent.onEvent(mContext, "home_hot_news_second");
						}
						if (i == 2) {
							MobclickAgent.onEvent(mContext, "home_hot_news_third");
						}
						Bundle bundle = new Bundle();
						// News entries are themselves HotContent. A null mode makes the string
						// switch throw NullPointerException, and any mode not listed opens
						// nothing.
						HotContent hot = (HotContent) adapter.getData().get(i);
						switch (hot.getHomeModeEnum()) {
							case "HOME_MODE_PICTURE_3"://(以下是新闻类型)
								bundle.putLong("newId", hot.getBusinessId());
								bundle.putString("type", hot.getNewsModelEnum());
								// Each of the four modes sends the same newId and type extras to
								// ArticleDetailActivity. The activity comes from TaskManager's
								// current context.
								ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
								break;
							case "HOME_MODE_PICTURE_1_V":
								bundle.putLong("newId", hot.getBusinessId());
								bundle.putString("type", hot.getNewsModelEnum());
								ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
								break;
							case "HOME_MODE_VIDEO_FACE_V":
								bundle.putLong("newId", hot.getBusinessId());
								bundle.putString("type", hot.getNewsModelEnum());
								ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
								break;
							case "HOME_MODE_TXT":
								bundle.putLong("newId", hot.getBusinessId());
								bundle.putString("type", hot.getNewsModelEnum());
								ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
								break;
						}
					}
				});
				break;
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * This only stores the values. Auction cards pick them up when they next bind.
	 */
	public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
		this.requestTime = requestTime;
		this.responseTime = responseTime;
	}
}
