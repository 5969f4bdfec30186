/*
 * Binds recommendation sections, each a title above a horizontal strip of goods. For every bind it
 * builds a new layout manager and a new inner adapter from the section's own list, so a recycled
 * row shows only the current section's items. Tapping an inner item logs two analytics events and
 * opens the detail screen with the tapped record. Taps on the title container are passed on as
 * child clicks of this outer adapter.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.pigeon.HomePigeonRecommendListConfig;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeSellRecommendPigeonItemWithTitleAdapter extends BaseQuickAdapter<HomePigeonRecommendListConfig, BaseViewHolder> {
    public HomeSellRecommendPigeonItemWithTitleAdapter(List<HomePigeonRecommendListConfig> data) {
        super(R.layout.item_home_sell_recommend_pigeon_with_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePigeonRecommendListConfig item) {
        helper.setText(R.id.title, item.title);

        RecyclerView recyclerView = helper.getView(R.id.recycler);
        // A new manager is created and assigned on every bind, along with the new inner adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平布局
        layoutManager.setSmoothScrollbarEnabled(true);//可以让滚动条滑动尽可能平滑
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        HomeSellRecommendPigeonItemAdapter adapter = new HomeSellRecommendPigeonItemAdapter(item.pigeonList);
        // The listener captures this bind's item, so the logged slot always refers to the section
        // being bound.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_ad");
                // getData resolves to the outer adapter, so the slot is the section's 1-based
                // position in the outer list; for example, the third section logs
                // weibo_salepigeon_slide_3. indexOf compares with equals, so among equal sections
                // the first match's number is logged.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_slide_" + (getData().indexOf(item)+1));
                // The adapter parameter here is the inner strip adapter, so position indexes this
                // section's pigeon list.
                GoodsRecord pigeon = (GoodsRecord) adapter.getItem(position);
                // The cast requires the current context from TaskManager to be an Activity.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, pigeon);

            }
        });
        recyclerView.setAdapter(adapter);

        // Fixed size tells the strip that content changes do not resize it, and turning off nested
        // scrolling stops it from passing scrolls to an enclosing scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Registers the title container for child clicks, which go to this outer adapter's
        // item-child click listener, not to the inner strip.
        helper.addOnClickListener(R.id.title_container);
    }
}
