/*
 * Drives the template browser's three tabs. getCount and getViewForTab read the static tabNames
 * array, and every page is a new PTemplateAllFragment told which tab it sits in. Because tabNames
 * is public and static, the tab count and labels are shared with anything that reads the array.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.fragment.PTemplateAllFragment;

public class PPigeonIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

    public static String[] tabNames = {"全部", "竖版", "横版"};

    private LayoutInflater inflater;

    private Context context;

    public PPigeonIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView;
        // Inflates a tab only when no recycled view is offered; the root of the tab layout is cast
        // directly to TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_p_pigeon, container, false);
        }
        textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        // The same fragment class serves all tabs; the position stored under "index" is the only
        // thing that tells them apart.
        bundle.putInt("index", position);
        LazyFragment fragment = new PTemplateAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
