/*
 * Supplies a pager indicator with its tabs and pages. The tab count and tab labels both come from
 * the static tabNames array, and every page is a ForumGexiuFragment that receives its position as
 * an argument.
 */
package com.belrorel.souge.ui.gameLive.adapter;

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
import com.belrorel.souge.ui.forum.fragment.ForumGexiuFragment;

public class GexiuReplaceGameLiveIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;

    /**
     * The array is public, static and mutable. getCount returns its length, and tab labels are
     * read by index, so any change here changes both the number of pages and their titles.
     */
    public static String[] tabNames = new String[] { "鸽秀" };

    /**
     * Created once from the constructor's context and reused for every tab view this adapter
     * inflates.
     */
    private LayoutInflater inflater;

    public GexiuReplaceGameLiveIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    /**
     * A recycled convertView is reused as is, and only its text is reset. The cast below requires
     * the root of tab_home_hot_game_live to be a TextView, or it throws ClassCastException.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home_hot_game_live, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    /**
     * Each call builds a new fragment instance and passes the page position under the "data" key.
     */
    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment lazyFrag = new ForumGexiuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("data", position);
        lazyFrag.setArguments(bundle);
        return lazyFrag;
    }
}
