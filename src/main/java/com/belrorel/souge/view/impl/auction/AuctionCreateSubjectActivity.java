package com.belrorel.souge.view.impl.auction;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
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
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.user.District;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.auction.AuctionParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.adapter.AuctionAddPigeonMultiItemAdapter;
import com.wanyong.library.timeSelector.DateListener;
import com.wanyong.library.timeSelector.TimeSelectorDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Screen for creating an auction subject and adding pigeons to it. The first save creates the
 * subject. After that, saves go through auctionTradeUpdate with subject.id, and publishing is
 * offered from the bottom bar.
 */
public class AuctionCreateSubjectActivity extends BaseActivity {

    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;

    private CheckPromotion mCheckPromotion;
    private Dialog dialog;

    private EditText titleView, startView, endView, phoneView;

    private String title, startTime, endTime, phone, districtCode;

    private int flag = 0;

    private Button provinceBtn, cityBtn, districtBtn;

    private List<City> provinces, cities, districts;
    private List<String> provinceList, cityList, districtList;

    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;

    private Button nextStep;

    private long start, end;

    private View bottomContainer;
    private TextView save;
    private TextView saveAndPublish;

    private RecyclerView mRecyclerView;
    private AuctionAddPigeonMultiItemAdapter adapter;

    private boolean isSaveAndPublish = false;

    private Dialog rateDialog;
    private boolean queryShowRate;

    private List<AuctionPigeon> auctionPigeonList;

    /**
     * 拍卖专题间隔时间（毫秒数）
     */
    private int delaySeconds;

