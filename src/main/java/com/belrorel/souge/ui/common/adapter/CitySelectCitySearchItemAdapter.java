/*
 * Binds each InitStation search result to a row showing its province name and its city name,
 * hiding whichever of the two is null.
 */
package com.belrorel.souge.ui.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.forum.InitStation;

import java.util.List;

public class CitySelectCitySearchItemAdapter extends BaseQuickAdapter<InitStation, BaseViewHolder> {


    public CitySelectCitySearchItemAdapter(List<InitStation> data) {
        super(R.layout.item_city_select_city_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InitStation item) {
        if (item.province != null) {
            helper.setText(R.id.province, item.province.getName());
            // Visibility is set in both branches so a recycled row never keeps a label from the
            // item it showed before.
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
