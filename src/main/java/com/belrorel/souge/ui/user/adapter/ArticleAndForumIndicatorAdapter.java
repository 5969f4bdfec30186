/*
 * Feeds a tabbed pager with two comment pages. Tab titles come from the array passed in; page 0 is
 * a ForumCommentFragment and page 1 an ArticileCommentFragment.
 */
package com.belrorel.souge.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.user.fragment.ArticileCommentFragment;
import com.belrorel.souge.ui.user.fragment.ForumCommentFragment;

public class ArticleAndForumIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] tabNames;
    private LayoutInflater inflater;

    public ArticleAndForumIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames) {
        super(fragmentManager);
        this.tabNames = tabNames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The tab count follows tabNames, but only positions 0 and 1 yield a page, so the array is
        // expected to hold two names.
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {

        // A recycled tab view is reused as is, and the layout's root must be a TextView because of
        // the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_my_message, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment=null;
        switch (position) {
            case 0:
                fragment = new ForumCommentFragment();
                break;
            case 1:
                fragment = new ArticileCommentFragment();
                break;
        }
        return fragment;
    }

}
