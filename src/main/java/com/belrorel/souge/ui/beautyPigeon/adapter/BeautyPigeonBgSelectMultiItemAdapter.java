/*
 * Binds a list of backgrounds as four row types, 0 to 3, each with its own layout. Only user rows
 * (type 1) and system rows (type 3) get data; types 0 and 2 show their layouts unchanged. For
 * bound rows, convert checks FileUtils.isFileExists on the path from getBGImgPath, sizes the
 * thumbnail from scale, loads shrinkImgUrl and shows either a download icon or a ring progress
 * bar. Scale is read at bind time, so rows must be rebound after setScale to take the new aspect
 * ratio.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonBG;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

import java.util.List;

public class BeautyPigeonBgSelectMultiItemAdapter extends BaseMultiItemQuickAdapter<BeautyPigeonBG, BaseViewHolder> {
    /**
     * A value of 1 selects a 7:9 width-to-height thumbnail; any other value gives 9:7.
     */
    private int scale;
    private boolean downloading = false;

    public BeautyPigeonBgSelectMultiItemAdapter(List<BeautyPigeonBG> data, int scale) {
        super(data);
        // Each item's type value must be one of these four numbers, and convert switches on the
        // same values.
        addItemType(0, R.layout.multi_item_beauty_pigeon_bg_select_add);
        addItemType(1, R.layout.multi_item_beauty_pigeon_bg_select_user);
        addItemType(2, R.layout.multi_item_beauty_pigeon_bg_select_divider);
        addItemType(3, R.layout.multi_item_beauty_pigeon_bg_select_system);
        this.scale = scale;
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonBG item) {
        switch (helper.getItemViewType()) {
            case 3:
                // System rows recheck the file on every bind, so item.download follows the file
                // even if it is removed or appears later.
                item.download = FileUtils.isFileExists(getBGImgPath(item.imgUrl));
                ImageView imgSystem = helper.getView(R.id.img);
                ViewGroup.LayoutParams params1 = imgSystem.getLayoutParams();
                // Height is fixed at 90dp and width follows from it. With 90dp = 270px, scale 1
                // gives 270 * 7 / 9 = 210px and any other scale gives 270 * 9 / 7 = 347px;
                // multiplying before the integer division keeps the truncation to the final step.
                params1.height = DisplayUtil.dip2px(mContext, 90);
                if (scale == 1) {
                    //宽高比7:9
                    params1.width = params1.height * 7 / 9;
                } else {
                    //宽高比9:7
                    params1.width = params1.height * 9 / 7;
                }
                imgSystem.setLayoutParams(params1);
                // The same LayoutParams object is given to the frame, so frame and image share one
                // size.
                helper.getView(R.id.frame).setLayoutParams(params1);

                helper.getView(R.id.frame).setSelected(item.selected);
                helper.setVisible(R.id.download, !item.download);
                StrokeOrFillRingProgressBar progressBar2 = helper.getView(R.id.progress_bar);
                // While downloading, the download icon is hidden even if the file is absent, and
                // the bar shows item.downloadProgress. Otherwise the bar is GONE and takes no
                // space.
                if (item.downloading) {
                    helper.setVisible(R.id.download, false);
                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar2.setProgress(item.downloadProgress);
                } else {
                    progressBar2.setVisibility(View.GONE);
                }

                GlideLoadUtils.getInstance().glideLoad(mContext, item.shrinkImgUrl, imgSystem);
                break;
            case 1:
                // User rows check the file only while download is false, so once true it stays
                // true for that item object.
                if (!item.download) {
                    item.download = FileUtils.isFileExists(getBGImgPath(item.imgUrl));
                }
                ImageView imgUser = helper.getView(R.id.img);
                ViewGroup.LayoutParams params = imgUser.getLayoutParams();
                params.height = DisplayUtil.dip2px(mContext, 90);
                if (scale == 1) {
                    //宽高比7:9
                    params.width = params.height * 7 / 9;
                } else {
                    //宽高比9:7
                    params.width = params.height * 9 / 7;
                }
                imgUser.setLayoutParams(params);
                helper.getView(R.id.frame).setLayoutParams(params);

                helper.getView(R.id.frame).setSelected(item.selected);
                helper.setVisible(R.id.delete, item.showDelete);
                helper.setVisible(R.id.download, !item.download);

                StrokeOrFillRingProgressBar progressBar = helper.getView(R.id.progress_bar);
                if (item.downloading) {
                    helper.setVisible(R.id.download, false);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.downloadProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                GlideLoadUtils.getInstance().glideLoad(mContext, item.shrinkImgUrl, imgUser);
                // Registers the delete button with the adapter's child-click callback, so deletion
                // is handled by whoever listens there and not in this adapter.
                helper.addOnClickListener(R.id.delete);
                break;
            default:
                break;
        }
    }

    /**
     * The file name is the URL's last path segment, so ".../x/b.png" maps to "<external files
     * dir>/belrorel/bpbg/b.png". imgUrl must not be null.
     */
    public String getBGImgPath(String imgUrl) {
        String[] items = imgUrl.split("/");
        String fileName = items[items.length - 1];
        return mContext.getExternalFilesDir("belrorel") + "/bpbg/" + fileName;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
