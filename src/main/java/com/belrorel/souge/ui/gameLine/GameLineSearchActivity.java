/*
 * Lets the user pick a release point and a home loft for a pigeon race line, then opens
 * GameLineMapActivity with both addresses. Each address comes from
 * GameLineAddressSelectMapActivity through onActivityResult, and the end address can also come
 * from the logged-in user's loft, fetched over Retrofit. Before a new search, a race saved in
 * preferences under game_line_stop_watch takes priority: the user is offered to resume it or
 * discard it. A Baidu GeoCoder can turn typed degree/minute/second coordinates into addresses,
 * with two flags tracking which point a pending reverse lookup belongs to. A separate request
 * loads a weather site link that the windy button opens in a web view.
 */
package com.belrorel.souge.ui.gameLine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLineStopWatch;
import com.belrorel.souge.bean.weather.WeatherWebsite;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLineService;
import com.belrorel.souge.retrofit.service.WeatherService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ConvertLatlng;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class GameLineSearchActivity extends BaseActivity {


    View menu;

    View windy;
    View startContainer;

    TextView startAddressView;

    CheckBox startCheckBox;
    View startLatLngContainer;

    View endContainer;

    TextView endAddressView;

    CheckBox endCheckBox;
    View endLatLngContainer;
    EditText inputStartLngD;
    EditText inputStartLngM;
    EditText inputStartLngS;
    EditText inputStartLatD;
    EditText inputStartLatM;
    EditText inputStartLatS;

    EditText inputEndLngD;
    EditText inputEndLngM;
    EditText inputEndLngS;
    EditText inputEndLatD;
    EditText inputEndLatM;
    EditText inputEndLatS;
    TextView btn;
    TextView history;
    /**
     * Replaced wholesale by onActivityResult, by the loft response, or by the geocoder callback;
     * validate reads addressDetail from these, so an address only counts once that field is set.
     */
    private MapAddress startAddress = new MapAddress();
    private MapAddress endAddress = new MapAddress();
    /**
     * Set just before a reverse geocode is sent and cleared when its result arrives, so the shared
     * listener knows whether the result is the start or the end point.
     */
    private boolean searchStart = false;
    private boolean searchEnd = false;
    /**
     * Holds only the most recent resume dialog; its buttons dismiss through this field, so a
     * second call to getCurrentGame rebinds them to the newer dialog.
     */
    private Dialog currentGameDialog;

    private GeoCoder geoCoder;
    /**
     * Decimal coordinates produced by the validate*LatLng methods from the six
     * degree/minute/second strings below, which are kept as fields after trimming.
     */
    private double startLat;
    private double startLng;
    private String startLngD;
    private String startLngM;
    private String startLngS;
    private String startLatD;
    private String startLatM;
    private String startLatS;
    private double endLat;
    private double endLng;
    private String endLngD;
    private String endLngM;
    private String endLngS;
    private String endLatD;
    private String endLatM;
    private String endLatS;

    // Request codes for the address selection map
    public static final int ADDRESS_MAP_START = 5;
    /**
     * Each code is passed both as the request code and as the "index" extra, so the picker knows
     * which role it is filling; the result handler routes LOFT_MAP into the end address.
     */
    public static final int ADDRESS_MAP_END = 6;
    public static final int LOFT_MAP = 7;
    /**
     * Stays null until getWebsite succeeds; the windy button checks for this.
     */
    private WeatherWebsite weatherWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_line_search);
        ((SougeApplication) getApplication()).initBaiduMap();
        initView();
        setWhiteStatusBar();
        setCustomTitle("赛线工具");
        setBackListener();

        // An empty or missing value means no race is in progress; the cancel button in the resume
        // dialog writes an empty string to clear it.
        String data = new SPUtils("sougetianxia").getString("game_line_stop_watch");
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            GameLineStopWatch gameLineStopWatch = gson.fromJson(data, GameLineStopWatch.class);
            getCurrentGame(gameLineStopWatch);
        }
        getWebsite();

        init();
        // Only a logged-in user has a stored loft, so the end address is pre-filled just in that
        // case.
        if (TaskManager.getInstance().isLogin()) {
            getUserPigeonHouse();
        }

        initGeoCoder();


    }

    private void initView() {
        menu = findViewById(R.id.menu);
        windy = findViewById(R.id.windy);
        startContainer = findViewById(R.id.start_container);
        startAddressView = findViewById(R.id.start_address);
        startCheckBox = findViewById(R.id.start_check);
        startLatLngContainer = findViewById(R.id.start_lat_lng_container);
        endContainer = findViewById(R.id.end_container);
        endAddressView = findViewById(R.id.end_address);
        endCheckBox = findViewById(R.id.end_check);
        endLatLngContainer = findViewById(R.id.end_lat_lng_container);

        inputStartLngD = findViewById(R.id.input_start_lng_d);
        inputStartLngM = findViewById(R.id.input_start_lng_m);
        inputStartLngS = findViewById(R.id.input_start_lng_s);
        inputStartLatD = findViewById(R.id.input_start_lat_d);
        inputStartLatM = findViewById(R.id.input_start_lat_m);
        inputStartLatS = findViewById(R.id.input_start_lat_s);

        inputEndLngD = findViewById(R.id.input_end_lng_d);
        inputEndLngM = findViewById(R.id.input_end_lng_m);
        inputEndLngS = findViewById(R.id.input_end_lng_s);
        inputEndLatD = findViewById(R.id.input_end_lat_d);
        inputEndLatM = findViewById(R.id.input_end_lat_m);
        inputEndLatS = findViewById(R.id.input_end_lat_s);
        btn = findViewById(R.id.btn);
        history = findViewById(R.id.history);

        // Opens an external game page in the link web view with sharing turned off.
        findViewById(R.id.game_line).setOnClickListener(v -> {
            Link link = new Link();
            link.showShare = false;
            link.url = "https://comp.example/wap/get/gamePage.html";
            ActivityUtil.startActivity(this, LinkWebViewActivity.class, link);
        });
    }

    /**
     * Builds the resume prompt for a saved race. Cancel discards the saved race by blanking the
     * preference, so the next check sees nothing. Continue reopens the map with the saved start
     * and end addresses and leaves the preference untouched, so the prompt will appear again on
     * the next visit.
     */
    private void getCurrentGame(GameLineStopWatch gameLineStopWatch) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);

        TextView content = view.findViewById(R.id.content);
        content.setText("您当前有正在进行的赛，是否继续？");

        TextView cancelTv = view.findViewById(R.id.cancel);
        cancelTv.setText("取消计时");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SPUtils("sougetianxia").put("game_line_stop_watch", "");
                currentGameDialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("继续查看");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameLineSearchActivity.this, GameLineMapActivity.class);
                intent.putExtra("start", gameLineStopWatch.mapAddressStart);
                intent.putExtra("end", gameLineStopWatch.mapAddressEnd);
                startActivity(intent);
                currentGameDialog.dismiss();
            }
        });

        currentGameDialog = StyledDialog.buildCustom(GameLineSearchActivity.this, view, Gravity.CENTER).show();
        // Back can close the dialog, but a tap outside cannot, so the user has to choose a button
        // or press back.
        currentGameDialog.setCancelable(true);
        currentGameDialog.setCanceledOnTouchOutside(false);
    }

    private void init() {
        // The checkbox and the container for each point open the same picker. A current address is
        // sent for the map to start from only when it has a non-zero coordinate; for example,
        // latitude 0 with longitude 0 sends no "data" extra.
        startCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", ADDRESS_MAP_START);
                if (startAddress.latitude != 0 || startAddress.longitude != 0) {
                    bundle.putSerializable("data", startAddress);
                }
                ActivityUtil.startActivityForResult(GameLineSearchActivity.this, GameLineAddressSelectMapActivity.class, bundle, ADDRESS_MAP_START);
            }
        });
        endCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", ADDRESS_MAP_END);
                if (endAddress.latitude != 0 || endAddress.longitude != 0) {
                    bundle.putSerializable("data", endAddress);
                }
                ActivityUtil.startActivityForResult(GameLineSearchActivity.this, GameLineAddressSelectMapActivity.class, bundle, ADDRESS_MAP_END);
            }
        });
        startContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", ADDRESS_MAP_START);
                if (startAddress.latitude != 0 || startAddress.longitude != 0) {
                    bundle.putSerializable("data", startAddress);
                }
                ActivityUtil.startActivityForResult(GameLineSearchActivity.this, GameLineAddressSelectMapActivity.class, bundle, ADDRESS_MAP_START);
            }
        });
        endContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", ADDRESS_MAP_END);
                if (endAddress.latitude != 0 || endAddress.longitude != 0) {
                    bundle.putSerializable("data", endAddress);
                }
                ActivityUtil.startActivityForResult(GameLineSearchActivity.this, GameLineAddressSelectMapActivity.class, bundle, ADDRESS_MAP_END);
            }
        });


        // The loft button reuses the address picker in LOFT_MAP mode; without a login it starts
        // the login flow instead and does not open the picker.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineSearchActivity.this, "home_linetool_myloft");

                if (TaskManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", LOFT_MAP);
                    ActivityUtil.startActivityForResult(GameLineSearchActivity.this, GameLineAddressSelectMapActivity.class, bundle, LOFT_MAP);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });


        windy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weather link request may still be running or may have failed, and it is only
                // sent from onCreate, so the toast asks the user to reopen the screen.
                if (weatherWebsite == null) {
                    showToast("请退出当前页面重试");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", weatherWebsite.weatherUrl);
                bundle.putString("title", weatherWebsite.weatherName);
                ActivityUtil.startActivity(GameLineSearchActivity.this, WebViewActivity.class, bundle);
            }
        });

        // Search reads the stored race again instead of a cached copy, because the map screen may
        // have saved or cleared it in the meantime. A saved race blocks a new search and shows the
        // resume prompt; otherwise both addresses must have detail text before the map opens.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineSearchActivity.this, "home_linetool_search");

                String data = new SPUtils("sougetianxia").getString("game_line_stop_watch");
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    GameLineStopWatch gameLineStopWatch = gson.fromJson(data, GameLineStopWatch.class);
                    getCurrentGame(gameLineStopWatch);
                } else {
                    if (validate()) {
                        gameLineMap();
                    }
                }

            }
        });

        // History is only for logged-in users; otherwise this starts the login flow.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineSearchActivity.this, "home_linetool_history");

                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(GameLineSearchActivity.this, GameLineHistoryActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * Passes the current address objects as extras; the map screen receives whatever these fields
     * hold at the moment of the call.
     */
    private void gameLineMap() {
        Intent intent = new Intent(GameLineSearchActivity.this, GameLineMapActivity.class);
        intent.putExtra("start", startAddress);
        intent.putExtra("end", endAddress);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder's native search resources; it is null only if onCreate did not
        // reach initGeoCoder.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADDRESS_MAP_START) {
                startAddress = (MapAddress) data.getExtras().get("data");
                startAddressView.setText(startAddress.addressDetail);
            }
            if (requestCode == ADDRESS_MAP_END || requestCode == LOFT_MAP) {
                endAddress = (MapAddress) data.getExtras().get("data");
                endCheckBox.setChecked(false);
                endAddressView.setText(endAddress.addressDetail);
            }
        }

    }

    private void initGeoCoder() {

        geoCoder = GeoCoder.newInstance();
        // Only reverse geocoding is used, so the forward callback stays empty.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed or empty lookup returns before any flag is cleared, so a later result
                // with the same flag set would still be treated as that point.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                result.getAddressDetail();
                // The end branch is checked first on purpose. When the start result below starts
                // an end lookup, it sets searchEnd after this check, so the same callback does not
                // handle the end twice. The next callback, with searchStart already cleared, runs
                // only this branch and opens the map.
                if (searchEnd) {
                    searchEnd = false;
                    if (result.getLocation() == null) {
                        endAddress = null;
                        endAddressView.setText("地址：");
                    } else {
                        endAddress.addressDetail = result.getAddress();
                        endAddressView.setText("地址：" + endAddress.addressDetail);
                        gameLineMap();
                    }
                }
                if (searchStart) {
                    searchStart = false;
                    // With no location, the address field is set to null and the label reset, so
                    // no map is opened for this lookup.
                    if (result.getLocation() == null) {
                        startAddress = null;
                        startAddressView.setText("地址：");
                    } else {
                        startAddress.addressDetail = result.getAddress();
                        startAddressView.setText("地址：" + startAddress.addressDetail);
                        // Resolve the end point next when it is entered as coordinates
                        if (endCheckBox.isChecked() && validateEndLatLng()) {
                            searchEnd = true;
                            LatLng ptEnd = new LatLng(endLat, endLng);
                            search(ptEnd);

                        } else {
                            gameLineMap();
                        }
                    }


                }
            }
        });
    }

    /**
     * Sends an asynchronous reverse geocode for the point, asking for the first page of up to 100
     * nearby results. The answer arrives in the listener from initGeoCoder, so the caller must set
     * searchStart or searchEnd beforehand.
     */
    private void search(LatLng pt) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pt).pageNum(0).pageSize(100));
    }

    /**
     * Reads and trims the six start inputs, stopping at the first empty one with the same toast.
     * Only when all are present does it parse them and store the converted decimal longitude and
     * latitude in startLng and startLat. A false return leaves those two fields at their old
     * values.
     */
    private boolean validateStartLatLng() {
        startLngD = inputStartLngD.getText().toString().trim();
        startLngM = inputStartLngM.getText().toString().trim();
        startLngS = inputStartLngS.getText().toString().trim();
        startLatD = inputStartLatD.getText().toString().trim();
        startLatM = inputStartLatM.getText().toString().trim();
        startLatS = inputStartLatS.getText().toString().trim();


        if (TextUtils.isEmpty(startLngD)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(startLngM)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(startLngS)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(startLatD)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(startLatM)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(startLatS)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }

        // Longitude and latitude each pass their degree, minute and second parts to
        // ConvertLatlng.convertToDecimal in that order.
        startLng = ConvertLatlng.convertToDecimal(Double.parseDouble(startLngD), Double.parseDouble(startLngM), Double.parseDouble(startLngS));
        startLat = ConvertLatlng.convertToDecimal(Double.parseDouble(startLatD), Double.parseDouble(startLatM), Double.parseDouble(startLatS));

        return true;
    }

    /**
     * Mirrors validateStartLatLng for the end point, filling endLng and endLat. The geocoder
     * callback reads those fields right after a true return to build the end LatLng.
     */
    private boolean validateEndLatLng() {
        endLngD = inputEndLngD.getText().toString().trim();
        endLngM = inputEndLngM.getText().toString().trim();
        endLngS = inputEndLngS.getText().toString().trim();
        endLatD = inputEndLatD.getText().toString().trim();
        endLatM = inputEndLatM.getText().toString().trim();
        endLatS = inputEndLatS.getText().toString().trim();

        if (TextUtils.isEmpty(endLngD)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(endLngM)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(endLngS)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(endLatD)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(endLatM)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        if (TextUtils.isEmpty(endLatS)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入完整的经纬度");
            return false;
        }
        endLng = ConvertLatlng.convertToDecimal(Double.parseDouble(endLngD), Double.parseDouble(endLngM), Double.parseDouble(endLngS));
        endLat = ConvertLatlng.convertToDecimal(Double.parseDouble(endLatD), Double.parseDouble(endLatM), Double.parseDouble(endLatS));
        return true;
    }

    /**
     * Checks only that each address has detail text, not its coordinates; an address picked or
     * loaded through any route passes once addressDetail is filled.
     */
    private boolean validate() {

        if (TextUtils.isEmpty(startAddress.addressDetail)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入放飞地");
            return false;
        }

        if (TextUtils.isEmpty(endAddress.addressDetail)) {
            ToastUtil.show_text(GameLineSearchActivity.this, "请输入归巢地");
            return false;
        }
        return true;
    }


    /**
     * Fetches the user's loft with the stored user key and uses it as the end address.
     * bindUntilEvent disposes the subscription on DESTROY, so a late response does not touch views
     * of a destroyed activity. Network errors are ignored, leaving the end address as it was.
     */
    public void getUserPigeonHouse() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GameLineService.class)
                .getUserPigeonHouse(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<MapAddress>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<MapAddress>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<MapAddress> response) {
                        if (response.getStatus().equals("success")) {
                            if (response.value != null) {
                                endAddress = response.value;
                                endCheckBox.setChecked(false);
                                // The loft response carries its text in address, while validate
                                // and the label use addressDetail, so it is copied across.
                                endAddress.addressDetail = endAddress.address;
                                endAddressView.setText(endAddress.addressDetail);
                            }

                        } else {
                            // A non-success status shows the server's error text and leaves the
                            // current end address unchanged.
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the weather site name and URL once per screen; errors are ignored, so weatherWebsite
     * stays null and the windy button shows its retry toast.
     */
    public void getWebsite() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeatherService.class)
                .getWebsite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<WeatherWebsite>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<WeatherWebsite>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<WeatherWebsite> response) {
                        // A success with a null value also leaves weatherWebsite null.
                        if (response.getStatus().equals("success")) {
                            if (response.value != null) {
                                weatherWebsite = response.value;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
