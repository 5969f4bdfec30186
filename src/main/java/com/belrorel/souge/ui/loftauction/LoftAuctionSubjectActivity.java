/*
 * Shows one loft auction's subject page for the live id passed as the "data" string extra, and
 * routes the user to its groups, hall, rules, manual, deposit and sharing. onCreate binds views,
 * checks the id and calls onRefresh, which fetches the subject, caches the response as JSON in
 * shared preferences and hands it to updateInfo. updateInfo copies ids, names, status and type
 * into fields that the click handlers and outgoing intents read later, then fills the header,
 * remind button, time section and group list. For non-zero auction types a one-second timer
 * recomputes the remaining time from the cached mBean. Subject requests and the timer are held in
 * two CompositeDisposables that onDestroy clears.
 */
package com.belrorel.souge.ui.loftauction;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionSubjectAdapter;
import com.belrorel.souge.ui.loftauction.fragment.dialog.LoftAuctionShareDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 拍卖专题
 */
public class LoftAuctionSubjectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Shared-preferences key for the last successful subject response, stored as the whole
     * BaseBean serialized by Gson; each successful refresh overwrites it.
     */
    public static final String BEAN_KEY = "BEAN_KEY";

    ImageView img, imgLivingGif;
    RelativeLayout layoutLiving;
    ImageView imgHead;
    TextView name;
    TextView tvStartTime, tvEndTime;
    RelativeLayout layoutAuctionRules, layoutSubjectIntroduce, layoutMyParticipate;
    RecyclerView recycler;
    TextView btnRemind;
    ImageView imgBack;
    TextView tvTitle;
    ImageView imgShare;
    SwipeRefreshLayout swipeLayout;
    LinearLayout layoutBusinessInfo;
    TextView tvTime;
    RelativeLayout layoutPhone, layoutAttendenceTime, layoutNetTime;
    LinearLayout layoutNetTimeCountDown;
    TextView tvPhone;
    TextView tvNetTimeEnd;
    TextView tvRule;
    LinearLayout layoutEndTimeTitle;
    private LoftAuctionSubjectAdapter mLoftAuctionSubjectAdapter;
    /**
     * Non-empty once getIntentData returns true; it is sent with every request and passed on to
     * the hall, group, manual, participation and deposit screens.
     */
    private String liveId;
    /**
     * Mirrors whether the last fetched live status equals "LIVE_NOW"; it decides whether tapping
     * the cover image opens the hall.
     */
    private boolean isLiving = false;
    /**
     * Filled by updateInfo from the response; before the first successful load it is 0, so a rules
     * or introduction link opened then carries id 0.
     */
    private long gongPengAuctionRuleId;
    private long gongPengProjectDetailId;
    /**
     * Set from the response; businessName may be null, which the share dialog replaces with an
     * empty string.
     */
    private String businessId, businessName;
    View manual;
    TextView tvAuctionRules;
    TextView tvSubjectIntroduce;
    /**
     * Raw status string from the server; the value "AUCTION_OFFLINE" hides the remind button,
     * stops the countdown and marks groups as ended in the adapter.
     */
    private String auctionStatus;
    /**
     * Banner shown at the top while a permission request is pending; null whenever no banner is
     * showing.
     */
    private Dialog permissionTopDialog;
    /**
     * Latest subject received, re-read by the countdown timer on every tick.
     */
    private LoftAuctionSubjectBean mBean;
    TextView tvH, tvM, tvS, tvD, tvNetTimeDelay;
    /**
     * Holds the one-second countdown; null means no timer is running, which startTimeCountDown
     * relies on to avoid starting a second one.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Collects subject-info requests so onDestroy can dispose them; clear disposes the contents
     * but keeps the container reusable.
     */
    private final CompositeDisposable mRequestDisposables = new CompositeDisposable();
    /**
     * Cover image address from the response, forwarded to the group screen as "icon".
     */
    private String imgBgUrl;
    /**
     * From the response: 0 selects the attendance-time layout, any other value the online
     * countdown, and 1 is forwarded to the group screen as auctionTypeNet.
     */
    private int auctionType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //让应用的主体内容占用系统状态栏的空间，并使用浅色状态栏
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            BarUtils.setStatusTextColor(false, this);
        }
        setContentView(R.layout.activity_loft_acution_subject);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        // getIntentData has already called finish when the id is missing, so returning here skips
        // the adapter setup and the request that would use an empty liveId.
        if (!getIntentData()) {
            return;
        }
        initRefressh();
        initRecy();
        initViews();
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh();
    }

    /**
     * Binds every view field and registers this activity as their click listener; it runs before
     * getIntentData, so the views exist even when the activity finishes right away.
     */
    private void initView() {
        img = (ImageView) findViewById(R.id.img);
        imgLivingGif = (ImageView) findViewById(R.id.img_living_gif);
        layoutLiving = (RelativeLayout) findViewById(R.id.layout_living);
        imgHead = (ImageView) findViewById(R.id.img_head);
        name = (TextView) findViewById(R.id.name);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        layoutAuctionRules = (RelativeLayout) findViewById(R.id.layout_auction_rules);
        layoutSubjectIntroduce = (RelativeLayout) findViewById(R.id.layout_subject_introduce);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        btnRemind = (TextView) findViewById(R.id.btn_remind);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgShare = (ImageView) findViewById(R.id.img_share);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        layoutBusinessInfo = (LinearLayout) findViewById(R.id.layout_business_info);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        layoutPhone = (RelativeLayout) findViewById(R.id.layout_phone);
        layoutAttendenceTime = (RelativeLayout) findViewById(R.id.layout_attendence_time);
        layoutNetTimeCountDown = (LinearLayout) findViewById(R.id.layout_net_time_count_down);
        tvNetTimeEnd = (TextView) findViewById(R.id.tv_net_time_end);
        layoutNetTime = (RelativeLayout) findViewById(R.id.layout_net_time);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        layoutEndTimeTitle = (LinearLayout) findViewById(R.id.layout_end_time_title);
        tvAuctionRules = (TextView) findViewById(R.id.tv_auction_rules);
        tvSubjectIntroduce = (TextView) findViewById(R.id.tv_subject_introduce);
        tvH = (TextView) findViewById(R.id.tv_h);
        tvM = (TextView) findViewById(R.id.tv_m);
        tvS = (TextView) findViewById(R.id.tv_s);
        tvD = (TextView) findViewById(R.id.tv_d);
        tvNetTimeDelay = (TextView) findViewById(R.id.tv_net_time_delay);
        manual = findViewById(R.id.manual);
        layoutMyParticipate = (RelativeLayout) findViewById(R.id.layout_my_participate);


        layoutLiving.setOnClickListener(this);
        layoutAuctionRules.setOnClickListener(this);
        layoutSubjectIntroduce.setOnClickListener(this);
        btnRemind.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        layoutBusinessInfo.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutMyParticipate.setOnClickListener(this);
        manual.setOnClickListener(this);
        // The deposit button builds a LoftAuctionLoft from the live id parsed as a long and the
        // title currently shown, which is whatever updateInfo last set.
        findViewById(R.id.deposit).setOnClickListener(view -> {
            LoftAuctionLoft loft = new LoftAuctionLoft();
            loft.id = Long.parseLong(liveId);
            loft.title = tvTitle.getText().toString().trim();
            Bundle b = new Bundle();
            b.putSerializable("data", loft);
            ActivityUtil.startActivity(this, DepositLoftAuctionActivity.class, b);
        });

    }

    /**
     * Returns false after a toast and finish when the "data" extra is null or empty, true
     * otherwise.
     */
    private boolean getIntentData() {
        liveId = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(liveId)) {
            ToastUtils.showShortToast("数据传递异常！");
            finish();
            return false;
        }

        return true;
    }

    private void initViews() {
        // Loads the live-indicator drawable; the cover image click below only opens the hall while
        // isLiving is true and otherwise does nothing.
        GlideLoadUtils.getInstance().glideLoad(this, R.drawable.ic_living_now_red, imgLivingGif);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiving) {
                    ActivityUtil.startActivity(LoftAuctionSubjectActivity.this, LoftAuctionHallActivity.class, liveId);
                }
            }
        });
    }

    private void initRefressh() {
        swipeLayout.setOnRefreshListener(this);
        // Spinner colour is RGB 223, 48, 49.
        swipeLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
    }

    private void initRecy() {
        // Starts with an empty list and load-more disabled because the whole group list arrives in
        // one subject response.
        mLoftAuctionSubjectAdapter = new LoftAuctionSubjectAdapter(new ArrayList<>());
        mLoftAuctionSubjectAdapter.setEnableLoadMore(false);
        mLoftAuctionSubjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(LoftAuctionSubjectActivity.this, "gongpeng_project_group");
                // A second analytics event is logged only for groups whose auction is in progress.
                if (mLoftAuctionSubjectAdapter.getData().get(position).isAuctionInGroup()) {
                    MobclickAgent.onEvent(LoftAuctionSubjectActivity.this, "gongpeng_project_group_aution_in");
                }
                Intent intent = new Intent(LoftAuctionSubjectActivity.this, LoftAuctionGroupActivity.class);
                // The group id goes out as a string under "data"; the rule id, status, type flag,
                // title and cover address all come from the last updateInfo, so they are defaults
                // if no load has succeeded yet.
                intent.putExtra("data", mLoftAuctionSubjectAdapter.getData().get(position).getId() + "");
                intent.putExtra("ruleId", gongPengAuctionRuleId);
                intent.putExtra("liveId", liveId);
                intent.putExtra("auctionStatus", auctionStatus);
                intent.putExtra("groupEnd", mLoftAuctionSubjectAdapter.getData().get(position).getGroupEnd());
                // auctionTypeNet is true only for type 1; other non-zero types send false.
                intent.putExtra("auctionTypeNet", auctionType == 1);
                intent.putExtra("auctionName", tvTitle.getText().toString().trim());
                intent.putExtra("icon", imgBgUrl);

                startActivity(intent);
            }
        });
        recycler.setAdapter(mLoftAuctionSubjectAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_remind:
                // Setting a reminder needs a logged-in user; otherwise login is started and
                // neither the analytics event nor the request is sent.
                if (!TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().login();
                    return;
                }
                MobclickAgent.onEvent(this, "gongpeng_project_remind");
                clickRemind();
                break;
            case R.id.img_share:
                MobclickAgent.onEvent(this, "gongpeng_project_share");
                clickShare();
                break;
            case R.id.layout_auction_rules:
                MobclickAgent.onEvent(this, "gongpeng_project_rule");
                // The rules page address ends with gongPengAuctionRuleId and is opened from
                // whichever context TaskManager reports as current, cast to Activity.
                String url = "http://m.pigeon-auction.example/news/newsPageV2.html?newsId=" + gongPengAuctionRuleId;
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, url);
                break;
            case R.id.layout_business_info:
                // Opens the business owner's exhibition using the id and name set by updateInfo,
                // with the fixed argument 1.
                TaskManager.getInstance().personalExhibition(businessId, businessName, 1);
                break;
            case R.id.layout_subject_introduce:
                MobclickAgent.onEvent(this, "gongpeng_project_detail");
                // Same page as the rules link, but keyed by the project detail id.
                String url1 = "http://m.pigeon-auction.example/news/newsPageV2.html?newsId=" + gongPengProjectDetailId;
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, url1);
                break;
            case R.id.layout_living:
                MobclickAgent.onEvent(this, "gongpeng_project_auction_hall");
                ActivityUtil.startActivity(this, LoftAuctionHallActivity.class, liveId);
                break;

            case R.id.layout_phone:
                // The number comes from the label filled by updateInfo; when the response had no
                // telephone the label is empty and the tap is ignored.
                String phone = tvPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.layout_my_participate:
                // Passes the live id and auction type to the participation screen.
                MyParticipateActivity.getInstance(this, liveId, auctionType);
                break;
            case R.id.manual:
                ActivityUtil.startActivity(this, LoftAuctionManualActivity.class, liveId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows launched from the share dialog get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示分享dialog
     */
    private void clickShare() {
        // All three media-read permissions must already be granted to open the share dialog
        // directly; otherwise an explanation dialog appears first and its button starts the
        // request.
        if (XXPermissions.isGranted(this,Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO,Permission.READ_MEDIA_AUDIO)) {
            showShareDialog();
        } else {
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic,
                            null, false);
            Dialog dialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
            TextView content = dialogView.findViewById(R.id.content);
            TextView ok = dialogView.findViewById(R.id.ok);
            content.setText("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top banner repeats the explanation while the system permission prompt is
                    // visible, and both callbacks below dismiss it.
                    showTopPermissionDialog("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
                    XXPermissions.with(LoftAuctionSubjectActivity.this)
                            .permission(Manifest.permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is false when only some permissions were granted; the
                                    // share dialog then stays closed and the user is sent to
                                    // settings.
                                    if (all) {
                                        showShareDialog();
                                    } else {
                                        Toast.makeText(TaskManager.getApplication(), "请点击 '设置 - 应用权限 -打开所需权限'", Toast.LENGTH_LONG).show();
                                    }
                                    permissionTopDialogDismiss();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                    permissionTopDialogDismiss();
                                }
                            });

                    // The explanation dialog closes as soon as the request starts, without waiting
                    // for its result.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 分享dialog
     *
     */
    private void showShareDialog() {
        // The share link carries the live id; the description is the business name plus a fixed
        // suffix, using an empty name when businessName is null.
        String shareUrl = "http://m.pigeon-auction.example/wap/gongpeng/shareGongPengProject.html?liveId=" + liveId;
        LoftAuctionShareDialog instance = LoftAuctionShareDialog.getInstance(shareUrl,
                tvTitle.getText().toString().trim(),
                (businessName == null ? "" : businessName) + "同步拍卖会");
        // The listener only logs success or failure analytics events.
        instance.setListener(new LoftAuctionShareDialog.OnResultListener() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(LoftAuctionSubjectActivity.this, "gongpeng_project_share_success");
            }

            @Override
            public void onFailure() {
                MobclickAgent.onEvent(LoftAuctionSubjectActivity.this, "gongpeng_project_share_fail");
            }
        });
        instance.show(getSupportFragmentManager(), "LoftAuctionShareDialog");
    }

    @Override
    public void onRefresh() {
        // Each refresh issues a new subject request; earlier ones are not cancelled.
        getLoftAuctionSubjectInfo();
    }

    /**
     * 专题界面详情
     */
    private void getLoftAuctionSubjectInfo() {
        String userKey = TaskManager.getInstance().getUserKey();

        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LoftAuctionService service = retrofit.create(LoftAuctionService.class);
        // The call runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views directly.
        Observable<BaseBean<LoftAuctionSubjectBean>> observable = service.getLoftAuctionSubject(liveId, userKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BaseBean<LoftAuctionSubjectBean>> disposableObserver = new DisposableObserver<BaseBean<LoftAuctionSubjectBean>>() {
            @Override
            protected void onStart() {
                super.onStart();
                // The loading dialog opens on subscribe and is dismissed in onComplete or onError,
                // whichever ends the request.
                StyledDialog.buildLoading(LoftAuctionSubjectActivity.this, "正在加载...", true, false).show();
            }

            @Override
            public void onNext(BaseBean<LoftAuctionSubjectBean> bean) {
                // Only status "success" caches the response and updates the screen; any other
                // status shows the server's error tip and leaves the previous data on screen.
                if ("success".equals(bean.getStatus())) {
                    Gson gson = new Gson();
                    String data = gson.toJson(bean);
                    SharedPreferencedUtils.setString(LoftAuctionSubjectActivity.this, BEAN_KEY, data);
                    updateInfo(bean.getValue());
                } else {
                    showToast(bean.getErrorTip());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors also stop the loading dialog and the refresh spinner, since onComplete
                // will not run after onError.
                showNetworkError();
                StyledDialog.dismissLoading();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
                // The pull-to-refresh spinner is cleared here and in onError.
                swipeLayout.setRefreshing(false);
            }
        };

        // Added before subscribing, so onDestroy's clear disposes the request even if it is still
        // in flight.
        mRequestDisposables.add(disposableObserver);
        observable.subscribe(disposableObserver);
    }

    /**
     * 点击提醒
     */
    private void clickRemind() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService service = retrofit.create(LiveService.class);
        // Registers a reminder for this live id under the current user key.
        Observable<BaseBean<String>> observable = service.updateAdavanceLiveRemind(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BaseBean<String>> disposableObserver = new DisposableObserver<BaseBean<String>>() {
            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(LoftAuctionSubjectActivity.this, "正在加载...", true, false).show();
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // On success the button takes the same reminded state updateInfo gives it (gray,
                // disabled, "已设置") and is then hidden; the toast shows the server's value.
                if ("success".equals(baseBean.getStatus())) {
                    ToastUtil.show(TaskManager.getInstance().getCurrentContext(), baseBean.value + "");
                    btnRemind.setText("已设置");
                    btnRemind.setBackground(getResources().getDrawable(R.drawable.bg_gray_radio_12));
                    btnRemind.setEnabled(false);
                    btnRemind.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(baseBean.errorTip + "");
                }
            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is dismissed here as well, because onComplete does not follow
                // an error.
                showNetworkError();
                StyledDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }
        };

        observable.subscribe(disposableObserver);
    }


    /**
     * Stores the response in fields the click handlers and timer read, then updates every section
     * of the page; the parameter shadows the mBean field, which is assigned first.
     */
    private void updateInfo(LoftAuctionSubjectBean mBean) {
        this.mBean = mBean;
        gongPengAuctionRuleId = mBean.getLiveShowModeDTO().getAuctionProcessId();
        gongPengProjectDetailId = mBean.getGongPengProjectDetailId();
        businessId = mBean.getEUserId();
        businessName = mBean.getLiveShowModeDTO().getNickName();
        LoftAuctionSubjectBean.LiveShowModeDTOBean liveShowModeDTO = mBean.getLiveShowModeDTO();
        auctionType = liveShowModeDTO.getGongPengAuctionType();
        imgBgUrl = liveShowModeDTO.getFaceImgUrlH();
        GlideLoadUtils.getInstance().glideLoad(this, liveShowModeDTO.getFaceImgUrlH(), img);
        // Reminded subjects get a disabled gray "已设置" button; others an enabled orange "设置提醒" one.
        btnRemind.setEnabled(mBean.isLiveReminded() ? false : true);
        btnRemind.setBackground(mBean.isLiveReminded() ? getResources().getDrawable(R.drawable.bg_gray_radio_12) : getResources().getDrawable(R.drawable.bg_orange_radius_18));
        btnRemind.setText(mBean.isLiveReminded() ? "已设置" : "设置提醒");
        auctionStatus = mBean.getGongPengAuctionStatusEnum();
        // The remind button is hidden for an offline auction, type 1 or an existing reminder;
        // otherwise it is hidden only while live. For example, type 0, not reminded, not offline
        // and live status "LIVE_NOW" gives GONE.
        if ("AUCTION_OFFLINE".equals(mBean.getGongPengAuctionStatusEnum()) ||
                1 == mBean.getLiveShowModeDTO().getGongPengAuctionType() || mBean.isLiveReminded()) {
            btnRemind.setVisibility(View.GONE);
        } else {
            btnRemind.setVisibility("LIVE_NOW".equals(liveShowModeDTO.getLiveStatusEnum()) ? View.GONE : View.VISIBLE);
        }
        // The live banner and isLiving both follow the "LIVE_NOW" status, so the banner and
        // cover-image taps open the hall under the same condition.
        layoutLiving.setVisibility("LIVE_NOW".equals(liveShowModeDTO.getLiveStatusEnum()) ? View.VISIBLE : View.GONE);
        isLiving = "LIVE_NOW".equals(liveShowModeDTO.getLiveStatusEnum());
        tvTitle.setText(liveShowModeDTO.getTitle());
        // A marquee only scrolls when the TextView is single-line and selected, hence the settings
        // that follow.
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitle.setSingleLine(true);
        tvTitle.setSelected(true);
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);

        if (liveShowModeDTO != null && !TextUtils.isEmpty(liveShowModeDTO.getTelephone())) {
            tvPhone.setText(liveShowModeDTO.getTelephone() + "");
        } else {
            tvPhone.setText("");
        }
        name.setText(liveShowModeDTO.getNickName());

        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // The response can arrive after the activity is closing, and Glide cannot load into a
        // destroyed activity; isDestroyed exists only from API 17, hence the version check.
        if (!isFinishing()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !isDestroyed()) {
            Glide.with(this)
                    .load(mBean.getLiveShowModeDTO()
                            .getHeadImg())
                    .apply(options)
                    .into(imgHead);
        }

        mLoftAuctionSubjectAdapter.setUserName(liveShowModeDTO.getNickName() + "");

        // Type 0 shows attendance times. The start is formatted from epoch milliseconds in the
        // device time zone with no zero padding, so 9 hours 5 minutes renders as "9:5".
        if (mBean.getLiveShowModeDTO().getGongPengAuctionType() == 0) {
            Date date = new Date(liveShowModeDTO.getAdvanceStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String startTime = year + "年" + month + "月" + day + "日" + hour + ":" + minute;
            tvStartTime.setText(startTime);
            tvEndTime.setText(liveShowModeDTO.getAdvanceEndTimeStr());
            // The summary line joins the start date as year/month/day with the end time string the
            // server sends pre-formatted.
            String time = year + "/" + month + "/" + day + " - " + liveShowModeDTO.getAdvanceEndTimeStr();
            tvTime.setText(time + "");
            layoutAttendenceTime.setVisibility(View.VISIBLE);
            layoutNetTime.setVisibility(View.GONE);
        } else {
            layoutAttendenceTime.setVisibility(View.GONE);
            layoutNetTime.setVisibility(View.VISIBLE);
            // An offline auction stops and nulls the timer, so a later refresh that is not offline
            // can start a new one, and it shows the ended text instead of the countdown.
            if ("AUCTION_OFFLINE".equals(auctionStatus)) {
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.clear();
                    mCompositeDisposable = null;
                }
                tvNetTimeDelay.setVisibility(View.GONE);
                layoutNetTimeCountDown.setVisibility(View.GONE);
                tvNetTimeEnd.setVisibility(View.VISIBLE);
            } else {
                layoutNetTimeCountDown.setVisibility(View.VISIBLE);
                tvNetTimeEnd.setVisibility(View.GONE);
                // Painting once now avoids a blank countdown, since the interval's first tick
                // comes after one second; startTimeCountDown returns early if a timer is already
                // running.
                updateTimeCount(mBean);
                startTimeCountDown();
            }
        }

        //分组列表
        if (mBean.getGongPengPigeonGroupRecordList() == null || mBean.getGongPengPigeonGroupRecordList().size() == 0) {
            mLoftAuctionSubjectAdapter.setNewData(new ArrayList<>());
            return;
        }
        // The ended flag is set before the new data so the rows are bound with it.
        mLoftAuctionSubjectAdapter.setAuctionStatusEnd("AUCTION_OFFLINE".equals(auctionStatus));
        mLoftAuctionSubjectAdapter.setNewData(mBean.getGongPengPigeonGroupRecordList());
    }

    private void updateTimeCount(LoftAuctionSubjectBean mBean) {

        // Does nothing when the response has no live-show block.
        LoftAuctionSubjectBean.LiveShowModeDTOBean liveShowModeDTO = mBean.getLiveShowModeDTO();
        if (liveShowModeDTO == null) {
            return;
        }
        //拿到服务器返回的结束时间
        Date st = new Date();

        st.setTime(liveShowModeDTO.getAdvanceEndTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(st);
        // Both the end time and the current time are truncated to whole seconds before
        // subtracting, giving the remaining seconds, negative once the end has passed.
        long laveTime = liveShowModeDTO.getAdvanceEndTime() / 1000 - new Date().getTime() / 1000;
        //换算
        long minuteall = laveTime / 60;
        long hourall = minuteall / 60;
        long day = hourall / 24;
        long hour = hourall % 24;
        long minute = minuteall % 60;
        long second = laveTime % 60;
        // After the end time Java's division and remainder give negative parts; clamping them to 0
        // sends the display to the delayed text below.
        day = day < 0 ? 0 : day;
        hour = hour < 0 ? 0 : hour;
        minute = minute < 0 ? 0 : minute;
        second = second < 0 ? 0 : second;

        // Remaining time of zero, either exact or clamped, swaps the countdown for the delayed
        // text.
        if (day == 0 && hour == 0 && minute == 0 && second == 0) {
            tvNetTimeDelay.setVisibility(View.VISIBLE);
            layoutNetTimeCountDown.setVisibility(View.GONE);
        } else {
            tvNetTimeDelay.setVisibility(View.GONE);
            layoutNetTimeCountDown.setVisibility(View.VISIBLE);
            // Each label is null-checked before being set.
            if (tvD != null) {
                tvD.setText(day + "");
            }
            if (tvH != null) {
                tvH.setText(hour + "");
            }
            if (tvM != null) {
                tvM.setText(minute + "");
            }
            if (tvS != null) {
                tvS.setText(second + "");
            }
        }
    }


    private void startTimeCountDown() {
        // Returning while a timer exists keeps repeated refreshes from stacking tickers.
        if (mCompositeDisposable != null) {
            return;
        }
        mCompositeDisposable = new CompositeDisposable();
        // interval ticks on RxJava's computation scheduler by default, so ticks are moved to the
        // main thread before touching views.
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Reads the mBean field rather than a captured value, so a refreshed
                        // subject takes effect on the next tick.
                        updateTimeCount(mBean);
                    }
                }, throwable -> CLogUtils.d("auction_log", "专题界面倒计时出错：" + throwable.getMessage()));
        mCompositeDisposable.add(disposable);
    }


    @Override
    protected void onDestroy() {
        // Clears both containers so no request or tick updates views after the activity is gone.
        super.onDestroy();
        mRequestDisposables.clear();
        if (mCompositeDisposable != null) {
            // Nulling the field matches the convention that null means no timer is running.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    /**
     * Shows a full-width, cancellable banner at the top with the given message, stored so the
     * permission callbacks can dismiss it.
     */
    private void showTopPermissionDialog(String message) {
        // 顶部dialog
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null, false);
        // The banner is built on the context TaskManager reports as current, not directly on this
        // activity.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = dialogView.findViewById(R.id.content);
        content.setText(message);
    }

    private void permissionTopDialogDismiss() {
        // Does nothing when no banner is showing; nulling it afterwards lets a later call do
        // nothing as well.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
