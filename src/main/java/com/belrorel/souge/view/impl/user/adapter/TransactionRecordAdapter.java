/*
 * Binds FoundRecord entries from the base adapter's mData into rows of item_transaction_record.
 * The row's child views are found once and cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. Each row shows the logged-in user's avatar, the record's type
 * label, its formatted creation time, a signed and colored amount, and an optional note.
 */
package com.belrorel.souge.view.impl.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

/**
 * ListView-style adapter over FoundRecord; mContext and mData come from BaseAdapterImpl.
 */
public class TransactionRecordAdapter extends BaseAdapterImpl<FoundRecord> {


    public TransactionRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // attached; otherwise the holder from the earlier bind is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_transaction_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FoundRecord data = mData.get(position);
        RequestOptions requestOptions1 = new RequestOptions().optionalCircleCrop();


        // The image comes from the current user held by TaskManager, not from the record, so every
        // row shows the same avatar; optionalCircleCrop crops it to a circle.
        Glide.with(mContext)
                .load(TaskManager.getInstance().getUser().headImg)
                .apply(requestOptions1)
                .into(viewHolder.img);
        viewHolder.name.setText(data.charge_type);
        viewHolder.date.setText(TimeUtils.millis2String(data.createDate));
        // addOrRemove picks the sign and color: true gives "+" in holo_orange_dark, false gives
        // "-" in R.color.text, both prefixed to MoneyLongToString.convert(money).
        if (data.addOrRemove) {
            viewHolder.money.setText("+" + MoneyLongToString.convert(data.money));
            viewHolder.money.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            viewHolder.money.setText("-" + MoneyLongToString.convert(data.money));
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.text));
        }
        // This branch sets the name again; for the one charge type matched by this literal, the
        // apply status is appended in parentheses, as charge_type + "(" + moneyApplyStatus + ")".
        if (data.charge_type.equals("提现申请")){
            viewHolder.name.setText(data.charge_type+"("+data.moneyApplyStatus+")");
        }else{
            viewHolder.name.setText(data.charge_type);
        }


        // Both branches set visibility because rows are recycled; INVISIBLE keeps the note's space
        // in the layout while hiding it.
        if (TextUtils.isEmpty(data.mark)){
            viewHolder.mark.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.mark.setText("备注："+data.mark);
            viewHolder.mark.setVisibility(View.VISIBLE);
        }


        return convertView;
    }


    /**
     * Caches the five child views of one row; the mark field maps to R.id.tips.
     */
    static class ViewHolder {

        ImageView img;
        TextView name;
        TextView date;
        TextView money;
        TextView mark;


        ViewHolder(View view) {
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            money = view.findViewById(R.id.money);
            mark = view.findViewById(R.id.tips);
        }

    }

}
