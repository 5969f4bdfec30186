/*
 * Binds sponsor records to list rows built from the item_my_gp_sponsor layout, putting each
 * record's name into the row's name view.
 */
package com.belrorel.souge.ui.qrp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.qrp.QRPSponsor;

import java.util.List;

public class ItemMyGP_SponsorAdapter extends BaseQuickAdapter<QRPSponsor,BaseViewHolder> {
    public ItemMyGP_SponsorAdapter(List<QRPSponsor> data) {
        super(R.layout.item_my_gp_sponsor, data);
    }

    /**
     * Runs each time a row is bound; no field other than name is shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, QRPSponsor item) {
        helper.setText(R.id.name,item.name);
    }
}
