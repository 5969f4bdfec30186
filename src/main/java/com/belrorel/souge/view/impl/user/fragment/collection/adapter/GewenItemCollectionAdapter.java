/*
 * Binds saved articles in a multi-type list. Title, read count and comment count are set for every
 * row, and the row's view type decides which images load. A "featured" badge and a menu button are
 * shown or hidden per row.
 */
package com.belrorel.souge.view.impl.user.fragment.collection.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class GewenItemCollectionAdapter extends BaseMultiItemQuickAdapter<MyContribution, BaseViewHolder> {

    /**
     * Read on every bind, so a change through setShowMenu affects only rows bound after the
     * change.
     */
    private boolean showMenu = true;
    private int mType;

    public GewenItemCollectionAdapter(List<MyContribution> data) {
        super(data);
        // item types: 0 text, 1 single image, 2 multiple images, 3 video
        addItemType(0, R.layout.multi_item_gewen_collection_text);
        addItemType(1, R.layout.multi_item_gewen_collection_single_img);
        addItemType(2, R.layout.multi_item_gewen_collection_multi_img);
        addItemType(3, R.layout.multi_item_my_gewen_collection_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyContribution item) {
        String[] list;
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.times, item.readTimesStr);
        helper.setText(R.id.comment, item.commentTimesStr);
        // The view type comes from the item through BaseMultiItemQuickAdapter and selects one of
        // the four layouts registered in the constructor.
        switch (helper.getItemViewType()) {
            case 0:

                break;
            case 1:
                // imgUrl holds comma-separated URLs. Example: "a.jpg,b.jpg" splits into two
                // entries, and only a.jpg is loaded.
                list = item.imgUrl.split(",");
                if (list != null && list.length > 0) {
                    ImageView imageView = helper.getView(R.id.img_1);
                    GlideLoadUtils.getInstance().glideLoad(mContext, list[0], imageView);
                }
                break;
            case 2:
                ImageView imageView_1 = helper.getView(R.id.img_1);
                ImageView imageView_2 = helper.getView(R.id.img_2);
                ImageView imageView_3 = helper.getView(R.id.img_3);
                List<ImageView> imageViewList = new ArrayList<>();
                imageViewList.add(imageView_1);
                imageViewList.add(imageView_2);
                imageViewList.add(imageView_3);
                // The first three URLs fill img_1, img_2 and img_3 in order.
                list = item.imgUrl.split(",");
                if (list != null && list.length > 0) {
                    for (int i = 0; i < imageViewList.size(); i++) {
                        GlideLoadUtils.getInstance().glideLoad(mContext, list[i], imageViewList.get(i));
                    }
                }
                break;
            case 3:
                // Video rows show the cover image from videoImageUrl instead of imgUrl.
                GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImageUrl, (ImageView) helper.getView(R.id.img_1));
                break;
        }

        // The select badge appears only when tagEnum is exactly "精选".
        if ("精选".equals(item.tagEnum)) {
            helper.setVisible(R.id.select, true);
        } else {
            helper.setVisible(R.id.select, false);
        }
        helper.addOnClickListener(R.id.menu);
        helper.setVisible(R.id.menu, showMenu);
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
