/*
 * Supplies the tabs and pages of a fragment pager for the add-text screen. getCount sizes the
 * pager from tabNames, getViewForTab draws each tab label, and getFragmentForPage builds the page
 * for the same position, so tab i and page i stay paired only by index.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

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
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonAddTextStyleFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonAddTextTypefaceFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonAddTextTypesettingFragment;

public class BeautyPigeonAddTextIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Tab labels in page order. Their count sets getCount, and index i must match the fragment
     * that getFragmentForPage chooses for position i.
     */
    private String[] tabNames = new String[]{"样式", "字体", "排版"};

    public BeautyPigeonAddTextIndicatorAdapter(FragmentManager fm, Context context) {
        super(fm);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is and only its text is reset; a new one is inflated
        // without being attached to the container.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_beauty_pigeon_add_text, container, false);
        }

        // The cast requires the root of tab_beauty_pigeon_add_text to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        LazyFragment fragment = null;
        // Position 0 gives the style page, 1 the typeface page and 2 the typesetting page, in the
        // same order as tabNames.
        switch (position) {
            case 0:
                fragment = new BeautyPigeonAddTextStyleFragment();
                break;
            case 1:
                fragment = new BeautyPigeonAddTextTypefaceFragment();
                break;
            case 2:
                fragment = new BeautyPigeonAddTextTypesettingFragment();
                break;
            default:
                break;
        }
        // Each page gets its own new, empty Bundle as its arguments.
        fragment.setArguments(bundle);
        return fragment;
    }
}
