/*
 * Binds each authentication type to a row, drawing the selected entry in the primary color with
 * its marker image shown and every other entry in gray with the image removed from layout.
 */
package com.belrorel.souge.ui.other.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.authentication.AuthenticationType;

import java.util.List;

public class AuthenticationTypeSelectItemAdapter extends BaseQuickAdapter<AuthenticationType, BaseViewHolder> {

    public AuthenticationTypeSelectItemAdapter(List<AuthenticationType> data) {
        super(R.layout.item_authentication_type_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthenticationType item) {
        TextView textView = helper.getView(R.id.text);
        ImageView img = helper.getView(R.id.img);
        // Both branches set color and visibility because row views are reused, and a recycled row
        // would otherwise keep the previous item's highlight.
        if (item.selected){
            textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            img.setVisibility(View.VISIBLE);
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            img.setVisibility(View.GONE);
        }
        textView.setText(item.getName());
    }
}
