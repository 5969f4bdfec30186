/*
 * Fills one row of saved shop goods with the formatted price, title and a cross-faded image. It
 * also registers the delete and share buttons as child click targets, which
 * GeyaoCollectionFragment handles by view id. The caller supplies the row layout through the
 * constructor.
 */
package com.belrorel.souge.view.impl.user.fragment.collection.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class GeyaoItemCollectionAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    public GeyaoItemCollectionAdapter(int layoutResId, List<GoodsRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));
        helper.setText(R.id.title, item.title);
        ImageView imageView = helper.getView(R.id.img);
        Glide.with(mContext)
                .load(item.titleImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // Without these registrations, taps on the delete and share buttons would never reach the
        // fragment's child click listener.
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.share);
    }
}
