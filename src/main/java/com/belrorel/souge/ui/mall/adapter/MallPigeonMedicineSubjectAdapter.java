/*
 * Binds each topic to a row holding a banner image and a horizontal list of its goods. The banner
 * container is sized from the screen width and its image gets rounded corners. The goods go to a
 * nested MallPigeonMedicineSubjectSubItemAdapter. A tap on a nested good opens
 * PigeonMedicineDetailActivity with that record, and a banner tap reaches the owner as a child
 * click.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MallPigeonMedicineSubjectAdapter extends BaseQuickAdapter<PigeonMedicineSubject, BaseViewHolder> {

    public MallPigeonMedicineSubjectAdapter(List<PigeonMedicineSubject> data) {
            super(R.layout.item_mall_pigeon_medicine_subject, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PigeonMedicineSubject item ) {
            // Rounds the corners by 7dp and requests a 300 by 300 size from Glide.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 7))).override(300, 300);
            View layout = helper.getView(R.id.img_container);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The width is the screen width minus 15dp on each side, and the height is that width
            // divided by 2.7. For a 1080px screen, where dip2px gives 45 for 15dp, the width is
            // 990 and the height is 366 after truncation.
            layoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 15) * 2;
            layoutParams.height = (int) (layoutParams.width / 2.7d);
            layout.setLayoutParams(layoutParams);
            GlideLoadUtils.getInstance().glideLoad(mContext, item.imageUrl, (ImageView) helper.getView(R.id.img), options);
            RecyclerView recycler = helper.getView(R.id.recycler);
            // A new layout manager and a new nested adapter are made on every bind, so a recycled
            // row shows its own topic's goods and not the previous ones.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            recycler.setLayoutManager(layoutManager);
            MallPigeonMedicineSubjectSubItemAdapter adapter;
            recycler.setAdapter(adapter = new MallPigeonMedicineSubjectSubItemAdapter(item.getPigeonMedicineProjectGoodRecordList()));
            adapter.setOnItemClickListener((adapterView, view, i) -> {
                MobclickAgent.onEvent(mContext, "mall_home_topic_single");
                Bundle bundle = new Bundle();
                // The record goes in under "data", with the "mall_pigeon_medicine" flag set to
                // true. The context must be an Activity for the cast below.
                bundle.putSerializable("data", (GoodsRecord) adapterView.getItem(i));
                bundle.putBoolean("mall_pigeon_medicine", true);
                ActivityUtil.startActivity((Activity) mContext, PigeonMedicineDetailActivity.class, bundle);
            });
            recycler.setHasFixedSize(true);
            // With nested scrolling off, vertical flings are handled by the outer list.
            recycler.setNestedScrollingEnabled(false);
            // Banner taps are handed to the owner's item-child-click listener.
            helper.addOnClickListener(R.id.img);
    }
}
