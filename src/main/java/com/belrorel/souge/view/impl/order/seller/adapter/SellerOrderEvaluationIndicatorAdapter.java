/*
 * Drives a four-tab fragment pager for the seller's evaluations: all, good, medium and bad. The
 * constructor turns the User's three comment counters into tab labels, and each tab view is a
 * recycled TextView showing one of them. getFragmentForPage maps each tab position to a new
 * fragment of the matching evaluation type, so the label order and the page order must stay
 * aligned.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.view.impl.order.seller.SellerOrderEvaluationAllFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderEvaluationBadFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderEvaluationCommonFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderEvaluationGoodFragment;

public class SellerOrderEvaluationIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * The initial labels only fix the array length; the constructor replaces all four.
     */
    private String[] tabNames = {"全部", "好评", "中评", "差评"};
    private LayoutInflater inflater;
    private Context context;

    public SellerOrderEvaluationIndicatorAdapter(FragmentManager fragmentManager, Context context, User user) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;

        // The "all" count is the sum of the three counters, e.g. good 5, medium 2 and bad 1 give
        // "全部(8)". user must be non-null.
        tabNames[0] = "全部" + "(" + (user.goodCommentTimes + user.normalCommentTimes + user.badCommentTimes) + ")";
        tabNames[1] = "好评" + "(" + (user.goodCommentTimes) + ")";
        tabNames[2] = "中评" + "(" + (user.normalCommentTimes) + ")";
        tabNames[3] = "差评" + "(" + (user.badCommentTimes) + ")";
    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab layout is inflated only when the indicator gives no view to reuse.
        if (convertView == null) {
            convertView =inflater.inflate(R.layout.tab_order_top, container, false);
        }
        // The cast requires tab_order_top's root view to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is created on each call. Positions 0 to 3 match tabNames, and any other
        // position returns null.
        switch (position) {
            case 0:
                return new SellerOrderEvaluationAllFragment();
            case 1:
                return new SellerOrderEvaluationGoodFragment();
            case 2:
                return new SellerOrderEvaluationCommonFragment();
            case 3:
                return new SellerOrderEvaluationBadFragment();
            default:
                return null;
        }
    }
}
