/*
 * Binds TodayNews items into a multi-type list. The constructor maps each of four HomeModeEnum
 * indexes to its own layout, and the base adapter inflates the layout matching each item's type.
 * convert then checks item.homeModeEnum and fills only the views of that layout. In every mode a
 * CONTRIBUTE item shows the author header with a circle-cropped avatar. The text, one-picture and
 * video modes register head_ly as a child click target for a listener attached elsewhere.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.HomeModeEnum;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class GewenCjgMultiAdapter extends BaseMultiItemQuickAdapter<TodayNews, BaseViewHolder> {

    public GewenCjgMultiAdapter(List<TodayNews> data) {
        super(data);
        // Each type index must match what the item reports as its type, or the base adapter cannot
        // find a layout for it.
        addItemType(HomeModeEnum.HOME_MODE_TXT.getIndex(), R.layout.item_hot_mode_text);
        addItemType(HomeModeEnum.HOME_MODE_PICTURE_1_H.getIndex(), R.layout.item_hot_mode_picture_1_v);
        addItemType(HomeModeEnum.HOME_MODE_PICTURE_3.getIndex(), R.layout.item_hot_mode_picture_3);
        addItemType(HomeModeEnum.HOME_MODE_VIDEO_FACE_H.getIndex(), R.layout.item_hot_mode_viceo_face_v);
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayNews item) {
        // Circle cropping is used only for the author avatars; cover images load without these
        // options.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        // Text mode: CONTRIBUTE shows the header and COLLECT hides it. Any other value leaves
        // head_ly as the recycled view last had it.
        if (item.homeModeEnum == HomeModeEnum.HOME_MODE_TXT) {
            switch (item.getNewsModelEnum()) {
                case "CONTRIBUTE":
                    holder.setVisible(R.id.head_ly, true);
                    break;
                case "COLLECT":
                    holder.setVisible(R.id.head_ly, false);
                    break;
            }
            // Registering the id sends taps on the header to the adapter's child-click listener
            // instead of the row click.
            holder.addOnClickListener(R.id.head_ly);
            holder.setText(R.id.title, item.getTitle());
            holder.setText(R.id.name, item.author);
            holder.setText(R.id.content1, item.getReadTimesStr());
            holder.setText(R.id.content2, item.getCommentTimesStr());
            //加载图片
            if (!TextUtils.isEmpty(item.headImg)) {
                ImageView headImage = holder.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), headImage, options);
            }
        }
        if (item.homeModeEnum == HomeModeEnum.HOME_MODE_PICTURE_1_H) {
            // Unlike text mode, any value other than CONTRIBUTE hides the header here.
            if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                holder.setVisible(R.id.head_ly, true);
                ImageView headImage = holder.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), headImage, options);
                holder.setText(R.id.name, item.author);
            } else {
                holder.setVisible(R.id.head_ly, false);
            }
            holder.addOnClickListener(R.id.head_ly);
            holder.setText(R.id.title, item.getTitle());
            holder.setText(R.id.content1, item.getReadTimesStr());
            holder.setText(R.id.content2, item.getCommentTimesStr());
            //加载图片
            ImageView image = holder.getView(R.id.image);
            // imgUrl holds comma-separated URLs, and only the first is shown: "a.jpg,b.jpg" loads
            // a.jpg. Splitting a non-empty string always yields at least one element, so split[0]
            // exists.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                String[] split = item.imgUrl.split(",");
                if (split.length >= 0) {
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), split[0], image);
                }
            }
        }
        // Three-picture mode does not register head_ly for clicks.
        if (item.homeModeEnum == HomeModeEnum.HOME_MODE_PICTURE_3) {
            if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                holder.setVisible(R.id.head_ly, true);
                ImageView headImage = holder.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), headImage, options);
                holder.setText(R.id.name, item.getAuthor());
            } else {
                holder.setVisible(R.id.head_ly, false);
            }
            holder.setText(R.id.title, item.getTitle());
            holder.setText(R.id.content1, item.getReadTimesStr());
            holder.setText(R.id.content2, item.getCommentTimesStr());
            //加载图片
            ImageView image1 = holder.getView(R.id.image1);
            ViewGroup.LayoutParams params1 = image1.getLayoutParams();
            // The integer division runs before the multiply. For a 1080-pixel-wide screen, 1080 /
            // 3 = 360, times 0.65 gives a height of 234; a 1081 width also gives 234.
            params1.height = (int) (ScreenUtils.getScreenWidth() / 3 * 0.65);
            image1.setLayoutParams(params1);
            // All three slots are cleared first, so a recycled row never shows the previous item's
            // pictures. When fewer than three URLs are present, the slots stay empty.
            Glide.with(TaskManager.getInstance().getCurrentContext()).clear(image1);
            Glide.with(TaskManager.getInstance().getCurrentContext()).clear((ImageView) holder.getView(R.id.image2));
            Glide.with(TaskManager.getInstance().getCurrentContext()).clear((ImageView) holder.getView(R.id.image3));
            if (!TextUtils.isEmpty(item.imgUrl)) {
                String[] split = item.imgUrl.split(",");
                // Images load only when there are at least three URLs; only the first three are
                // used.
                if (split.length >= 3) {
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), split[0], image1);
                    ImageView image2 = holder.getView(R.id.image2);
                    ViewGroup.LayoutParams params2 = image2.getLayoutParams();
                    params2.height = (int) (ScreenUtils.getScreenWidth() / 3 * 0.65);
                    image2.setLayoutParams(params2);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), split[1], image2);
                    ImageView image3 = holder.getView(R.id.image3);
                    ViewGroup.LayoutParams params3 = image3.getLayoutParams();
                    params3.height = (int) (ScreenUtils.getScreenWidth() / 3 * 0.65);
                    image3.setLayoutParams(params3);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), split[2], image3);
                }
            }
        }
        // Video mode binds like the one-picture mode, with the first URL in imgUrl used as the
        // cover image.
        if (item.homeModeEnum == HomeModeEnum.HOME_MODE_VIDEO_FACE_H) {
            if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                holder.setVisible(R.id.head_ly, true);
                ImageView headImage = holder.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), headImage, options);
                holder.setText(R.id.name, item.author);
            } else {
                holder.setVisible(R.id.head_ly, false);
            }
            holder.setText(R.id.title, item.getTitle());
            holder.setText(R.id.content1, item.getReadTimesStr());
            holder.setText(R.id.content2, item.getCommentTimesStr());
            holder.addOnClickListener(R.id.head_ly);
            //加载图片
            ImageView image = holder.getView(R.id.image);
            if (!TextUtils.isEmpty(item.imgUrl)) {
                String[] split = item.imgUrl.split(",");
                if (split.length >= 0) {
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), split[0], image);
                }
            }
        }
    }
}
