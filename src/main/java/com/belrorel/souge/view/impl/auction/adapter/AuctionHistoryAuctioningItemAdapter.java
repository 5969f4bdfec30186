/*
 * Binds each AuctionProject to a row by setting only its projectTitle on the title view.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionProject;

import java.util.List;

public class AuctionHistoryAuctioningItemAdapter extends BaseQuickAdapter<AuctionProject, BaseViewHolder> {

    public AuctionHistoryAuctioningItemAdapter(int layoutResId, List<AuctionProject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionProject item) {
        //设置标题
        helper.setText(R.id.title, item.projectTitle);
    }
}
