/*
 * Binds auction projects into rows showing the title, seller name, count with its bird unit, and
 * the end time, labelled as the closing time.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AuctionProjectItemAdapter extends BaseQuickAdapter<AuctionProject, BaseViewHolder> {

	public AuctionProjectItemAdapter(int layoutResId, List<AuctionProject> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, AuctionProject item) {
		helper.setText(R.id.title, item.projectTitle);
		helper.setText(R.id.name, item.sellerName);
		helper.setText(R.id.count, item.nums +"羽");
		// The pattern keeps month, day and hour only, so minutes are not shown. endDate is read as
		// milliseconds.
		helper.setText(R.id.time, "结拍： "+ TimeUtils.millis2String(item.endDate,"MM月dd日HH时"));

	}
}
