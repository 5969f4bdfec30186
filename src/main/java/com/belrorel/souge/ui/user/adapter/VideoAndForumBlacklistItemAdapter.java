/*
 * Binds each blacklisted user to a row showing their nickname and circle-cropped avatar, with a
 * delete control.
 */
package com.belrorel.souge.ui.user.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.BlackUser;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class VideoAndForumBlacklistItemAdapter extends BaseQuickAdapter<BlackUser, BaseViewHolder> {

    public VideoAndForumBlacklistItemAdapter(List<BlackUser> data) {
        // Every row uses the one layout, item_video_and_forum_blacklist.
        super(R.layout.item_video_and_forum_blacklist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackUser item) {
        helper.setText(R.id.name, item.blackNickName);
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.blackHeadImg, helper.getView(R.id.head_image), options);
        // Delete taps are only registered here; the adapter's OnItemChildClickListener decides
        // what removal means.
        helper.addOnClickListener(R.id.delete);
    }
}
