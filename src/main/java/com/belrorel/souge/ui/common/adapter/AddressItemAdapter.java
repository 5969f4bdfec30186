/*
 * Renders each City row as its name, colored primary with the image shown when the item's selected
 * flag is set, and gray with the image gone otherwise. Callers change the highlight by editing the
 * flags and then refreshing the adapter.
 */
package com.belrorel.souge.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

import java.util.List;

public class AddressItemAdapter  extends BaseQuickAdapter<City, BaseViewHolder> {

    public AddressItemAdapter(List<City> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        TextView text =(TextView) helper.getView(R.id.text);
        ImageView img = (ImageView) helper.getView(R.id.img);
        // Both branches set color and visibility because a recycled row keeps the previous item's
        // look.
        if(item.selected ){
            text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            img.setVisibility(View.VISIBLE);
        }else{
            text.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            img.setVisibility(View.GONE);
        }
        text.setText(item.getName());
    }
}
