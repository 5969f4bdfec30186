/*
 * Binds each design task to one list row: it sizes and loads the processed image, shows the ring
 * number or the fallback text "未知" when it is empty, and maps the processing status to a label, a
 * color and whether the failure tips are shown.
 */
package com.belrorel.souge.ui.pigeonPic.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class PigeonPicItemAdapter extends BaseQuickAdapter<BeautyPigeonPsTask, BaseViewHolder> {

    public PigeonPicItemAdapter(List<BeautyPigeonPsTask> taskList) {
        super(R.layout.item_pigeon_pic, taskList);
    }

    @Override
    protected void convert(final BaseViewHolder holder, BeautyPigeonPsTask task) {
        // 显示图片
        ScaleImageView img = holder.getView(R.id.img);
        img.setInitSize(task.width, task.high);
        GlideLoadUtils.getInstance().glideLoad(mContext, task.psImg, img);

        // 显示环号
        if (TextUtils.isEmpty(task.ringNum)) {
            holder.setText(R.id.ring_num, "未知");
        } else {
            holder.setText(R.id.ring_num, task.ringNum);
        }

        // 显示订单状态
        if (BeautyPigeonPsStatus.USER_UPLOAD == task.psStatus
                || BeautyPigeonPsStatus.PS_SYSTEM_DEALING == task.psStatus
                || BeautyPigeonPsStatus.PS_SYSTEM_END == task.psStatus) {
            holder.setText(R.id.status, "设计中…");
            holder.setTextColor(R.id.status, Color.parseColor("#F36D21"));
            holder.setVisible(R.id.unqualified_tips, false);
        }
        // These status checks are separate ifs rather than else-ifs. A status that matches none of
        // them leaves the text, color and tip visibility the recycled row had from an earlier
        // item.
        if (BeautyPigeonPsStatus.PS_END == task.psStatus) {
            holder.setText(R.id.status, "已完成");
            holder.setTextColor(R.id.status, Color.parseColor("#0BCB0C"));
            holder.setVisible(R.id.unqualified_tips, false);
        }
        if (BeautyPigeonPsStatus.IMG_UN_PASS == task.psStatus
                || BeautyPigeonPsStatus.PS_UN_PASS == task.psStatus) {
            holder.setText(R.id.status, "不合格…");
            holder.setTextColor(R.id.status, Color.parseColor("#D9483B"));
            holder.setVisible(R.id.unqualified_tips, true);
            // Only the two failed statuses show the tips block, filled with the task's remark.
            holder.setText(R.id.tips, task.remark);
        }

        // Registers the "more" button as a child click, so the adapter's child-click listener
        // handles it rather than the row click.
        holder.addOnClickListener(R.id.more);
    }

}
