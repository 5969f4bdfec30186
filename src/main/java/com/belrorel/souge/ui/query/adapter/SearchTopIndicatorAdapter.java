/*
 * Supplies the two top tabs of the search screen, score lookup and pigeon-eye appraisal, each with
 * a label view and a lazily loaded fragment.
 */
package com.belrorel.souge.ui.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.eyeAppraise.EyeAppraiseFragment;
import com.belrorel.souge.ui.query.fragment.SearchEmptyFragment;

public class SearchTopIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * getCount reads this array's length, so the labels and the position branches in
     * getFragmentForPage must stay in the same order.
     */
    private String[] tabNames = {"查成绩", "鸽眼鉴定"};

    public SearchTopIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The tab view is inflated only when the pager has none to reuse; a recycled view just
            // gets its label replaced.
            convertView = inflater.inflate(R.layout.tab_forum_cjg_sszb, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        // Position 0 opens the empty search page, and position 1 opens the appraisal page.
        if (position == 0) {
            fragment = new SearchEmptyFragment();
        }
        if (position == 1) {
            fragment = new EyeAppraiseFragment();
        }
        return fragment;
    }
}
