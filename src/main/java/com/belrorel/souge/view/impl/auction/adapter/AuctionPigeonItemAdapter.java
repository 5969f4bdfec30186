/*
 * Binds auction items into list rows: a Glide-loaded image, title, seller nickname, price, bid
 * count, read count and a time label. The countdown is measured from the server's currentTime
 * carried in each item. Once setRequestTimeAnResponseTime has supplied request and response
 * timestamps, that time is shifted by half their difference. Rows bound before that use the server
 * time unchanged.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AuctionPigeonItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

	private long requestTime = 0;
	private long responseTime = 0;

	/**
	 * This is a scratch value that each convert call overwrites before use.
	 */
	private long currentTime = 0;

	public static final int MY_LOFT_AUCTION_IN = 0;
	/**
	 * The two-argument constructor passes -1, which never equals MY_LOFT_AUCTION_IN. Only callers
	 * that pass 0 can get the fixed end-date text.
	 */
	private int pageType;

	public AuctionPigeonItemAdapter(int layoutResId, List<AuctionPigeon> data) {
		this(layoutResId,data,-1);
	}

	public AuctionPigeonItemAdapter(int layoutResId, List<AuctionPigeon> data,int pageType) {
		super(layoutResId, data);
		this.pageType = pageType;
	}

	@Override
	protected void convert(BaseViewHolder helper, AuctionPigeon item) {

		Glide.with(mContext)
				.load(item.titleImg)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into((ImageView) helper.getView(R.id.img));
		helper.setText(R.id.title, item.auctionTitle);
		helper.setText(R.id.project, item.nickName);
		helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
		helper.setText(R.id.count, "/" + item.bidTimes + "次出价");
		helper.setText(R.id.show_time, item.readTimes);
		String endTime;
		// Only items of this project type on this page type show endDateStr as it is. Every other
		// row gets a live countdown.
		if("AUCTION_PIGEON_GONGPENG".equals(item.auctionProjectTypeEnum) && pageType==MY_LOFT_AUCTION_IN){
			endTime = item.endDateStr;
			helper.setText(R.id.time, endTime +"");
		}else {
			if (responseTime == 0) {
				currentTime = item.currentTime;
			} else {
				// Example: request at 1000, response at 1400 and server time 50000 give 50000 +
				// 400 / 2 = 50200.
				currentTime = item.currentTime + (responseTime - requestTime) / 2;
			}
			// Under one minute left, getFitTimeSpan gets 4 as its last argument, and 3 otherwise.
			// Zero or less shows the "auction ended" text.
			if (item.endDate - currentTime > 0) {
				if (item.endDate - currentTime < 60 * 1000) {
					endTime = TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4);
				} else {
					endTime = TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3);
				}
			} else {
				endTime = "已结拍";
			}
			helper.setText(R.id.time, endTime +"");
		}
	}

	public void setRequestTimeAnResponseTime(long rt, long st) {
		requestTime = rt;
		responseTime = st;
	}

}
