/*
 * Renders the gift leaderboard. Each row shows a rank, a circle-cropped avatar, the nickname, the
 * coin total and an optional level badge. The rank comes only from the item's position in the
 * list, so the list must already be ordered from first place down.
 */
package com.belrorel.souge.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.List;

public class LiveGiftBillboardAdapter extends BaseQuickAdapter<PigeonCoinOrderRecord, BaseViewHolder> {

    /**
     * A single LevelUtils per adapter is reused for every row's level-label lookup.
     */
    private LevelUtils levelUtils=new LevelUtils();

    public LiveGiftBillboardAdapter(List<PigeonCoinOrderRecord> list) {
        super(R.layout.item_live_gift_billboard, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonCoinOrderRecord item) {
        // Indexes 0 to 2 show a medal image and hide the number. Index 3 and later show the number
        // instead, for example index 3 shows "4".
        if (mData.indexOf(item) > 2) {
            helper.setVisible(R.id.rank_img,false);
            helper.setVisible(R.id.rank_text,true);
            helper.setText(R.id.rank_text,(mData.indexOf(item) + 1) + "");
        } else {
            helper.setVisible(R.id.rank_img,true);
            helper.setVisible(R.id.rank_text,false);
            if (mData.indexOf(item) == 0) {
                ((ImageView) helper.getView(R.id.rank_img)).setImageResource(R.mipmap.ic_live_billboard_num1);
            }
            if (mData.indexOf(item) == 1) {
                ((ImageView) helper.getView(R.id.rank_img)).setImageResource(R.mipmap.ic_live_billboard_num2);
            }
            if (mData.indexOf(item) == 2) {
                ((ImageView) helper.getView(R.id.rank_img)).setImageResource(R.mipmap.ic_live_billboard_num3);
            }
        }

        // Circle-crop options are built on each bind so that avatars load as circles.
        RequestOptions requestOptions = new RequestOptions()
                .optionalCircleCrop();
        ImageView img = (ImageView) helper.getView(R.id.img);
        Glide.with(mContext)
                .load(item.headImg)
                .apply(requestOptions)
                .into(img);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.count, item.itemTotalPigeonCoin + "个鸽币");

        ImageView levelImg=(ImageView)helper.getView(R.id.img_level);
        // A user in invisible mode never shows a level badge. Otherwise the badge is visible by
        // default and looked up from privilegeLevel.
        if(item.isLiveInvisibility()){
            levelImg.setVisibility(View.GONE);
        }else{
            levelImg.setVisibility(View.VISIBLE);
            // The level is shifted to a zero-based index, so privilegeLevel 1 asks for index 0. A
            // negative result means there is no label for that level, and the badge is hidden.
            int resId=levelUtils.getLevelLabelIndex(item.privilegeLevel-1);
            if(resId<0){
                levelImg.setVisibility(View.GONE);
            }else{
                ImageLoadUtils.loadImgNormal(mContext, resId, levelImg);
            }
        }
    }
}