    private AuctionProject subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_create_subject);
        setWhiteStatusBar();
        // The value is in milliseconds despite the name. The default 1200000 ms is 20 minutes. It
        // sets both the smallest allowed gap between start and end in validate() and the default
        // offset of the end-time picker.
        delaySeconds = new SPUtils("sougetianxia").getInt("auction_end_time_interval", 1200000);
        setBackListener();
        setCustomTitle("新建拍卖专题");
        // queryShowRate stays false until this response arrives. A publish started before then
        // skips the rate dialog.
        queryShowRate();

        initView();
        // This must run after initView, because it reads mRecyclerView's parent and adds the
        // header to the adapter created there.
        addHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the package screen re-checks eligibility
        // and refreshes mCheckPromotion.
        checkPublishPigeonNum();
        // Returning from the add or detail screens reloads the pigeons, but only once a subject
        // has been saved.
        if (subject != null) {
            getAllAuctionPigeons(subject);
        }
    }

    private void initView() {
        bottomContainer = findViewById(R.id.container_bottom);
        save = findViewById(R.id.btn);
        saveAndPublish = findViewById(R.id.ok);

        bottomContainer.setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        auctionPigeonList = new ArrayList<>();
        AuctionPigeon auctionPigeon = new AuctionPigeon();
        // Before any subject exists, the list holds only this single itemType 3 entry.
        auctionPigeon.itemType = 3;
        auctionPigeonList.add(auctionPigeon);

        adapter = new AuctionAddPigeonMultiItemAdapter(auctionPigeonList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While the last check returned code 0, every item tap shows the package dialog
                // instead. A null result, meaning it has not loaded yet or failed, lets taps
                // through.
                if (mCheckPromotion != null && mCheckPromotion.code == 0) {
                    showOpenVipDialog(mCheckPromotion);
                    return;
                }
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                int itemType = auctionPigeon.itemType;
                // itemType 1 opens the add-pigeon screen for the current subject, and itemType 2
                // opens the detail of that pigeon. The initial itemType 3 placeholder does nothing
                // on a row tap.
                if (auctionPigeon.itemType == 1) {
                    ActivityUtil.startActivity(AuctionCreateSubjectActivity.this, AuctionPigeonAddActivity.class, subject);
                }
                if (auctionPigeon.itemType == 2) {
                    ActivityUtil.startActivity(AuctionCreateSubjectActivity.this, AuctionPigeonDetailActivity.class, auctionPigeon);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The same code-0 guard as item clicks, so child buttons cannot save or open
                // details either.
                if (mCheckPromotion != null && mCheckPromotion.code == 0) {
                    showOpenVipDialog(mCheckPromotion);
                    return;
                }
                switch (view.getId()) {
                    case R.id.btn:
                        // This first save creates the subject. The bottom-bar save uses
                        // auctionTradeUpdate instead.
                        if (validate()) {
                            auctionTradeSave();
                        }
                        break;
                    case R.id.modify:
                        AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                        ActivityUtil.startActivity(AuctionCreateSubjectActivity.this, AuctionPigeonDetailActivity.class, auctionPigeon);
                        break;
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    auctionTradeUpdate();
                }
            }
        });
        saveAndPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPublishAuctionProject();
            }
        });
    }

    private void addHeader() {
        // Inflated with the RecyclerView's parent for layout params but not attached, because the
        // adapter attaches it as a header.
        View header = getLayoutInflater().inflate(R.layout.header_auction_create_subject, (ViewGroup) mRecyclerView.getParent(), false);

        titleView = header.findViewById(R.id.title);
        startView = header.findViewById(R.id.start);
        endView = header.findViewById(R.id.end);
        phoneView = header.findViewById(R.id.phone);

        provinceBtn = header.findViewById(R.id.province);
        cityBtn = header.findViewById(R.id.city);
        districtBtn = header.findViewById(R.id.district);

        nextStep = header.findViewById(R.id.btn);

        adapter.addHeaderView(header);

        // The phone field is prefilled only when the user has a telephone. Otherwise it stays
        // empty and validate() requires input.
        String phoneNum = TaskManager.getInstance().getUser().telephone;
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneView.setText(phoneNum);
        }

        // Making the fields non-focusable keeps the keyboard closed, so a tap opens the time
        // picker instead of text entry.
        startView.setFocusable(false);
        endView.setFocusable(false);

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(AuctionCreateSubjectActivity.this);
                timeSelectorDialog.setTimeTitle("开拍时间：");
                timeSelectorDialog.setIsShowtype(0);
                timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
                timeSelectorDialog.setEmptyIsShow(false);
                timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
                timeSelectorDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String str) {

                    }

                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                        startView.setText(date);
                    }
                });
                timeSelectorDialog.show();
            }
        });

        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(AuctionCreateSubjectActivity.this);
                timeSelectorDialog.setTimeTitle("结拍时间：");
                timeSelectorDialog.setIsShowtype(0);
                startTime = startView.getText().toString().trim();
                if (TextUtils.isEmpty(startTime)) {
                    timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
                } else {
                    // The end picker opens at start plus the interval so a valid end is
                    // preselected. For example, a start of 10:00 with the default interval opens
                    // the picker at 10:20. Multiplying by 1L widens the int to long before the
                    // addition.
                    timeSelectorDialog.setCurrentDate(TimeUtils.millis2String(TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm") + delaySeconds * 1L, "yyyy-MM-dd HH:mm"));
                }
                timeSelectorDialog.setEmptyIsShow(false);
                timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
                timeSelectorDialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String str) {

                    }

                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                        endView.setText(date);
                    }
                });
                timeSelectorDialog.show();
            }
        });

        provinceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag is set before getCity is called because getCity reads it when called to know
                // which list to fill and which dialog to show.
                flag = PROVINCE;
                if (provinces == null || provinces.isEmpty()) {
                    // Id 0 is what the top-level province list is requested with. Cities and
                    // districts are requested with their parent's id.
                    getCity(0);
                } else {


                    StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, provinceList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            provinceBtn.setText(text);
                            // The position indexes provinces directly because getList keeps the
                            // names in the same order as the City list.
                            selectedProvince = provinces.get(position);

                            //清空县市地区数据
                            selectedCity = null;
                            selectedDistrict = null;
                            // Nulling the child lists forces the next city or district tap to
                            // refetch for the newly chosen parent instead of showing the old
                            // parent's entries.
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
                } else if (cities == null || cities.isEmpty()) {
                    getCity(selectedProvince.getId());
                } else {
                    StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, cityList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            cityBtn.setText(text);
                            selectedCity = cities.get(position);

                            //清空地区数据
                            selectedDistrict = null;
                            // The district list is dropped so the next district tap refetches for
                            // the newly chosen city.
                            districts = null;
                            districtBtn.setText("--地区--");
                        }
                    }).show();
                }
            }
        });

        districtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = DISTRICT;
                if (selectedCity == null) {
                    showToast("请选择城市");
                } else if (districts == null || districts.isEmpty()) {
                    getCity(selectedCity.getId());
                } else {
                    StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, districtList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            districtBtn.setText(text);
                            selectedDistrict = districts.get(position);
                        }
                    }).show();
                }
            }
        });

    }

    private void loadUserQuXian() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .loadUserQuXian(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<District>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(District district) {
                        if ("success".equals(district.getStatus())) {
                            selectedProvince = district.getProvince();
                            selectedCity = district.getShiji();
                            selectedDistrict = district.getQuxian();

                            provinceBtn.setText(selectedProvince.getName());
                            cityBtn.setText(selectedCity.getName());
                            districtBtn.setText(selectedDistrict.getName());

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
     * 拍卖专题保存
     */
    private void auctionTradeSave() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .auctionTradeSave(TaskManager.getInstance().getUserKey(), title, startTime, endTime, null, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "正在保存...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast("保存成功");
                            // The server's map is copied into a new AuctionProject. From now on,
                            // subject.id drives updates, publishing and pigeon loading.
                            subject = new AuctionProject();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), subject);

                            AuctionPigeon auctionPigeon = new AuctionPigeon();
                            auctionPigeon.itemType = 1;
                            // After saving, the list is reset to one itemType 1 entry, and the
                            // bottom bar with save and publish becomes visible.
                            auctionPigeonList.clear();
                            auctionPigeonList.add(auctionPigeon);

                            adapter.setNewData(auctionPigeonList);
                            bottomContainer.setVisibility(View.VISIBLE);
                        } else {
                            showToast((String) baseBean.getValue());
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

    private void auctionTradeUpdate() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .auctionTradeUpdate(TaskManager.getInstance().getUserKey(), subject.id, title, startTime, endTime, null, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "正在保存...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // When this update is the first half of save-and-publish, only the
                            // publish result is toasted.
                            if (!isSaveAndPublish) {
                                showToast("保存成功");
                            }
                            subject = new AuctionProject();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), subject);

                            AuctionPigeon auctionPigeon = new AuctionPigeon();
                            auctionPigeon.itemType = 1;
                            auctionPigeonList.clear();
                            auctionPigeonList.add(auctionPigeon);

                            adapter.setNewData(auctionPigeonList);
                            bottomContainer.setVisibility(View.VISIBLE);

                            // The save spinner is closed before publishAuctionProject opens its
                            // own loading dialog.
                            StyledDialog.dismissLoading();
                            // Save-and-publish continues to the publish request. A plain save
                            // leaves the screen.
                            if (isSaveAndPublish) {
                                publishAuctionProject();
                            } else {
                                finish();
                            }
                        } else {
                            // Every failure path clears isSaveAndPublish, so a later plain save
                            // finishes instead of publishing.
                            isSaveAndPublish = false;
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSaveAndPublish = false;
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        if (!isSaveAndPublish) {
                            StyledDialog.dismissLoading();
                        }
                    }
                });
    }

    private void publishAuctionProject() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .publishAuctionProject(TaskManager.getInstance().getUserKey(), subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "正在发布...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        showToast(stringBaseBean.getValue());
                        if (stringBaseBean.getStatus().equals("success")) {
                            finish();
                        } else {
                            // Clearing the flag on a failed publish means the next save through
                            // the bottom bar does not publish again.
                            isSaveAndPublish = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            queryShowRate = baseBean.getValue();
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
     * 该接口 返回的数据用于展示拍卖专题下的鸽子信息
     */
    private void getAllAuctionPigeons(AuctionProject subject) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAllAuctionPigeons(subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // The list reference is replaced by the parsed list. The itemType 1
                            // entry is appended last, so the add row always follows the pigeons.
                            auctionPigeonList = AuctionParser.parseAuctionPigeonList(baseBean.getValue());
                            AuctionPigeon auctionPigeon = new AuctionPigeon();
                            auctionPigeon.itemType = 1;
                            auctionPigeonList.add(auctionPigeon);
                            adapter.setNewData(auctionPigeonList);
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getCity(long id) {
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .getCity(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> listBaseBean) {
                        if ("success".equals(listBaseBean.getStatus())) {
                            Log.d("sgtx", "onNext" + listBaseBean.getValue().size());
                            // The branch is chosen from flag as it was when the request was sent.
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

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        if ((level == PROVINCE && provinces == null) || (level == CITY && cities == null) || (level == DISTRICT && districts == null)) {
                            return;
                        }
                        // The picker is shown here rather than in onNext so that it opens only
                        // after the loading dialog is dismissed. onComplete runs only after a
                        // successful stream, so nothing opens after onError.
                        switch (level) {
                            case PROVINCE:
                                //弹出对话框
                                StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, provinceList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        provinceBtn.setText(text);
                                        selectedProvince = provinces.get(position);

                                        //清空县市地区数据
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
                                //弹出对话框
                                StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, cityList, "取消", new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        cityBtn.setText(text);
                                        selectedCity = cities.get(position);

                                        //清空地区数据
                                        selectedDistrict = null;
                                        districts = null;
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                                break;
                            case DISTRICT:
                                //弹出对话框
                                StyledDialog.buildBottomItemDialog(AuctionCreateSubjectActivity.this, districtList, "取消", new MyItemDialogListener() {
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
     * Builds the dialog labels in the same order as the input, so a dialog position maps back to
     * the same index in the City list.
     */
    private List<String> getList(List<City> cityList) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            strings.add(cityList.get(i).getName());
        }
        return strings;
    }

    /**
     * This must run before any save, because it copies the form into title, startTime, endTime and
     * phone, which the save and update requests send. The checks run in order and stop at the
     * first failure.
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
        // An end equal to the start passes this check but fails the interval check below whenever
        // the interval is positive. For example, a start of 10:00 and an end of 10:15 with the
        // 20-minute default gives 900000 ms, which is less than 1200000, so it is rejected.
        if (end - start < 0) {
            Toast.makeText(this, "结拍时间不能早于开拍时间", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((end - start) < delaySeconds) {
            // Converts milliseconds to whole minutes for the message, e.g. 1200000 / 60 / 1000 =
            // 20.
            Toast.makeText(this, "结拍时间与开拍时间需至少间隔" + delaySeconds / 60 / 1000 + "分钟", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showPublishDialog() {

        // Confirming here runs auctionTradeUpdate with isSaveAndPublish already true, so the
        // subject is saved before it is published.
        StyledDialog.buildMdAlert(this, "提示", "确定发布《" + subject.projectTitle + "》拍卖专题吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                auctionTradeUpdate();
            }

            @Override
            public void onSecond() {
                // Declining ends the publish chain, so later saves behave as plain saves.
                isSaveAndPublish = false;
            }
        }).show();
    }

    /**
     * 展示提示比例的dialog
     */
    private void queryShowRateDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_poundage_with_cancel, null);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button saves and publishes when isSaveAndPublish is set, and only saves
                // otherwise.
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
            public void onClick(View v) {
                // Cancelling the rate notice abandons the publish chain.
                isSaveAndPublish = false;
                rateDialog.dismiss();
            }
        });
        rateDialog = StyledDialog.buildCustom(AuctionCreateSubjectActivity.this, view, Gravity.CENTER).show();
        // The rate dialog can only be closed with its two buttons, so isSaveAndPublish is always
        // resolved one way or the other.
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 检查是否能发布鸽子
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
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {

                            // The result is kept for the item click guards. On failure or a
                            // non-success status the previous value stays.
                            mCheckPromotion = baseBean.value;

                            //code 为 0 时提示开通商家套餐
                            if (baseBean.value.code == 0) {
                                showOpenVipDialog(baseBean.value);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 发布前检查商家套餐状态
     */
    private void remindPublishAuctionProject() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .remindPublishAuctionProject(TaskManager.getInstance().getUserKey(), subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionCreateSubjectActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // Code 2 only shows the server message. Every other code opens the
                            // package dialog, whose button either leads to the package screen
                            // (code 0) or continues to publish (code 1).
                            if (baseBean.value.code == 2) {
                                showToast(baseBean.value.message);
                            } else {
                                showOpenVipDialog(baseBean.value);
                            }
                        } else {
                            showToast(baseBean.errorTip);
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

    private void showOpenVipDialog(CheckPromotion checkPromotion) {
        View regisCode = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        regisCode.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView ok = regisCode.findViewById(R.id.ok);


        // The button label follows the code. Code 0 offers to upgrade when memberStatusEnum is
        // "MEMBER_IN" and to open a package otherwise. Any other code shows publish.
        if (checkPromotion.code == 0) {
            if ("MEMBER_IN".equals(checkPromotion.memberStatusEnum)) {
                ok.setText("升级套餐");
            } else {
                ok.setText("开通商家套餐");
            }
        } else {
            ok.setText("发布");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 sends the user to the package screen. Code 1 runs the publish chain. Any
                // other code only closes the dialog.
                if (checkPromotion.code == 0) {
                    ActivityUtil.startActivity(AuctionCreateSubjectActivity.this, SellerSetMealActivity.class);
                }
                // Code 1 starts the publish chain. The form is validated first, then
                // isSaveAndPublish is set so that auctionTradeUpdate goes on to publish after
                // saving. If the server asked for the rate notice, it is shown before the
                // confirmation.
                if (checkPromotion.code == 1) {
                    if (validate()) {
                        isSaveAndPublish = true;
                        if (queryShowRate) {
                            queryShowRateDialog();
                        } else {
                            showPublishDialog();
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        TextView message = regisCode.findViewById(R.id.content);
        message.setText("");
        // The message is HTML. Its plain text is shown, and the text of each em element is colored
        // with colorPrimary.
        Document parse = Jsoup.parse(checkPromotion.message);
        String content = parse.text();
        Elements ems = parse.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(content);
        for (Element em : ems) {
            String num = em.text();
            // The search starts where this element begins, found by briefly marking the spot
            // just before it, so an earlier occurrence of the same text is not colored.
            em.before("\u0001");
            int from = parse.text().indexOf('\u0001');
            em.previousSibling().remove();
            int index = content.indexOf(num, from);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), index, index + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        message.append(spannableString);
        // dialog always holds the most recently shown instance, and both buttons dismiss that one.
        dialog = StyledDialog.buildCustom(AuctionCreateSubjectActivity.this, regisCode, Gravity.CENTER).show();
    }

}
