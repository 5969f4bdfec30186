/*
 * Binds one auction-pigeon tile: a rounded thumbnail, title, current price, bid count, read count
 * and a countdown to the auction end. The countdown measures against an estimate of server time.
 * Without request/response times it uses the item's own currentTime; with them it shifts the
 * device clock by the estimated server offset.
 */
package com.belrorel.souge.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class HotV6MultipleAuctionAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {
	/**
	 * A responseTime of 0 means no timing was supplied, and the item's server timestamp is then
	 * used as-is.
	 */
	private long requestTime = 0;
	private long responseTime = 0;
	/**
	 * This is overwritten on every bind, so it only holds the latest row's reference time.
	 */
	private long currentTime = 0;

	public HotV6MultipleAuctionAdapter(List<AuctionPigeon> data) {
		super(R.layout.item_home_hot_mode_auction_item, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, AuctionPigeon item) {

		// The corner radius is 5 dp converted to pixels. override fixes the decoded size at 300 by
		// 300 pixels.
		RequestOptions options1 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 5)))
			.override(300, 300);
		ImageView imageView1 = helper.getView(R.id.img);
		GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView1, options1);

		helper.setText(R.id.title, item.auctionTitle);
		helper.setText(R.id.price, MoneyLongToString.convert(item.currentPrice));
		// If bidTimes is an int, passing it directly would pick the setText overload that takes a
		// string resource id.
		helper.setText(R.id.times, String.valueOf(item.bidTimes));
		helper.setText(R.id.show_time, item.readTimes);

		String timeSpan;
		if (responseTime == 0) {
			currentTime = item.currentTime;
		} else {
			long timeSpanServer = item.currentTime - requestTime;
			long timeSpanApp = item.currentTime - responseTime;
			// The server's clock offset is added to the local clock now. With request 1000,
			// response 1400 and server 1300: now + (300 - 100) / 2 = now + 100.
			currentTime = System.currentTimeMillis()
				+ (timeSpanServer + timeSpanApp) / 2L;
		}

		//距结束时间
		if (item.endDate - currentTime > 0) {
			// Remaining time under 60000 ms passes precision 4 to getFitTimeSpan, and otherwise 3.
			// For example, 45000 ms uses 4 and 90000 ms uses 3. Zero or negative remaining time
			// shows the ended text instead.
			if (item.endDate - currentTime < 1000 * 60) {
				timeSpan = "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4);

			} else {

				timeSpan = "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3);
			}
			helper.setText(R.id.time, timeSpan);
		} else {
			helper.setText(R.id.time, "已结拍");
		}
	}

	/**
	 * This must be called before the rows bind. Rows that are already bound keep the times they
	 * were bound with until they are rebound.
	 */
	public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
		this.requestTime = requestTime;
		this.responseTime = responseTime;
	}
}
