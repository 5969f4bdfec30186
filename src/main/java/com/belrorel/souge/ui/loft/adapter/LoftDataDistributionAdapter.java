/*
 * Draws each PigeonDataDistribution group as a titled LoftDataDistributionChart. The group's
 * sub-entries supply a name, a count and a percent string to the chart. The chart's height grows
 * with the number of sub-entries.
 */
package com.belrorel.souge.ui.loft.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.PigeonDataDistribution;
import com.belrorel.souge.ui.loft.view.LoftDataDistributionChart;
import com.belrorel.souge.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LoftDataDistributionAdapter extends BaseQuickAdapter<PigeonDataDistribution, BaseViewHolder> {

    public LoftDataDistributionAdapter(List<PigeonDataDistribution> data) {
        super(R.layout.item_loft_data_distribution_chart, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonDataDistribution item) {
        LoftDataDistributionChart loftDataDistributionChart = helper.getView(R.id.chart);
        ViewGroup.LayoutParams layoutParams = loftDataDistributionChart.getLayoutParams();
        // The height is 100dp per sub-entry, converted to pixels. For example, three entries give
        // 300dp, and an empty list gives height 0.
        layoutParams.height = DisplayUtil.dip2px(mContext, 100) * item.list.size();
        loftDataDistributionChart.setLayoutParams(layoutParams);

        helper.setText(R.id.title, item.title);

        // 名称
        List<String> backgroundList = new ArrayList<>();

        // 数量
        List<Double> precentList = new ArrayList<>();

        // 百分比
        List<String> textList = new ArrayList<>();


        // The three lists are filled together, so index i in each refers to the same sub-entry;
        // counts are widened to double for the chart.
        for (PigeonDataDistribution dataDistribution : item.list) {
            backgroundList.add(dataDistribution.name);
            precentList.add((double) dataDistribution.count);
            textList.add(dataDistribution.percent);
        }
        // The arguments go in as counts, names, then percent strings, which is not the order in
        // which the lists are declared above.
        loftDataDistributionChart.initView(precentList, backgroundList, textList);
    }
}
