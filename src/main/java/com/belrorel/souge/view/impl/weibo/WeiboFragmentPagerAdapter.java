/*
 * Feeds a ViewPager a caller-supplied list of fragments, each with a tab title. Titles come from
 * five fixed labels matched by position, so only the first five fragments get a title, and
 * getPageTitle throws for any position past five.
 */
package com.belrorel.souge.view.impl.weibo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeiboFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are paired with fragments by index only; the order here must match the order of the
     * list passed to the constructor.
     */
    ArrayList<String> titleContainer =   new ArrayList<String>();

    FragmentManager mFragmentManager;
    private List<Fragment> mFragments;

    public WeiboFragmentPagerAdapter(FragmentManager fragmentManager,List <Fragment> mFragments) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        this.mFragments = mFragments;
        titleContainer.add("热门");
        titleContainer.add("最新");
        titleContainer.add("关注");
        titleContainer.add("同城");
        titleContainer.add("定价鸽");

    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {


        return titleContainer.get(position);
    }

}
