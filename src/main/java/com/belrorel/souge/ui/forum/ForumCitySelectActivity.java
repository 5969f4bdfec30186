/*
 * Lets the user pick a province-level City for the forum and returns it to the caller as the
 * "data" extra with RESULT_OK. The choice can come from four places: a saved list of recently
 * chosen cities, a hot list and a full province list loaded from the forum service, server-side
 * search results, or a one-shot device location shown in the name view. Every pick goes through
 * setActivityResult, which moves the choice to the front of the saved recent list before
 * finishing. searchContent is written by validate and read by getCityBySearchInfo, so each search
 * must be validated first.
 */
package com.belrorel.souge.ui.forum;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.locate.BaiduLocation;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ForumService;
import com.belrorel.souge.ui.forum.adapter.ForumCitySearchItemAdapter;
import com.belrorel.souge.ui.forum.adapter.ForumHotCityItemAdapter;
import com.belrorel.souge.ui.forum.adapter.ForumProvinceItemAdapter;
import com.belrorel.souge.ui.forum.adapter.ForumVisitCityItemAdapter;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the search, locate and clear buttons; the other views get
 * their own anonymous listeners in init.
 */
public class ForumCitySelectActivity extends BaseActivity implements View.OnClickListener {
    EditText searchEditView;
    View searchBtn;
    View clearBtn;
    TextView cityName;
    TextView locateBtn;
    RecyclerView recyclerVisit;
    RecyclerView recyclerHot;
    RecyclerView recyclerProvince;
    RecyclerView recyclerSearch;
    View deleteBtn;

    /**
     * City shown in the name view: the one passed in by the caller, or one built from a location
     * fix. It stays null until one of these exists, and tapping the name view checks for that.
     */
    private City mCity;

