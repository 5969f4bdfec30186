/*
 * Supplies the two tabs of the pigeon promotion pager, fixed-price first and auction second. Each
 * label in tabNames is paired with the fragment at the same position. The indicator library calls
 * getCount, getViewForTab and getFragmentForPage, so tabNames and the switch must keep the same
 * order and length.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.seller.fragment.ExtensionAuctionPigeonFragment;
import com.belrorel.souge.ui.seller.fragment.ExtensionSellPigeonFragment;

public class TabPigeonExtensionAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] tabNames = {"定价鸽", "拍卖鸽"};
    private LayoutInflater inflater;
    private Context context;

    public TabPigeonExtensionAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The inflated layout root must be a TextView, since the view is cast to one below.
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        // Only the first tab gets fake bold text, and nothing here turns it off again.
        if (position == 0) {
            textView.getPaint().setFakeBoldText(true);
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        switch (position) {
            case 0:
                return new ExtensionSellPigeonFragment();
            case 1:
                return new ExtensionAuctionPigeonFragment();
        }
        // This return is reached only for positions other than 0 and 1, which getCount never
        // offers.
        return null;
    }
}
