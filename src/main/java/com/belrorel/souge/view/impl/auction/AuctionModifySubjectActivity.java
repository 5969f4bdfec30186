package com.belrorel.souge.view.impl.auction;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.UserAddressBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.auction.AuctionParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.adapter.AuctionAddPigeonMultiItemAdapter;
import com.wanyong.library.timeSelector.DateListener;
import com.wanyong.library.timeSelector.TimeSelectorDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AuctionModifySubjectActivity extends BaseActivity {
    private Button provinceBtn;
    private Button cityBtn;
    private Button districtBtn;
    private int flag = 0;
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;

    private Dialog addressDialog;

    private View bottomContainer;

    private String title;
    private String startTime;
    private String endTime;
    private String phone;
    private long start;
    private long end;
    private EditText titleView;
    private EditText startView;
    private EditText endView;
    private EditText phoneView;
    private Button nextStep;
    private RecyclerView mRecyclerView;
    private AuctionAddPigeonMultiItemAdapter adapter;
    private List<AuctionPigeon> auctionPigeonList;
    private boolean queryShowRate;
    private Dialog rateDialog;
    private TextView save;
    private TextView saveAndPublish;
    private AuctionProject subject;
    private CheckPromotion mCheckPromotion;
    private Dialog dialog;
    /**
     * Set only on the publish path. It is read when the save succeeds and is cleared on every
     * cancel or failure.
     */
    private boolean    isSaveAndPublish = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_modify_subject);
        setWhiteStatusBar();
        // The stored interval defaults to 1200000 ms, which is twenty minutes. It only sets where
        // the end-time picker opens; validate() enforces its own fixed twenty-minute minimum.
        delaySeconds = new SPUtils("sougetianxia").getInt("auction_end_time_interval", 1200000);
        // The "data" extra must be an AuctionProject. addHeader() reads its fields straight away
        // to fill the form.
        subject = (AuctionProject) getIntent().getExtras().get("data");
        setBackListener();
        setCustomTitle("拍卖专题修改");
        queryShowRate();
        initView();
        addHeader();
    }

    private void initView() {
        bottomContainer = findViewById(R.id.container_bottom);
        save = findViewById(R.id.btn);
        saveAndPublish = findViewById(R.id.ok);
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        auctionPigeonList = new ArrayList<>();
        adapter=new AuctionAddPigeonMultiItemAdapter(auctionPigeonList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Once the promotion check has returned code 0, every list tap opens the plan
                // dialog instead of navigating.
                if (mCheckPromotion != null && mCheckPromotion.code == 0) {
                    showOpenVipDialog(mCheckPromotion);
                } else {
                    AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                    int itemType = auctionPigeon.itemType;
                    // itemType 1 is the trailing "add" entry that the list code appends. itemType
                    // 2 opens an existing pigeon.
                    if (auctionPigeon.itemType == 1) {
                        ActivityUtil.startActivity(AuctionModifySubjectActivity.this, AuctionPigeonAddActivity.class, subject);
                    }
                    if  (auctionPigeon.itemType == 2) {
                        //拍卖鸽详情
                        ActivityUtil.startActivity(AuctionModifySubjectActivity.this, AuctionPigeonDetailActivity.class, auctionPigeon);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCheckPromotion != null && mCheckPromotion.code == 0) {
                    showOpenVipDialog(mCheckPromotion);
                } else {
                    int id = view.getId();
                    if (id == R.id.modify) {
                        AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                        //编辑拍卖鸽
                        ActivityUtil.startActivity(AuctionModifySubjectActivity.this, AuctionPigeonDetailActivity.class, auctionPigeon);
                    }
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    if (queryShowRate) {
                        queryShowRateDialog();
                    } else {
                        auctionTradeUpdate();
                    }
                }
            }
        });
        saveAndPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindPublishAuctionProject();
            }
        });
    }

    private void addHeader() {
        LayoutInflater inflater = getLayoutInflater();
        // The parent is passed only for layout params. The view is attached through addHeaderView,
        // not by the inflater.
        View view = inflater.inflate(R.layout.header_auction_create_subject, (ViewGroup) mRecyclerView.getParent(), false);
        titleView = view.findViewById(R.id.title);
        startView = view.findViewById(R.id.start);
        endView = view.findViewById(R.id.end);
        phoneView = view.findViewById(R.id.phone);
        provinceBtn = view.findViewById(R.id.province);
        cityBtn = view.findViewById(R.id.city);
        districtBtn = view.findViewById(R.id.district);
        nextStep = view.findViewById(R.id.btn);
        titleView.setText(subject.projectTitle);
        startView.setText(TimeUtils.millis2String(subject.beginDate, "yyyy-MM-dd HH:mm"));
        endView.setText(TimeUtils.millis2String(subject.endDate, "yyyy-MM-dd HH:mm"));
        phoneView.setText(subject.telephone);
        adapter.addHeaderView(view);
        //init listener;
        startView.setFocusable(false);
        endView.setFocusable(false);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(AuctionModifySubjectActivity.this);
                timeSelectorDialog.setTimeTitle("开拍时间：");
                timeSelectorDialog.setIsShowtype(0);//设置显示类型
                timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm")); //设置初始时间，不写的化，就是当前日期
                timeSelectorDialog.setEmptyIsShow(false);
                // The picker's years start at the current year.
                timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy"))); //设置开始时间
                timeSelectorDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String time) {

                    }

                    @Override
                    public void onReturnDate(String strValue, int year, int month, int day, int hour, int minute, int second) {
                        startView.setText(strValue);
                    }
                });
                timeSelectorDialog.show();
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(AuctionModifySubjectActivity.this);
                timeSelectorDialog.setTimeTitle("结拍时间：");
                timeSelectorDialog.setIsShowtype(0);//设置显示类型
                startTime = startView.getText().toString().trim();
                if (TextUtils.isEmpty(startTime)) {
                    timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm")); //设置初始时间，不写的化，就是当前日期
                } else {
                    // Here delaySeconds is added to a millisecond timestamp, so it holds
                    // milliseconds. With the default of 1200000 and a start of "… 10:00", the
                    // picker opens at "… 10:20". An empty start falls back to the current time.
                    timeSelectorDialog.setCurrentDate(TimeUtils.millis2String(TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm")+ delaySeconds*1, "yyyy-MM-dd HH:mm")); //设置初始时间，不写的化，就是当前日期
                }
                timeSelectorDialog.setEmptyIsShow(false);
                timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy"))); //设置开始时间
                timeSelectorDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String time) {

                    }

                    @Override
                    public void onReturnDate(String strValue, int year, int month, int day, int hour, int minute, int second) {
                        endView.setText(strValue);
                    }
                });
                timeSelectorDialog.show();
            }
        });
        provinceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = PROVINCE;
                // Levels are fetched lazily on first click. 0 is passed for the top level, and
                // later levels pass the id of the selected parent.
                if (provinces == null || provinces.isEmpty()) {
                    getCity(0L);
                } else {
                    StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, provinceList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence txt,int position) {
                            // Choosing a province clears the city and district selections and
                            // their cached lists. The next click then refetches them under the new
                            // parent.
                            provinceBtn.setText(txt);
                            selectedProvince = provinces.get(position);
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
        });
        cityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = CITY;
                if (selectedProvince == null) {
                    showToast("请选择省份");
                } else {
                    if (cities == null || cities.isEmpty()) {
                        getCity(selectedProvince.getId());
                    } else {
                        StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, cityList, "取消", new MyItemDialogListener() {
                            @Override
                            public void onItemClick(CharSequence txt,int position) {
                                // A new city drops the district and its cached list, so districts
                                // are refetched for this city.
                                cityBtn.setText(txt);
                                selectedCity = cities.get(position);
                                selectedDistrict = null;
                                districts = null;
                                districtBtn.setText("--地区--");
                            }
                        }).show();
                    }
                }
            }
        });
        districtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = DISTRICT;
                if (selectedCity == null) {
                    showToast("请选择城市");
                } else {
                    if (districts == null || districts.isEmpty()) {
                        getCity(selectedCity.getId());
                    } else {
                        StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, districtList, "取消", new MyItemDialogListener() {
                            @Override
                            public void onItemClick(CharSequence txt,int position) {
                                districtBtn.setText(txt);
                                selectedDistrict = districts.get(position);
                            }
                        }).show();
                    }
                }
            }
        });
    }

    private void loadUserAddress(long townId) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .loadCitysForUpdateByQuXianId(TaskManager.getInstance().getUserKey(), townId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<UserAddressBean>() {
            @Override
            public void onStart() {
                super.onStart();
                addressDialog = StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "加载中...", true, false).show();
            }

            @Override
            public void onNext(@NonNull UserAddressBean obj) {
                if ("success".equals(obj.getStatus())) {
                    selectedProvince = obj.getProvince();
                    selectedCity = obj.getShiji();
                    selectedDistrict = obj.getQuxian();
                    provinceBtn.setText(selectedProvince.getName());
                    cityBtn.setText(selectedCity.getName());
                    districtBtn.setText(selectedDistrict.getName());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                addressDialog.dismiss();
                showNetworkError();
            }

            @Override
            public void onComplete() {
                addressDialog.dismiss();
            }
        });
    }

    /**
     * Saves the edited title, times and phone. On success it either finishes with RESULT_OK or,
     * when isSaveAndPublish is set, goes on to publish. Any failure clears isSaveAndPublish so a
     * later plain save does not publish.
     */
    private void auctionTradeUpdate() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .auctionTradeUpdate(TaskManager.getInstance().getUserKey(), subject.id, title, startTime, endTime, null, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "正在保存...", true, false).show();
            }

            @Override
            public void onNext(@NonNull BaseBean obj) {
                if (obj.getStatus().equals("success")) {
                    if (!isSaveAndPublish) {
                        showToast("保存成功");
                    }
                    // The subject is rebuilt from the map the server returns.
                    // publishAuctionProject() then uses the id from this response rather than the
                    // one passed in the intent.
                    subject = new AuctionProject();
                    ReflectUtil.mapToObject((Map) obj.getValue(), subject);
                    AuctionPigeon auctionPigeon = new AuctionPigeon();
                    auctionPigeon.itemType = 1;
                    // The list is reset to the single "add" entry. The full list is reloaded by
                    // getAllAuctionPigeons() on the next onResume.
                    auctionPigeonList.clear();
                    auctionPigeonList.add(auctionPigeon);
                    adapter.setNewData(auctionPigeonList);
                    // The save spinner is closed before the publish request starts its own "正在发布"
                    // spinner.
                    StyledDialog.dismissLoading();
                    if (isSaveAndPublish) {
                        publishAuctionProject();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    isSaveAndPublish = false;
                    showToast((String) obj.getValue());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                isSaveAndPublish = false;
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
     * Publishes the subject saved just before. The server's message is toasted whether it succeeds
     * or fails, and only success closes the screen.
     */
    private void publishAuctionProject() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .publishAuctionProject(TaskManager.getInstance().getUserKey(), subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<String>>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "正在发布...", true, false).show();
            }

            @Override
            public void onNext(@NonNull BaseBean<String> obj) {
                showToast(obj.getValue());
                if (obj.getStatus().equals("success")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    isSaveAndPublish = false;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                isSaveAndPublish = false;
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
     * Decides whether a fee notice appears before saving. On failure, or before the response
     * arrives, queryShowRate stays false and saving goes straight through.
     */
    private void queryShowRate() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .queryShowRate(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<Boolean> obj) {
                        if (obj.getStatus().equals("success")) {
                            queryShowRate = obj.getValue();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        ;
    }

    private void getAllAuctionPigeons(AuctionProject auctionProject) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAllAuctionPigeons(auctionProject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean obj) {
                        if (obj.getStatus().equals("success")) {
                            // The list field is replaced with the parsed list, and the "add" entry
                            // (itemType 1) is always appended last.
                            auctionPigeonList = AuctionParser.parseAuctionPigeonList(obj.getValue());
                            AuctionPigeon auctionPigeon = new AuctionPigeon();
                            auctionPigeon.itemType = 1;
                            auctionPigeonList.add(auctionPigeon);
                            adapter.setNewData(auctionPigeonList);
                        } else {
                            showToast((String) obj.getValue());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    private List<City> provinces;
    private List<String> provinceList;
    private List<City> cities;
    private List<String> cityList;
    private List<City> districts;
    private List<String> districtList;
    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;
    private String districtCode;
    private int delaySeconds;

    public void getCity(long id) {
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getCity(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    private boolean loaded;

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<List<City>> obj) {
                        if ("success".equals(obj.getStatus())) {
                            loaded = true;
                            Log.d("sgtx","onNext" + obj.getValue().size());
                            // flag is read when the request is sent, so the list that gets filled
                            // is the level this request was made for.
                            switch (level) {
                                case PROVINCE: {
                                    provinces = obj.getValue();
                                    provinceList = getList(provinces);
                                    break;
                                }
                                case CITY: {
                                    cities = obj.getValue();
                                    cityList = getList(cities);
                                    break;
                                }
                                case DISTRICT: {
                                    districts = obj.getValue();
                                    districtList = getList(districts);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        if (!loaded) {
                            showToast("加载失败");
                            return;
                        }
                        // The picker opens only on completion, after onNext has stored the list.
                        // On error there is no onComplete, so no dialog is shown.
                        switch (level) {
                            case PROVINCE: {
                                StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, provinceList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence txt,int position) {
                                        provinceBtn.setText(txt);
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
                            case CITY: {
                                StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, cityList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence txt,int position) {
                                        cityBtn.setText(txt);
                                        selectedCity = cities.get(position);
                                        selectedDistrict = null;
                                        districts = null;
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                                break;
                            }
                            case DISTRICT: {
                                StyledDialog.buildBottomItemDialog(AuctionModifySubjectActivity.this, districtList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence txt,int position) {
                                        districtBtn.setText(txt);
                                        selectedDistrict = districts.get(position);
                                    }
                                }).show();
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Names keep the same order as the City list. The position the dialog reports can then index
     * straight back into provinces, cities or districts.
     */
    private List<String> getList(List<City> arrList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arrList.size(); i++) {
            list.add(arrList.get(i).getName());
        }
        return list;
    }

    /**
     * Reads all four fields into members that auctionTradeUpdate() sends, so it must run before
     * every save. Checks run in order, and only the first failure is toasted.
     */
    private boolean validate() {
        title = titleView.getText().toString().trim();
        startTime = startView.getText().toString().trim();
        endTime = endView.getText().toString().trim();
        phone = phoneView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入拍卖专题标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(this, "请选择开拍时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(this, "请选择结拍时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        start = TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm");
        end = TimeUtils.string2Millis(endTime, "yyyy-MM-dd HH:mm");
        TimeUtils.getNowTimeMills();
        if (end - start < 0) {
            Toast.makeText(this, "结拍时间不能早于开拍时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 1200000L ms is twenty minutes, matching the message. An end exactly twenty minutes after
        // the start passes, and an end equal to the start passes the check above but stops here.
        if (end - start < 1200000L) {
            Toast.makeText(this, "结拍时间与开拍时间需至少间隔二十分钟", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Confirming saves first and then publishes, because isSaveAndPublish is already true.
     * Declining clears the flag.
     */
    private void showPublishDialog() {
        MyDialogListener myDialogListener = new MyDialogListener() {
            @Override
            public void onFirst() {
                auctionTradeUpdate();
            }

            @Override
            public void onSecond() {
                isSaveAndPublish = false;
            }
        };
        // The title shown is the saved subject's title, not the text currently in the title field.
        StyledDialog.buildMdAlert(this, "提示", "确定发布《" + subject.projectTitle + "》拍卖专题吗", myDialogListener).show();
    }

    /**
     * Fee notice shown before saving. Back and outside taps are disabled so that only OK or Cancel
     * decides. Cancel also drops a pending publish.
     */
    private void queryShowRateDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_poundage_with_cancel, null);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the publish path, OK still asks for confirmation; otherwise it saves
                // directly.
                if (isSaveAndPublish) {
                    showPublishDialog();
                } else {
                    auctionTradeUpdate();
                }
                rateDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSaveAndPublish = false;
                rateDialog.dismiss();
            }
        });
        rateDialog=StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The result is kept in mCheckPromotion, which gates every list tap. Code 0 also opens the
     * plan dialog right away.
     */
    private void checkPublishPigeonNum() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .checkPublishPigeonNum(TaskManager.getInstance().getUserKey(), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<CheckPromotion> obj) {
                        if ("success".equals(obj.getStatus())) {
                            mCheckPromotion = obj.value;
                            if (obj.value.code == 0) {
                                showOpenVipDialog(obj.value);
                            }
                        } else {
                            showToast(obj.errorTip);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Code 2 only shows the server message. Any other code opens the plan dialog, whose OK button
     * starts the save-then-publish flow.
     */
    private void remindPublishAuctionProject() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .remindPublishAuctionProject(TaskManager.getInstance().getUserKey(),
                        subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionModifySubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<CheckPromotion> obj) {
                        if ("success".equals(obj.getStatus())) {
                            if (obj.value.code == 2) {
                                showToast(obj.value.message);
                            }  else {
                                showOpenVipDialog(obj.value);
                            }
                        } else {
                            showToast(obj.errorTip);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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
     * Runs on every return to this screen, so pigeons added or edited in the screens started from
     * the list show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPublishPigeonNum();
        if (subject != null) {
            getAllAuctionPigeons(subject);
        }
    }

    private void showOpenVipDialog(CheckPromotion checkPromotion) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvOk = view.findViewById(R.id.ok);
        // Code 0 means the user must open or upgrade a plan, with a label that depends on the
        // member status; any other code offers publishing.
        if (checkPromotion.code == 0) {
            if ("MEMBER_IN".equals(checkPromotion.memberStatusEnum)) {
                tvOk.setText("升级套餐");
            } else {
                tvOk.setText("开通商家套餐");
            }
        } else {
            tvOk.setText("发布");
        }
        // Whatever the button label says, confirming always runs validate() and then the publish
        // path. The publish flag is set before the fee or confirm dialog, so auctionTradeUpdate()
        // knows to publish after saving.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    isSaveAndPublish = true;
                    if (queryShowRate) {
                        queryShowRateDialog();
                    } else {
                        showPublishDialog();
                    }
                }
                dialog.dismiss();
            }
        });
        TextView tvContent = view.findViewById(R.id.content);
        tvContent.setText("");
        // The message is parsed as HTML. The dialog shows only its plain text, with the text of
        // each <em> element colored. For example, "Left <em>3</em> times" becomes "Left 3 times"
        // with characters 5 to 6 colored.
        Document doc = Jsoup.parse(checkPromotion.message);
        String text = doc.text();
        Elements elements = doc.getElementsByTag("em");
        SpannableString span = new SpannableString(text);
        // highlight every <em> part of the message in the primary color
        for (Element element : elements) {
            String content = element.text();
            // The search starts where this element begins, found by briefly marking the spot
            // just before it, so an earlier occurrence of the same text is not colored.
            element.before("\u0001");
            int from = doc.text().indexOf('\u0001');
            element.previousSibling().remove();
            int index = text.indexOf(content, from);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            span.setSpan(colorSpan, index, index + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.append(span);
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }
}
