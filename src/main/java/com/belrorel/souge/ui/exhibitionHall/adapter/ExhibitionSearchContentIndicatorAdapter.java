/*
 * Pager adapter for an indicator-driven view pager that shows five search-result tabs, each page a
 * LazyFragment subclass. The tab labels come from tabNames, and getCount ties the page count to
 * that array, so the switch in getFragmentForPage must cover every index in it. Every page
 * fragment gets the same search text under "data" and the exhibition info under "info" as its
 * arguments.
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

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentAuctionFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentExhibitFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentSaleFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentTrendsFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentVideoFragment;

public class ExhibitionSearchContentIndicatorAdapter  extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
    private LayoutInflater inflater;
    private Context context;
    private String searchContent;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Label order sets page order: index 0 is the exhibit page, 1 auction, 2 sale, 3 video and 4
     * trends, matching the cases in getFragmentForPage.
     */
    private String[] tabNames = { "展品", "拍卖", "定价", "鸽秀", "动态" };

    public ExhibitionSearchContentIndicatorAdapter(FragmentManager fragmentManager, Context context,String searchContent,ExhibitionBaseInfo info) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchContent = searchContent;
        this.exhibitionBaseInfo = info;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when one is passed in, and inflates only when none is. The
        // root is cast to TextView below, so tab_exhibition_search must have a TextView as its
        // root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_exhibition_search, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        // A new Bundle is made on each call, so each fragment owns its own argument set; the
        // exhibition info goes in through putSerializable, so it must be Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("data",searchContent);
        bundle.putSerializable("info",exhibitionBaseInfo);
        switch (position) {
            case 0:
                fragment = new ExhibitionSearchContentExhibitFragment();
                break;
            case 1:
                fragment = new ExhibitionSearchContentAuctionFragment();
                break;
            case 2:
                fragment = new ExhibitionSearchContentSaleFragment();
                break;
            case 3:
                fragment = new ExhibitionSearchContentVideoFragment();
                break;
            case 4:
                fragment = new ExhibitionSearchContentTrendsFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
