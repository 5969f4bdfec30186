/*
 * Binds each generated image in the edit screen's result strip to one of three states driven by
 * status and url: still generating, failed, or finished. The label comes from the row's layout
 * position, and the background's selected state mirrors the item's selected flag.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.pPigeon.PPigeonPicAI;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class PPigeonPigeonEditAIImgAdapter extends BaseQuickAdapter<PPigeonPicAI, BaseViewHolder> {

    public PPigeonPigeonEditAIImgAdapter(List<PPigeonPicAI> data) {
        super(R.layout.item_p_pigeon_pigeon_edit_ai_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PPigeonPicAI item) {
        int position = helper.getLayoutPosition();
        // Position 0 is labeled as the starting effect; later rows carry their position, so row 2
        // reads 美化效果2.
        if (position == 0){
            helper.setText(R.id.name, "初始效果");
        } else {
            helper.setText(R.id.name, "美化效果" + position);
        }
        // A false status means the image is still being produced: the loading view spins without
        // end, one 1500 ms turn at a time, with ease-in-out pacing.
        if (!item.status) {
            Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading_anim);
            AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();

            rotateAnim.setDuration(1500);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setInterpolator(adi);
            helper.getView(R.id.loading).startAnimation(rotateAnim);
            helper.setVisible(R.id.failure, false);
            helper.setVisible(R.id.ing, true);
        } else {
            // A finished item with no url counts as failed; each branch sets both indicator views,
            // so a recycled row never keeps the previous item's state.
            if (TextUtils.isEmpty(item.url)) {
                helper.setVisible(R.id.failure, true);
                helper.setVisible(R.id.ing, false);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mContext, item.url, (ImageView) helper.getView(R.id.img));
                helper.setVisible(R.id.failure, false);
                helper.setVisible(R.id.ing, false);
            }
        }
        helper.getView(R.id.bg).setSelected(item.selected);
    }

}
