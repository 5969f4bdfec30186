/*
 * Shows each hot City as a single row whose text view carries the city's name.
 */
package com.belrorel.souge.ui.forum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

import java.util.List;

public class ForumHotCityItemAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    public ForumHotCityItemAdapter(List<City> data) {
        super(R.layout.item_forum_hot_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.text, item.getName());
    }
}
