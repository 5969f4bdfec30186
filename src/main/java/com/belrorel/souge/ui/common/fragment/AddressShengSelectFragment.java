/*
 * Shows the province list as the first page of the address picker. On lazy view creation it finds
 * its parent picker, sets up the list and requests entries with parent id 0. Tapping a province
 * makes it the only selected row and writes it into the parent's selectedProvince and province
 * button. The pick then finishes when the parent's selectArea is PROVINCE; otherwise the city step
 * opens and any earlier city and district are cleared.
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

public class AddressShengSelectFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    private AddressItemAdapter adapter;
    private AddressSelectFragment parentFragment;

    private List<City> cities;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_address_sheng_select);
        // The parent must be an AddressSelectFragment, since the cast and the click handler rely
        // on its public fields.
        parentFragment = (AddressSelectFragment) getParentFragment();
        init();
        // The city page calls the same service with the chosen province's id in place of 0.
        getCity(0);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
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
                // Clearing every flag first keeps exactly one row highlighted; cities is the list
                // from the last successful load, the same one the adapter holds.
                for (City c : cities) {
                    c.selected = false;
                }
                city.selected = true;
                adapter.notifyDataSetChanged();
                parentFragment.provinceButton.setText(city.getName());
                parentFragment.selectedProvince = city;
                if (parentFragment.selectArea == AddressSelectFragment.PROVINCE) {
                    parentFragment.setDistrictSelected();
                } else {
                    //点击选中之后需要清空选项
                    parentFragment.cityButton.setText("请选择");
                    parentFragment.cityButton.setVisibility(View.VISIBLE);
                    // Checking the city button makes the parent show the city page, whose
                    // onHiddenChanged loads cities for this province. The district step is hidden
                    // again and both lower choices reset, so an old city or district is never
                    // reported with the new province.
                    parentFragment.cityButton.setChecked(true);
                    parentFragment.districtButton.setText("请选择");
                    parentFragment.districtButton.setVisibility(View.GONE);

                    parentFragment.selectedCity = null;
                    parentFragment.selectedDistrict = null;
                }
            }
        });
    }

    /**
     * 获取城市列表
     */
    public void getCity(long pid) {
        // The call runs on the io scheduler and results come back on the main thread, so onNext
        // can update the adapter directly.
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
                        // Only a "success" status replaces the list; any other status leaves the
                        // old rows in place and onComplete just closes the dialog.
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
