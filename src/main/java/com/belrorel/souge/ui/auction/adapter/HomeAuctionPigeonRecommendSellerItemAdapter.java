/*
 * Binds a recommended seller as a circle-cropped avatar loaded from headImg, with the nickName as
 * its label.
 */
package com.belrorel.souge.ui.auction.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class HomeAuctionPigeonRecommendSellerItemAdapter
        extends BaseQuickAdapter<IntroducePigeonSeller, BaseViewHolder> {

    public HomeAuctionPigeonRecommendSellerItemAdapter(List<IntroducePigeonSeller> data) {
        super(R.layout.item_home_auction_pigeon_recommend_seller, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroducePigeonSeller item) {
        ImageView imageView = helper.getView(R.id.img);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        // Loads through the context TaskManager reports as current rather than the adapter's
        // mContext; optionalCircleCrop crops the avatar to a circle.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.headImg, imageView, options);
        helper.setText(R.id.name, item.nickName);
    }
}
