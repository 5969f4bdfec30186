/*
 * Binds recommended sellers to cells, each showing a circle-cropped avatar loaded through Glide
 * and the seller's nickname.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class HomeSellPigeonRecommendSellerItemAdapter extends BaseQuickAdapter<IntroducePigeonSeller, BaseViewHolder> {
    public HomeSellPigeonRecommendSellerItemAdapter(List<IntroducePigeonSeller> data) {
        super(R.layout.item_home_sell_pigeon_recommend_seller, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroducePigeonSeller item) {
        ImageView imageView = helper.getView(R.id.img);
        // Glide's optional transforms are skipped for resource types they cannot transform,
        // instead of failing the load.
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();//加载成圆形图片
        // The load uses the context returned by TaskManager at bind time, not the adapter's own
        // mContext.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),
                item.headImg, imageView, options);
        helper.setText(R.id.name, item.nickName);
    }
}
