/*
 * Fills each row of a host's gift list from a pigeon-coin order record. Each row shows a
 * circle-cropped sender avatar, the nickname, the time relative to now, and the gift name with its
 * count.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class HostMyLiveDetailGiftItemAdapter extends BaseQuickAdapter<PigeonCoinOrderRecord, BaseViewHolder> {

    public HostMyLiveDetailGiftItemAdapter(List<PigeonCoinOrderRecord> list) {
        super(R.layout.item_host_my_live_detail_gift, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonCoinOrderRecord item) {
        // A new RequestOptions is built on every bind. optionalCircleCrop crops the avatar to a
        // circle, and Glide skips the transform for resource types that have no circle-crop
        // support instead of failing.
        RequestOptions requestOptions = new RequestOptions()
                .optionalCircleCrop();
        ImageView img = (ImageView) helper.getView(R.id.img);
        Glide.with(mContext)
                .load(item.headImg)
                .apply(requestOptions)
                .into(img);
        helper.setText(R.id.name, item.nickName);
        // The relative time is computed when the row is bound, so the text only changes when the
        // row is bound again.
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        helper.setText(R.id.count, item.giftName + " x" + item.itemTotalGift);
    }
}
