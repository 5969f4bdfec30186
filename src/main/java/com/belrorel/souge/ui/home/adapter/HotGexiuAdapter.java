/*
 * Binds blog items into cards with nickname, title, a circle-cropped avatar and a video thumbnail,
 * all loaded through Glide with TaskManager's current context. A "show more" view appears only on
 * the row at the last index.
 */
package com.belrorel.souge.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class HotGexiuAdapter extends BaseQuickAdapter<Blog, BaseViewHolder> {
    private int itemSize;

    public HotGexiuAdapter(List<Blog> data) {
        super(R.layout.item_hot_gexiu, data);
        // The index of the last item in the list passed in. For example, 5 items give 4; an empty
        // list gives -1, which no adapter position equals.
        itemSize = data.size() - 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.content, item.getTitle());
        ImageView head = helper.getView(R.id.head_view);
        ImageView img = helper.getView(R.id.img);

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head, requestOptions);
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getVideoImg(), img);

        // Both branches set the visibility because recycled holders may still show show_more from
        // an earlier row.
        if(itemSize == helper.getAdapterPosition()){
            helper.setVisible(R.id.show_more,true);
        }else {
            helper.setVisible(R.id.show_more,false);
        }

    }
}
