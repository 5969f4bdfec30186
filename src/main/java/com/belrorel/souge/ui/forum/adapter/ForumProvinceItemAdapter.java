/*
 * Lists City entries in item_forum_province rows. convert writes only each city's name into the
 * row's text view, so a row shows nothing else from the City.
 */
package com.belrorel.souge.ui.forum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

import java.util.List;

public class ForumProvinceItemAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    public ForumProvinceItemAdapter(List<City> data) {
        super(R.layout.item_forum_province, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.text, item.getName());
    }
}
