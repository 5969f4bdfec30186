/*
 * Supplies the two tabs of the loft home pager. Tab labels come from the static tabNames array.
 * Position 0 creates LoftAllFragment and position 1 creates LoftDataDistributionFragment, and each
 * new fragment gets a bundle holding introducePigeonSeller under "data". Because tabNames is
 * public and static, a label changed anywhere, such as the count in the first one, is seen by
 * every instance.
 */
package com.belrorel.souge.ui.loft.adapter;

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
import com.belrorel.souge.ui.loft.fragment.LoftAllFragment;
import com.belrorel.souge.ui.loft.fragment.LoftDataDistributionFragment;

public class LoftTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    public static String[] tabNames = {"全部（0羽）", "数据分布"};

    private IntroducePigeonSeller introducePigeonSeller;

    public LoftTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The count follows tabNames, so the pager asks only for positions 0 and 1.
     */
    public int getCount() {
        return tabNames.length;
    }

    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and new ones are inflated only when none is given. The
        // result is cast to TextView, so the tab layout's root must be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_forum_home, container, false);
            convertView = inflater.inflate(R.layout.tab_loft_home, container, false);
        }
        TextView tabNameTV = (TextView) convertView;
        tabNameTV.setText(tabNames[position]);
        return tabNameTV;
    }

    public Fragment getFragmentForPage(int position) {
        LazyFragment lazyFragment = null;

        // Each page gets its own bundle, so the two fragments never share one arguments object.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", introducePigeonSeller);

        // getCount limits positions to 0 and 1, the only two cases handled here.
        switch (position) {
            case 0:
                lazyFragment = new LoftAllFragment();
                break;
            case 1:
                lazyFragment = new LoftDataDistributionFragment();
                break;
        }
        lazyFragment.setArguments(bundle);
        return lazyFragment;
    }
}
