/*
 * Builds the result tabs for a ring-number search: each tab label view is inflated once and then
 * reused, and each page is a lazily loaded fragment chosen by what its label contains. The search
 * result, the no-result flag and the search text are given at construction. They are handed to the
 * fragments as arguments under the keys "data", "boolean" and "string".
 */
package com.belrorel.souge.ui.query.adapter;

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
import com.belrorel.souge.bean.query.RingNumResultPO;
import com.belrorel.souge.ui.query.fragment.CloudSearchFragment;
import com.belrorel.souge.ui.query.fragment.OfficialGameRecordFragment;
import com.belrorel.souge.ui.query.fragment.SuperSearchFragment;

import java.util.List;

public class SearchTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<String> tabNames;
    private RingNumResultPO data;
    private String searchContent;
    private boolean noResult;

    public SearchTabIndicatorAdapter(FragmentManager fragmentManager, Context context, List<String> tabNames, RingNumResultPO data, String searchContent, boolean noResult) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.tabNames = tabNames;
        this.data = data;
        this.searchContent = searchContent;
        this.noResult = noResult;
    }

    @Override
    public int getCount() {
        return tabNames.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) inflater.inflate(R.layout.tab_home, container, false);
        }
        tv.setText(tabNames.get(position));
        // setTextSize with a single argument uses scaled pixels, so 13 follows the user's font
        // scale.
        tv.setTextSize(13);
        return tv;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment lazyFragment = null;
        Bundle bundle = new Bundle();
        // The checks are not exclusive: a label that contains more than one keyword gets the
        // fragment of the last match, and its "data" entry is overwritten.
        if (tabNames.get(position).contains("官方比赛记录")) {
            lazyFragment = new OfficialGameRecordFragment();
            bundle.putSerializable("data", data);
            bundle.putBoolean("boolean", noResult);
        }
        // Both search fragments get only the hit list rather than the whole result, plus the query
        // text; for example, a tab named "云搜索" opens a CloudSearchFragment over data.hits.
        if (tabNames.get(position).contains("超级搜索")) {
            lazyFragment = new SuperSearchFragment();
            bundle.putSerializable("data", data.hits);
            bundle.putString("string", searchContent);
        }
        if (tabNames.get(position).contains("云搜索")) {
            lazyFragment = new CloudSearchFragment();
            bundle.putSerializable("data", data.hits);
            bundle.putString("string", searchContent);
        }
        lazyFragment.setArguments(bundle);
        return lazyFragment;
    }
}
