/*
 * Binds auction items into rows of item_auction_pigeon_new: a cover image whose height is tied to
 * the screen width, a description, price, bid count and a countdown to endDate. Before the
 * countdown is computed, the server time in each item is shifted using the request and response
 * times given to setRequestTimeAnResponseTime.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AuctionPigeonNewItemAdapter  extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {
	private long requestTime = 0;
	private long responseTime = 0;

	private long currentTime = 0;
	public AuctionPigeonNewItemAdapter(List<AuctionPigeon> data) {
		super(R.layout.item_auction_pigeon_new, data);

	}

	@Override
	protected void convert(BaseViewHolder helper, AuctionPigeon item) {
		ImageView imageView = helper.getView(R.id.img);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Division happens first. On a 1080-px-wide screen, 1080 / 15 = 72 and 72 * 7 = 504 px
		// high.
		params.height =ScreenUtils.getScreenWidth()/15*7;
		imageView.setLayoutParams(params);
		Glide.with(mContext)
				.load(item.titleImg)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(imageView);
		helper.setText(R.id.content, item.detailContent);
		helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
		helper.setText(R.id.count, "" + item.bidTimes);
		// Until setRequestTimeAnResponseTime is called, responseTime is 0 and the server time is
		// used as it is.
		if (responseTime == 0) {
			currentTime = item.currentTime;
		} else {
			// This works out to responseTime + item.currentTime - (requestTime + responseTime) /
			// 2, apart from integer rounding. Example: server 1000, request 900 and response 1100
			// give 1000 + 100 + (100 - 100) / 2 = 1100.
			currentTime = item.currentTime + (responseTime - item.currentTime) + ((item.currentTime - requestTime) + (item.currentTime - responseTime)) / 2;
		}
		String endTime;
		// Under one minute left passes 4 to getFitTimeSpan, and more passes 3. Zero or less shows
		// the "auction ended" text.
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

	/**
	 * rt becomes requestTime and st becomes responseTime. Only rows bound after this call use
	 * them.
	 */
	public void setRequestTimeAnResponseTime(long rt, long st) {
		requestTime = rt;
		responseTime = st;
	}
}
