/*
 * Lets the user view and change one delivery address. On start it loads the saved address, then
 * fills the name, phone and street fields and the three region buttons. Regions are picked as a
 * cascade of province, city and district. Each button fetches its child list from the server by
 * parent id on first use, caches the City objects with a matching name list, then opens a bottom
 * picker; later taps reuse the cache. Picking a higher level clears the lower selections and
 * caches, so the next lower tap fetches again for the new parent. Submitting validates the input,
 * sends it with the district id, and finishes with RESULT_OK on a success status.
 */
package com.belrorel.souge.view.impl.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.UserAddressBean;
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

public class AddAndEditAddressActivity extends BaseActivity implements View.OnClickListener {
    EditText nameView;
    EditText phoneView;
    EditText streetView;
    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;
    Button btn;
    /**
     * Level codes for the cascade; onClick stores one in flag, and getCity copies it so its
     * response fills the matching list and opens the matching picker.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;
    /**
     * Display names built from the City lists below in the same order, so a picker position
     * indexes both lists at once.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> districtList;
    /**
     * Filled only by validate and read by updateOrSaveAddress, so a save must follow a validate
     * that returned true.
     */
    private String name;
    private String phone;
    private String street;
    /**
     * Says which level the next getCity request belongs to. It is set in onClick before the
     * request, which keeps its value to choose the list to fill and the picker to open.
     */
    private int flag=0;
    /**
     * Cached server results per level; null or empty means the next tap on that level's button
     * fetches instead of opening the picker.
     */
    private List<City> provinces;
    private List<City> cities;
    private List<City> districts;
    /**
     * Current choices, set from the picker or from the loaded address; only the district's id is
     * sent when saving.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_and_edit_address);
        initView();
        setCustomTitle("收货地址");
        setBackListener();
        // Runs after initView because its success path writes into the views found there.
        loadUserAddress();
    }

    private void initView() {
        nameView = (EditText) findViewById(R.id.name);
        phoneView = (EditText) findViewById(R.id.phone);
        streetView = (EditText) findViewById(R.id.address);
        provinceBtn = (Button) findViewById(R.id.province);
        cityBtn = (Button) findViewById(R.id.city);
        districtBtn = (Button) findViewById(R.id.district);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.province) {
            flag = PROVINCE;
            // First tap fetches top-level regions with parent id 0; getCity then opens the picker
            // itself once the data has arrived.
            if ((provinces == null || provinces.isEmpty()))
                getCity(0L);
            else {
                StyledDialog.buildBottomItemDialog(this,provinceList,"取消",new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence message, int position) {
                        provinceBtn.setText(message);
                        // The position indexes provinces directly because provinceList was built
                        // from it in the same order.
                        selectedProvince = provinces.get(position);
                        // Clearing the lower levels forces a fresh fetch for the new province,
                        // e.g. after switching provinces the next city tap calls getCity with the
                        // new province id, and validate rejects the form until a district is
                        // picked again.
                        selectedCity = null;
                        selectedDistrict = null;
                        cities = null;
                        districts = null;
                        cityBtn.setText("--城市--");
                        districtBtn.setText("--地区--");
                    }
                }).show();
            }
        }
        if (id == R.id.city) {
            flag = CITY;
            // A city list can only be fetched under a chosen province, so this shows a toast and
            // does nothing else.
            if (selectedProvince == null) {
                showToast("请选择省份");
            } else {
                if ((cities == null || cities.isEmpty()))
                    getCity(selectedProvince.getId());
                else {
                    StyledDialog.buildBottomItemDialog(this,cityList,"取消",new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence message, int position) {
                        cityBtn.setText(message);
                        selectedCity = cities.get(position);
                        selectedDistrict = null;
                        districts = null;
                        districtBtn.setText("--地区--");
                    }
                    }).show();
                }
            }
        }
        if (id == R.id.district) {
            flag = DISTRICT;
            // Same rule one level down: districts need a chosen city as their parent id.
            if (selectedCity == null) {
                showToast("请选择城市");
            } else {
                if ((districts == null || districts.isEmpty()))
                    getCity(selectedCity.getId());
                else {
                    StyledDialog.buildBottomItemDialog(this,districtList,"取消",new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence message, int position) {
                            districtBtn.setText(message);
                            selectedDistrict = districts.get(position);
                        }
                    }).show();
                }
            }
        }
        // validate both checks the input and copies the trimmed text into the fields the save
        // request reads.
        if (id == R.id.btn) {
            if(validate())
                updateOrSaveAddress();
        }
    }

    /**
     * 保存地址
     */
    private void updateOrSaveAddress() {
        // Sends the district id as a decimal string; validate has already made sure
        // selectedDistrict is not null.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .updateOrSaveAddress(TaskManager.getInstance().getUserKey(), street, name, phone, selectedDistrict.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe and is closed in both onComplete
                        // and onError, so it ends on either outcome.
                        StyledDialog.buildLoading(AddAndEditAddressActivity.this,"上传中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // The server's message is shown whatever the status; only a "success"
                        // status sets the result and closes the screen.
                        showToast((String) value.getValue());
                        if ("success".equals(value.getStatus())) {
                            Intent result = new Intent();
                            // The result intent carries no extras; the caller only learns that the
                            // address was saved.
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        }
                    }
                });
    }

    private void loadUserAddress() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .loadUserAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserAddressBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserAddressBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddAndEditAddressActivity.this,"加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(UserAddressBean value) {
                        // On any other status the fields stay empty and all three selections stay
                        // null.
                        if ("success".equals(value.getStatus())) {
                            selectedProvince = value.getProvince();
                            selectedCity = value.getShiji();
                            selectedDistrict = value.getQuxian();
                            setView(value.getValue());
                        }
                    }
                });
    }

    /**
     * 获取城市
     *
     */
    public void getCity(long parentId) {
        // The level is copied at call time, so a tap on another button before the response arrives
        // cannot redirect where this response is stored.
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getCity(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<List<City>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    // Set only by a success response, so onComplete opens a picker only when
                    // matching data was stored.
                    private boolean loaded;

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddAndEditAddressActivity.this,"加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // On a non-success status the dialog is closed and no picker is shown.
                        if (!loaded) return;
                        switch (level) {
                            case PROVINCE:
                                StyledDialog.buildBottomItemDialog(AddAndEditAddressActivity.this,provinceList,"取消",new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence message, int position) {
                                        provinceBtn.setText(message);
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
                                StyledDialog.buildBottomItemDialog(AddAndEditAddressActivity.this,cityList,"取消",new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence message, int position) {
                                        cityBtn.setText(message);
                                        selectedCity = cities.get(position);
                                        selectedDistrict = null;
                                        districts = null;
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                                break;
                            case DISTRICT:
                                StyledDialog.buildBottomItemDialog(AddAndEditAddressActivity.this,districtList,"取消",new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence message, int position) {
                                        districtBtn.setText(message);
                                        selectedDistrict = districts.get(position);
                                    }
                                }).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> value) {
                        // Stores the list for the level this request was made for and rebuilds the
                        // name list; onComplete then opens the picker for that same level.
                        if ("success".equals(value.getStatus())) {
                            loaded = true;
                            Log.d("sgtx", "onNext" + value.getValue().size());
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
                });
    }

    /**
     * Builds the names as an array, keeping the order of the City list.
     */
    private String[] getArray(List<City> list) {
        String[] ret = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get(i).getName();
        }
        return ret;
    }

    /**
     * Builds the names as a list in the same order as the input, which keeps picker positions
     * aligned with the City objects.
     */
    private List<String> getList(List<City> list) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ret.add(list.get(i).getName());
        }
        return ret;
    }

    /**
     * Fills the form from the saved receiver info and names the region buttons from the selections
     * that loadUserAddress assigns just before calling this.
     */
    public void setView(UserAddressBean.ReceiverInfo info) {

        nameView.setText(info.receiver);
        phoneView.setText(info.telephone);
        streetView.setText(info.addressDetail);
        provinceBtn.setText(selectedProvince.getName());
        cityBtn.setText(selectedCity.getName());
        districtBtn.setText(selectedDistrict.getName());
    }

    /**
     * Checks name, phone, street and then district, in that order; the first empty one shows a
     * toast and stops. Only the district is checked among regions because choosing it requires a
     * city and a province first.
     */
    private boolean validate() {
        name = nameView.getText().toString().trim();
        phone = phoneView.getText().toString().trim();
        street = streetView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(street)) {
            Toast.makeText(this, "请输入街道地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedDistrict==null) {
            showToast("请选择城市地区");
            return false;
        }
        return true;
    }
}
