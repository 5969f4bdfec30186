/*
 * Supplies the tabs and pages for an indicator view pager. Each tab title is mapped to a fragment
 * class, and that class is instantiated by reflection when the pager asks for a page. The title
 * array passed to the constructor sets both the number of tabs and their order. Each title's text
 * is written into an inflated tab view.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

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
import com.belrorel.souge.ui.auction.fragment.HomeAuctionFragment;
import com.belrorel.souge.ui.follow.fragment.FollowFragment;
import com.belrorel.souge.ui.home.fragment.GexiuPageFragment;
import com.belrorel.souge.ui.home.fragment.HomeAuctionListFragment;
import com.belrorel.souge.ui.home.fragment.HotFragment;
import com.belrorel.souge.ui.live.fragment.LiveFragment;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab适配器，按Tab名称创建对应的Fragment
 */
public class NewWeiboFragmentIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private String[] tabNames;
    private Context context;

    /**
     * The keys are matched exactly against the strings in tabNames, so a title finds its fragment
     * only if it equals one of these keys.
     */
    private Map<String, Class<? extends LazyFragment>> tabFragmentMap;

    public NewWeiboFragmentIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tabNames = tabNames;

        tabFragmentMap = new HashMap<>();
        tabFragmentMap.put("鸽秀", GexiuPageFragment.class);
        tabFragmentMap.put("热门", HotFragment.class);
        tabFragmentMap.put("定价鸽", HomePigeonFragment.class);
        tabFragmentMap.put("拍卖", HomeAuctionFragment.class);
        tabFragmentMap.put("公棚", HomeAuctionListFragment.class);
        tabFragmentMap.put("直播", LiveFragment.class);
        tabFragmentMap.put("关注", FollowFragment.class);
    }

    @Override
    public int getCount() {
        // The tab count follows the titles array, not the map, so the map may hold classes that no
        // tab uses.
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when one is given. The layout root must be a TextView,
        // because it is cast directly to one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        try {
            // newInstance needs an accessible no-argument constructor. Reflection failures are
            // printed and the method returns null.
            return tabFragmentMap.get(tabNames[position]).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