    private ForumVisitCityItemAdapter visitCityItemAdapter;
    private ForumHotCityItemAdapter hotCityItemAdapter;
    private ForumProvinceItemAdapter provinceItemAdapter;
    private ForumCitySearchItemAdapter searchItemAdapter;
    /**
     * Settings-hint dialog; it is kept so showDialog can skip opening a second copy while one is
     * still showing.
     */
    private Dialog dialog;
    /**
     * Banner shown at the top of the screen while the system permission request is open;
     * permissionTopDialogDismiss closes it and resets it to null.
     */
    private Dialog permissionTopDialog;
    /**
     * Trimmed search text. validate sets it and getCityBySearchInfo sends it, so it always holds
     * the last text that passed validation.
     */
    private String searchContent;
    /**
     * Pre-permission explanation dialog; its button reads this field to close it once the system
     * request starts.
     */
    private Dialog permissionTipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_city_select);
        // Views must be bound before the lines below set text on cityName or init attaches
        // adapters.
        initView();
        setWhiteStatusBar();
        setBackListener();
        // The caller's "data" extra is cast to City. With no extras at all, mCity stays null and
        // the name view is left blank.
        mCity = getIntent().getExtras() != null ? (City) getIntent().getExtras().get("data") : null;
        if (mCity != null) {
            cityName.setText(mCity.getName());
        } else {
            cityName.setText("");
        }
        // init needs mCity to seed the recent list, and it must run before the two loads below
        // because their callbacks fill the adapters that init creates.
        init();
        getProvince();
        getHotProvince();
    }

    /**
     * Binds each view by id. Only search, locate and clear use this activity as their listener.
     */
    private void initView() {
        searchEditView = (EditText) findViewById(R.id.content);
        searchBtn = findViewById(R.id.search);
        clearBtn = findViewById(R.id.clear);
        cityName = (TextView) findViewById(R.id.name);
        locateBtn = (TextView) findViewById(R.id.locate_btn);
        recyclerVisit = (RecyclerView) findViewById(R.id.recycler_visit);
        recyclerHot = (RecyclerView) findViewById(R.id.recycler_hot);
        recyclerProvince = (RecyclerView) findViewById(R.id.recycler);
        recyclerSearch = (RecyclerView) findViewById(R.id.recycler_search);
        deleteBtn = findViewById(R.id.delete);
        searchBtn.setOnClickListener(this);
        locateBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    /**
     * Builds the four lists and their click handlers. The recent list comes from the "visit_city"
     * JSON string in the "sougetianxia" preferences file. If that string is empty, it is first
     * seeded with a list holding just mCity, or an empty list when mCity is null.
     */
    private void init() {
        SPUtils mSPUtils = new SPUtils("sougetianxia");
        String cityStr = mSPUtils.getString("visit_city");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(cityStr)) {
            List<City> cities = new ArrayList<>();
            if (mCity != null) {
                cities.add(mCity);
            }
            mSPUtils.put("visit_city", gson.toJson(cities));
        }
        // Seeding above ensures a JSON array is stored here, so the parsed list is non-null when
        // it reaches the adapter.
        List<City> cities = gson.fromJson(mSPUtils.getString("visit_city"), new TypeToken<List<City>>() {
        }.getType());
        // Three columns. For example, three recent cities fill one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerVisit.setLayoutManager(layoutManager);
        visitCityItemAdapter = new ForumVisitCityItemAdapter(cities);
        recyclerVisit.setAdapter(visitCityItemAdapter);
        recyclerVisit.setHasFixedSize(true);
        recyclerVisit.setNestedScrollingEnabled(false);
        // Gap of 8 dp between cells, converted to pixels for the current screen density.
        recyclerVisit.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(this, 8), Color.parseColor("#F4F5F7")));

        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerHot.setLayoutManager(layoutManager2);
        // Starts empty and is filled by getHotProvince when the response arrives.
        hotCityItemAdapter = new ForumHotCityItemAdapter(new ArrayList<City>());
        recyclerHot.setAdapter(hotCityItemAdapter);
        recyclerHot.setHasFixedSize(true);
        recyclerHot.setNestedScrollingEnabled(false);
        recyclerHot.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(this, 8), Color.parseColor("#F4F5F7")));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerProvince.setLayoutManager(linearLayoutManager);
        // Starts empty and is filled by getProvince.
        provinceItemAdapter = new ForumProvinceItemAdapter(new ArrayList<City>());
        recyclerProvince.setAdapter(provinceItemAdapter);
        recyclerProvince.setHasFixedSize(true);
        recyclerProvince.setNestedScrollingEnabled(false);

        recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        searchItemAdapter = new ForumCitySearchItemAdapter(new ArrayList<InitStation>());
        recyclerSearch.setAdapter(searchItemAdapter);
        // Search results stay hidden until a search reply comes back, and are hidden again by the
        // clear button or a search error.
        recyclerSearch.setVisibility(View.GONE);

        visitCityItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                City city = (City) adapter.getData().get(position);
                setActivityResult(city);
            }
        });

        hotCityItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                City city = (City) adapter.getData().get(position);
                setActivityResult(city);
            }
        });

        provinceItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                City city = (City) adapter.getData().get(position);
                setActivityResult(city);
            }
        });

        // A search hit is an InitStation; the City returned to the caller is its province field,
        // not the station itself.
        searchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InitStation temp = (InitStation) adapter.getData().get(position);
                setActivityResult(temp.province);
            }
        });

        // Works only after a City exists, either passed in or found by locate; otherwise it just
        // shows a toast.
        cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCity == null) {
                    showToast("请定位");
                } else {
                    setActivityResult(mCity);
                }
            }
        });

        // Clears the stored recent list by writing an empty string. The next init seeds it again,
        // and setActivityResult treats it as an empty list.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils sp = new SPUtils("sougetianxia");
                sp.put("visit_city", "");
                visitCityItemAdapter.getData().clear();
                visitCityItemAdapter.notifyDataSetChanged();
            }
        });

        // Sends an analytics event each time the search box gains focus, not only the first time.
        searchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(ForumCitySelectActivity.this, "forum_navlist_location_search");
                }
            }
        });
    }

    /**
     * Records the city as most recent and returns it to the caller. Matching is by name: an
     * existing entry with the same name is removed, the city is put at index 0, and anything past
     * three entries is dropped. For example, [A,B,C] picking C gives [C,A,B]; picking D gives
     * [D,A,B,C] and then [D,A,B].
     */
    private void setActivityResult(City city) {
        SPUtils mSPUtils = new SPUtils("sougetianxia");
        String cityStr = mSPUtils.getString("visit_city");
        Gson gson = new Gson();
        List<City> cities = gson.fromJson(cityStr, new TypeToken<List<City>>() {
        }.getType());
        // Gson gives null for an empty stored string, as written by the delete button.
        if (cities == null) {
            cities = new ArrayList<>();
        }
        for (int i = 0; i < cities.size(); i++) {
            if (city.getName().equals(cities.get(i).getName())) {
                cities.remove(i);
                break;
            }
        }
        cities.add(0, city);
        if (cities.size() > 3) {
            // Removes from the end backwards so the indices still to be removed stay valid; only
            // indices 0 to 2 are kept.
            for (int i = cities.size() - 1; i > 2; i--) {
                cities.remove(i);
            }
        }
        mSPUtils.put("visit_city", gson.toJson(cities));
        Intent intent = new Intent();
        intent.putExtra("data", city);
        setResult(RESULT_OK, intent);
        // Finishes right after setResult, so the caller gets the city in its result callback.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The three id checks are independent ifs, but a view has a single id, so at most one
        // branch runs per click.
        if (v.getId() == R.id.search) {
            if (validate()) {
                getCityBySearchInfo();
            }
        }
        if (v.getId() == R.id.locate_btn) {
            // The request is for all three permissions together, and locate runs directly only
            // when every one is already granted.
            String[] permissions = new String[]{
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.NEARBY_WIFI_DEVICES"
            };
            // If any permission is missing, an explanation dialog is shown first; the system
            // request starts only from that dialog's button.
            if (XXPermissions.isGranted(this, permissions)) {
                locate();
            } else {
                showPermissionsDialog(permissions);
            }
        }
        if (v.getId() == R.id.clear) {
            searchEditView.setText("");
            recyclerSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for one location fix. On the first callback the client is stopped and destroyed, so
     * each tap of the locate button gives a single result.
     */
    private void locate() {
        BaiduLocation.getInstance().setContext(this).startLocationOnce(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                BaiduLocation.getInstance().stopLocation();
                BaiduLocation.getInstance().destroy();
                // Only the province from the address is used. A missing address or province counts
                // as failure and leaves mCity unchanged.
                Address address = bdLocation.getAddress();
                if (address == null || TextUtils.isEmpty(address.province)) {
                    showToast("定位失败");
                    return;
                }
                // The new City has only its name set. It becomes the one returned when the user
                // taps the name view.
                mCity = new City();
                mCity.setName(address.province);
                cityName.setText(address.province);
                showToast("定位成功");
            }
        });
    }

    /**
     * Shows an explanation dialog. Its button opens the top banner, starts the system permission
     * request and closes the explanation dialog, while the banner stays up until the request
     * returns.
     */
    private void showPermissionsDialog(String[] permissions) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = customView.findViewById(R.id.text);
        textView.setText("发布需要您允许定位权限，以方便您定位到当前位置！");
        View btn = customView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTopPermissionDialog("发布需要您允许定位权限，以方便您定位到当前位置！");
                XXPermissions.with(ForumCitySelectActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // A partial grant also lands here with allGranted false; location
                                // starts only when all are granted.
                                if (allGranted) {
                                    locate();
                                } else {
                                    showToast("发布需要您允许定位权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // When the user has denied for good, the settings-hint dialog is
                                // shown instead of a toast.
                                if (never) {
                                    showDialog();
                                } else {
                                    showToast("发布需要您允许定位权限,您需要到系统设置里打开");
                                }
                                // Both outcomes close the banner opened before the request.
                                permissionTopDialogDismiss();
                            }
                        });

                // Runs as soon as the request is started, not when it completes; the field is set
                // by the show call below before this button can be tapped.
                permissionTipsDialog.dismiss();

            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
    }


    /**
     * Loads the full province list on an io thread and delivers it on the main thread. The DESTROY
     * binding drops the reply if the activity has already gone, so the adapter is never touched
     * afterwards.
     */
    public void getProvince() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .getProvince(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<City>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    // Errors are ignored, so the province list simply stays empty.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<City>> cityBaseBean) {
                        // Only a "success" status replaces the list; any other status leaves it as
                        // it was.
                        if ("success".equals(cityBaseBean.getStatus())) {
                            provinceItemAdapter.setNewData(cityBaseBean.value);
                            provinceItemAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Same flow as getProvince, but it fills the hot-city grid.
     */
    public void getHotProvince() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .getHotProvince(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<City>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<City>> cityBaseBean) {
                        if ("success".equals(cityBaseBean.getStatus())) {
                            hotCityItemAdapter.setNewData(cityBaseBean.value);
                            hotCityItemAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Sends searchContent, which validate must have set just before. Results go to the search list
     * and make it visible.
     */
    public void getCityBySearchInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .getCityBySearchInfo(TaskManager.getInstance().getUserKey(), searchContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<InitStation>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse failure the result list is hidden rather than left
                        // showing older results.
                        recyclerSearch.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<InitStation>> cityBaseBean) {
                        if ("success".equals(cityBaseBean.getStatus())) {
                            // An empty result sets the empty view, clears any earlier results and
                            // shows the list so the empty view appears. Tapping the empty view
                            // hides the list.
                            if (cityBaseBean.getValue().size() == 0) {
                                View view = LayoutInflater.from(ForumCitySelectActivity.this).inflate(R.layout.empty_page_center, null);
                                searchItemAdapter.setEmptyView(view);
                                searchItemAdapter.setNewData(cityBaseBean.value);
                                recyclerSearch.setVisibility(View.VISIBLE);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        recyclerSearch.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // Shows the list before loading the new data, replacing any
                                // earlier results.
                                recyclerSearch.setVisibility(View.VISIBLE);
                                searchItemAdapter.setNewData(cityBaseBean.value);
                                searchItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // For a non-success status the empty view is installed, but the data
                            // and visibility are not changed here.
                            View view = LayoutInflater.from(ForumCitySelectActivity.this).inflate(R.layout.empty_page_center, null);
                            searchItemAdapter.setEmptyView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    recyclerSearch.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shown when permission was denied for good; it tells the user to enable location in system
     * settings.
     */
    private void showDialog() {
        // Guards against stacking a second copy when denial is reported again while the first is
        // still open.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_popularize, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        Button ok = view.findViewById(R.id.ok);
        title.setText("提示");
        content.setText("定位功能需先获取手机定位权限,您需要到系统设置里打开“定位”");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Trims the input and stores it in searchContent. Empty or whitespace-only input shows a toast
     * and returns false, so no request is sent.
     */
    private boolean validate() {

        searchContent = searchEditView.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(this, "请输入搜索省份", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Builds the top banner on the context that TaskManager reports as current. The banner can be
     * cancelled by back or an outside touch, and its text is set after it is shown.
     */
    private void showTopPermissionDialog(String message) {
        View topView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), topView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tv = topView.findViewById(R.id.content);
        tv.setText(message);
    }

    /**
     * Resetting the field to null makes later calls do nothing, since both permission callbacks
     * call this.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
