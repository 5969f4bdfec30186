/*
 * Shows a list of image URLs, one image per row, loading each URL into the row's ImageView through
 * ImageLoadUtils.loadImgNormal.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.List;

/**
 * 详情 --- 详情信息图片的 adapter
 */
public class LoftAuctionDetailImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The row layout must contain the ImageView with id img that convert fills.
     */
    public LoftAuctionDetailImgsAdapter(@Nullable List<String> data) {
        super(R.layout.item_loft_auction_detail_imgs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageView img = helper.getView(R.id.img);
        ImageLoadUtils.loadImgNormal(mContext, url, img);
    }
}
