/*
 * Feeds a followed-content list that mixes live and video entries, picking each row's layout from
 * the item's type. Each row shows the nickname, the title, a circle-cropped avatar and a
 * center-cropped cover image. Video rows also show the prise count, and live rows show the live
 * drawable in their gif view.
 */
package com.belrorel.souge.ui.follow.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.follow.HomeFollowLiveAndVideo;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class FollowAdapter extends BaseMultiItemQuickAdapter<HomeFollowLiveAndVideo, BaseViewHolder> {


    public FollowAdapter(List<HomeFollowLiveAndVideo> data) {
        super(data);

        // Item types are the HomeSearchEnum indexes, and an item's type must equal one of these
        // two so that a layout is registered for it.
        addItemType(HomeSearchEnum.HOME_SEARCH_APP_NAME_LIVE.getIndex(),R.layout.multi_item_home_follow_live);
        addItemType(HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOW.getIndex(),R.layout.multi_item_home_follow_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFollowLiveAndVideo item) {
            helper.setText(R.id.name,item.getNickName());
            helper.setText(R.id.title,item.getTitle());
        ImageView imageView = helper.getView(R.id.head_view);
            RequestOptions requestOption = new RequestOptions()
                    .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext,item.getHeadImg(),imageView,requestOption);
        RequestOptions requestOption1 = new RequestOptions()
                .centerCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext,item.titleImg,(ImageView) helper.getView(R.id.img),requestOption1);
        // The holder's view type tells which extra views exist: prise is in the video layout and
        // gif in the live layout, so each is set only under its own type.
        if(HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOW.getIndex()==helper.getItemViewType()){
            helper.setText(R.id.prise,String.valueOf(item.priseTimes));
        }

        if(HomeSearchEnum.HOME_SEARCH_APP_NAME_LIVE.getIndex()==helper.getItemViewType()){
            ImageView gif = helper.getView(R.id.gif);
            GlideLoadUtils.getInstance().glideLoad(mContext,R.mipmap.live,gif);
        }

    }
}
