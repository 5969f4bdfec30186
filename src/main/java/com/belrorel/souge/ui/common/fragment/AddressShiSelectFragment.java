/*
 * Shows the city list as the second page of the address picker. It loads nothing when created.
 * Each time the parent makes it visible, onHiddenChanged drops a list that belongs to another
 * province and fetches the cities of selectedProvince when there is no list or no city chosen.
 * Tapping a city makes it the only selected row and stores it in the parent's selectedCity and
 * city button. It then finishes at CITY level or opens the district step with the district
 * cleared.
 */
package com.belrorel.souge.ui.common.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.ui.common.adapter.AddressItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddressShiSelectFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    private AddressItemAdapter adapter;
    private List<City> cities;
    private AddressSelectFragment parentFragment;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_address_shi_select);
        parentFragment = (AddressSelectFragment) getParentFragment();
        init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the page becomes visible, which the parent triggers through its show/hide
        // transactions.
        if(!hidden){
            // The first loaded city's parent id, parsed from a string, is compared with the
            // selected province's id; cities loaded for province 11 are dropped once province 12
            // is selected.
            if(cities!=null &&!cities.isEmpty() && Long.parseLong(cities.get(0).getParent_id()) != parentFragment.selectedProvince.getId()){
                cities = null;
                adapter.clear();
            }
            // The province page nulls selectedCity on every new province, so coming back after
            // such a pick always fetches a fresh list; with no province set, nothing is fetched.
            if((cities==null || parentFragment.selectedCity==null) && parentFragment.selectedProvince!=null) {
                getCity(parentFragment.selectedProvince.getId());
            }
        }
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddressItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                City city = (City) adapter.getData().get(position);
                // As on the province page, clearing every flag first keeps one highlighted row.
                for (City c : cities) {
                    c.selected = false;
                }
                city.selected = true;
                adapter.notifyDataSetChanged();
                parentFragment.cityButton.setText(city.getName());
                parentFragment.selectedCity = city;
                if (parentFragment.selectArea == AddressSelectFragment.CITY) {
                    parentFragment.setDistrictSelected();
                } else {
                    //点击选中之后需要清空选项
                    parentFragment.districtButton.setText("请选择");
                    // Checking the district button makes the parent show the district page;
                    // selectedDistrict is reset so an earlier district is never reported with the
                    // new city.
                    parentFragment.districtButton.setChecked(true);
                    parentFragment.districtButton.setVisibility(View.VISIBLE);

                    parentFragment.selectedDistrict = null;
                }

            }
        });
    }

    /**
     * 获取城市列表
     */
    public void getCity(long pid) {
        // Same request and dialog handling as the province page, with the selected province's id
        // as the parent id.
        BaseService service = RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class);
        service.getCity(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();

                    }
                    @Override
                    public void onNext(BaseBean<List<City>> applyBeans) {
                        if ("success".equals(applyBeans.getStatus())) {
                            Log.d("sgtx", "onNext" + applyBeans.getValue().size());
                            cities = applyBeans.getValue();
                            adapter.setNewData(applyBeans.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
