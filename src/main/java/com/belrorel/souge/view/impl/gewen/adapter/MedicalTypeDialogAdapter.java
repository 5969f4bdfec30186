/*
 * Lists medicine type names one per row, using the same row layout as the brand list and reusing
 * views through the ViewHolder kept in each row's tag.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.MedicialType;

/**
 * 鸽药类型列表（筛选抽屉），每行一个类型名
 */
public class MedicalTypeDialogAdapter extends BaseAdapterImpl<MedicialType> {

    public MedicalTypeDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical_dialog, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag is set at inflation, so every recycled view from this adapter carries its
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites the name, so no text from a recycled row survives.
        viewHolder.name.setText(mData.get(position).typeName);
        return convertView;
    }

    static class ViewHolder {
        TextView name;

        ViewHolder(View view) {
            name = view.findViewById(R.id.name);
        }
    }
}
