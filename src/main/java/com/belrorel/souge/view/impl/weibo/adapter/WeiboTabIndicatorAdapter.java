/*
 * Supplies the six top tabs of a pager indicator. Each tab is a TextView label taken from tabNames
 * with a shared background and text colour, and each page is a new fragment chosen by position.
 * Because getCount limits positions to 0 through 5, the order of tabNames must stay in step with
 * the switch in getFragmentForPage.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.weibo.NewWeiboAssociationFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboGongpengFragement;
import com.belrorel.souge.view.impl.weibo.NewWeiboHotFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboNewestFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboNoticeFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboSameCityFragment;

public class WeiboTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Tab labels by position; the array length sets the tab count.
     */
    private String[] tabNames = {"热门", "最新", "关注", "同省", "公棚", "协会"};

    private Context context;
    private LayoutInflater inflater;

    public WeiboTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
            convertView = inflater.inflate(R.layout.tab_weibo_top, container, false);
        }
        // The root of the tab_weibo_top layout must be a TextView for this cast, including when a
        // view is recycled.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        textView.setBackgroundResource(R.drawable.tab_weibo_sale_top_bg);
        textView.setTextColor(context.getResources().getColor(R.color.tab_weibo_sale_top_text_color));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is built on each call, and a position outside 0 to 5 returns null. Cases
        // follow tabNames order, so position 3 pairs the same-province label with
        // NewWeiboSameCityFragment.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewWeiboHotFragment();
                break;
            case 1:
                fragment = new NewWeiboNewestFragment();
                break;
            case 2:
                fragment = new NewWeiboNoticeFragment();
                break;
            case 3:
                fragment = new NewWeiboSameCityFragment();
                break;
            case 4:
                fragment = new NewWeiboGongpengFragement();
                break;
            case 5:
                fragment = new NewWeiboAssociationFragment();
                break;
        }
        return fragment;
    }
}
