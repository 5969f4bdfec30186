/*
 * Supplies three tabs for the exhibition-hall plan pager, one per plan tier. Each page is a new
 * ExhibitionHallPlanLevelIntroFragment given the ExhibitionHallPlanInfo at the same position,
 * passed as a serializable "data" argument. The tab count comes from the name array, not from the
 * list.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfo;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallPlanLevelIntroFragment;

import java.util.ArrayList;

public class ExhibitionHallPlanIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    // 导航名
    private String[] tabNames = {"免费展厅", "高级展厅", "金牌展厅"};

    private LayoutInflater inflater;

    /**
     * Page i reads list.get(i), so the list must hold at least three entries in tab order.
     */
    private ArrayList<ExhibitionHallPlanInfo> list;

    public ExhibitionHallPlanIndicatorAdapter(FragmentManager fragmentManager, Context context,
                                              ArrayList<ExhibitionHallPlanInfo> list) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // 导航条的数目
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab view is reused when one is supplied. The inflated root must be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.indicator_exhibition_hall_plan, container, false);
        }

        // 设置导航条文本
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);

        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // 子页面
        ExhibitionHallPlanLevelIntroFragment fragment = new ExhibitionHallPlanLevelIntroFragment();
        Bundle bundle = new Bundle();
        // putSerializable requires ExhibitionHallPlanInfo to be Serializable. The fragment
        // receives the entry for its own tab.
        bundle.putSerializable("data",list.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }
}
