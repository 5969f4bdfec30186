/*
 * Lets the user pick a province, city and district in three cascading steps and save the district
 * as their area. On start it fetches the saved area and shows its three names on the buttons. Each
 * level button opens a bottom list dialog; when that level's list is not cached yet, getCity
 * fetches it first and opens the dialog once the request completes. A pick at one level clears the
 * picks and cached lists below it, so the next level is fetched again under the new parent. The
 * submit button sends only the chosen district's id.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.user.District;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboAreaSettingActivity extends BaseActivity implements View.OnClickListener {
    TextView btn;
    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;
    /**
     * Level codes stored in flag and copied into getCity's level, where they decide which cached
     * list a reply fills and which dialog opens.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;
    /**
     * The level whose list is being fetched. getCity copies it when the request starts, and its
     * callbacks use that copy. Each tap on a level button resets it.
     */
    private int flag = 0;
    /**
     * Each City list is paired with a name list in the same order, built by getList; a dialog
     * position indexes both, so the two are always replaced together.
     */
    private List<City> provinces;
    private List<String> provinceList;
    private List<City> cities;
    private List<String> cityList;
    private List<City> districts;
    private List<String> districtList;
    /**
     * The current picks, taken from the saved area at start or from dialog choices; a pick at a
     * higher level resets the ones below it to null.
     */
    private City selectedProvince, selectedCity, selectedDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_area_setting);
        initView();
        setBackListener();
        setCustomTitle("微博设置");
        // The saved-area request starts at once; its callback fills the three picks, so submitting
        // without changes resends the saved district.
        loadUserQuXian();
    }

    private void initView() {
        provinceBtn = findViewById(R.id.province);
        cityBtn = findViewById(R.id.city);
        districtBtn = findViewById(R.id.district);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province:
                flag = PROVINCE;
                // A null list means it was never fetched or was cleared by a higher pick; an empty
                // one is also fetched again. 0 is passed as the parent id for the top level.
                if (provinces == null || provinces.isEmpty()) {
                    getCity(0);
                } else {
                    StyledDialog.buildBottomItemDialog(this, provinceList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            provinceBtn.setText(text);
                            selectedProvince = provinces.get(position);
                            selectedCity = null;
                            selectedDistrict = null;
                            // Dropping the cached city and district lists makes the next tap on
                            // those buttons fetch again under the new province instead of offering
                            // the old province's entries.
                            cities = null;
                            districts = null;
                            cityBtn.setText("--城市--");
                            districtBtn.setText("--地区--");
                        }
                    }).show();
                }
                break;
            case R.id.city:
                flag = CITY;
                // Cities are fetched by the chosen province's id, so a province must be picked
                // first; the break leaves the switch without a request.
                if (selectedProvince == null) {
                    showToast("请选择省份");
                    break;
                }
                if (cities == null || cities.isEmpty()) {
                    getCity(selectedProvince.getId());
                } else {
                    StyledDialog.buildBottomItemDialog(this, cityList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            cityBtn.setText(text);
                            selectedCity = cities.get(position);
                            selectedDistrict = null;
                            districts = null;
                            districtBtn.setText("--地区--");
                        }
                    }).show();
                }
                break;
            case R.id.district:
                flag = DISTRICT;
                // Districts are fetched by the chosen city's id, with the same guard as for
                // cities.
                if (selectedCity == null) {
                    showToast("请选择城市");
                    break;
                }
                if (districts == null || districts.isEmpty()) {
                    getCity(selectedCity.getId());
                } else {
                    StyledDialog.buildBottomItemDialog(this, districtList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            districtBtn.setText(text);
                            selectedDistrict = districts.get(position);
                        }
                    }).show();
                }
                break;
            case R.id.btn:
                // Only the district is checked, because it can only be set after a city was chosen
                // or together with the whole area loaded at start.
                if (validate()) {
                    updateQuXianInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the chosen district's id with the user key. A success status shows a toast and closes
     * the screen; any other status shows the reply's value, cast to String, as the message. The
     * loading dialog opened in onStart is closed in onError or onComplete.
     */
    private void updateQuXianInfo() {
        // The request runs on the IO scheduler, callbacks run on the main thread, and the
        // subscription ends when the activity is destroyed so no callback reaches a destroyed
        // screen.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .updateQuXianInfo(TaskManager.getInstance().getUserKey(), selectedDistrict.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboAreaSettingActivity.this, "上传中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            showToast("地区设置成功");
                            finish();
                        } else {
                            showToast((String) bean.getValue());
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

    /**
     * Fetches the user's saved area. With a success status the reply's province, city and district
     * become the current picks and their names go on the buttons; otherwise the picks stay null
     * and the buttons keep their layout text.
     */
    private void loadUserQuXian() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .loadUserQuXian(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<District>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<District>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboAreaSettingActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(District value) {
                        if ("success".equals(value.getStatus())) {
                            selectedProvince = value.getProvince();
                            selectedCity = value.getShiji();
                            selectedDistrict = value.getQuxian();
                            // setView reads the pick fields, so they must be assigned first, as
                            // done just above.
                            setView(value);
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

    /**
     * Fetches the children of fatherId and stores them under the level held in flag at call time.
     * onNext only fills the cache; onComplete closes the loading dialog and then opens the list
     * dialog. A reply whose status is not success leaves that level's list as it was, and if it
     * was null no dialog opens.
     */
    public void getCity(long fatherId) {
        // If the user taps another level button before the reply arrives, flag changes, but this
        // copy keeps the reply landing in the list it was requested for.
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .getCity(fatherId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<List<City>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboAreaSettingActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> value) {
                        if ("success".equals(value.getStatus())) {
                            Log.d("sgtx", "onNext" + value.getValue().size());
                            // For example, tapping the city button when the chosen province has id
                            // 5 calls getCity(5) with level CITY; the reply fills cities and
                            // cityList, and onComplete lists those names.
                            switch (level) {
                                case PROVINCE:
                                    provinces = value.getValue();
                                    provinceList = getList(provinces);
                                    break;
                                case CITY:
                                    cities = value.getValue();
                                    cityList = getList(cities);
                                    break;
                                case DISTRICT:
                                    districts = value.getValue();
                                    districtList = getList(districts);
                                    break;
                            }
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
                        // Each dialog handler here repeats the matching one in onClick, including
                        // the resets of lower levels, so a change to one copy needs the same
                        // change in the other.
                        switch (level) {
                            case PROVINCE:
                                // A null list means no successful reply was stored, so no dialog
                                // opens; an empty list still opens an empty dialog.
                                if (provinces == null) {
                                    break;
                                }
                                StyledDialog.buildBottomItemDialog(WeiboAreaSettingActivity.this, provinceList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        provinceBtn.setText(text);
                                        selectedProvince = provinces.get(position);
                                        selectedCity = null;
                                        selectedDistrict = null;
                                        cities = null;
                                        districts = null;
                                        cityBtn.setText("--城市--");
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                                break;
                            case CITY:
                                if (cities == null) {
                                    break;
                                }
                                StyledDialog.buildBottomItemDialog(WeiboAreaSettingActivity.this, cityList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        cityBtn.setText(text);
                                        selectedCity = cities.get(position);
                                        selectedDistrict = null;
                                        districts = null;
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                                break;
                            case DISTRICT:
                                if (districts == null) {
                                    break;
                                }
                                StyledDialog.buildBottomItemDialog(WeiboAreaSettingActivity.this, districtList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        districtBtn.setText(text);
                                        selectedDistrict = districts.get(position);
                                    }
                                }).show();
                                break;
                        }
                    }
                });
    }

    /**
     * Writes the names of the three current picks on the buttons; all three picks must be non-null
     * when it runs.
     */
    public void setView(District district) {
        provinceBtn.setText(selectedProvince.getName());
        cityBtn.setText(selectedCity.getName());
        districtBtn.setText(selectedDistrict.getName());
    }

    private String[] getArray(List<City> arrayList) {
        String[] strings = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            strings[i] = arrayList.get(i).getName();
        }
        return strings;
    }

    /**
     * Collects the names in the same order as the City list, which keeps dialog positions valid as
     * indexes into it; an empty list gives an empty name list.
     */
    private List<String> getList(List<City> arrayList) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            strings.add(arrayList.get(i).getName());
        }
        return strings;
    }

    private boolean validate() {
        if (selectedDistrict == null) {
            showToast("请选择城市地区");
            return false;
        }
        return true;
    }

}
