/*
 * Lets the user pick a location on a satellite map and hands it back as a MapAddress, either as
 * the activity result or, for index 7, after saving it to the server. The map center is the
 * selection: each time a move of the map ends, the center is reverse geocoded into mapAddress and
 * its degrees, minutes and seconds are written into six input fields. The start point can come
 * from an intent-supplied address, a server record, the device location, a separate search screen
 * or typed coordinates. Each of these routes moves the map, so the geocoder answer updates
 * mapAddress. Confirming typed coordinates waits for that asynchronous answer through the
 * confirmPending flag.
 */
package com.belrorel.souge.ui.gameLine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLineService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ConvertLatlng;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Its fields are shared by the click handlers, the map listener, the geocoder listener and the
 * network observers, and all of them read or replace mapAddress.
 */
public class GameLineAddressSelectMapActivity extends BaseActivity {

    private MapView mMapView = null;

    /**
     * Created anew by each locate() call and null until the first call, which is why onDestroy
     * checks it.
     */
    private LocationClient mLocationClient;
    /**
     * Created in initGeoCoder before initMap installs the map listener that calls search, and its
     * answers arrive in the listener set there.
     */
    private GeoCoder geoCoder;

    private BaiduMap mBaiduMap;
    private TextView addressTextView;
    private View modify;
    private View locateBtn;
    private View enlargeBtn;
    private View narrowBtn;
    private TextView mapTypeBtn;
    private View searchBtn;
    private View btn;
    private View okBtn;

    private View latLngContainer;
    private View addressContainer;
    private RadioButton addressRadio; //地址是手动选择的
    private RadioButton latLngRadio;

    private EditText lngD;
    private EditText lngM;
    private EditText lngS;
    private EditText latD;
    private EditText latM;
    private EditText latS;
    /**
     * Decimal degrees computed by validateLatLng from the six fields. They are only meaningful
     * right after it returns true, which is when the ok and modify handlers read them.
     */
    private double lng;
    private double lat;
    /**
     * Current selection. It starts empty and may be replaced by the intent extra, a search result
     * or a server record. Each successful reverse geocode answer overwrites it, or sets it to
     * null. Both confirm buttons refuse to proceed while it is null or has no addressDetail.
     */
    private MapAddress mapAddress = new MapAddress();
    /**
     * Taken from the index extra. 7 switches loading and confirming to the server calls, while 5
     * and 6 only pick the title and return the address as the result.
     */
    private int type;
    /**
     * Set by the ok button before its lookup, and read and cleared by the next reverse geocode
     * answer, which then clicks btn if the answer has a location.
     */
    private boolean confirmPending;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private final static int SEARCH = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_line_address_select_map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWhiteStatusBar();
        setBackListener();
        // getExtras is read without a check, so callers must start this screen with an index
        // extra.
        type = getIntent().getExtras().getInt("index");
        if (type == 5) {
            setCustomTitle("设置放飞地");
        } else if (type == 6) {
            setCustomTitle("设置归巢地");
        }else if (type == 7) {
            setCustomTitle("确认鸽舍地址");
        }

        // A passed data extra replaces the default empty MapAddress and is used below only when
        // type is not 7.
        if (getIntent().getExtras().containsKey("data")) {
            mapAddress = (MapAddress) getIntent().getExtras().get("data");
        }

