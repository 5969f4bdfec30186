/*
 * Binds each contribution to one of four row layouts by view type: 0 text, 1 single image, 2 three
 * images and 3 video. Each row is filled with author, head image, time, title, and read and
 * comment counts. The type value passed to the constructor then decides which extra parts of the
 * row show: the menu button, the reason box, and the bottom container with its tag mark.
 */
package com.belrorel.souge.ui.user.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投稿
 */
public class MyContributionMultiItemAdapter extends BaseMultiItemQuickAdapter<MyContribution, BaseViewHolder> {

    /**
     * Chosen by the caller: 2 hides the menu, 1 shows the reason, and 0 or 5 show the bottom
     * container. Any other value shows only the menu.
     */
    private int mType;

    public MyContributionMultiItemAdapter(List<MyContribution> data, int type) {
        super(data);
        addItemType(0, R.layout.multi_item_my_contribution_text);
        addItemType(1, R.layout.multi_item_my_contribution_single_img);
        addItemType(2, R.layout.multi_item_my_contribution_multi_img);
        addItemType(3, R.layout.multi_item_my_contribution_video);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyContribution item) {
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), (ImageView) helper.getView(R.id.head_view), options);
        helper.setText(R.id.name, item.author);

        String time = TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate());
        helper.setText(R.id.time, time);

        helper.setText(R.id.title, item.title);
        helper.setText(R.id.times, item.readTimesStr);
        helper.setText(R.id.comment, item.commentTimesStr);

        switch (helper.getItemViewType()) {
            case 1:
                // A url list without commas splits into one entry, the whole string, which is
                // loaded as the single image.
                String[] singlePic = item.imgUrl.split(",");
                if (singlePic != null && singlePic.length > 0) {
                    GlideLoadUtils.getInstance().glideLoad(mContext, singlePic[0], (ImageView) helper.getView(R.id.img_1));
                }
                break;
            case 2:
                ImageView imageView1 = (ImageView) helper.getView(R.id.img_1);
                ImageView imageView2 = (ImageView) helper.getView(R.id.img_2);
                ImageView imageView3 = (ImageView) helper.getView(R.id.img_3);
                List<ImageView> imgList = new ArrayList<>();
                imgList.add(imageView1);
                imgList.add(imageView2);
                imgList.add(imageView3);
                String[] multiPic = item.imgUrl.split(",");
                if (multiPic != null && multiPic.length > 0) {
                    // Reads one url per image view, at indexes 0 to 2, so this layout needs at
                    // least three comma-separated urls.
                    for (int i = 0; i < imgList.size(); i++) {
                        GlideLoadUtils.getInstance().glideLoad(mContext, multiPic[i], imgList.get(i));
                    }
                }
                break;
            case 3:
                GlideLoadUtils.getInstance().glideLoad(mContext, item.videoImageUrl, (ImageView) helper.getView(R.id.img_1));
                break;
        }

        if (mType == 2) {
            helper.setVisible(R.id.menu, false);
        } else {
            helper.setVisible(R.id.menu, true);
            // Registering the menu as a child click view lets the owning screen receive its taps
            // through the item child click listener.
            helper.addOnClickListener(R.id.menu);
        }

        if (mType == 1) {
            helper.setVisible(R.id.container_text, true);
            helper.setText(R.id.reason, item.doCause);
        } else {
            helper.setVisible(R.id.container_text, false);
        }

        if (mType == 0 || mType == 5) {
            helper.setVisible(R.id.container_bottom, true);
            // The select mark shows only when tagEnum is exactly "精选".
            if ("精选".equals(item.tagEnum)) {
                helper.setVisible(R.id.select, true);
            } else {
                helper.setVisible(R.id.select, false);
            }

        } else {
            helper.setVisible(R.id.container_bottom, false);
        }
    }

}
