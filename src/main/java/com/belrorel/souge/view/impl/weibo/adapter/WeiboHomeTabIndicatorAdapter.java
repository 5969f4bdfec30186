/*
 * Supplies the four tabs of a user's home screen to an indicator view pager. Tab labels come from
 * tabNames, whose length gives the tab count. Each tab view is a TextView showing the label at
 * that position. Each page is a new lazy fragment chosen by position, and every one is handed the
 * same seller in its arguments under the key "data".
 */
package com.belrorel.souge.view.impl.weibo.adapter;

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
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeAuctionFragment;
import com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeGexiuFragment;
import com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomePigeonFragment;
import com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeTrendsFragment;

public class WeiboHomeTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    // 顶部菜单名
    public static String[] tabNames = {"动态","定价鸽","拍卖","鸽秀"};
    /**
     * Built once from the constructor's context and reused for every tab view.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * The seller passed to every page fragment through its arguments bundle.
     */
    private IntroducePigeonSeller introducePigeonSeller;

    /**
     * WeiboHomeTabIndicatorAdapter
     * @param fragmentManager   FragmentManager
     * @param careDocumentsActivity  上下文
     * @param detail  传给各页面的卖家信息
     */
    public WeiboHomeTabIndicatorAdapter(FragmentManager fragmentManager, Context careDocumentsActivity, IntroducePigeonSeller detail) {
        super(fragmentManager);
        inflater = LayoutInflater.from(careDocumentsActivity);
        this.context = careDocumentsActivity;
        this.introducePigeonSeller = detail;
    }

    /**
     * getCount
     * @return 标签数量
     */
    @Override
    public int getCount() {
        return tabNames.length;
    }

    /**
     * getViewForTab
     * @param position  position
     * @param convertView   convertView
     * @param container ViewGroup container
     * @return  convertView
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflates only when the indicator offers no recycled view; the layout's root must be a
        // TextView for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_forum_home, container, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    /**
     * getFragmentForPage
     * @param position  position
     * @return  Fragment
     */
    @Override
    public Fragment getFragmentForPage(int position) {
        // A fresh Bundle and fragment are made on each call, and the seller goes in as a
        // Serializable under "data".
        Bundle bundle = new Bundle();
        LazyFragment fragment = null;

        bundle.putSerializable("data", introducePigeonSeller);
        // Case order must match tabNames, since getCount takes its length. A fifth name would
        // reach this switch with no case for it.
        switch (position) {
            case 0:
                fragment = new WeiboHomeTrendsFragment();
                break;

            case 1:
                fragment = new WeiboHomePigeonFragment();
                break;

            case 2:
                fragment = new WeiboHomeAuctionFragment();
                break;
            case 3:
                fragment = new WeiboHomeGexiuFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }
}
