/*
 * Lets the user pick a city station and hands it back to the caller as the activity result under
 * the extra "data". The screen starts from the station passed in the launching intent's extras and
 * shows up to three recently chosen stations kept in shared preferences. It also shows an
 * expandable province-to-city list loaded from the server, and live search results as the user
 * types. Every pick, whether from the recent grid, the province list, the search results or the
 * current-city label, ends in setActivityResult, which updates the recent list and TaskManager and
 * then finishes. The field disposableObserver is shared by the text watcher and searchCity, so
 * only the latest search can update the results.
 */
package com.belrorel.souge.ui.common;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.common.adapter.CitySelectCitySearchItemAdapter;
import com.belrorel.souge.ui.common.adapter.CitySelectVisitCityItemAdapter;
import com.belrorel.souge.ui.common.adapter.ProvinceExpandableItemAdapter;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view references are filled by initView, which must run after setContentView because
     * findViewById looks them up in the inflated layout.
     */
    EditText searchEditView;
    View cancelBtn;
    View clearBtn;
    TextView cityName;
    TextView locateBtn;
    RecyclerView recyclerVisit;
    RecyclerView recyclerProvince;
    RecyclerView recyclerSearch;
    View deleteBtn;
    /**
     * Current station, shown in cityName. It starts as the "data" extra, is replaced by a
     * successful initLocationProvince reply, and is returned when the current-city label is
     * tapped.
     */
    private InitStation mInitStation;
    private Dialog dialog;
    private ProvinceExpandableItemAdapter provinceExpandableItemAdapter;
    private CitySelectCitySearchItemAdapter citySearchItemAdapter;
    private CitySelectVisitCityItemAdapter visitCityItemAdapter;
    /**
     * Observer of the most recent search request. It is disposed before a new search starts and
     * when the box is emptied, so an older reply cannot overwrite newer results.
     */
    private DisposableObserver<BaseBean<ArrayList<InitStation>>> disposableObserver;
    private String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
        // 设置顶部状态栏颜色
        setWhiteStatusBar();
        // getExtras returns null when the intent has no extras, so callers must start this screen
        // with a "data" extra; that extra's value may itself be null.
        Bundle bundle = getIntent().getExtras();
        this.mInitStation = (InitStation) bundle.get("data");
        if (mInitStation != null && mInitStation.city != null) {
            cityName.setText(mInitStation.city.getName());
        } else {
            cityName.setText("");
        }
        // 初始化
        init();
        // 获取城市列表
        getHomeCityList();
    }

    private void initView() {
        this.searchEditView = findViewById(R.id.content);
        this.cancelBtn = findViewById(R.id.cancel);
        this.clearBtn = findViewById(R.id.clear);
        this.cityName = findViewById(R.id.name);
        this.locateBtn = findViewById(R.id.locate_btn);
        this.recyclerVisit = findViewById(R.id.recycler_visit);
        this.recyclerProvince = findViewById(R.id.recycler);
        this.recyclerSearch = findViewById(R.id.recycler_search);
        this.deleteBtn = findViewById(R.id.delete);


        this.cancelBtn.setOnClickListener(this);
        this.locateBtn.setOnClickListener(this);
        this.clearBtn.setOnClickListener(this);
    }

    private void init() {
        // Recent stations are kept as a JSON array under "recent_visit_city" in this store, which
        // is also used by setActivityResult and the delete button.
        SPUtils spUtils = new SPUtils("sougetianxia");
        String json = spUtils.getString("recent_visit_city");
        Gson gson = new Gson();
        // On first use, or after the list was cleared, the store is seeded with the passed
        // station, or with "[]" when none with a city was passed, so the read below returns a list.
        if (TextUtils.isEmpty(json)) {
            List<InitStation> initStationList = new ArrayList<>();
            if (mInitStation != null && mInitStation.city != null) {
                initStationList.add(mInitStation);
            }
            spUtils.put("recent_visit_city", gson.toJson(initStationList));
        }
        Type type = new TypeToken<List<InitStation>>() {
        }.getType();
        // After the seeding above this reads a JSON array, so the result is a list (possibly
        // empty) rather than null.
        List<InitStation> initStationList = gson.fromJson(spUtils.getString("recent_visit_city"), type);
        // 设置最近访问城市列表
        // 网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        this.recyclerVisit.setLayoutManager(gridLayoutManager);
        visitCityItemAdapter = new CitySelectVisitCityItemAdapter(initStationList);
        this.recyclerVisit.setAdapter(visitCityItemAdapter);
        this.recyclerVisit.setHasFixedSize(true);
        this.recyclerVisit.setNestedScrollingEnabled(false);
        this.recyclerVisit.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(this, 8),
                Color.parseColor("#F4F5F7")));
        // Visibility is decided once here. Clearing the list later empties the grid but leaves its
        // visibility unchanged.
        if (initStationList != null && initStationList.isEmpty() == false) {
            this.recyclerVisit.setVisibility(View.VISIBLE);
        } else {
            this.recyclerVisit.setVisibility(View.GONE);
        }
        // 设置所有城市列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        this.recyclerProvince.setLayoutManager(linearLayoutManager);
        // Starts empty; getHomeCityList fills it with province rows once the server replies.
        provinceExpandableItemAdapter = new ProvinceExpandableItemAdapter(new ArrayList<>());
        this.recyclerProvince.setAdapter(provinceExpandableItemAdapter);
        this.recyclerProvince.setNestedScrollingEnabled(false);
        // 城市搜索结果
        this.recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        citySearchItemAdapter = new CitySelectCitySearchItemAdapter(new ArrayList<>());
        this.recyclerSearch.setAdapter(citySearchItemAdapter);
        // Stays hidden until a search returns a non-empty result.
        this.recyclerSearch.setVisibility(View.GONE);

        // 最近访问城市
        visitCityItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InitStation station = (InitStation) adapter.getData().get(position);
                setActivityResult(station);
            }
        });
        // 省列表
        provinceExpandableItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's flat data holds province rows (InitStation) and, under any
                // expanded province, its City rows, so the clicked item can be either type.
                Object object = adapter.getData().get(position);
                if (object instanceof InitStation) {
                    InitStation station = (InitStation) object;
                    // A province with no cities is selectable by itself. The province is copied
                    // into city because setActivityResult reads station.city's name.
                    if (station.cityList == null || station.cityList.isEmpty()) {
                        station.city = station.province;
                        setActivityResult(station);
                    } else {
                        if (station.isExpanded()) {
                            adapter.collapse(position);
                        } else {
                            adapter.expand(position);
                        }
                    }
                }
                if (object instanceof City) {
                    // Finds the owning province in the flat list. For example, a province at 4
                    // expanded with cities at 5 to 7: tapping 6 gives parent 4, and that province
                    // object gets its city set to the tapped city before being returned.
                    int parentPosition = provinceExpandableItemAdapter.getParentPositionInAll(position);
                    City city = (City) adapter.getData().get(position);
                    InitStation station = (InitStation) adapter.getData().get(parentPosition);
                    station.city = city;
                    setActivityResult(station);
                }
            }
        });
        // 搜索结果
        citySearchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InitStation station = (InitStation) adapter.getData().get(position);
                setActivityResult(station);
            }
        });

        //返回当前城市
        cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both province and city must be set, as they are for the starting station or
                // after a successful initLocationProvince; otherwise the user is asked to locate
                // first.
                if (mInitStation != null && mInitStation.province != null && mInitStation.city != null) {
                    setActivityResult(mInitStation);
                } else {
                    showToast("请定位");
                }
            }
        });
        //删除最近访问
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils spUtils = new SPUtils("sougetianxia");
                // Storing an empty string rather than "[]" makes the next init treat the list as
                // unused and reseed it.
                spUtils.put("recent_visit_city", "");
                visitCityItemAdapter.getData().clear();
                visitCityItemAdapter.notifyDataSetChanged();
            }
        });
        // 搜索框添加监听
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Each text change starts a new request; searchCity disposes the previous one
                // first.
                if (!TextUtils.isEmpty(content)) {
                    searchCity(content.toString().trim());
                } else {
                    // Cancels any request still in flight, so a late reply cannot repopulate
                    // results for an emptied box.
                    if (disposableObserver != null && !disposableObserver.isDisposed()) {
                        disposableObserver.dispose();
                    }
                    recyclerSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 搜索绑定友盟事件
        searchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(CitySelectActivity.this, "home_location_search");
                }
            }
        });
    }

    /**
     * 点击选取城市，赋值更新
     */
    private void setActivityResult(InitStation station) {
        SPUtils spUtils = new SPUtils("sougetianxia");
        String json = spUtils.getString("recent_visit_city");
        Gson gson = new Gson();
        Type type = new TypeToken<List<InitStation>>() {
        }.getType();
        // Gson returns null for an empty string, which is what the delete button stores, hence the
        // fallback below.
        List<InitStation> initStationList = gson.fromJson(json, type);
        if (initStationList == null) {
            initStationList = new ArrayList<>();
        }
        // Deduplicates by city name, removing only the first match. Both the chosen station and
        // each stored one must have a city.
        for (int i = 0; i < initStationList.size(); i++) {
            final InitStation tempInitStation = initStationList.get(i);
            if (station.city.getName().equals(tempInitStation.city.getName())) {
                initStationList.remove(i);
                break;
            }
        }
        // Most recent goes first. For example, [A,B,C] with B chosen becomes [B,A,C]; choosing D
        // from [A,B,C] gives [D,A,B,C], which the trim below cuts to [D,A,B].
        initStationList.add(0, station);
        // 最多保留三个最近访问城市
        if (initStationList.size() > 3) {
            // Removes from the end down to index 3, so indexes of the entries still to be removed
            // don't shift.
            for (int i = initStationList.size() - 1; i > 2; i--) {
                initStationList.remove(i);
            }
        }
        spUtils.put("recent_visit_city", gson.toJson(initStationList));
        // 将初始化站信息设置到 TaskManager
        TaskManager.getInstance().setInitStation(station);
        // 回传站
        Intent intent = new Intent();
        intent.putExtra("data", station);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // The first cancel closes open search results; a second cancel, with none showing, leaves
        // the screen without a result.
        if (v.getId() == R.id.cancel) {
            if (recyclerSearch.getVisibility() == View.VISIBLE) {
                recyclerSearch.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        if (v.getId() == R.id.locate_btn) {
            // The locate button asks the server for the user's province via initLocationProvince;
            // it does not call locate().
            initLocationProvince();
        }
        if (v.getId() == R.id.clear) {
            // setText("") fires onTextChanged with empty content, which already disposes the
            // pending search and hides the list; the next line repeats the hide.
            this.searchEditView.setText("");
            this.recyclerSearch.setVisibility(View.GONE);
        }
    }

    // 定位处理
    private void locate() {
        // Requests a single fix. The listener stops and destroys the location client before
        // reading the result, so no further updates arrive.
        BaiduLocation.getInstance().setContext(this).startLocationOnce(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 关闭定位
                BaiduLocation.getInstance().stopLocation();
                // 注销定位
                BaiduLocation.getInstance().destroy();
                Address address = bdLocation.getAddress();
                City city = new City();
                city.setName(address.city);
                // Only the label shows the city name; the station built below carries the province
                // in both its province and city fields.
                cityName.setText(address.city);

                InitStation station = new InitStation();
                City province = new City();
                province.setName(address.province);
                station.province = province;
                station.city = province;
                //将定位成功的信息设置到TaskManager
                TaskManager.getInstance().setInitStation(station);
                showToast("定位成功");
            }
        });
    }

    /**
     * 获取首页城市列表
     */
    public void getHomeCityList() {
        // Loads all provinces with their cities once, when the screen opens.
        RetrofitProvider.provideRetrofitInstance(0).create(GlobalSearchService.class)
                .getHomeCityList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<InitStation>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<InitStation>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<InitStation>> bean) {
                        if ("success".equals(bean.getStatus())) {
                            ArrayList<MultiItemEntity> list = new ArrayList<>();
                            for (InitStation station : bean.getValue()) {
                                // Setting cityList as sub-items is what lets the adapter expand a
                                // province; a province whose cityList is null or empty gets no
                                // children and is picked directly on tap.
                                station.setSubItems(station.cityList);
                                list.add(station);
                            }
                            provinceExpandableItemAdapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Errors are ignored, so the province list stays empty when loading fails.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询城市信息
     */
    public void searchCity(final String content) {
        // Only one search stays subscribed. Each keystroke disposes the prior request so replies
        // can't arrive out of order.
        if (disposableObserver != null && !disposableObserver.isDisposed()) {
            disposableObserver.dispose();
        }
        disposableObserver = new DisposableObserver<BaseBean<ArrayList<InitStation>>>() {
            @Override
            public void onNext(BaseBean<ArrayList<InitStation>> bean) {
                if ("success".equals(bean.getStatus())) {
                    // An empty result clears the adapter and sets a message view. Visibility is
                    // not changed, so the message is seen only if the results list was already
                    // showing.
                    if (bean.getValue().size() == 0) {
                        citySearchItemAdapter.clear();
                        View emptyView = LayoutInflater.from(CitySelectActivity.this).inflate(R.layout.empty_page_center, null);
                        TextView textView = emptyView.findViewById(R.id.text);
                        textView.setText("搜索不到改城市");
                        citySearchItemAdapter.setEmptyView(emptyView);
                        // A click listener makes the empty view clickable, so taps on it are
                        // consumed there.
                        emptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        recyclerSearch.setVisibility(View.VISIBLE);
                        // Replaces the previous results with this reply's list.
                        citySearchItemAdapter.setNewData(bean.getValue());
                        citySearchItemAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success status is handled like an empty result, plus a toast
                    // suggesting the user change the query.
                    citySearchItemAdapter.clear();
                    View emptyView = LayoutInflater.from(CitySelectActivity.this).inflate(R.layout.empty_page_center, null);
                    TextView textView = emptyView.findViewById(R.id.text);
                    textView.setText("搜索不到改城市");
                    citySearchItemAdapter.setEmptyView(emptyView);

                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    showToast("未找到相关位置，可修改后尝试");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides the results list instead of showing stale data.
                recyclerSearch.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
            }
        };
        // 查询请求
        RetrofitProvider.provideRetrofitInstance(0).create(GlobalSearchService.class)
                .searchCity(content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<InitStation>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(disposableObserver);
    }

    /**
     * 初始化所在省份的信息
     */
    public void initLocationProvince() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .initLocationProvince(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<InitStation>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<InitStation>>() {
                    @Override
                    public void onNext(BaseBean<InitStation> bean) {
                        if ("success".equals(bean.getStatus())) {
                            // mInitStation is replaced even when the reply's value is null. The
                            // label keeps its old text in that case, but tapping it then shows the
                            // "please locate" toast.
                            mInitStation = bean.getValue();
                            if (mInitStation != null && mInitStation.city != null) {
                                cityName.setText(bean.getValue().city.getName());
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only network or parsing failures reach here; a non-success status is
                        // silently ignored.
                        showToast("定位失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private void showDialog() {
        // Prevents stacking a second dialog while one is on screen.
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
            public void onClick(View view) {
                // dialog is assigned on the line below, before any click can reach this listener,
                // so it is set when this runs.
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

}
