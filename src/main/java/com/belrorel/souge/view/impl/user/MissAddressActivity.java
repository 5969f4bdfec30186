/*
 * Collects the user's province, city and district as a three-level cascade before finishing a
 * login. onCreate copies the value map of the intent's UserBaseBean into a User and shows the
 * stored account read-only. Each level's button either requests that level from
 * BaseService.getCity with the parent's id, using 0 for provinces, or opens a bottom dialog of
 * names already loaded. Choosing a higher level clears every lower selection and list, so those
 * are requested again. The register button sends the chosen district id with the bean's key, then
 * either opens the avatar and nickname screen or stores the session in TaskManager and connects
 * RongIM, and finishes in both cases.
 */
package com.belrorel.souge.view.impl.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  城市与地区选择
 */
public class MissAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three values are what flag takes; getCity copies flag so each response fills the
     * matching list and opens the matching dialog.
     */
    private static final int PROVINCE = 0x00;
    private static final int CITY = 0x01;
    private static final int DISTRICT = 0x02;

    EditText editPhone;
    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;

    Button register;
    private User user;
    private UserBaseBean userBaseBean;
    // which level (province, city, district) the pending getCity request loads
    private int flag = 0x00;
    /**
     * The City lists hold the server results for each level; null or empty means that level must
     * be requested before a dialog can open.
     */
    private List<City> provinces;
    private List<City> cities;
    private List<City> districts;
    /**
     * A null selection means that level has not been picked; picking a province nulls city and
     * district, and picking a city nulls district.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;
    private String districtCode;
    /**
     * Each name list is built by getList from the City list of the same level in the same order,
     * so a position reported by a dialog indexes straight into provinces, cities or districts.
     */
    private List<String> cityList;
    private List<String> provinceList;
    private List<String> districtList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_address);
        initView();
        // The launching intent must carry a UserBaseBean under "data"; with no extras getExtras()
        // returns null and this line throws.
        userBaseBean = (UserBaseBean) getIntent().getExtras().get("data");
        user = new User();
        // The cast requires the bean's value to be a Map, whose entries are handed to
        // ReflectUtil.mapToObject with user as the target.
        ReflectUtil.mapToObject((Map<String, Object>) userBaseBean.getValue(), user);


        SPUtils spUtils = new SPUtils("sougetianxia");
        // The account is read from the "sougetianxia" preferences, defaulting to an empty string,
        // and replaces any account taken from the map; the phone field is disabled so it only
        // displays it.
        user.account = spUtils.getString("account", "");
        editPhone.setText(user.account);
        editPhone.setEnabled(false);
        setCustomTitle("完善信息");
        init();
    }

    private void initView() {

        editPhone = (EditText) findViewById(R.id.phone);
        provinceBtn = (Button) findViewById(R.id.province);
        cityBtn = (Button) findViewById(R.id.city);
        districtBtn = (Button) findViewById(R.id.district);
        register = (Button) findViewById(R.id.register);

        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);

        register.setOnClickListener(this);
    }

    private void init() {
        // The top bar's back button asks for confirmation instead of closing at once.
        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StyledDialog.buildMdAlert(MissAddressActivity.this, "提示", "完善信息后才可正常登录与使用微博发布鸽子信息的功能，确认退出吗？", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // If no HomeActivity is registered in TaskManager, one is started before
                        // finishing so closing this screen leads home; otherwise this screen only
                        // finishes.
                        if (TaskManager.getInstance().getActivity(HomeActivity.class) == null) {
                            ActivityUtil.startActivity(MissAddressActivity.this, HomeActivity.class);
                            finish();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province:
                // flag is set before the branch, even when a toast is shown instead of a request.
                // getCity reads flag when the request is made, so a later tap does not change
                // which level a pending response fills.
                flag = PROVINCE;
                // Provinces are requested with parent id 0; an empty result counts as not loaded,
                // so the next tap requests again.
                if ((provinces == null || provinces.isEmpty())) {
                    getCity(0);
                } else {
                    StyledDialog.buildBottomItemDialog(this, provinceList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            provinceBtn.setText(text);
                            // The position indexes provinces because provinceList was built from
                            // it in the same order.
                            selectedProvince = provinces.get(position);
                            // Clearing the lower levels forces the next city tap to request the
                            // new province's cities, and validate fails until a district is picked
                            // again.
                            selectedCity = null;
                            selectedDistrict = null;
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
                // Each lower level needs its parent chosen first; otherwise a toast is shown and
                // no request is made.
                if (selectedProvince == null) {
                    showToast("请选择省份");
                } else if (cities == null || cities.isEmpty()) {
                    // The selected province's id is the parent id for its cities.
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
                if (selectedCity == null) {
                    showToast("请选择城市");
                } else if (districts == null || districts.isEmpty()) {
                    // The selected city's id is the parent id for its districts.
                    getCity(selectedCity.getId());
                } else {
                    StyledDialog.buildBottomItemDialog(this, districtList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            districtBtn.setText(text);
                            // Only the district is kept for submission; validate checks just this
                            // field.
                            selectedDistrict = districts.get(position);
                        }
                    }).show();
                }

                break;

            case R.id.register:
                // Nothing is sent unless a district is chosen.
                if (validate()) {
                    updateQuXianInfo();
                }
                break;

        }
    }

    /**
     * Sends the user key and the district id on an io thread and handles the result on the main
     * thread, with a loading dialog shown from onStart until onComplete or onError.
     */
    private void updateQuXianInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .updateQuXianInfo(userBaseBean.getKey(), selectedDistrict.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MissAddressActivity.this, "加载中...", true, false).show();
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
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // An empty nickname, or one equal to the account, sends the user to
                            // the avatar and nickname screen with the same bean; any other
                            // nickname finishes the login here.
                            if (TextUtils.isEmpty(user.nickName) || user.account.equals(user.nickName)) {
                                ActivityUtil.startActivity(MissAddressActivity.this, UploadHeadImageNicknameActivity.class, userBaseBean);
                            } else {
                                SPUtils spUtils = new SPUtils("sougetianxia");
                                user.account = spUtils.getString("account", "");
                                // TaskManager must hold the user and token before connectRongIM,
                                // which reads the token from it and, on success, the user.
                                TaskManager.getInstance().setUser(user);
                                TaskManager.getInstance().setRongyunToken(userBaseBean.getRongyunToken());
                                TaskManager.getInstance().setKey(userBaseBean.getKey());
                                MobclickAgent.onProfileSignIn(user.account);
                                connectRongIM(TaskManager.getInstance().getRongyunToken());
                                showToast("登录成功");
                            }
                            // The screen closes on success whichever branch ran.
                            finish();
                        } else {
                            // On failure the value is cast to String and shown as the message.
                            String errorMsg = (String) baseBean.getValue();
                            showToast(errorMsg);
                        }
                    }
                });

    }


    public void getCity(long pid) {
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .getCity(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    // The flag belongs to one subscription and starts false, so each request
                    // decides on its own whether to open a dialog.
                    private boolean loaded;

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MissAddressActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                        // When the status was not "success" the loading dialog just closes, with
                        // no list stored and no message.
                        if (!loaded) {
                            return;
                        }
                        // These dialogs repeat the item handlers used in onClick for cached lists,
                        // so a change to one handler must be made in both places.
                        switch (level) {
                            case DISTRICT:
                                StyledDialog.buildBottomItemDialog(MissAddressActivity.this, districtList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        districtBtn.setText(text);
                                        selectedDistrict = districts.get(position);
                                    }
                                }).show();
                                break;
                            case CITY:
                                StyledDialog.buildBottomItemDialog(MissAddressActivity.this, cityList, "取消", new MyItemDialogListener() {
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
                            case PROVINCE:
                                StyledDialog.buildBottomItemDialog(MissAddressActivity.this, provinceList, "取消", new MyItemDialogListener() {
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
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error nothing is stored, so the next tap on that button requests
                        // again.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> listBaseBean) {
                        // Results are stored only on "success". onComplete opens the dialog only
                        // when they were stored.
                        if ("success".equals(listBaseBean.getStatus())) {
                            Log.d("sgtx", "onNext" + listBaseBean.getValue().size());
                            loaded = true;
                            switch (level) {
                                case PROVINCE:
                                    provinces = listBaseBean.getValue();
                                    provinceList = getList(provinces);
                                    break;
                                case CITY:
                                    cities = listBaseBean.getValue();
                                    cityList = getList(cities);
                                    break;
                                case DISTRICT:
                                    districts = listBaseBean.getValue();
                                    districtList = getList(districts);
                                    break;
                            }
                        }

                    }
                });
    }

    private String[] getArray(List<City> cities) {
        String[] items = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            items[i] = cities.get(i).getName();
        }
        return items;
    }

    /**
     * Names are copied in the list's order, so index i of the result names City i; an empty input
     * gives an empty list.
     */
    private List<String> getList(List<City> cities) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            items.add(cities.get(i).getName());
        }
        return items;
    }

    /**
     * Checking only the district is enough because it cannot be picked without a city, nor a city
     * without a province.
     */
    private boolean validate() {
        if (selectedDistrict == null) {
            showToast("请选择城市地区");
            return false;
        }
        return true;
    }


    /**
     * Connects only when the current process name equals the package name, so other processes of
     * the app skip the call.
     */
    private void connectRongIM(String rongyunToken) {
        String pkgCurName = getApplicationInfo().packageName;
        String processName = ThreadUtils.getCurProcessName(getApplicationContext());
        if (pkgCurName.equals(processName)) {
            RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    // On success the RongIM current user info is set from the uid, nickName and
                    // headImg of the user in TaskManager.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                }

                // Connection errors are ignored; the login success toast has already been shown.
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }
            });
        }
    }

}
