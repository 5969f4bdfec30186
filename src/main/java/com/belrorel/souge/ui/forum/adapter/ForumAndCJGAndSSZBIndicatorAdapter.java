/*
 * Pager adapter for an indicator view with a single tab. getCount follows the length of tabNames,
 * each tab label is inflated from a layout whose root is used as a TextView, and page 0 is backed
 * by a new GewenCjgFragment.
 */
package com.belrorel.souge.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.gewen.GewenCjgFragment;

public class ForumAndCJGAndSSZBIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private String[] tabNames = {"藏经阁"};
    private LayoutInflater inflater;
    private Context context;

    public ForumAndCJGAndSSZBIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses convertView when one is given. The layout root must be a TextView because it is
        // cast directly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_forum_cjg_sszb, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Only position 0 is reached while tabNames holds one name; a further tab needs both a
        // name and a matching case here.
        switch (position) {
            case 0:
                return new GewenCjgFragment();
            case 1:
            default:
                return null;
        }
    }
}
