/*
 * Binds each InitStation search result to a row showing its province and city names.
 */
package com.belrorel.souge.ui.forum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.forum.InitStation;

import java.util.List;

public class ForumCitySearchItemAdapter extends BaseQuickAdapter<InitStation, BaseViewHolder> {
    public ForumCitySearchItemAdapter(List<InitStation> data) {
        super(R.layout.item_city_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InitStation item) {
        // Province and city are each optional. A null one is hidden so a recycled row does not
        // keep the previous item's name.
        if (item.province != null) {
            helper.setText(R.id.province, item.province.getName());
            helper.setVisible(R.id.province, true);
        } else {
            helper.setVisible(R.id.province, false);
        }
        if (item.city != null) {
            helper.setText(R.id.city, item.city.getName());
            helper.setVisible(R.id.city, true);
        } else {
            helper.setVisible(R.id.city, false);
        }
    }
}
