/*
 * Binds pigeon records into list items. Each item shows an image sized from the screen width, a +N
 * badge counting extra attached files, a play mark when a video cover is used, and the ring
 * number.
 */
package com.belrorel.souge.ui.qrp.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.qrp.QRPEnterAndClearFileRelation;
import com.belrorel.souge.bean.qrp.QRPPigeon;
import com.belrorel.souge.bean.qrp.enums.EnterAndClearFileEnum;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class QRPPigeonListAdapter extends BaseQuickAdapter<QRPPigeon, BaseViewHolder> {
    public QRPPigeonListAdapter(List<QRPPigeon> list) {
        super(R.layout.item_qrp_pigeon, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRPPigeon item) {
        ImageView imageView = helper.getView(R.id.img);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Integer division runs before the multiply. For example, 1080px wide with 40dp at 120px
        // gives 960 / 9 = 106, times 7 = 742px.
        params.height = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 40)) / 9 * 7;
        imageView.setLayoutParams(params);


        // The badge shows only with two or more files, counting all but the first; three files
        // give +2.
        if (null != item.enterAndClearFileRelationList && !item.enterAndClearFileRelationList.isEmpty() && item.enterAndClearFileRelationList.size() != 1) {
            helper.setVisible(R.id.count, true);
            helper.setText(R.id.count, "+" + (item.enterAndClearFileRelationList.size() - 1));
        } else
            helper.setVisible(R.id.count, false);

        String imgUrl = null;

        if (null != item.enterAndClearFileRelationList && !item.enterAndClearFileRelationList.isEmpty()) {

            // There is no break, so the last VIDEO entry's cover wins. Play is set visible here
            // and hidden again below if that cover is empty.
            for (QRPEnterAndClearFileRelation link : item.enterAndClearFileRelationList) {
                if (EnterAndClearFileEnum.VIDEO.equals(link.enterAndClearFileEnum)) {
                    imgUrl = link.cover;
                    helper.setVisible(R.id.play, true);
                }
            }

            // With no usable video cover, the first file's url is shown instead.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = item.getEnterAndClearFileRelationList().get(0).url;
                helper.setVisible(R.id.play, false);
            }

            GlideLoadUtils.getInstance().glideLoad(mContext, imgUrl, imageView);
        } else {
            // Play and badge visibility are set on every branch because item views are recycled
            // and would otherwise keep the previous item's state.
            helper.setVisible(R.id.play, false);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.bg_qrp_list_item, imageView);
        }

        helper.setText(R.id.ring_num, item.ringNum);
    }
}
