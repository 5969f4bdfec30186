/*
 * Binds one MapAddress per row. The first row gets a highlight icon and a blue title, and the
 * subtitle joins province, city, district, street and street number, skipping any part that is
 * empty or is the literal text "null". Binding also writes addressDetail back into the item as the
 * trimmed title followed by the trimmed subtitle. As a result, the item handed back when a row is
 * tapped carries that combined text.
 */
package com.belrorel.souge.ui.gameLine;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;

import java.util.List;

public class GameAddressSearchItemAdapter extends BaseQuickAdapter<MapAddress, BaseViewHolder> {

    public GameAddressSearchItemAdapter(@Nullable List<MapAddress> data) {
        super(R.layout.item_game_address_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MapAddress item) {
        ImageView imageView = helper.getView(R.id.img);

        // Only adapter position 0 is highlighted. Every other row gets the plain icon and dark
        // grey title.
        if (helper.getAdapterPosition() == 0) {
            imageView.setImageResource(R.mipmap.ic_map_search_first);
            helper.setTextColor(R.id.key, Color.parseColor("#0B95FE"));
        } else {
            imageView.setImageResource(R.mipmap.ic_map_search_other);
            helper.setTextColor(R.id.key, Color.parseColor("#333333"));
        }
        helper.setText(R.id.key, item.key);
        String address = "";
        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String streetNum = "";
        // Parts are joined with no separators. For example, province "P", city "C", district
        // "null", street "S" and empty number give "PCS".
        if (!TextUtils.isEmpty(item.province) && !"null".equals(item.province)) {
            province = item.province;
        }
        if (!TextUtils.isEmpty(item.city) && !"null".equals(item.city)) {
            city = item.city;
        }
        if (!TextUtils.isEmpty(item.district) && !"null".equals(item.district)) {
            district = item.district;
        }
        if (!TextUtils.isEmpty(item.street) && !"null".equals(item.street)) {
            street = item.street;
        }
        if (!TextUtils.isEmpty(item.streetNum) && !"null".equals(item.streetNum)) {
            streetNum = item.streetNum;
        }
        address = province + city + district + street + streetNum;
        helper.setText(R.id.address, address);
        // Read back from the bound views, so addressDetail is only filled in once this row has
        // been bound at least once.
        item.addressDetail = ((TextView) helper.getView(R.id.key)).getText().toString().trim() + ((TextView) helper.getView(R.id.address)).getText().toString().trim();
    }
}
