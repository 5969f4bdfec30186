/*
 * Binds a list of HotContent items into one of four row layouts, chosen by each item's type: text,
 * single picture, three pictures or video cover. Every branch does the same steps in the same
 * order. It sets the top and select badges from the tag string, decides whether the author header
 * (head_ly) is shown from the model string, and fills the title, read and comment text. It then
 * loads the avatar and picture URLs through GlideLoadUtils, using the context that TaskManager
 * currently holds. Any other item type reaches the default branch and leaves the recycled view as
 * it was.
 */
package com.belrorel.souge.ui.home.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.home.HotContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

/**
 * Multi-type adapter. The library picks each row's layout from the item's type value, so a
 * HotContent whose type is not 1, 2, 4 or 5 has no layout registered here.
 */
public class HotV6MultipleNewsAdapter extends BaseMultiItemQuickAdapter<HotContent, BaseViewHolder> {

    /**
     * Registers the only layouts this adapter knows. Type 3 is skipped, so the type numbers are
     * not contiguous.
     */
    public HotV6MultipleNewsAdapter(List<HotContent> data) {
        super(data);
        // 1: text, 2: single picture, 4: three pictures, 5: video cover
        addItemType(1, R.layout.item_hot_mode_text);
        addItemType(2, R.layout.item_hot_mode_picture_1_v);
        addItemType(4, R.layout.item_hot_mode_picture_3);
        addItemType(5, R.layout.item_hot_mode_viceo_face_v);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotContent item) {
        // Built anew on every bind and used only for the round avatar images. Content pictures
        // load without these options.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        // The view type equals the item type that picked the layout, so each case reads only the
        // view ids that its layout contains.
        switch (helper.getItemViewType()) {
            case 1:
                // When the tag is null, top, select and head_ly are not touched here. They keep
                // whatever visibility the layout or the previously bound item gave them.
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            // For text rows, the header is shown only for CONTRIBUTE and hidden
                            // only for COLLECT. Any other model string leaves it unchanged.
                            // Switching on a null string throws NullPointerException.
                            switch (item.getNewsModelEnum()) {
                                case "CONTRIBUTE":
                                    helper.setVisible(R.id.head_ly, true);
                                    break;
                                case "COLLECT":
                                    helper.setVisible(R.id.head_ly, false);
                            }
                            break;
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            switch (item.getNewsModelEnum()) {
                                case "CONTRIBUTE":
                                    helper.setVisible(R.id.head_ly, true);
                                    break;
                                case "COLLECT":
                                    helper.setVisible(R.id.head_ly, false);
                            }
                            break;
                        // A pinned item always hides the header, whatever its model string is.
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            helper.setVisible(R.id.head_ly, false);

                            break;
                    }
                }
                // Registered even when head_ly is hidden. Taps reach the adapter's item-child
                // click listener with this view's id.
                helper.addOnClickListener(R.id.head_ly);
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.name, item.getNickName());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                // In this text layout the avatar and nickname are set for every item, even when
                // the header is hidden.
                ImageView image = helper.getView(R.id.head_image);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), image, options);

                break;
            case 2:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                    }
                }

                // Unlike the text case, every model string other than CONTRIBUTE hides the header.
                // A null model string throws on equals.
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                    helper.setVisible(R.id.head_ly, true);
                    ImageView image1 = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), image1, options);
                    // The nickname is written only when the header is visible, so a hidden header
                    // can still hold a previous item's name.
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }

                helper.addOnClickListener(R.id.head_ly);
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                ImageView image3 = helper.getView(R.id.image);
                // Reads the first URL, so the image list must hold at least one entry. An empty
                // list throws IndexOutOfBoundsException.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), image3);

                break;
            case 4:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                    }
                }

                // Same header rule as the single-picture case: it is shown only for CONTRIBUTE.
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                    helper.setVisible(R.id.head_ly, true);
                    ImageView image1 = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), image1, options);
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }

                // This three-picture case never calls addOnClickListener for head_ly, so header
                // taps in these rows are not reported as child clicks.
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                ImageView image4 = helper.getView(R.id.image1);
                // Only the height is changed: one third of the screen width times 0.65. For
                // example, a 1080 px screen gives 1080 / 3 = 360 and a height of 360 × 0.65 = 234
                // px. The width stays as the layout defines it.
                ViewGroup.LayoutParams layoutParams3 = image4.getLayoutParams();
                int width3 = (int) (ScreenUtils.getScreenWidth() / 3);
                layoutParams3.height = (int) (width3 * 0.65);
                image4.setLayoutParams(layoutParams3);
                // The three images read indexes 0, 1 and 2, so the list needs at least three URLs
                // or the bind throws.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), image4);

                ImageView image5 = helper.getView(R.id.image2);
                ViewGroup.LayoutParams layoutParams4 = image5.getLayoutParams();
                int width4 = (int) (ScreenUtils.getScreenWidth() / 3);
                layoutParams4.height = (int) (width4 * 0.65);
                image5.setLayoutParams(layoutParams4);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(1), image5);

                ImageView image6 = helper.getView(R.id.image3);
                ViewGroup.LayoutParams layoutParams5 = image6.getLayoutParams();
                int width5 = (int) (ScreenUtils.getScreenWidth() / 3);
                layoutParams5.height = (int) (width5 * 0.65);
                image6.setLayoutParams(layoutParams5);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(2), image6);
                break;

            case 5:
                if (item.getTagEnum() != null) {
                    switch (item.getTagEnum()) {
                        case "精选":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, true);
                            break;
                        case "普通":
                            helper.setVisible(R.id.top, false);
                            helper.setVisible(R.id.select, false);
                            break;
                        case "置顶":
                            helper.setVisible(R.id.top, true);
                            helper.setVisible(R.id.select, false);
                            break;
                    }
                }

                // The video-cover case uses the same header rule: it is shown for CONTRIBUTE and
                // hidden otherwise.
                if (item.getNewsModelEnum().equals("CONTRIBUTE")) {
                    helper.setVisible(R.id.head_ly, true);
                    ImageView image2 = helper.getView(R.id.head_image);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), image2, options);
                    helper.setText(R.id.name, item.getNickName());
                } else {
                    helper.setVisible(R.id.head_ly, false);
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content1, item.getReadTimeStr());
                helper.setText(R.id.content2, item.getCommentTimeStr());
                helper.addOnClickListener(R.id.head_ly);
                ImageView image7 = helper.getView(R.id.image);
                // The cover picture is the first URL in the image list.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrlArray().get(0), image7);

                break;
            default:
                break;


        }
    }
}
