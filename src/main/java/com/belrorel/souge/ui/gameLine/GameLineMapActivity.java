/*
 * Shows a straight training line between two places passed in by the caller on a satellite map,
 * zoomed so both ends fit, with the distance in km. It then loads weather for the cities along the
 * line and pins one weather card per city. A row of forecast dates lets the user switch every card
 * to another day. Two mutually exclusive panels, the date list and a tabbed speed-calculation
 * pager, slide in from check boxes. The map or the calculation panel can be saved as a PNG and
 * passed to a share dialog.
 */
package com.belrorel.souge.ui.gameLine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLineCity;
import com.belrorel.souge.bean.game.GameLineCityWeather;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLineService;
import com.belrorel.souge.ui.gameLine.adapter.GameLineMapDateItemAdapter;
import com.belrorel.souge.ui.gameLine.adapter.GameLineSpeedCalcIndicatorAdapter;
import com.belrorel.souge.ui.gameLine.fragment.ShareGameLineWithImageDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate fills the views and the endpoints, then fires one weather request whose results fill
 * the parallel lists cities and markers, which the date click handler later walks by index.
 */
public class GameLineMapActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View dateBtn, calcBtn;
    private CheckBox date, calc;
    private View contentContainer, contentCloseBtn;
    private View calcContainer, calcCloseBtn;
    private View calcContainerShare, calcShare;
    private RecyclerView dateRecycler;
    private GameLineMapDateItemAdapter gameLineMapDateItemAdapter;
    private MapAddress mapAddressStart, mapAddressEnd;
    private TextView distanceView;
    private View historyBtn, previewBtn;
    private TextView mapTypeBtn;
    private View enlargeBtn, narrowBtn;
    private View titleBar, statusBar;
    /**
     * Straight-line length of the route in meters, set once in onCreate and reused for the km
     * label, the zoom level and the share titles.
     */
    private double distance;
    public SViewPager viewPager;
    public IndicatorViewPager indicatorViewPager;
    public GameLineSpeedCalcIndicatorAdapter indicatorAdapter;
    private FixedIndicatorView indicatorView;
    /**
     * Each city kept here has a non-empty name and at least one forecast, and is passed on whole
     * to the overview screen.
     */
    private ArrayList<GameLineCity> cities = new ArrayList<>();
    /**
     * Weather card views, in the same order as cities: addInfoWindows appends a view just before
     * the matching city is appended, so markers.get(i) is always the card for cities.get(i).
     */
    private List<View> markers = new ArrayList<>();
    /**
     * Starts true and is set to false in onCreate when a stopwatch value is stored, then sent as
     * the last argument of the weather request.
     */
    private boolean saved = true;//是否要缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_line_map);
        // Both extras must be present, or getExtras() or the later latitude reads fail; they are
        // read before init() because init hands them to the speed-calculation adapter.
        mapAddressStart = (MapAddress) getIntent().getExtras().get("start");
        mapAddressEnd = (MapAddress) getIntent().getExtras().get("end");
        // init() runs before initMap() and both before the block below, which needs calc, its
        // listener, mBaiduMap and distanceView to already exist.
        init();
        initMap();
        SPUtils spUtils = new SPUtils("sougetianxia");
        String mapAddressSerializable = spUtils.getString("game_line_stop_watch");
        // A stored stopwatch string opens the speed-calculation panel at once: checking calc fires
        // its listener, which unchecks date and shows calcContainer.
        if (!TextUtils.isEmpty(mapAddressSerializable)) {
            calc.setChecked(true);
            saved = false;
        }
        LatLng point = new LatLng(mapAddressStart.latitude, mapAddressStart.longitude);
        LatLng point2 = new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude);
        List<LatLng> points = new ArrayList<>();
        points.add(point);
        points.add(point2);
        // The route is drawn as a single straight two-point polyline; no road routing is involved.
        PolylineOptions polylineOption = new PolylineOptions()
                .width(DisplayUtil.dip2px(this, 4))
                .color(0xFF108AEB)
                .points(points);
        // 添加
        mBaiduMap.addOverlay(polylineOption);
        //计算距离标
        distance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude, mapAddressStart.longitude), new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude));
        // The km figure is truncated, not rounded: 12,870 m becomes 12 and shows "12km".
        distanceView.setText((int) (distance / 1000) + "km");
        //地图缩放
        float scale = calculateMapLevel(distance);
        // The camera target is the plain average of the two latitudes and of the two longitudes,
        // so the line is centred on screen before the zoom level applies.
        double addX = (mapAddressStart.latitude + mapAddressEnd.latitude) / 2;
        double addY = (mapAddressStart.longitude + mapAddressEnd.longitude) / 2;
        LatLng strLatLng = new LatLng(addX, addY);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(strLatLng).zoom(scale);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Called last so the loading dialog opens over a map that is already centred.
        getGameLineInfoList();
    }

    /**
     * Picks a zoom level from the route length. It estimates how many 35 dp cells fit along the
     * screen side that matches the route's longer direction, then returns the first level whose
     * meters-per-cell step times that cell count exceeds the distance. Example: if 35 dp is 105 px
     * and the chosen side is 1080 px, count is 10; a 30,000 m route fails 10*2000 = 20000 but
     * passes 10*5000 = 50000, giving 12.
     */
    private float calculateMapLevel(double distance) {
        // Returned only when the route is at least count * 1,000,000 m long, so such long routes
        // jump back to a close zoom of 18.
        float scale = 18.0f;
        //地图显示大小
        int totalPointCount;
        // East-west span: both points share the start latitude and differ only in longitude.
        double startDistance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude, mapAddressStart.longitude), new LatLng(mapAddressStart.latitude, mapAddressEnd.longitude));
        double mapDistance;
        // North-south span: both points share the end longitude and differ only in latitude.
        double elseDistance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude, mapAddressEnd.longitude), new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude));
        // A route that is taller than it is wide is measured against the screen height, and a wide
        // one against the width.
        if (startDistance < elseDistance) {
            mapDistance = ScreenUtils.getScreenHeight();
        } else {
            mapDistance = ScreenUtils.getScreenWidth();
        }
        int pointSize = DisplayUtil.dip2px(this, 35);
        int screenSize = ScreenUtils.getScreenWidth();
        // Whole cells only; the int cast drops the remainder, so a 1000 px side with 105 px cells
        // counts 9.
        totalPointCount = (int) (mapDistance / pointSize);
        int count = totalPointCount;
        // Tests run from the finest scale to the coarsest, so the closest zoom that still fits the
        // route wins; a count of 0 fails every test and falls through to 18.
        if (count * 5 > distance) {
            return 21.0f;
        }
        if (count * 10 > distance) {
            return 20.0f;
        }
        if (count * 20 > distance) {
            return 19.0f;
        }
        if (count * 50 > distance) {
            return 18.0f;
        }
        if (count * 100 > distance) {
            return 17.0f;
        }
        if (count * 200 > distance) {
            return 16.0f;
        }
        if (count * 500 > distance) {
            return 15.0f;
        }
        if (count * 1000 > distance) {
            return 14.0f;
        }
        if (count * 2000 > distance) {
            return 13.0f;
        }
        if (count * 5000 > distance) {
            return 12.0f;
        }
        if (count * 10000 > distance) {
            return 11.0f;
        }
        if (count * 20000 > distance) {
            return 10.0f;
        }
        if (count * 25000 > distance) {
            return 9.0f;
        }
        if (count * 50000 > distance) {
            return 8.0f;
        }
        if (count * 100000 > distance) {
            return 7.0f;
        }
        if (count * 200000 > distance) {
            return 6.0f;
        }
        if (count * 500000 > distance) {
            return 5.0f;
        }
        if (count * 1000000 > distance) {
            return 4.0f;
        }
        return scale;
    }

    private void initMap() {
        dateBtn = findViewById(R.id.date_btn);
        date = findViewById(R.id.date);
        calcBtn = findViewById(R.id.calc_btn);
        calc = findViewById(R.id.calc);
        contentContainer = findViewById(R.id.content_container);
        contentCloseBtn = findViewById(R.id.view_close);
        dateRecycler = findViewById(R.id.date_recycler);
        LinearLayoutManager weatherLayoutManager = new LinearLayoutManager(this);
        weatherLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gameLineMapDateItemAdapter = new GameLineMapDateItemAdapter(new ArrayList<>());
        // Selecting a date highlights it and rewrites each city's card for that day.
        gameLineMapDateItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The date list holds the date strings from the first city's forecast, so the
                // position indexes that first list.
                String date = (String) adapter.getData().get(position);
                gameLineMapDateItemAdapter.setSelectedPosition(position);
                gameLineMapDateItemAdapter.notifyDataSetChanged();
                for (int i = 0; i < cities.size(); i++) {
                    if (!TextUtils.isEmpty(cities.get(i).city)) {
                        // A city whose forecast is shorter than the selected position keeps
                        // showing its old day; markers.get(i) relies on cities and markers being
                        // filled together.
                        if (cities.get(i).weatherForecastDTOList != null && cities.get(i).weatherForecastDTOList.size() > position) {
                            setInfoWindowView(markers.get(i), cities.get(i), date);
                        }
                    }
                }
            }
        });
        dateRecycler.setAdapter(gameLineMapDateItemAdapter);
        dateRecycler.setLayoutManager(weatherLayoutManager);
        calcContainer = findViewById(R.id.calc_container);
        calcCloseBtn = findViewById(R.id.calc_close);
        calcContainerShare = findViewById(R.id.calc_container_share);
        calcShare = findViewById(R.id.calc_share);
        distanceView = findViewById(R.id.distance);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //设置地图类型
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        UiSettings uiSetting = mBaiduMap.getUiSettings();
        uiSetting.setCompassEnabled(true);
        uiSetting.setRotateGesturesEnabled(true);
        uiSetting.setScrollGesturesEnabled(true);
        uiSetting.setOverlookingGesturesEnabled(true);//设置俯视功能手势否可用
        uiSetting.setZoomGesturesEnabled(true);
        //控制缩放控件的可见性
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Checking date unchecks calc, and that fires calc's own listener to hide calcContainer,
        // so at most one panel is visible.
        date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_date");
                    calc.setChecked(false);
                    contentContainer.setVisibility(View.VISIBLE);
                } else {
                    contentContainer.setVisibility(View.GONE);
                }
            }
        });
        // Mirror of the date listener: opening the calculation panel closes the date panel through
        // date's listener.
        calc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_speedcalculation");
                    date.setChecked(false);
                    calcContainer.setVisibility(View.VISIBLE);
                } else {
                    calcContainer.setVisibility(View.GONE);
                }
            }
        });
        // The close buttons, the plain click targets and the space areas only change the check
        // boxes; the listeners above do all the showing and hiding.
        contentCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date.setChecked(false);
            }
        });
        calcCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc.setChecked(false);
            }
        });
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date.setChecked(!date.isChecked());
            }
        });
        calcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc.setChecked(!calc.isChecked());
            }
        });
        findViewById(R.id.content_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date.setChecked(false);
            }
        });
        findViewById(R.id.calc_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc.setChecked(false);
            }
        });
        // Renders the calculation panel to a PNG first, then opens the share dialog with a title
        // built from the truncated km figure.
        calcShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String calcImage = getCalcImage();
                String shareName;
                // Logged-in users get their nickname in front of the title; otherwise the title is
                // only the distance phrase.
                if (TaskManager.getInstance().isLogin()) {
                    shareName = TaskManager.getInstance().getUser().nickName + "的" + (int) (distance / 1000) + "公里训放";
                } else {
                    shareName = (int) (distance / 1000) + "公里训放";
                }
                ShareGameLineWithImageDialogFragment shareFragment = new ShareGameLineWithImageDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("name", shareName);
                bundle.putString("string", calcImage);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
            }
        });
    }

    private void init() {
        historyBtn = findViewById(R.id.history);
        previewBtn = findViewById(R.id.preview);
        mapTypeBtn = findViewById(R.id.type);
        enlargeBtn = findViewById(R.id.enlarge);
        narrowBtn = findViewById(R.id.narrow);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        // The status bar placeholder is sized to the real status bar height and full screen width
        // so the title bar sits just below it.
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = statusBarHeight;
        params.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(params);
        viewPager = findViewById(R.id.viewpager);
        indicatorView = findViewById(R.id.tab_indicator);
        // Only logs which tab was tapped: position 0 gets the stopwatch event and any other
        // position gets the date event.
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_speedcalculation_watch");
                } else {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_speedcalculation_date");
                }
                return false;
            }
        });
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.home_scroll_bar_red));

        // The pager's tabs are driven by the indicator; with swiping turned off below, a tab tap
        // is the only way to change pages.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        int normalColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(R.color.s_text_light);
        int selectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(R.color.s_text);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, normalColor).setSize(16, 15));
        // Keeps up to two pages on each side of the current one alive, so page state survives tab
        // switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(false);
        // The adapter gets both endpoints, which is why onCreate reads the extras before calling
        // init().
        indicatorAdapter = new GameLineSpeedCalcIndicatorAdapter(getSupportFragmentManager(), TaskManager.getInstance().getCurrentContext(), mapAddressStart, mapAddressEnd);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // History needs a signed-in user; otherwise the login flow starts and nothing else opens.
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(GameLineMapActivity.this, GameLineHistoryActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_linepreview");
                Intent intent = new Intent(GameLineMapActivity.this, GameLineOverviewActivity.class);
                // Passes only the cities loaded so far; before the request returns this list is
                // empty.
                intent.putExtra("data", cities);
                intent.putExtra("start", mapAddressStart);
                intent.putExtra("end", mapAddressEnd);
                startActivity(intent);
            }
        });
        //切换地图类型
        mapTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label names the type the next tap will switch to, not the type on
                // screen.
                if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_flatmap");
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    mapTypeBtn.setText("平面\n地图");
                } else {
                    MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_satellitemap");
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    mapTypeBtn.setText("卫星\n地图");
                }
            }
        });
        enlargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap changes the zoom by one step at once, with no animation.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        narrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_linepreview_share");
                // The map image comes from an asynchronous snapshot, so the share dialog opens
                // from inside the callback.
                shareImage();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView. onDestroy ()，实现地图生命周期管理
        mMapView.onDestroy();
    }


    /**
     * Fetches the weather list for the route once, from onCreate. The loading dialog opens in
     * onStart and closes in onError or onComplete; bindUntilEvent ends the subscription when the
     * activity is destroyed, so later callbacks do not touch dead views.
     */
    public void getGameLineInfoList() {
        GameLineService gameLineService = RetrofitProvider.provideRetrofitInstance(0).create(GameLineService.class);
        gameLineService
                .getGameLineInfoList(TaskManager.getInstance().getUserKey(), mapAddressStart.longitude, mapAddressStart.latitude, mapAddressStart.addressDetail, mapAddressEnd.longitude, mapAddressEnd.latitude, mapAddressEnd.addressDetail, saved)
                .subscribeOn(Schedulers.io())
                //请求完成后在主线程更显UI
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GameLineCity>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<GameLineCity>> value) {
                        // Any status other than "success" shows the server's error text and adds
                        // no cards.
                        if (value.getStatus().equals("success")) {
                            if (!value.value.isEmpty()) {
                                // The first city alone sets the date list; if it has no forecast
                                // the list stays empty and no day can be picked, though cards are
                                // still added for the other cities.
                                if (value.value.get(0).weatherForecastDTOList != null && value.value.get(0).weatherForecastDTOList.size() != 0) {
                                    List<String> dates = new ArrayList<>();
                                    for (GameLineCityWeather gameLineCityWeather : value.value.get(0).weatherForecastDTOList) {
                                        dates.add(gameLineCityWeather.date);
                                    }
                                    gameLineMapDateItemAdapter.setNewData(dates);
                                }
                                // Cities with an empty name or no forecast are skipped completely,
                                // so they never get a card or a place in cities.
                                for (GameLineCity city : value.value) {
                                    if (!TextUtils.isEmpty(city.city)) {
                                        if (city.weatherForecastDTOList == null || city.weatherForecastDTOList.size() == 0) {
                                            continue;
                                        }
                                        // Each new card first shows the city's first forecast day,
                                        // matching date position 0.
                                        addInfoWindows(city, city.weatherForecastDTOList.get(0).date);
                                        cities.add(city);
                                    }
                                }
                            }
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("加载失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GameLineMapActivity.this, "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * Inflates one weather card, fills it for the given date, and pins it to the city's
     * coordinates as an info window on a marker whose icon is the transparent marker resource.
     */
    private void addInfoWindows(GameLineCity gameLineCity, String date) {
        View view = LayoutInflater.from(GameLineMapActivity.this).inflate(R.layout.info_window_city_weather, null);
        setInfoWindowView(view, gameLineCity, date);
        // Tapping the card body logs an event and opens the city's weather detail screen with the
        // whole city object.
        view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineMapActivity.this, "home_linetool_search_citydetails");
                ActivityUtil.startActivity(GameLineMapActivity.this, GameLineCityWeatherDetailActivity.class, gameLineCity);
            }
        });
        // Appended before the caller adds the city to cities, so both lists grow together and keep
        // the same indexes.
        markers.add(view);
        LatLng strLatLng = new LatLng(gameLineCity.lat, gameLineCity.lng);
        // The window is offset by 23 dp, converted to pixels.
        InfoWindow infoWindow = new InfoWindow(view, strLatLng, DisplayUtil.dip2px(this, 23));
        BitmapDescriptor iconMarker = BitmapDescriptorFactory.fromResource(R.mipmap.point_map_transparent_marker);
        MarkerOptions general = new MarkerOptions().position(strLatLng).infoWindow(infoWindow).icon(iconMarker);
        mBaiduMap.addOverlay(general);
    }

    /**
     * Fills a card from the forecast whose date string equals the given date; if none matches the
     * card is left as it was, and if several match the last one wins.
     */
    private void setInfoWindowView(View view, GameLineCity city, String date) {
        for (GameLineCityWeather weather : city.weatherForecastDTOList) {
            if (date.equals(weather.date)) {
                ImageView weatherImgView = view.findViewById(R.id.weather_img);
                TextView cityView = view.findViewById(R.id.city);
                ImageView windImageView = view.findViewById(R.id.wind_img);
                TextView windView = view.findViewById(R.id.wind);
                TextView distance = view.findViewById(R.id.distance);
                TextView temp = view.findViewById(R.id.temp);
                cityView.setText(city.city);
                windView.setText(weather.win_speed);
                // Prints the city's own distance field with a km suffix; this is not the route
                // distance.
                distance.setText(city.distance + "km");
                // Shows the range as tem2 then tem1, in that order.
                temp.setText(weather.tem2 + "~" + weather.tem1);
                // The weather icon name is looked up among mipmap resources and falls back to
                // R.mipmap.qing when no match is found; the wind icon has no such fallback.
                weatherImgView.setImageResource(getResource(weather.wea_img) == 0 ? R.mipmap.qing : getResource(weather.wea_img));
                windImageView.setImageResource(getResource(weather.win_img));
            }
        }
    }

    /**
     * Resolves a mipmap name to a resource id through getIdentifier. It returns 0 when no resource
     * has that name, and also when the lookup throws, since the exception is swallowed.
     */
    public int getResource(String imageName) {
        int drawableId = 0;
        try {
            drawableId = getResources().getIdentifier(imageName, "mipmap", getPackageName());
        } catch (Exception e) {

        }
        return drawableId;
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        // The callback gets a bitmap of the current map view, which includes the route line and
        // the weather cards.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // A millisecond timestamp gives each share its own file in the app's external
                // files directory under "share", so earlier images are not overwritten.
                String fileUrl = getExternalFilesDir("share") + "/image_" + System.currentTimeMillis() + ".png";
                ImageUtils.save(bitmap, fileUrl, Bitmap.CompressFormat.PNG);
                String shareName;
                if (TaskManager.getInstance().isLogin()) {
                    shareName = TaskManager.getInstance().getUser().nickName + "的" + (int) (distance / 1000) + "公里训放";
                } else {
                    shareName = (int) (distance / 1000) + "公里训放";
                }
                ShareGameLineWithImageDialogFragment shareFragment = new ShareGameLineWithImageDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("name", shareName);
                // The dialog gets the file path; the title is built the same way as for the
                // calculation share.
                bundle.putString("string", fileUrl);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
            }
        });
    }

    /**
     * Turns the calculation panel into a PNG synchronously on the calling thread and returns its
     * path, named with a timestamp like the map snapshot.
     */
    private String getCalcImage() {
        String fileUrl = getExternalFilesDir("share") + "/image_calc_share_" + System.currentTimeMillis() + ".png";
        // 设置当前view绘图缓存可用
        calcContainerShare.setDrawingCacheEnabled(true);
        // 生成绘图缓冲区
        calcContainerShare.buildDrawingCache();
        // 获取视图的绘图缓存
        Bitmap bitmap = Bitmap.createBitmap(calcContainerShare.getDrawingCache(), 0, 0, calcContainerShare.getMeasuredWidth(), calcContainerShare.getMeasuredHeight() - calcContainerShare.getPaddingBottom());
        // The cache is turned off and freed only after the cropped bitmap exists.
        calcContainerShare.setDrawingCacheEnabled(false);
        calcContainerShare.destroyDrawingCache();
        ImageUtils.save(bitmap, fileUrl, Bitmap.CompressFormat.PNG);
        return fileUrl;
    }


}
