/*
 * Binds post-detail media items, choosing the image or the video layout by item type and loading
 * imgUrl into either one.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.forum.ForumDetailImageItem;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

//文章详情 图片多条目视频/图片适配器
public class ForumDetailImageItemAdapter extends BaseMultiItemQuickAdapter<ForumDetailImageItem, BaseViewHolder> {

    public ForumDetailImageItemAdapter(List<ForumDetailImageItem> data) {
        super(data);
        // Type 1 uses the image layout and type 2 the video layout. convert does not branch on
        // type, so both layouts are expected to hold an R.id.img view.
        addItemType(1, R.layout.multi_item_forum_detail_img);
        addItemType(2, R.layout.multi_item_forum_detail_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumDetailImageItem item) {
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, (ImageView) helper.getView(R.id.img));
    }
}
