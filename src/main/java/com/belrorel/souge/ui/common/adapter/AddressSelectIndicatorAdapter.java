/*
 * Supplies the three tabs and pages of an indicator pager for picking an address in three levels.
 * Each tab is a text view inflated from a layout and labelled from tabNames. Each page index maps
 * to a new province, city or district selection fragment. getCount follows the length of tabNames,
 * which is static, so its contents are shared by every instance.
 */
package com.belrorel.souge.ui.common.adapter;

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
import com.belrorel.souge.ui.common.fragment.AddressShengSelectFragment;
import com.belrorel.souge.ui.common.fragment.AddressShiSelectFragment;
import com.belrorel.souge.ui.common.fragment.AddressXianSelectFragment;

public class AddressSelectIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter  {

    /**
     * All three labels start as the same placeholder text; being public and static, one array
     * serves all adapters.
     */
    public static String[] tabNames = new String[]{"请选择", "请选择", "请选择"};
    private LayoutInflater inflater;
    private Context context;

    public AddressSelectIndicatorAdapter(FragmentManager fragmentManager, Context con) {
        super(fragmentManager);
        inflater = LayoutInflater.from(con);
        context = con;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView = (TextView) convertView;
        // A recycled tab view is reused when the pager passes one, so inflation happens only when
        // convertView is null.
        if (textView == null) {
            textView = (TextView) inflater.inflate(R.layout.tab_order_top, container, false);
        }

        textView.setText(tabNames[position]);
        return textView;
    }


    @Override
    public Fragment getFragmentForPage(int i) {
        LazyFragment f = null;
        // Each page gets an empty arguments bundle; positions 0, 1 and 2 give the province, city
        // and district pages.
        Bundle bundle = new Bundle();
        switch (i) {
            case 0:
                f = new AddressShengSelectFragment();
                break;
            case 1:
                f = new AddressShiSelectFragment();
                break;
            case 2:
                f = new AddressXianSelectFragment();
                break;

            default:
                break;
        }
        f.setArguments(bundle);
        return f;
    }
}