        // Order matters: init finds the views and the map, initGeoCoder creates the geocoder that
        // search needs, and initMap installs the listener that calls search on every map move.
        init();
        initGeoCoder();
        initMap();
        // For 7 the server record decides the start point, and getUserPigeonHouse falls back to
        // locate when there is none.
        if (type == 7) {
            getUserPigeonHouse();
        } else {
            // A coordinate of exactly 0 counts as absent, so a stored point on the equator or the
            // prime meridian starts from the device location instead.
            if (mapAddress.latitude != 0 && mapAddress.longitude != 0) {
                LatLng target = new LatLng(mapAddress.latitude, mapAddress.longitude);
                // Starts a reverse geocode right away; when the animation below ends,
                // onMapStatusChangeFinish geocodes the center again and refills the fields.
                search(target);
                //显示地图
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(18.0f);
                //地图缩放
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                addressTextView.setText("地址：" + mapAddress.addressDetail);

                // The three slots of each array go into the D, M and S fields in that order. The
                // map listener and getUserPigeonHouse use the same mapping.
                double[] lat = ConvertLatlng.convertToDMSDouble(mapAddress.latitude);
                double[] lng = ConvertLatlng.convertToDMSDouble(mapAddress.longitude);
                latD.setText(String.valueOf(lat[0]));
                latM.setText(String.valueOf(lat[1]));
                latS.setText(String.valueOf(lat[2]));
                lngD.setText(String.valueOf(lng[0]));
                lngM.setText(String.valueOf(lng[1]));
                lngS.setText(String.valueOf(lng[2]));
            } else {
                locate();
            }
        }
    }

    private void init() {
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The map starts in satellite mode, so the first tap on the map type button switches it to
        // normal.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        addressTextView = findViewById(R.id.address);

        lngD = findViewById(R.id.input_lng_d);
        lngM = findViewById(R.id.input_lng_m);
        lngS = findViewById(R.id.input_lng_s);
        latD = findViewById(R.id.input_lat_d);
        latM = findViewById(R.id.input_lat_m);
        latS = findViewById(R.id.input_lat_s);

        addressRadio = findViewById(R.id.radio_1);
        latLngRadio = findViewById(R.id.radio_2);
        btn = findViewById(R.id.btn);
        okBtn = findViewById(R.id.ok);
        modify = findViewById(R.id.modify);
        locateBtn = findViewById(R.id.locate);
        mapTypeBtn = findViewById(R.id.type);
        enlargeBtn = findViewById(R.id.enlarge);
        narrowBtn = findViewById(R.id.narrow);
        searchBtn = findViewById(R.id.search);

        latLngContainer = findViewById(R.id.lat_lng_container);
        addressContainer = findViewById(R.id.address_container);

        // The two radios only swap which input panel is visible; neither listener reacts to being
        // unchecked.
        addressRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressContainer.setVisibility(View.VISIBLE);
                    latLngContainer.setVisibility(View.GONE);
                }
            }
        });
        latLngRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressContainer.setVisibility(View.GONE);
                    latLngContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Called after the listeners are set, so the address listener runs and the coordinate
        // panel starts hidden.
        addressRadio.setChecked(true);

        // Confirms the current mapAddress without reading the coordinate fields. The geocoder
        // listener also clicks it from code to finish a typed-coordinate confirmation.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapAddress == null || TextUtils.isEmpty(mapAddress.addressDetail)) {
                    showToast("请选择地址");
                    return;
                }

                if (type == 7) {
                    saveUserPigeonHouse();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", mapAddress);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Prefers the typed coordinates: when all six fields parse, it moves the map there and
        // leaves confirming to the geocoder answer. When they don't, validateLatLng has already
        // shown its toast, and the button falls back to the address already selected, confirming
        // it as btn would.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLatLng()) {
                    // search() only starts an asynchronous lookup. The confirmation runs when the
                    // answer to this lookup arrives.
                    LatLng ll = new LatLng(lat, lng);
                    // Set before search so the answer to this lookup sees it. The first reverse
                    // geocode answer to arrive consumes it, whichever lookup that answer belongs
                    // to.
                    confirmPending = true;
                    search(ll);
                    //显示地图
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);

                    //地图缩放
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    return;
                }

                if (mapAddress == null || TextUtils.isEmpty(mapAddress.addressDetail)) {
                    showToast("请选择地址");
                    return;
                }

                if (type == 7) {
                    saveUserPigeonHouse();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", mapAddress);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Moves the map to the typed coordinates without confirming; the map listener then
        // geocodes the new center and rewrites the fields.
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLatLng()) {
                    LatLng ll = new LatLng(lat, lng);
                    search(ll);
                    //显示地图
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    //地图缩放
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });

        locateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });

        // Switches between the two map modes and swaps the button label along with the mode.
        mapTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    mapTypeBtn.setText("平面\n地图");
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    mapTypeBtn.setText("卫星\n地图");
                }
            }
        });

        // setMapStatus applies the zoom step without animation, unlike the animated recentering
        // elsewhere; the end of the move still reaches the map listener.
        enlargeBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    }
                });

        narrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });

        // Passes the same index extra on, and the chosen address comes back under request code
        // SEARCH.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index",type);
                ActivityUtil.startActivityForResult(GameLineAddressSelectMapActivity.this, GameAddressSearchActvity.class,bundle, SEARCH);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other results leave the selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH) {
                // The search result replaces mapAddress at once, so btn can confirm it. Once the
                // animation stops, the map listener geocodes the center and may overwrite it with
                // the geocoder's address.
                mapAddress = (MapAddress) (data.getExtras().get("data"));
                addressTextView.setText("地址：" + mapAddress.addressDetail);
                LatLng target = new LatLng(mapAddress.latitude, mapAddress.longitude);
                //显示地图
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(18.0f);
                //地图缩放
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Turns on all map gestures. The end of any gesture reaches onMapStatusChangeFinish, so
     * dragging the map is how the user picks a point.
     */
    private void initMap() {
        UiSettings settings = mBaiduMap.getUiSettings();
        //指南针
        settings.setCompassEnabled(true);
        //是否支持地图旋转手势。
        settings.setRotateGesturesEnabled(true);
        //是否允许拖拽手势。
        settings.setScrollGesturesEnabled(true);
        //是否支持地图俯仰手势
        settings.setOverlookingGesturesEnabled(true);
        //是否支持缩放手势。
        settings.setZoomGesturesEnabled(true);
        //是否显示缩放按钮
        mMapView.showZoomControls(false);
        //是否显示比例尺控件
        mMapView.showScaleControl(true);
        //设置是否显示定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变
             * @param status 地图状态改变开始时的地图状态
             * @param reason 地图状态改变的原因
             */
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            /**
             * 地图状态变化开始时的回调函数
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            /**
             * 地图状态结束时的回调函数
             * @param status 地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // The center at the end of each move, whether from a gesture, a zoom button or
                // code, becomes the new lookup. The fields are written from this center, not from
                // the geocoder answer, so they can differ slightly from mapAddress.
                LatLng target = status.target;
                search(target);
                double[] lat = ConvertLatlng.convertToDMSDouble(target.latitude);
                double[] lng = ConvertLatlng.convertToDMSDouble(target.longitude);
                latD.setText(String.valueOf(lat[0]));
                latM.setText(String.valueOf(lat[1]));
                latS.setText(String.valueOf(lat[2]));
                lngD.setText(String.valueOf(lng[0]));
                lngM.setText(String.valueOf(lng[1]));
                lngS.setText(String.valueOf(lng[2]));
            }

            @Override
            /**
             * 地图状态改变中的回调函数
             */
            public void onMapStatusChange(MapStatus status) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets the activity lifecycle forwarded, as the map SDK expects.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client exists only after locate has run; the geocoder is released before
        // super.onDestroy and the map view after it.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        geoCoder.destroy();
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Requests a device fix and lets MyLocationListener recenter the map. The recentering then
     * triggers the usual reverse geocode, so mapAddress is filled by the geocoder, not by the fix
     * itself.
     */
    private void locate() {
        LocationClient.setAgreePrivacy(true);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        try {
            mLocationClient = new LocationClient(GameLineAddressSelectMapActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll is the map's own coordinate type, so the fix can be used as a map target without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client after the first usable
        // one.
        option.setScanSpan(1000);
        //设置locationClientOption
        mLocationClient.setLocOption(option);
        //注册LocationListener监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        // Each call registers a fresh listener on a fresh client, replacing the earlier
        // mLocationClient.
        mLocationClient.registerLocationListener(myLocationListener);
        //开始定位
        mLocationClient.start();
    }

    /**
     * Only reverse lookups are issued here, so only the reverse callback does any work.
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The flag is captured and cleared before any check, so a failed or empty answer
                // drops the pending confirmation and the user must press ok again.
                boolean confirm = confirmPending;
                confirmPending = false;

                // A null result or an error leaves mapAddress and the label as they were.
                if (null != reverseGeoCodeResult && SearchResult.ERRORNO.NO_ERROR == reverseGeoCodeResult.error) {
                    reverseGeoCodeResult.getAddressDetail();
                    // An answer without a location clears the selection, which makes both confirm
                    // buttons ask for an address.
                    if (null == reverseGeoCodeResult.getLocation()) {
                        mapAddress = null;
                        addressTextView.setText("地址：");
                    } else {
                        // Needed because an earlier answer may have set mapAddress to null.
                        if (mapAddress == null) {
                            mapAddress = new MapAddress();
                        }
                        // The coordinates come from the answer's location, which may not equal the
                        // requested center.
                        mapAddress.longitude = reverseGeoCodeResult.getLocation().longitude;
                        mapAddress.latitude = reverseGeoCodeResult.getLocation().latitude;
                        mapAddress.addressDetail = reverseGeoCodeResult.getAddress();

                        addressTextView.setText("地址：" + mapAddress.addressDetail);
                        // Only an answer with a location confirms, and it goes through btn so that
                        // the empty-address check and the type 7 save apply.
                        if (confirm) {
                            btn.performClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the point to the geocoder and returns at once. The answer reaches
     * onGetReverseGeoCodeResult, and answers from overlapping calls each overwrite mapAddress in
     * the order they arrive.
     */
    private void search(LatLng target) {
        //根据经纬度进行reverse定位  返回参数为经纬度坐标、查询返回error等
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(target)
                .pageNum(0).pageSize(100)); //result list 中数据条数
    }

    /**
     * Returns true only when all six fields are non-empty after trimming and each parses as a
     * double; it then stores decimal degrees in this.lng and this.lat. On any failure it shows a
     * toast and leaves both fields unchanged.
     */
    private boolean validateLatLng() {
        String lngDString = lngD.getText().toString().trim();
        String lngMString = lngM.getText().toString().trim();
        String lngSString = lngS.getText().toString().trim();

        String latDString = latD.getText().toString().trim();
        String latMString = latM.getText().toString().trim();
        String latSString = latS.getText().toString().trim();

        if (TextUtils.isEmpty(lngDString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(lngMString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(lngSString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(latDString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(latMString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(latSString)) {
            ToastUtil.show_text(this, "请输入完整的经纬度");
            return false;
        }

        // These locals shadow the fields lng and lat; only the two assignments at the end write
        // the fields.
        double lng, lng1, lng2, lat, lat1, lat2;
        try {
            // Double.parseDouble accepts forms such as 30.5 or -12, so fractional or signed parts
            // reach convertToDecimal as typed.
            lng = Double.parseDouble(lngDString);
            lng1 = Double.parseDouble(lngMString);
            lng2 = Double.parseDouble(lngSString);

            lat = Double.parseDouble(latDString);
            lat1 = Double.parseDouble(latMString);
            lat2 = Double.parseDouble(latSString);
        } catch (NumberFormatException e) {
            ToastUtil.show_text(this, "请输入正确的经纬度");
            return false;
        }

        this.lng = ConvertLatlng.convertToDecimal(lng, lng1, lng2);
        this.lat = ConvertLatlng.convertToDecimal(lat, lat1, lat2);
        return true;
    }

    //获取用户鸽舍信息
    public void getUserPigeonHouse() {

        GameLineService service = RetrofitProvider.provideRetrofitInstance(0).create(GameLineService.class);
        // Fetched on the io scheduler and handled on the main thread. The subscription is disposed
        // when the activity is destroyed, so no callback touches views after that.
        service.getUserPigeonHouse(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<MapAddress>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<MapAddress>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is dismissed in onError or onComplete, not in onNext.
                        StyledDialog.buildLoading(GameLineAddressSelectMapActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<MapAddress> value) {
                        // Only status success is used; any other status shows the server's
                        // errorTip and leaves the map where it is.
                        if (value.getStatus().equals("success")) {
                            if (value.value != null) {
                                mapAddress = value.value;
                                // The server fills address, while this screen and the confirm
                                // checks read addressDetail, so it is copied across.
                                mapAddress.addressDetail = mapAddress.address;

                                LatLng target = new LatLng(mapAddress.latitude, mapAddress.longitude);
                                search(target);
                                //显示地图
                                MapStatus.Builder builder = new MapStatus.Builder();
                                builder.target(target).zoom(18.0f);
                                //地图缩放
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                addressTextView.setText("地址：" + mapAddress.addressDetail);

                                double[] lat = ConvertLatlng.convertToDMSDouble(mapAddress.latitude);
                                double[] lng = ConvertLatlng.convertToDMSDouble(mapAddress.longitude);
                                latD.setText(String.valueOf(lat[0]));
                                latM.setText(String.valueOf(lat[1]));
                                latS.setText(String.valueOf(lat[2]));
                                lngD.setText(String.valueOf(lng[0]));
                                lngM.setText(String.valueOf(lng[1]));
                                lngS.setText(String.valueOf(lng[2]));
                            }else{
                                // With no stored record, it falls back to the device location, as
                                // other types do when they start without a point.
                                locate();
                            }
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog; the map keeps its default view.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    //保存鸽舍
    public void saveUserPigeonHouse() {

        GameLineService service = RetrofitProvider.provideRetrofitInstance(0).create(GameLineService.class);
        // Sends mapAddress as it stands when a confirm button ran; both callers check first that
        // it is non-null and has an addressDetail.
        service.saveUserPigeonHouse(TaskManager.getInstance().getUserKey(),mapAddress.longitude,mapAddress.latitude,mapAddress.addressDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<MapAddress>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<MapAddress>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GameLineAddressSelectMapActivity.this, "正在保存鸽舍地址...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<MapAddress> value) {
                        // On success the local mapAddress, not the server's returned value, goes
                        // back to the caller.
                        if (value.getStatus().equals("success")) {
                            Intent intent = new Intent();
                            intent.putExtra("data", mapAddress);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request keeps the screen open so the user can try again.
                        StyledDialog.dismissLoading();
                        showToast("保存失败");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            // The marker and configuration are rebuilt on every call; stopping the client below
            // keeps that to one call per locate in the usual case.
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_locate_position);
            //配置定位图层显示方式
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL,
                    true,
                    mCurrentMarker);
            mBaiduMap.setMyLocationConfiguration(config);

            //构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);

            location.getAddress();

            LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
            //显示地图
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(target).zoom(18.0f);
            //地图缩放
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            //定位完成后关闭定位
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }
}
