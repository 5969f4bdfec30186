/*
 * Binds each auction lot row: rounded title image, single-line title, deal price, bid count and an
 * end-state label. Colours and the end label depend only on whether the status string equals
 * "已发布". That status shows the price in red and an "auction in progress" label in orange. Every
 * other status greys both out and shows the closed label.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionReadyBean;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class LoftHallFinishAdapter extends BaseQuickAdapter<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean, BaseViewHolder> {

    public LoftHallFinishAdapter(List<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean> data) {
        super(R.layout.item_loft_group_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionReadyBean.AboutOfAuctionPigeonListBean item) {
        ImageView img = helper.getView(R.id.img);
        ImageLoadUtils.loadImgRound(mContext, item.getTitleImg(), img, 5);
        TextView textView = helper.getView(R.id.title);
        // Set on every bind so recycled rows keep the title clamped to one line.
        textView.setMaxLines(1);
        helper.setText(R.id.title, item.getAuctionTitle());
        TextView mCurrentPrice = helper.getView(R.id.tv_current_price);
        mCurrentPrice.setText("成交价：" + MoneyLongToString.convertWith¥(item.getCurrentPrice()));
        if ("已发布".equals(item.getStatus())) {
            mCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        } else {
            mCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // Example: 7 bids renders "/7次出价", shown after the price.
        helper.setText(R.id.tv_price_count, "/"+item.getBidTimes()+"次出价");
        TextView mEndTime = helper.getView(R.id.tv_end_time);
        if ("已发布".equals(item.getStatus())) {
            mEndTime.setText("距结束：正在竞拍");
            mEndTime.setTextColor(mContext.getResources().getColor(R.color.color_F36D21));
        } else {
            mEndTime.setText("已结拍");
            mEndTime.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
    }
}
