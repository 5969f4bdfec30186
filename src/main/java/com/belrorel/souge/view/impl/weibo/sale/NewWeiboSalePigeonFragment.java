/*
 * Hosts four tabs of sale listings in a ViewPager that can't be swiped, where positions 0 to 2
 * hold NewWeiboSaleAllFragment, NewWeiboSaleCityFragment and NewWeiboSaleProvinceFragment, and
 * position 3 gets no filter dialog. A page listener tracks the selected position and child, clears
 * that child's filters on selection, and forwards every visit after the first to the child. The
 * filter button reads the current child's filter into a FilterSalePigeonDialogFragment and writes
 * the dialog's choice back with a refresh. Two other buttons open listing creation or a write
 * dialog, prompting login first when the user is not signed in.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.sale.AddSalePigeonActivity;
import com.belrorel.souge.view.impl.weibo.sale.adapter.NewWeiboSalePigeonIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

public class NewWeiboSalePigeonFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    private IndicatorViewPager indicatorViewPager;
    private NewWeiboSalePigeonIndicatorAdapter newWeiboSalePigeonIndicatorAdapter;

    /**
     * One flag per tab, set once that tab has been shown; its length has to match the tab count
     * and tabOnEvent.
     */
    private boolean[] firstTimeLoad = new boolean[4];

    /**
     * Analytics event names, indexed by tab position.
     */
    private static final String[] tabOnEvent = {
            "weibo_salepigeon_all",
            "weibo_salepigeon_localcity",
            "weibo_salepigeon_localprovince",
            "weibo_salepigeon_recommend"};
    /**
     * Child of the selected tab; stays null until a page change, a host reselection on tab 0, or
     * the filter button fetches it from the adapter.
     */
    private LazyFragment currentFragment;
    private int currentPosition = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_new_weibo_sale_pigeon);

        for (int i = 0; i < firstTimeLoad.length; i++) {
            firstTimeLoad[i] = false;
        }
        // Tab 0 is visible on creation, so it counts as already loaded; other tabs are marked on
        // their first selection.
        firstTimeLoad[0] = true;
        currentPosition = 0;
        currentFragment = null;

        init();

        setOnFragmentSelectedListener(this);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(getActivity(), AddSalePigeonActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(getActivity(), "weibo_auction_filter");

                // Only positions 0 to 2 have a filter, so tab 3 opens no dialog.
                if (currentPosition != 3) {
                    showFilterSalePigeonDialogFragment();
                }
            }
        });

        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    @Override
    public void onFragmentSelected() {
        // On tab 0 the child is notified directly; on any other tab, switching back to tab 0 goes
        // through onPageSelected, which clears tab 0's filters and notifies it.
        if (currentPosition == 0) {
            currentFragment = (LazyFragment) newWeiboSalePigeonIndicatorAdapter.getCurrentFragment();
            currentFragment.onFragmentChangeLazy();
        } else {
            currentPosition = 0;
            indicatorViewPager.setCurrentItem(currentPosition, false);
        }
    }

    private void init() {
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);

        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);

        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {

                MobclickAgent.onEvent(getActivity(), tabOnEvent[position]);

                return false;
            }
        });

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        int backgroundColor = getResources().getColor(R.color.white_bg);
        int selectColor = getResources().getColor(R.color.text);

        indicator.setOnTransitionListener(
                new OnTransitionTextListener()
                        .setColor(backgroundColor, selectColor)
                        .setSize(14, 14)
        );

        // A limit of 4 keeps every other tab's fragment alive, so loaded lists and filters survive
        // tab switches.
        viewPager.setOffscreenPageLimit(4);

        // Swiping is off, so pages change only through the indicator or setCurrentItem.
        viewPager.setCanScroll(false);

        newWeiboSalePigeonIndicatorAdapter = new NewWeiboSalePigeonIndicatorAdapter(getChildFragmentManager(), getActivity());
        indicatorViewPager.setAdapter(newWeiboSalePigeonIndicatorAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentFragment = (LazyFragment) newWeiboSalePigeonIndicatorAdapter.getCurrentFragment();

                // No child yet means nothing to reset or notify.
                if(currentFragment == null) return;

                // Selecting tab 0, 1 or 2 drops its filter without reloading, so the reload below
                // runs unfiltered.
                if (currentPosition == 0) {
                    ((NewWeiboSaleAllFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (currentPosition == 1) {
                    ((NewWeiboSaleCityFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (currentPosition == 2) {
                    ((NewWeiboSaleProvinceFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }

                // A first visit only sets the flag, since a newly created child loads by itself
                // (the city list does so in onCreateViewLazy); later visits call
                // onFragmentChangeLazy on the child.
                if (firstTimeLoad[position]) {
                    currentFragment.onFragmentChangeLazy();
                } else {
                    firstTimeLoad[position] = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public void showFilterSalePigeonDialogFragment() {

        // The dialog reads the current FilterOption from the "data" key; tab 3 leaves the bundle
        // empty.
        Bundle data = new Bundle();

        // Covers a click before any page change has set currentFragment.
        if (currentFragment == null) {
            currentFragment = (LazyFragment) newWeiboSalePigeonIndicatorAdapter.getCurrentFragment();
        }

        if (currentPosition == 0) {
            data.putSerializable("data", ((NewWeiboSaleAllFragment) currentFragment).getFilterOption());
        }
        if (currentPosition == 1) {
            data.putSerializable("data", ((NewWeiboSaleCityFragment) currentFragment).getFilterOption());
        }
        if (currentPosition == 2) {
            data.putSerializable("data", ((NewWeiboSaleProvinceFragment) currentFragment).getFilterOption());
        }

        FilterSalePigeonDialogFragment dialogFragment = new FilterSalePigeonDialogFragment();
        dialogFragment.setArguments(data);

        // currentPosition is read when the dialog reports back, so the choice goes to whichever of
        // tabs 0 to 2 is selected then, and that list is refreshed.
        dialogFragment.setFilterSalePigeonListener(new FilterSalePigeonDialogFragment.IFilterSalePigeonListener() {
            @Override
            public void filter(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {

                if (currentFragment == null) {
                    currentFragment = (LazyFragment) newWeiboSalePigeonIndicatorAdapter.getCurrentFragment();
                }

                if (currentPosition == 0) {
                    ((NewWeiboSaleAllFragment) currentFragment).setFilterAndRefresh(filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                }
                if (currentPosition == 1) {
                    ((NewWeiboSaleCityFragment) currentFragment).setFilterAndRefresh(filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                }
                if (currentPosition == 2) {
                    ((NewWeiboSaleProvinceFragment) currentFragment).setFilterAndRefresh(filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                }
            }
        });

        // The filter dialog goes through the activity's fragment manager, while the write dialog
        // below uses this fragment's child manager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment.show(ft, "fragment_filter_sale");
    }

    public void showWriteWeiboDialogFragment() {

        // Checks login itself as well, so any caller, not only the publish button, gets the login
        // prompt.
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment dialogFragment = new WriteWeiboFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            dialogFragment.show(ft, "fragment_write_weibo_top");
        } else {
            TaskManager.getInstance().login();
        }
    }
}
