/*
 * Binds each PigeonDataDistribution group to a PieChartView. Every sub-entry becomes one slice,
 * labelled with its name and count followed by 羽, sized by its whole-number percent and coloured
 * from a fixed table by index. When every count is zero the slices are removed again, so the chart
 * is left empty.
 */
package com.belrorel.souge.ui.loft.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.PigeonDataDistribution;
import com.belrorel.souge.widget.PieChartView;

import java.util.List;

public class LoftDataDistributionPieChartAdapter extends BaseQuickAdapter<PigeonDataDistribution, BaseViewHolder> {

    /**
     * Colours are picked by sub-entry index, so a group can hold at most as many entries as this
     * table.
     */
    private int[] colors = new int[]{-407538, -498140, -1428154, -3982252, -14332304, -13398894};

    public LoftDataDistributionPieChartAdapter(List<PigeonDataDistribution> data) {
        super(R.layout.item_loft_data_distribution_pie_chart, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonDataDistribution item) {
        helper.setText(R.id.title, item.title);

        PieChartView pieChartView = helper.getView(R.id.chart);

        // Clearing first matters because rows are recycled; otherwise slices from an earlier group
        // would pile up.
        pieChartView.clearItemTypeList();

        // 数量之和为 0
        boolean sumIs0 = true;
        for (int i = 0; i < item.list.size(); i++) {
            if (item.list.get(i).count != 0) {
                sumIs0 = false;
            }

            // The last character, the percent sign, is dropped and the rest is parsed and
            // truncated. For example, "37.5%" becomes 37.5, then 37.
            int percent = (int)Double.parseDouble(item.list.get(i).percent.substring(0, item.list.get(i).percent.length() - 1));
            String name = item.list.get(i).name + " " + item.list.get(i).count + "羽";
            pieChartView.addItemType(new PieChartView.ItemType(name, percent, colors[i]));
        }

        // Slices are built first and discarded only at the end, once all counts are known to be
        // zero.
        if (sumIs0) {
            pieChartView.clearItemTypeList();
        }
    }
}
