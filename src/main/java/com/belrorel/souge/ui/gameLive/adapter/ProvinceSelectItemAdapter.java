/*
 * Lists cities for picking a province and marks the entry whose id equals the id given to the
 * constructor. Each item view's selected state is set from that match, so the layout can style the
 * chosen entry.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

import java.util.List;

public class ProvinceSelectItemAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    private long selectedId;

    public ProvinceSelectItemAdapter(List<City> data, long selectedId) {
        super(R.layout.item_province_select, data);
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.text, item.getName());
        // Matching compares the City's id field with selectedId. When no city has that id, no row
        // is marked selected.
        helper.getView(R.id.text).setSelected(item.id == selectedId);
    }
}
