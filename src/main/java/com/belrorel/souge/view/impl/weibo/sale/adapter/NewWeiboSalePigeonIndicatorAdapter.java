/*
 * Supplies a pager indicator with four tabs and one fragment per page of the pigeon-sale feed. The
 * library asks getCount for the page total, getViewForTab for each tab label and
 * getFragmentForPage for each page's content. A tab label and its fragment are paired only by
 * sharing the same position, so both must stay in the same order.
 */
package com.belrorel.souge.view.impl.weibo.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.weibo.sale.NewWeiboSaleAllFragment;
import com.belrorel.souge.view.impl.weibo.sale.NewWeiboSaleCityFragment;
import com.belrorel.souge.view.impl.weibo.sale.NewWeiboSaleProvinceFragment;
import com.belrorel.souge.view.impl.weibo.sale.NewWeiboSaleRecommendFragment;

public class NewWeiboSalePigeonIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    // 这里应该写在string里
    private String[] tabNames = {"全部", "同城", "同省", "推荐"};

    private LayoutInflater inflater;
    private Context context;

    public NewWeiboSalePigeonIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // A recycled tab view is reused as is. A new one is inflated without attaching it (false),
        // so the returned view can be added by the indicator.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_weibo_sale_top, container, false);
        }
        // The cast requires the root of tab_weibo_sale_top to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        textView.setBackgroundResource(R.drawable.tab_weibo_sale_top_bg);
        textView.setTextColor(context.getResources().getColor(R.color.tab_weibo_sale_top_text_color));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment noticeFragment = null;
        // Each call builds a new fragment, and positions outside 0–3 fall to the default branch
        // and return null.
        switch (position) {
            case 0:
                noticeFragment = new NewWeiboSaleAllFragment();
                break;
            case 1:
                noticeFragment = new NewWeiboSaleCityFragment();
                break;
            case 2:
                noticeFragment = new NewWeiboSaleProvinceFragment();
                break;
            case 3:
                noticeFragment = new NewWeiboSaleRecommendFragment();
                break;
            default:
                break;

        }
        return noticeFragment;
    }
}
