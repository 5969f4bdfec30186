/*
 * Binds MultiLive entries to three layouts: a section title for type 1, and two live-card styles
 * for types 2 and 3. Both card types fill the same views from the nested live object: a horizontal
 * cover loaded by Glide with a cross-fade, the title, and a time line prefixed with the status.
 * Only the inflated layout differs between the two card types.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.MultiLive;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

/**
 * 直播间多类型
 *
 */
public class LiveMultiItemAdapter extends BaseMultiItemQuickAdapter<MultiLive, BaseViewHolder> {
    /**
     * The list is raw, but convert reads every element as a MultiLive, and each element's item
     * type selects one of the layouts below.
     */
    public LiveMultiItemAdapter(List data) {
        super(data);
        // 将不同的布局，统一添加到一个容器中
        addItemType(1, R.layout.multi_item_live_title);
        addItemType(2, R.layout.multi_item_live_famous);
        addItemType(3, R.layout.multi_item_live_common);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiLive item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.title, item.title);
                break;
            case 2:
                Glide.with(mContext)
                        .load(item.live.faceImgUrlH)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) helper.getView(R.id.img));

                helper.setText(R.id.title, item.live.title);
                // The time is cleared before the status checks because recycled holders would
                // otherwise keep the previous row's time text.
                helper.setText(R.id.time, "");
                if(item.live.liveStatusEnum.equals("LIVE_ADVANCE")){
                    // Prefixes the start time with the status, for example "预告中 3/5 20:00". Other
                    // statuses leave the time text empty.
                    helper.setText(R.id.time, "预告中 "+ TimeUtils.millis2String(item.live.advanceStartTime, "M/d HH:mm"));
                }
                if(item.live.liveStatusEnum.equals("LIVE_NOW")){
                    helper.setText(R.id.time, "直播中 "+ TimeUtils.millis2String(item.live.startTime, "M/d HH:mm"));
                }
                break;
            // Same binding as type 2, including the empty time for statuses other than preview or
            // live. Only the layout registered for type 3 differs.
            case 3:
                Glide.with(mContext)
                        .load(item.live.faceImgUrlH)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) helper.getView(R.id.img));

                helper.setText(R.id.title, item.live.title);
                helper.setText(R.id.time, "");
                if(item.live.liveStatusEnum.equals("LIVE_ADVANCE")){
                    helper.setText(R.id.time, "预告中 "+ TimeUtils.millis2String(item.live.advanceStartTime, "M/d HH:mm"));
                }
                if(item.live.liveStatusEnum.equals("LIVE_NOW")){
                    helper.setText(R.id.time, "直播中 "+ TimeUtils.millis2String(item.live.startTime, "M/d HH:mm"));
                }
                break;
        }

    }

}
