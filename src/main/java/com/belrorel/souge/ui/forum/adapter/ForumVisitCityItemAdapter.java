/*
 * Lists City entries in item_forum_visit_city rows. convert sets only each city's name into the
 * row's text view, and the row shows no other City data.
 */
package com.belrorel.souge.ui.forum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

import java.util.List;

public class ForumVisitCityItemAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    public ForumVisitCityItemAdapter(List<City> data) {
        super(R.layout.item_forum_visit_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.text, item.getName());
    }
}
