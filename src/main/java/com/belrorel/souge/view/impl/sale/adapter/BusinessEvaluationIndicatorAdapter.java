/*
 * Supplies a four-tab indicator for one User's evaluations: an "all" tab followed by three rating
 * categories. The constructor appends the User's per-category counts to the last three titles, and
 * getViewForTab styles each tab and adds a leading icon for those three. getFragmentForPage
 * creates the page fragment at the same index and passes it the User under "data".
 */
package com.belrorel.souge.view.impl.sale.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.view.impl.sale.evaluation.BusinessEvaluationAllFragment;
import com.belrorel.souge.view.impl.sale.evaluation.BusinessEvaluationBadFragment;
import com.belrorel.souge.view.impl.sale.evaluation.BusinessEvaluationCommonFragment;
import com.belrorel.souge.view.impl.sale.evaluation.BusinessEvaluationGoodFragment;

public class BusinessEvaluationIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * The array initializer runs for each new adapter, so the constructor's edits to these entries
     * do not reach other adapters.
     */
    private String[] tabNames = {"全部评价", "好评", "中评", "差评"};
    private LayoutInflater inflater;
    private Context context;
    private User user;

    public BusinessEvaluationIndicatorAdapter(FragmentManager fragmentManager, Context context,
                                              User user) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.user = user;
        // Entries 1 to 3 become the base title followed by the count in parentheses; with
        // goodCommentTimes = 12, entry 1 ends in "(12)". Entry 0 keeps its fixed text.
        tabNames[1] = "好评(" + user.goodCommentTimes + ")";
        tabNames[2] = "中评(" + user.normalCommentTimes + ")";
        tabNames[3] = "差评(" + user.badCommentTimes + ")";
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_business_evaluation_top, viewGroup, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[i]);
        Drawable drawable = null;
        // The background and text colour are set on every call, so a recycled tab view ends up
        // with the same look as a new one.
        textView.setBackgroundResource(R.drawable.tab_weibo_sale_top_bg);
        textView.setTextColor(context.getResources().getColor(R.color.tab_weibo_sale_top_text_color));
        // Index 0 leaves the drawable null, so the "all" tab has no icon, and passing null below
        // also clears an icon left on a recycled view.
        switch (i) {
            case 0:
                drawable = null;
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.mipmap.ic_comment_good);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.mipmap.ic_comment_common);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.mipmap.ic_comment_bad);
                break;
        }
        // The icon goes in the left position and is drawn at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int i) {
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        // The page order matches the tab order set in the constructor: all, good, common, bad.
        switch (i) {
            case 0:
                fragment = new BusinessEvaluationAllFragment();
                break;
            case 1:
                fragment = new BusinessEvaluationGoodFragment();
                break;
            case 2:
                fragment = new BusinessEvaluationCommonFragment();
                break;
            case 3:
                fragment = new BusinessEvaluationBadFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
