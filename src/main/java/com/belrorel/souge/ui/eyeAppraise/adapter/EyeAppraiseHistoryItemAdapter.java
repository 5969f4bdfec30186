/*
 * Binds each appraisal record to a row of the history list. It shows a single-eye or paired report
 * title with its ring numbers, a circle-cropped eye image and the creation date as year-month-day,
 * and sets the action button's text and activated state from the record's status.
 */
package com.belrorel.souge.ui.eyeAppraise.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraiseRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

// 鉴定历史记录
public class EyeAppraiseHistoryItemAdapter extends BaseQuickAdapter<EyeAppraiseRecord, BaseViewHolder> {


    public EyeAppraiseHistoryItemAdapter(List<EyeAppraiseRecord> data) {
        super(R.layout.item_eye_appraise_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EyeAppraiseRecord item) {
        RequestOptions requestOption = new RequestOptions()
                .optionalCircleCrop();
        // An eyesNum of 1 means a single-eye report, so ring_num1 is hidden and eyesImg is loaded
        // whole as one image URL.
        if (item.eyesNum == 1) {
            helper.setText(R.id.title,"单鸽眼鉴定报告");
            helper.setText(R.id.ring_num,item.ringNums);
            helper.setVisible(R.id.ring_num1,false);
            GlideLoadUtils.getInstance().glideLoad(mContext,item.eyesImg,(ImageView) helper.getView(R.id.img),requestOption);
        } else {
            helper.setText(R.id.title,"双鸽眼配对鉴定报告");
            // Any other eyesNum is treated as a pair whose ringNums are joined by a comma, so
            // "A,B" puts A in ring_num and B in ring_num1.
            String nums[] = item.ringNums.split(",");
            helper.setText(R.id.ring_num,nums[0]);
            helper.setText(R.id.ring_num1,nums[1]);
            helper.setVisible(R.id.ring_num1,true);
            // eyesImg is also comma-joined; only its first image is shown, and no load is made
            // when the string is empty.
            if(!TextUtils.isEmpty(item.eyesImg)){
                GlideLoadUtils.getInstance().glideLoad(mContext,item.eyesImg.split(",")[0],(ImageView) helper.getView(R.id.img),requestOption);
            }
        }
        helper.setText(R.id.time,TimeUtils.millis2String(item.createDate,"yyyy年MM月dd日"));
        // Status 0 gives a payment prompt, 1 and 2 an inactive in-progress label, and 3 a view
        // action.
        if(item.status == 0){
            helper.setText(R.id.btn,"去付款");
            helper.getView(R.id.btn).setActivated(true);
        }
        if(item.status == 1||item.status == 2){
            helper.setText(R.id.btn,"鉴定中");
            helper.getView(R.id.btn).setActivated(false);
        }
        if(item.status == 3){
            helper.setText(R.id.btn,"  查看  ");
            helper.getView(R.id.btn).setActivated(true);
        }


    }
}
