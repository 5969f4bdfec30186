/*
 * Binds each member-level entry to a list row, with the entry's message as the row text. The
 * entry's status flag picks one icon and text color when set and a different pair when clear.
 */
package com.belrorel.souge.view.impl.seller.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerMemberInfo;

import java.util.List;

public class SetMealRvAdapter extends BaseQuickAdapter<SellerMemberInfo.MEMBERSELLERLEVELVBean, BaseViewHolder> {
    public SetMealRvAdapter(List<SellerMemberInfo.MEMBERSELLERLEVELVBean> data) {
        super(R.layout.item_fragment_setmeal,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SellerMemberInfo.MEMBERSELLERLEVELVBean bean) {
        // The icon drawable and the text color are switched together by the same flag, so a row
        // never mixes the set and clear styles.
        if(bean.isStatus()){
            helper.setImageResource(R.id.setmeal_image, R.drawable.set_meal_icon_bright);
            helper.setTextColor(R.id.setmeal_text,mContext.getResources().getColor(R.color.white_top_font_333));
        }else{
            helper.setImageResource(R.id.setmeal_image, R.drawable.set_meal_icon_nobright);
            helper.setTextColor(R.id.setmeal_text,mContext.getResources().getColor(R.color.font_B3));
        }
        helper.setText(R.id.setmeal_text,bean.getMessage());
    }
}
