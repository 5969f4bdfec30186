/*
 * Lists the gift privileges tied to each level. Each row shows a lock icon, the level number, the
 * exclusive gift's name, its coin value and its image.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LevelPrivilegeBean;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.List;

public class LevelPrivilegeAdapter extends BaseQuickAdapter<LevelPrivilegeBean.ItemBean.GiftListBean, BaseViewHolder> {

    private int level;
    private boolean unLock;

    public void setLevelAndLock(int level,boolean unLock){
        this.level=level;
        this.unLock=unLock;
    }

    public LevelPrivilegeAdapter(List<LevelPrivilegeBean.ItemBean.GiftListBean> data) {
        super(R.layout.item_level_privilege, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LevelPrivilegeBean.ItemBean.GiftListBean item) {
        // The lock icon follows each item's own lock flag. BaseViewHolder.setVisible switches
        // between VISIBLE and INVISIBLE, so the icon keeps its space and rows stay aligned.
        helper.setVisible(R.id.img_lock,item.isLock());
        helper.setText(R.id.tv_level,"Lv."+item.getPrivilegeLevel());
        helper.setText(R.id.tv_content,"解锁专属礼物-"+item.getGiftName());
        // The coin-equivalent price is shown as stored, with no unit conversion.
        helper.setText(R.id.tv_price,"价值"+item.getGiftPriceEqualPigeonCoin()+"鸽币");
        ImageView img=(ImageView) helper.getView(R.id.img_gift);
        ImageLoadUtils.loadImgNormal(mContext, item.getImageUrl(), img);
    }
}
