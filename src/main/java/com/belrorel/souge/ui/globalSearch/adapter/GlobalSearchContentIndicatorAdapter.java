/*
 * Supplies a tab indicator and view pager with six search-result pages for a single keyword.
 * tabNames gives both the tab titles and, through its length, the page count, while
 * getFragmentForPage builds the page for the same index. Each page receives the keyword under
 * "data", the same key the input screen uses for its results fragment.
 */
package com.belrorel.souge.ui.globalSearch.adapter;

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
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchArticleFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchAuctionPigeonFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchGexiuFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchPigeonMedicineFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchSalePigeonFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchUserFragment;

public class GlobalSearchContentIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Order matters: index i titles the tab whose page is built in case i of getFragmentForPage,
     * so index 3 pairs with the sale-pigeon fragment.
     */
    private String[] tabNames = {"用户","文章","鸽药","定价鸽","拍卖鸽","鸽秀"};
    /**
     * Fixed at construction; a different keyword needs a new adapter.
     */
    private String searchContent;

    public GlobalSearchContentIndicatorAdapter(FragmentManager fragmentManager, Context context, String searchContent) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchContent = searchContent;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when one is passed in; the tab layout's root must be a
        // TextView for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_global_search, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        // Every page gets a fresh Bundle carrying the same keyword, so pages never share argument
        // objects.
        Bundle bundle = new Bundle();
        bundle.putString("data",searchContent);
        // Cases 0 to 5 follow the tabNames order, and getCount limits the pager to that range.
        switch(position){
            case 0:
                fragment = new GlobalSearchUserFragment();
                break;
            case 1:
                fragment = new GlobalSearchArticleFragment();
                break;
            case 2:
                fragment = new GlobalSearchPigeonMedicineFragment();
                break;
            case 3:
                fragment = new GlobalSearchSalePigeonFragment();
                break;
            case 4:
                fragment = new GlobalSearchAuctionPigeonFragment();
                break;
            case 5:
                fragment = new GlobalSearchGexiuFragment();
                break;
        }
        fragment.setArguments(bundle);


        return fragment;
    }
}
