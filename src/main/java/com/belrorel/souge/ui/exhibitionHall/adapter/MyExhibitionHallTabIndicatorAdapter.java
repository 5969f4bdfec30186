/*
 * Pager adapter for a user's exhibition hall screen with four tabs, each page a LazyFragment
 * subclass. The tab count follows tabNames, and getFragmentForPage maps each index to a fragment
 * class. It passes the exhibition info under the "data" argument key, which page fragments such as
 * ExhibitionHallAuctionFragment read back in onCreateViewLazy.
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
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallAuctionFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallExhibitFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallSaleFragment;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallVideoFragment;

public class MyExhibitionHallTabIndicatorAdapter extends
        IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Public and static, so other code can read or change the labels; getCount returns this
     * array's length, so changing it changes the number of pages, and each index still needs a
     * case below. The trailing comma adds no element: the length is 4.
     */
    public static String[] tabNames = { "鸽秀", "展品", "拍卖", "定价", };

    public MyExhibitionHallTabIndicatorAdapter(FragmentManager fragmentManager,
                                               Context context, ExhibitionBaseInfo info) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.exhibitionBaseInfo = info;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Uses the tab_forum_home layout, whose root must be a TextView for the cast below.
            convertView = inflater.inflate(R.layout.tab_forum_home, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();
        // One Serializable argument under "data" is shared by all four page types.
        bundle.putSerializable("data", this.exhibitionBaseInfo);
        switch (position) {
            // Video comes first, then exhibit, auction and sale, matching the label order.
            case 0:
                fragment = new ExhibitionHallVideoFragment();
                break;
            case 1:
                fragment = new ExhibitionHallExhibitFragment();
                break;
            case 2:
                fragment = new ExhibitionHallAuctionFragment();
                break;
            case 3:
                fragment = new ExhibitionHallSaleFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

}
