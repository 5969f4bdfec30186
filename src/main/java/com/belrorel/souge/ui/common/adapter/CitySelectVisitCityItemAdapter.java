/*
 * Binds each InitStation to a one-line row with only its city's name; item.city is read without a
 * check, so every item given here needs a city.
 */
package com.belrorel.souge.ui.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.forum.InitStation;

import java.util.List;

public class CitySelectVisitCityItemAdapter extends BaseQuickAdapter<InitStation, BaseViewHolder> {

    public CitySelectVisitCityItemAdapter(List<InitStation> data) {
        super(R.layout.item_city_select_visit_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InitStation item) {
        helper.setText(R.id.text, item.city.getName());
    }
}
