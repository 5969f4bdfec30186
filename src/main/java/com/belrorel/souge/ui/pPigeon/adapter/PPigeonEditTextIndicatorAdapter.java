/*
 * Supplies the four pages of a tabbed text-editing panel for an indicator view pager. Each tab is
 * a TextView label from tabNames, and each page is a lazily loaded fragment chosen by position.
 * getCount, getViewForTab and getFragmentForPage all index by the same position. The label order
 * in tabNames must therefore match the switch order of the color, size, typeface and style
 * fragments.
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
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditTextColorFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditTextSizeFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditTextStyleFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonEditTextTypefaceFragment;

public class PPigeonEditTextIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

    private String[] tabNames = {"颜色", "大小", "字体", "样式"};

    private LayoutInflater inflater;

    private Context context;

    public PPigeonEditTextIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // Reuses a recycled tab view when one is given; the inflated root is cast straight to
        // TextView, so the tab layout's root must be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_p_pigeon_edit_text, container, false);
        }
        textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Every page receives an empty argument bundle; positions 0 to 3 are the only ones
        // handled.
        Bundle bundle = new Bundle();
        LazyFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PPigeonEditTextColorFragment();
                break;
            case 1:
                fragment = new PPigeonEditTextSizeFragment();
                break;
            case 2:
                fragment = new PPigeonEditTextTypefaceFragment();
                break;
            case 3:
                fragment = new PPigeonEditTextStyleFragment();
                break;

        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
