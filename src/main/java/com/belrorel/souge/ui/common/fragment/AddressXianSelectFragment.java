/*
 * Shows a list of City entries whose parent is the parent fragment's selected city, and records
 * the tapped entry in that parent fragment as its selected district. Each time the fragment
 * becomes visible, it compares the parent id of the cached list with selectedCity's id and drops a
 * non-empty list that no longer matches. It then reloads when there is no list or no district
 * chosen yet. getCity runs the request on an IO thread and delivers the result on the main thread,
 * with a loading dialog shown for the duration.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 县
 */
public class AddressXianSelectFragment extends LazyFragment {

    private RecyclerView mRecyclerView;
    private AddressItemAdapter adapter;
    /**
     * Last list from a successful response; null until loaded or after a city change, and that
     * null state is what triggers a reload in onHiddenChanged.
     */
    private List<City> cities;
    /**
     * Shared selection holder: selectedCity is read as the query key and selectedDistrict is
     * written on tap.
     */
    private AddressSelectFragment parentFragment;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_address_xian_select);
        // The cast requires the hosting parent to be an AddressSelectFragment; any other parent
        // throws ClassCastException here.
        parentFragment = ((AddressSelectFragment) getParentFragment());
        init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // parent_id is a string, so it is parsed before comparing with the numeric city id;
            // e.g. a cached parent_id "12" against selectedCity id 15 discards the stale list.
            if (cities != null && !cities.isEmpty()&&Long.parseLong(cities.get(0).getParent_id()) != parentFragment.selectedCity.getId()) {
                cities = null;
                adapter.clear();
            }
            // Reloads even when the list matches the city, as long as no district has been chosen.
            if (cities == null || parentFragment.selectedDistrict == null) {
                if (parentFragment.selectedCity != null) {
                    getCity(parentFragment.selectedCity.getId());
                }
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddressItemAdapter(new ArrayList<City>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                City item = (City) adapter.getData().get(position);
                // Clears the flag across the cached list before marking the tapped item, then
                // redraws everything so an earlier highlight disappears.
                for (City c1 : cities) {
                    c1.selected = false;
                }
                item.selected = true;
                adapter.notifyDataSetChanged();
                // The selection is stored before the callback so setDistrictSelected can read it.
                parentFragment.selectedDistrict = item;
                parentFragment.setDistrictSelected();
            }
        });

    }

    public void getCity(long pid) {
        Observable<BaseBean<List<City>>> educations = RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getCity(pid);
        educations.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The dialog opens when the subscription starts; onError and onComplete
                        // both close it.
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> baseBean) {
                        // A non-success status leaves both the cached list and the adapter
                        // unchanged.
                        if ("success".equals(baseBean.getStatus())) {
                            Log.d("sgtx", "onNext" + baseBean.getValue().size());
                            cities = baseBean.getValue();
                            adapter.setNewData(baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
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
