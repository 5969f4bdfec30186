/*
 * Binds search-result users to rows of item_global_search_user, with each row showing the head
 * image loaded through the shared Glide helper and the nickname.
 */
package com.belrorel.souge.ui.globalSearch.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class GlobalSearchUserItemAdapter extends BaseQuickAdapter<IntroducePigeonSeller,BaseViewHolder> {

    public GlobalSearchUserItemAdapter(List<IntroducePigeonSeller> data) {
        super(R.layout.item_global_search_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroducePigeonSeller item) {
        ImageView userImage = helper.getView(R.id.head_image);
        // The optional circle crop shows the head image as a circle; the options are passed to the
        // helper together with the adapter's context and the target view.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.headImg, userImage, options);
        helper.setText(R.id.nick_name, item.nickName);

    }
}
