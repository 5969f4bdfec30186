/*
 * Feeds a five-tab pager of VIP levels, where each tab is a TextView styled only by a background
 * drawable and each page is a VipLevelInfoFragment. Every page receives the same MemberPrivilege
 * under "data" and its own position under "index", so the fragment tells the levels apart by that
 * index.
 */
package com.belrorel.souge.ui.user.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.vip.MemberPrivilege;
import com.belrorel.souge.ui.user.fragment.VipLevelInfoFragment;
import com.belrorel.souge.utils.DisplayUtil;

public class VipLevelInfoIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * One drawable per level, ordered bronze to diamond; the array length is the tab and page
     * count.
     */
    private int[] backgrounds = new int[]{R.drawable.vip_level_tab_bronze, R.drawable.vip_level_tab_silver,
            R.drawable.vip_level_tab_gold, R.drawable.vip_level_tab_platinum, R.drawable.vip_level_tab_diamond};
    private LayoutInflater inflater;
    private Context mContext;
    private MemberPrivilege mMemberPrivilege;

    public VipLevelInfoIndicatorAdapter(FragmentManager fm, Context context, MemberPrivilege memberPrivilege) {
        super(fm);
        inflater = LayoutInflater.from(context);
        mContext = context;
        mMemberPrivilege = memberPrivilege;
    }

    @Override
    public int getCount() {
        return backgrounds.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_main, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setBackgroundResource(backgrounds[position]);
        // The cast relies on the tab container being a LinearLayout, since inflate with a parent
        // generates the parent's layout params type.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Each tab gets 6dp on both sides, converted to pixels for the current screen density.
        lp.leftMargin = DisplayUtil.dip2px(mContext, 6);
        lp.rightMargin = DisplayUtil.dip2px(mContext, 6);
        textView.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment;
        // The bundle is built before the switch so every page gets the same two keys; position 2,
        // for example, yields index 2.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mMemberPrivilege);
        bundle.putInt("index", position);
        // All five cases create the same fragment class; only the "index" argument differs between
        // pages.
        switch (position) {
            case 0:
                fragment = new VipLevelInfoFragment();
                break;
            case 1:
                fragment = new VipLevelInfoFragment();
                break;
            case 2:
                fragment = new VipLevelInfoFragment();
                break;
            case 3:
                fragment = new VipLevelInfoFragment();
                break;
            case 4:
                fragment = new VipLevelInfoFragment();
                break;
            default:
                fragment = null;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
