/*
 * Binds each Ranking to the item_ranking layout through BaseQuickAdapter, which passes every item
 * to convert.
 */
package com.belrorel.souge.ui.live.rankingList.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Ranking;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<Ranking, BaseViewHolder> {

    public RankingListAdapter(List<Ranking> data) {
        super(R.layout.item_ranking, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Ranking item) {
        // Builds new circle-crop options on each bind and loads the head image with them. It then
        // sets the name, the board value and the count, concatenating the count to a string first.
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext,item.getHeadImg(), helper.<ImageView>getView(R.id.ranking_image),requestOptions);
        helper.setText(R.id.ranking_name, item.getNickName());
        helper.setText(R.id.ranking_gebi, item.getBoardValueStr());
        helper.setText(R.id.ranking_count, item.getCount() + "");
    }
}
