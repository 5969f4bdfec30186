/*
 * Renders the plan comparison grid from ExhibitionUpgradePlanGrid rows, with one column per tier
 * (free, senior, gold). The item type chooses the title, body or price layout.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionUpgradePlanGrid;

import java.util.List;

public class ExhibitionHallPlanMultiAdapter extends BaseMultiItemQuickAdapter<ExhibitionUpgradePlanGrid, BaseViewHolder> {


    public ExhibitionHallPlanMultiAdapter(List<ExhibitionUpgradePlanGrid> data) {
        super(data);
        // Type 1 is the header row, 2 is a feature row and 3 is the price row. Items with any
        // other type have no layout registered.
        addItemType(1, R.layout.exhibition_hall_plan_grid_title);
        addItemType(2, R.layout.exhibition_hall_plan_grid_body);
        addItemType(3, R.layout.exhibition_hall_plan_grid_price);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionUpgradePlanGrid item) {
        // Title and body rows show the row label plus the free, senior and gold values as plain
        // text.
        helper.setText(R.id.text1, item.title);
        switch (helper.getItemViewType()) {
            case 1:
            case 2:
                helper.setText(R.id.text1, item.title);
                helper.setText(R.id.text2, item.free);
                helper.setText(R.id.text3, item.senior);
                helper.setText(R.id.text4, item.gold);
                break;
            case 3:
                // On the price row, senior and gold each hold "original,current". For example,
                // "300,200" shows a struck-through 300 and a price of 200. The free column has
                // only one value.
                String[] senior = item.senior.split(",");
                String[] gold = item.gold.split(",");
                TextView original1 = helper.getView(R.id.original1);
                TextView original2 = helper.getView(R.id.original2);
                TextView original3 = helper.getView(R.id.original3);
                original1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                original2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                original3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The free tier has no original price, so its struck-through field is hidden.
                original1.setVisibility(View.GONE);
                original2.setText(senior[0]);
                original3.setText(gold[0]);
                helper.setText(R.id.price1, item.free);
                helper.setText(R.id.price2, senior[1]);
                helper.setText(R.id.price3, gold[1]);
                break;
        }
    }
}
