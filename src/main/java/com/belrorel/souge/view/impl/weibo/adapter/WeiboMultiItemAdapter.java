/*
 * A multi-type adapter over Blog items that only hands the list to the base adapter; convert is
 * empty, so no row data is bound here.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.bean.blob.Blog;

import java.util.List;

public class WeiboMultiItemAdapter extends BaseMultiItemQuickAdapter<Blog, BaseViewHolder> {

    public WeiboMultiItemAdapter(List<Blog> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Blog item) {
    }
}
