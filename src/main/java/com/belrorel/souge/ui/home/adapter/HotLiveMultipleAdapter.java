package com.belrorel.souge.ui.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.home.HotContentLive;

import java.util.List;

/**
 * Multi-type adapter over HotContentLive; convert leaves each row as inflated. Every item reports
 * type 0, which takes the empty layout, as in HotV6MultipleAdapter.
 */
public class HotLiveMultipleAdapter extends BaseMultiItemQuickAdapter<HotContentLive, BaseViewHolder> {


    public HotLiveMultipleAdapter(List<HotContentLive> data) {
        super(data);
        addItemType(0, R.layout.item_hot_mode_null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotContentLive item) {

    }
}
