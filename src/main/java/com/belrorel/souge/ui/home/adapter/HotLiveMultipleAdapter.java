package com.belrorel.souge.ui.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.bean.home.HotContentLive;

import java.util.List;

/**
 * Multi-type adapter over HotContentLive; convert leaves each row as inflated.
 */
public class HotLiveMultipleAdapter extends BaseMultiItemQuickAdapter<HotContentLive, BaseViewHolder> {


    public HotLiveMultipleAdapter(List<HotContentLive> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotContentLive item) {

    }
}
