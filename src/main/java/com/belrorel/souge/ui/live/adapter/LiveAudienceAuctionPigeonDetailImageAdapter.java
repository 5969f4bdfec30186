/*
 * Loads each image URL in the list into one row's image view through the shared GlideLoadUtils
 * instance.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class LiveAudienceAuctionPigeonDetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public LiveAudienceAuctionPigeonDetailImageAdapter(List<String> list) {
        super(R.layout.item_live_audience_auction_pigeon_detail_image, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = (ImageView) helper.getView(R.id.img);
        // The item string itself is the image source. Any placeholder or error handling is left to
        // GlideLoadUtils.
        GlideLoadUtils.getInstance().glideLoad(mContext,item,img);
    }
}
