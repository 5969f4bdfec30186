/*
 * Supplies the three tabs of the seller rewards-and-punishments pager, in the order punishment,
 * reward, closed account. Each label in tabNames is paired with the list fragment at the same
 * position. getCount comes from the array length, so adding a tab needs both a new label and a
 * matching case in getFragmentForPage.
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
import com.belrorel.souge.ui.seller.fragment.SellerCloseAccountListFragment;
import com.belrorel.souge.ui.seller.fragment.SellerPunishmentsListFragment;
import com.belrorel.souge.ui.seller.fragment.SellerRewardsListFragment;

public class TabSellerRewardsAndPunishmentsIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] tabNames = {"惩罚榜", "奖励榜", "封号榜"};
    private LayoutInflater inflater;
    private Context context;

    public TabSellerRewardsAndPunishmentsIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        if (convertView == null) {
            // A tab view is inflated only when there is no convertView to reuse. The root is cast
            // to TextView, so the layout must be a bare TextView.
            convertView = inflater.inflate(R.layout.tab_seller_rewards_punishments_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is created on each call. Cases follow tabNames: 0 is the punishment list,
        // 1 the rewards list, 2 the closed-account list.
        switch (position) {
            case 0:
                return new SellerPunishmentsListFragment();
            case 1:
                return new SellerRewardsListFragment();
            case 2:
                return new SellerCloseAccountListFragment();

        }
        // This return is reached only for positions past 2, which getCount never offers.
        return null;
    }
}
