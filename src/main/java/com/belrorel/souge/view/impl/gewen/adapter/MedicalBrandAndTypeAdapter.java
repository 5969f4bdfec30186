/*
 * Renders one mixed list of brands and types, putting a group header above a row whenever its type
 * differs from the row before. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.MedicalBrandAndType;

/**
 * 鸽药品牌和类型合在一个列表里（先品牌后类型）。每组第一行上方显示组名"品牌"/"类型"。
 */
public class MedicalBrandAndTypeAdapter extends BaseAdapterImpl<MedicalBrandAndType> {

    public MedicalBrandAndTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical_brand_and_type, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MedicalBrandAndType data = mData.get(position);
        // Expects rows grouped by type: for types [BRAND, BRAND, TYPE] headers show at positions 0
        // and 2; an interleaved list would show a header at every switch.
        boolean firstOfGroup = position == 0 || mData.get(position - 1).type != data.type;
        if (firstOfGroup) {
            viewHolder.group.setVisibility(View.VISIBLE);
            viewHolder.group.setText(data.type == MedicalBrandAndType.BRAND ? "品牌" : "类型");
        } else {
            // Hiding explicitly matters because a recycled row may still show the header from an
            // earlier position.
            viewHolder.group.setVisibility(View.GONE);
        }
        viewHolder.name.setText(data.brandOrTypeName);
        return convertView;
    }

    static class ViewHolder {
        TextView group;
        TextView name;

        ViewHolder(View view) {
            group = view.findViewById(R.id.group);
            name = view.findViewById(R.id.name);
        }
    }
}
