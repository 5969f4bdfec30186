/*
 * Hosts a three-step address picker: province, city and district radio buttons act as tabs, and
 * checking one shows the matching child page while hiding the other two. The child pages write the
 * chosen City values into the public selected fields, change these buttons directly, and call
 * setDistrictSelected once the level in selectArea is reached. That call reports the three values
 * and then asks the listener to close. Taps on the outside area or close icon go to the same
 * listener.
 */
package com.belrorel.souge.ui.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;

public class AddressSelectFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_address_select);
        init();
    }

    /**
     * Public so the child pages can relabel, show and check these buttons as the user moves down a
     * level.
     */
    public RadioButton provinceButton;
    public RadioButton cityButton;
    public RadioButton districtButton;

    private FragmentManager fm;
    private FragmentTransaction transaction;

    private AddressShengSelectFragment provinceFragment;
    private AddressShiSelectFragment cityFragment;
    private AddressXianSelectFragment districtFragment;

    private IOnAddressSelectedListener mListener;
    private View outView;
    private ImageView closeBtn;

    public City selectedProvince;
    public City selectedCity;
    public City selectedDistrict;

    /**
     * Levels for selectArea; the default DISTRICT means the pick only finishes after a district is
     * chosen.
     */
    public static final int PROVINCE = 1;
    public static final int CITY = 2;
    public static final int DISTRICT = 3;
    public int selectArea = DISTRICT;


    private void init() {
        provinceButton = (RadioButton) findViewById(R.id.province);
        cityButton = (RadioButton) findViewById(R.id.city);
        districtButton = (RadioButton) findViewById(R.id.district);
        provinceButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showProvinceFragment();
                }
            }
        });
        cityButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showCityFragment();
                }
            }
        });
        districtButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDistrictFragment();
                }
            }
        });
        // Only the province step shows at first; the child pages reveal the later buttons once the
        // level above is picked.
        cityButton.setVisibility(View.GONE);
        districtButton.setVisibility(View.GONE);


        fm = getChildFragmentManager();
        transaction = fm.beginTransaction();
        provinceFragment = new AddressShengSelectFragment();
        cityFragment = new AddressShiSelectFragment();
        districtFragment = new AddressXianSelectFragment();
        // All three children are added to one container once and then toggled with show/hide, so
        // each keeps its loaded list when the user switches tabs.
        transaction.add(R.id.container, provinceFragment);
        transaction.add(R.id.container, cityFragment);
        transaction.add(R.id.container, districtFragment);
        transaction.show(provinceFragment).hide(cityFragment).hide(districtFragment).commit();
        // If the button was not already checked, this fires its listener, which commits a second
        // transaction showing the province page.
        provinceButton.setChecked(true);

        outView = findViewById(R.id.out_side);
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.outSideClicked();
                }
            }
        });
        closeBtn = (ImageView) findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.outSideClicked();
                }
            }
        });

    }

    /**
     * Show/hide instead of replace means hidden children get onHiddenChanged, which the city page
     * uses to reload for a new province.
     */
    public void showProvinceFragment() {
        getChildFragmentManager().beginTransaction().show(provinceFragment).hide(cityFragment).hide(districtFragment).commit();
    }

    public void showCityFragment() {
        getChildFragmentManager().beginTransaction().show(cityFragment).hide(provinceFragment).hide(districtFragment).commit();
    }

    public void showDistrictFragment() {
        getChildFragmentManager().beginTransaction().show(districtFragment).hide(provinceFragment).hide(cityFragment).commit();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Any of the three values may be null when selectArea stops before the district; with no
     * listener set the call does nothing.
     */
    public void setDistrictSelected() {
        if (mListener != null) {
            mListener.addressSelected(selectedProvince, selectedCity, selectedDistrict);
            mListener.outSideClicked();
        }
    }

    //设置选中后的回调
    public void setOnAddressSelectedListener(IOnAddressSelectedListener listener) {
        this.mListener = listener;
    }


    /**
     * The children read selectArea at each click, so it must be set before the user picks.
     */
    public void setSelectArea(int area) {
        selectArea = area;
    }

    /**
     * addressSelected receives the final choice; outSideClicked is used for every dismissal,
     * including right after a selection.
     */
    public interface IOnAddressSelectedListener {
        void addressSelected(City province, City city, City district);

        void outSideClicked();
    }

}
