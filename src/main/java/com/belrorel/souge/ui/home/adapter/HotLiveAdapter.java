/*
 * Binds live-stream items into cards with name, title, a circle-cropped avatar and a cover image.
 * It then switches on the live-status and user-type strings to toggle the live or preview layouts,
 * the animated live icon and the famous-anchor badge.
 */
package com.belrorel.souge.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class HotLiveAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {
    public HotLiveAdapter(List<Live> data) {
        super(R.layout.item_hot_live, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live item) {
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.content, item.getTitle());
        ImageView head = helper.getView(R.id.head_view);
        ImageView img = helper.getView(R.id.img);

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head, requestOptions);
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getFaceImgUrlH(), img);

        // Only LIVE_NOW and LIVE_ADVANCE change visibility; any other status leaves live_ly and
        // herald_ly as the recycled holder had them.
        switch (item.getLiveStatusEnum()){
            case "LIVE_NOW"://正在直播
                helper.setVisible(R.id.live_ly,true);
                helper.setVisible(R.id.herald_ly,false);

                // The animated live icon is loaded only for rows that are currently live.
                ImageView image = helper.getView(R.id.gif);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.mipmap.live, image);
                break;
            case "LIVE_ADVANCE"://直播预告中
                helper.setVisible(R.id.live_ly,false);
                helper.setVisible(R.id.herald_ly,true);

                break;
        }

        // The type badge shows only for LIVE_USER_FAMOUS; any other value leaves it unchanged.
        switch (item.getLiveUserEnum()){
            case "LIVE_USER_COMMON"://普通用户
                helper.setVisible(R.id.type,false);

                break;
            case "LIVE_USER_FAMOUS"://名人主播
                helper.setVisible(R.id.type,true);

                break;
        }
    }
}
