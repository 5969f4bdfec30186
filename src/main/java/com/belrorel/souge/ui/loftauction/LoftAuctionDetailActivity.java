/*
 * Shows one pigeon lot of a loft auction: it loads the lot's details by the id passed in the
 * launching intent, fills the header gallery, prices, attributes, bid records and seller card, and
 * lets the user collect, consult, share or bid. Data flows from getDetailInfo to updateInfo, which
 * redraws the screen, requests the seller profile until one request succeeds and, for polling
 * requests, schedules the next fetch through rxJavaRequestInfo using the server's poll interval.
 * Two disposable groups are shared: compositeDisposable holds the poll timers and
 * mCompositeDisposable holds the one-second countdown ticker, and onDestroy clears both. Bids
 * start in LoftAuctionPriceDialog, pass through the confirm or deposit dialogs defined here, and
 * are submitted by requestAddAPrice, which then triggers a one-off refresh.
 */
package com.belrorel.souge.ui.loftauction;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EnterLoftAuctionDetailEvent;
import com.belrorel.souge.bean.loftAuction.LoftAuctionAddAPriceResultBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionDetailInfoBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.OnLoftAuctionDetailTabListener;
import com.belrorel.souge.interfaces.listener.OnLoftAuctionShowDialogListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionDetailAdapter;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionDetailImgsAdapter;
import com.belrorel.souge.ui.loftauction.fragment.dialog.LoftAuctionPriceDialog;
import com.belrorel.souge.ui.loftauction.fragment.dialog.LoftAuctionShareDialog;
import com.belrorel.souge.ui.loftauction.utils.LoftAuctionPriceUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every view registered in initView, as the tab-switching listener
 * and as the bid dialog's listener; every network result is observed on the main thread before it
 * touches views.
 */
public class LoftAuctionDetailActivity extends BaseActivity implements OnLoftAuctionDetailTabListener, OnLoftAuctionShowDialogListener, View.OnClickListener {
    public static final int REQUES_INFO = 0x03e9;
    /**
     * Views bound once in initView from activity_loft_auction_detail; tvD, tvH, tvM and tvS show
     * the days, hours, minutes and seconds of the countdown.
     */
    AppBarLayout appbar;
    TextView flag;
    GoodsTitleImageView goodsTitleImageView;
    ImageView headImage;
    ImageView imgBackBlack;
    ImageView imgBackWhite;
    ImageView imgLivingGif;
    ImageView imgShareBlack;
    ImageView imgShareWhite;
    LinearLayout layoutAuctionIntroduce;
    LinearLayout layoutAuctionTab;
    RelativeLayout layoutBusinessInfo;
    LinearLayout layoutGoodsIntroduce;
    LinearLayout layoutGoodsTab;
    RelativeLayout layoutLiving;
    LinearLayout layoutNetCountDown;
    LinearLayout layoutOfferAPrice;
    RelativeLayout layoutPublishStatus;
    RelativeLayout layoutTitle;
    LinearLayout layoutTitleWhite;
    RecyclerView recyImgs;
    RecyclerView recyLoftAuctionDetail;
    LinearLayout time;
    TextView tips;
    TextView title;
    TextView tvAddAPrice;
    TextView tvAddress;
    TextView tvAllPrice;
    TextView tvAuctionTab;
    TextView tvBidIncrement;
    TextView tvCollect;
    TextView tvConsult;
    TextView tvCurrentPrice;
    TextView tvD;
    TextView tvEndTime;
    TextView tvEyeSand;
    TextView tvFeatherColor;
    TextView tvGoodsIntroContent;
    TextView tvGoodsIntroEndTime;
    TextView tvGoodsTab;
    TextView tvH;
    TextView tvLivingTitle;
    TextView tvM;
    TextView tvRingNum;
    TextView tvS;
    TextView tvSex;
    TextView tvStartPrice;
    TextView tvVenderLevel;
    TextView tvVendorName;
    View viewAuctionIndicator;
    View viewGoodsIndicator;
    /**
     * Bid count from the latest detail response, handed to the bid dialog together with
     * currentPrice.
     */
    private int bidTimes;
    /**
     * Seller avatar and nickname, set when the seller profile loads and used by chat and sharing.
     */
    private String businessHeadImg;
    private String businessName;
    /**
     * Disposable of the most recent one-shot poll timer, replaced by each new timer.
     */
    private Disposable disposable;
    /**
     * Seller user id taken from the lot; it drives the seller profile request, the consult target
     * and the seller page.
     */
    private String eUserId;

    private LoftAuctionDetailAdapter mAdapter;
    /**
     * Full bid record list from the latest response; the adapter may show only its first
     * unExpandItemCount entries.
     */
    private List<AuctionBidRecord> mDatas = new ArrayList();
    private LoftAuctionDetailImgsAdapter mImgsAdapter;
    private ImageView imgExpand;
    /**
     * Whether the bid list footer is in the expanded state; reset to false whenever the footer is
     * removed.
     */
    private boolean isExpand = false;
    /**
     * Poll interval in seconds, taken from the response's pollTime. It stays 0 until the first
     * successful polling response, which keeps failures before then from starting the chain.
     */
    private int nextRequestTime;
    /**
     * Lot id from the intent extra "data"; it is required and is parsed as a long for the collect,
     * query and chat calls.
     */
    private String pigeonId;
    private View footView;
    /**
     * Live session id from the intent extra "liveId"; the living banner opens it, and the deposit
     * page receives it parsed as a long.
     */
    private String liveId;
    /**
     * Maps the seller level enum from the profile to its display label; built in initViews before
     * any profile response can arrive.
     */
    private Map<String, String> sellerLevel;
    /**
     * Title image of the first response; once it is non-empty, the header gallery is not set up
     * again.
     */
    private String imgTopBgUrl;
    /**
     * Current price in cents from the latest response, passed unchanged to the bid dialog.
     */
    private long currentPrice;
    /**
     * Number of rows shown while the bid list is collapsed.
     */
    private int unExpandItemCount = 3;
    /**
     * Set on the first successful seller profile response so that later polls skip that request.
     */
    private boolean haveBusinessInfo = false;
    /**
     * Holds the poll timers; cleared and set to null in onDestroy, and that null also tells
     * startTimeCountDown the screen is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the current countdown ticker; it is replaced on each start, so at most one ticker
     * runs.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Bid increment rules, loaded in initAddRules from the cached subject data.
     */
    private LoftAuctionPriceUtils utils = new LoftAuctionPriceUtils();
    /**
     * Top banner that explains a permission request; kept so the permission callbacks can close
     * it.
     */
    private Dialog permissionTopDialog;

    /**
     * Binds the views, then reads the lot id and live id from the intent; without a lot id the
     * activity finishes before any request. The order matters: initViews builds the seller level
     * map and initAddRules loads the bid rules before getDetailInfo, whose result uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content under a transparent status bar; the light-status-bar flag asks for dark
        // status icons, which the system honours from API 23.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            BarUtils.setStatusTextColor(true, this);
        }
        setContentView(R.layout.activity_loft_auction_detail);
        initView();
        pigeonId = getIntent().getStringExtra("data");
        liveId = getIntent().getStringExtra("liveId");
        // finish() does not end onCreate, so the return keeps the rest of setup and all requests
        // from running with a missing id.
        if (TextUtils.isEmpty(pigeonId)) {
            finish();
            showToast("数据传递异常！");
            return;
        }
        // Announces entry to this screen over EventBus before any data loads.
        EventBus.getDefault().post(new EnterLoftAuctionDetailEvent());
        addBarScrollListener();
        initViews();
        initAddRules();
        initRecy();
        // Passing true lets the detail response start the polling chain.
        getDetailInfo(true);
        // Loads the collected state once; clickCollect updates it after that.
        queryHasCollect();
    }

    /**
     * 绑定控件并设置点击监听
     */
    private void initView() {
        goodsTitleImageView = findViewById(R.id.img);
        appbar = findViewById(R.id.appbar);
        layoutTitle = findViewById(R.id.layout_title);
        layoutTitleWhite = findViewById(R.id.layout_title_white);
        recyLoftAuctionDetail = findViewById(R.id.recy_loft_auction_detail);

        layoutOfferAPrice = findViewById(R.id.layout_offer_a_price);
        imgBackWhite = findViewById(R.id.img_back_white);
        imgShareWhite = findViewById(R.id.img_share_white);
        imgBackBlack = findViewById(R.id.img_back_black);
        imgShareBlack = findViewById(R.id.img_share_black);
        flag = findViewById(R.id.flag);
        time = findViewById(R.id.time);
        layoutPublishStatus = findViewById(R.id.layout_publish_status);
        tvEndTime = findViewById(R.id.tv_end_time);
        imgLivingGif = findViewById(R.id.img_living_gif);
        tvLivingTitle = findViewById(R.id.tv_living_title);
        title = findViewById(R.id.title);
        tvCurrentPrice = findViewById(R.id.tv_current_price);
        tvStartPrice = findViewById(R.id.tv_start_price);
        tvBidIncrement = findViewById(R.id.tv_bid_increment);
        tvAddress = findViewById(R.id.tv_address);
        tvRingNum = findViewById(R.id.tv_ring_num);
        tvSex = findViewById(R.id.tv_sex);
        tvFeatherColor = findViewById(R.id.tv_feather_color);

        tvEyeSand = findViewById(R.id.tv_eye_sand);
        tvVendorName = findViewById(R.id.tv_vendor_name);
        headImage = findViewById(R.id.headImage);
        tvVenderLevel = findViewById(R.id.tv_vender_level);

        tvAllPrice = findViewById(R.id.tv_all_price);

        layoutGoodsTab = findViewById(R.id.layout_goods_tab);
        layoutAuctionTab = findViewById(R.id.layout_auction_tab);
        tvGoodsTab = findViewById(R.id.tv_goods_tab);
        viewGoodsIndicator = findViewById(R.id.view_goods_indicator);
        tvAuctionTab = findViewById(R.id.tv_auction_tab);
        viewAuctionIndicator = findViewById(R.id.view_auction_indicator);

        layoutGoodsIntroduce = findViewById(R.id.layout_goods_introduce);
        layoutAuctionIntroduce = findViewById(R.id.layout_auction_introduce);
        tvGoodsIntroEndTime = findViewById(R.id.tv_goods_intro_end_time);
        tvGoodsIntroContent = findViewById(R.id.tv_goods_intro_content);
        recyImgs = findViewById(R.id.recy_imgs);

        layoutLiving = findViewById(R.id.layout_living);
        tvCollect = findViewById(R.id.tv_collect);
        tvConsult = findViewById(R.id.tv_consult);
        tvAddAPrice = findViewById(R.id.tv_add_a_price);

        layoutBusinessInfo = findViewById(R.id.layout_business_info);

        tvD = findViewById(R.id.tv_d);
        tvH = findViewById(R.id.tv_h);
        tvM = findViewById(R.id.tv_m);
        tvS = findViewById(R.id.tv_s);
        layoutNetCountDown = findViewById(R.id.layout_net_count_down);
        tips = findViewById(R.id.tips);

        // Every listener set here routes to onClick, which switches on the view id.
        layoutOfferAPrice.setOnClickListener(LoftAuctionDetailActivity.this);
        imgBackWhite.setOnClickListener(LoftAuctionDetailActivity.this);
        imgShareWhite.setOnClickListener(LoftAuctionDetailActivity.this);
        imgBackBlack.setOnClickListener(LoftAuctionDetailActivity.this);
        imgShareBlack.setOnClickListener(LoftAuctionDetailActivity.this);
        layoutGoodsTab.setOnClickListener(LoftAuctionDetailActivity.this);
        layoutAuctionTab.setOnClickListener(LoftAuctionDetailActivity.this);
        tvCollect.setOnClickListener(LoftAuctionDetailActivity.this);
        tvConsult.setOnClickListener(LoftAuctionDetailActivity.this);
        tvRingNum.setOnClickListener(LoftAuctionDetailActivity.this);
        layoutBusinessInfo.setOnClickListener(LoftAuctionDetailActivity.this);
    }

    /**
     * Reads the cached subject response saved under BEAN_KEY and hands its bid config list to
     * utils, which later derives the increment shown beside the current price. If parsing yields
     * null, the rules stay as utils was constructed.
     */
    private void initAddRules() {
        String string = SharedPreferencedUtils.getString(this, "BEAN_KEY", "");
        BaseBean<LoftAuctionSubjectBean> bean = JSONObject.parseObject(string, new TypeReference<BaseBean<LoftAuctionSubjectBean>>() {
        });
        if (bean != null) {
            utils.setBidConfigList(bean.getValue().getBidConfigList());
        }
    }

    /**
     * Fetches the seller's nickname, avatar and level for the seller card, and keeps the name and
     * avatar for chat and sharing. updateInfo calls it on each response until one succeeds.
     */
    private void requestBusinessInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCreditViewInfo(eUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<User>>() {
                    @Override
                    public void accept(BaseBean<User> bean) throws Exception {
                        if ("success".equals(bean.getStatus())) {
                            haveBusinessInfo = true;
                            tvVendorName.setText("" + bean.getValue().getNickName());
                            businessName = bean.getValue().getNickName();
                            // Skips the image load once the activity is destroyed, because the
                            // response can arrive after the user has left; isDestroyed needs API
                            // 17.
                            if (Build.VERSION.SDK_INT >= 17 && !isDestroyed())
                                ImageLoadUtils.loadImgRound(LoftAuctionDetailActivity.this, bean.getValue().getHeadImg(), headImage, 5);
                            businessHeadImg = bean.getValue().getHeadImg();
                            String levelEnum = bean.getValue().getMemberSellerLevelEnum();
                            // An empty enum clears the label; an enum missing from sellerLevel
                            // gives null from the map.
                            if (TextUtils.isEmpty(levelEnum)) {
                                tvVenderLevel.setText("");
                            } else {
                                String level = sellerLevel.get(levelEnum);
                                tvVenderLevel.setText(level);
                            }
                        } else {
                            ToastUtils.showShortToastSafe("" + bean.getErrorTip());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network failure only reports the error; the next poll retries because
                        // haveBusinessInfo is still false.
                        showNetworkError();
                    }
                });
    }

    /**
     * Removes the bid list footer, disposes the poll timers and the countdown ticker, and nulls
     * both groups so startTimeCountDown stops starting new tickers. The header view is destroyed
     * last, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mAdapter != null)
            mAdapter.removeAllFooterView();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        footView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        super.onDestroy();
        goodsTitleImageView.destroy();
    }

    /**
     * Loads the lot detail for the current user key and lot id. cycleRequest is true for the first
     * load and each poll, which lets the result schedule the next poll; it is false after a bid so
     * the refresh does not add a second timer chain.
     */
    private void getDetailInfo(final boolean cycleRequest) {
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .getLofuAuctionDetailInfo(TaskManager.getInstance().getUserKey(), pigeonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<LoftAuctionDetailInfoBean>>() {
                    @Override
                    public void accept(BaseBean<LoftAuctionDetailInfoBean> bean) throws Exception {
                        if ("success".equals(bean.getStatus())) {
                            updateInfo(bean.getValue(), cycleRequest);
                        } else {
                            ToastUtils.showShortToast(bean.getErrorTip());
                            // On a failed status, polling continues with the last interval only if
                            // one has been received; a failing first load shows the error and does
                            // not poll.
                            if (cycleRequest && nextRequestTime > 0) {
                                rxJavaRequestInfo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showNetworkError();
                        if (cycleRequest && nextRequestTime > 0) {
                            rxJavaRequestInfo();
                        }
                    }
                });
    }

    /**
     * Redraws the whole screen from one detail response and, for polling requests, records the
     * poll interval and schedules the next fetch. It runs on every poll, so each step must cope
     * with running again with new data.
     */
    private void updateInfo(final LoftAuctionDetailInfoBean bean, boolean cycleRequest) {
        // Kept in fields for the bid dialog that clickOfferAPrice opens later.
        currentPrice = bean.getPigeon().getCurrentPrice();
        bidTimes = bean.getPigeon().getBidTimes();

        // The gallery and its listeners are set up on the first response only, and a set
        // imgTopBgUrl marks that as done, so polls do not rebuild the header.
        if (TextUtils.isEmpty(imgTopBgUrl)) {
            imgTopBgUrl = bean.getPigeon().getTitleImg();
            final AuctionPigeon pigeon = bean.getPigeon();
            String[] urls = {imgTopBgUrl};
            // The header gets only the title image plus the video; tapping it opens the full
            // comma-separated imgs string in the image browser.
            if (pigeon != null && !TextUtils.isEmpty(pigeon.imgs)) {
                goodsTitleImageView.setUrl(pigeon.videoUrl, pigeon.videoImg, urls);
                goodsTitleImageView.setVideoPlayerEnlargeVisible(true, new VideoPlayView.OnEnlargeBtnClickListener() {
                    //视频播放器，点击放大按钮见回调
                    @Override
                    public void onEnlargeBtnClick(View view) {
                        // Pauses the inline player and stops it auto-playing on prepare before
                        // passing the current position to the full-screen player, so the two do
                        // not play at once.
                        VideoPlayView videoPlayView = goodsTitleImageView.getPlayer();
                        goodsTitleImageView.setPlayerPause();
                        videoPlayView.setIsPlayOnPrepared(false);

                        Bundle bundle = new Bundle();
                        bundle.putLong("index", videoPlayView.getCurrentPosition());
                        bundle.putString("data", pigeon.videoUrl);
                        bundle.putString("url", pigeon.videoImg);
                        ActivityUtil.startActivity(LoftAuctionDetailActivity.this, LoftAuctionVideoPlayerActivity.class, bundle);
                    }
                });
                goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
                    //顶部图片被点击
                    @Override
                    public void imageItemClick(int position) {
                        Bundle bundle = new Bundle();
                        // Opens the browser at index 0 whichever header item was tapped.
                        bundle.putInt("index", 0);
                        bundle.putString("data", pigeon.imgs);
                        ActivityUtil.startActivity(LoftAuctionDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            }
        }

        // The publish-status banner is orange for 已发布 and gray for any other status.
        if ("已发布".equals(bean.getPigeon().getStatus())) {
            layoutPublishStatus.setBackgroundColor(getResources().getColor(R.color.color_F36D21));
        } else {
            layoutPublishStatus.setBackgroundColor(getResources().getColor(R.color.s_text_gray));
        }
        tvEndTime.setText(bean.getAdvanceEndTimeStr());

        // Type 1 swaps the flag and time rows for a live countdown while the status is 已发布 and
        // shows the flag otherwise; other types show the time row and no countdown.
        if (bean.getGongPengAuctionType() == 1) {
            flag.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            if ("已发布".equals(bean.getPigeon().getStatus())) {
                layoutNetCountDown.setVisibility(View.VISIBLE);
                // Draws the countdown at once, because the ticker's first tick comes one second
                // later; each poll restarts the ticker with the new bean.
                updateCountDownTime(bean);
                startTimeCountDown(bean);
            } else {
                layoutNetCountDown.setVisibility(View.GONE);
                flag.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNetCountDown.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
        }

        flag.setText(bean.getPigeon().getStatus());

        // The living banner shows only for LIVE_NOW, but its click listener is set on every
        // response and opens the hall for liveId.
        if ("LIVE_NOW".equals(bean.getLiveStatusEnum())) {
            layoutLiving.setVisibility(View.VISIBLE);
        } else {
            layoutLiving.setVisibility(View.GONE);
        }
        layoutLiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftAuctionDetailActivity.this, "gongpeng_project_group_pigeon_aution_hall");
                ActivityUtil.startActivity(LoftAuctionDetailActivity.this, LoftAuctionHallActivity.class, liveId);
            }
        });
        title.setText("" + bean.getPigeon().getAuctionTitle());

        // Prices arrive in cents and are shown as whole yuan by integer division, so 12345 cents
        // shows as ¥123.
        long currentPrice = bean.getPigeon().getCurrentPrice();
        tvCurrentPrice.setText("¥" + currentPrice / 100);

        long beginPrice = bean.getPigeon().getBeginPrice();
        tvStartPrice.setText("¥" + beginPrice / 100);

        // The increment is looked up from the bid rules using the current price in whole yuan, and
        // it is shown as returned.
        long currentEachAddPrice = utils.getCurEachAddPrice(bean.getPigeon().getCurrentPrice() / 100);
        tvBidIncrement.setText("¥" + currentEachAddPrice);

        tvAddress.setText("" + bean.getPigeon().getAddress());

        // Empty attributes show --, and the tv_ring_num click handler reads that placeholder as
        // meaning there is no ring number.
        tvRingNum.setText(TextUtils.isEmpty(bean.getPigeon().getRingNum()) ? "--" : ("" + bean.getPigeon().getRingNum()));

        tvSex.setText(TextUtils.isEmpty(bean.getPigeon().getSexEnum()) ? "--" : ("" + bean.getPigeon().getSexEnum()));

        tvFeatherColor.setText(TextUtils.isEmpty(bean.getPigeon().getFeatherColorEnum()) ? "--" : ("" + bean.getPigeon().getFeatherColorEnum()));
        tvEyeSand.setText(!TextUtils.isEmpty(bean.getPigeon().getEyedStandEnum()) ? ("" + bean.getPigeon().getEyedStandEnum()) : "--");

        // Seller id used by the profile request below, by consult and by the seller page.
        eUserId = bean.getPigeon().eUserId;

        // The heading counts every record, even when the list below shows only the first three.
        int ss = bean.getPigeon().getAuctionBidRecordList() != null ? bean.getPigeon().getAuctionBidRecordList().size() : 0;
        tvAllPrice.setText("所有出价(" + ss + ")");
        // An empty or null list leaves the records shown before in place.
        updatePriceList(bean.getPigeon().auctionBidRecordList);

        tvGoodsIntroEndTime.setText(bean.getAdvanceEndTimeStr());
        tvGoodsIntroContent.setText(bean.getPigeon().getDetailContent());
        updateImgsList(bean.getPigeon().getImgs());

        if ("已发布".equals(bean.getPigeon().getStatus())) {
            layoutOfferAPrice.setEnabled(true);
        } else {
            layoutOfferAPrice.setEnabled(false);
        }
        // Repeats on each poll until a profile response succeeds.
        if (!haveBusinessInfo)
            requestBusinessInfo();

        // Ended lots get a gray, disabled button labelled 已结拍; any other status gets the enabled
        // red 我要竞拍 button.
        if ("已结束".equals(bean.getPigeon().getStatus())) {
            layoutOfferAPrice.setEnabled(false);
            layoutOfferAPrice.setBackgroundColor(getResources().getColor(R.color.s_text_gray));
            tvAddAPrice.setText("已结拍");
        } else {
            layoutOfferAPrice.setEnabled(true);
            layoutOfferAPrice.setBackgroundColor(getResources().getColor(R.color.Red_D9483B));
            tvAddAPrice.setText("我要竞拍");
        }
        // pollTime is read as seconds because the timer uses TimeUnit.SECONDS, so a value of 5
        // schedules the next fetch five seconds later.
        if (cycleRequest) {
            nextRequestTime = (int) (bean.getPollTime());
            rxJavaRequestInfo();
        }
    }

    /**
     * Shows the time left until countdownStartTime as days, hours, minutes and seconds. updateInfo
     * calls it at once, and the ticker then calls it every second with the same bean.
     */
    private void updateCountDownTime(LoftAuctionDetailInfoBean bean) {
        if (bean == null) {
            return;
        }
        long startTime = bean.getPigeon().getCountdownStartTime();
        Log.d("lindong", "现在的倒计时时间是：" + startTime);
        Date date = new Date();
        date.setTime(startTime);
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Whole seconds left, from millisecond timestamps. For 90061 seconds, minutes is 1501,
        // hours is 25 and days is 1, and the remainders give 1 hour, 1 minute and 1 second.
        long seconds = startTime / 1000 - new Date().getTime() / 1000;

        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long Ihours = hours % 24;
        long Iminutes = minutes % 60;
        long Iseconds = seconds % 60;
        // Once the target time has passed, the differences turn negative, so each part is clamped
        // to 0 and the display stays at 0 0 0 0.
        if (days < 0) days = 0;
        if (Ihours < 0) Ihours = 0;
        if (Iminutes < 0) Iminutes = 0;
        if (Iseconds < 0) Iseconds = 0;
        if (tvD != null)
            tvD.setText(days + "");
        if (tvH != null)
            tvH.setText(Ihours + "");
        if (tvM != null)
            tvM.setText(Iminutes + "");
        if (tvS != null)
            tvS.setText(Iseconds + "");
    }

    /**
     * Polling is a chain of one-shot timers, not an interval: each successful detail response with
     * cycleRequest true calls this again, and each timer calls getDetailInfo(true) once. A failed
     * status or a network error reschedules with the last known interval. Returns early
     * once the last timer's disposable has been disposed, for example by
     * compositeDisposable.clear() in onDestroy.
     */
    private void rxJavaRequestInfo() {
        if (disposable != null && disposable.isDisposed()) return;
        final Observer<Long> observer = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each new timer's disposable replaces the field and joins compositeDisposable, so
                // clear() in onDestroy cancels a pending timer.
                disposable = d;
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(Long value) {
                // Guards against a tick that arrives while the timer is being disposed.
                if (!disposable.isDisposed()) {
                    getDetailInfo(true);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // Observable.timer emits once on RxJava's computation scheduler, and getDetailInfo then
        // moves its work to io and back to the main thread. With nextRequestTime at 0 the tick
        // comes almost at once.
        Observable.timer(nextRequestTime, TimeUnit.SECONDS).subscribe(observer);
    }

    /**
     * Splits the comma-separated image string into the detail image list; an empty string leaves
     * the list unchanged. Arrays.asList gives a fixed-size list backed by the array.
     */
    private void updateImgsList(String imgUrls) {
        if (TextUtils.isEmpty(imgUrls)) return;
        String[] urls = imgUrls.split(",");
        List<String> list = Arrays.asList(urls);
        mImgsAdapter.setNewData(list);
    }

    /**
     * Copies the records into mDatas and shows either all of them or the first three, keeping the
     * user's expanded choice across polls. With 5 records collapsed, three rows and the expand
     * footer show; with 2 records, both show and there is no footer.
     */
    private void updatePriceList(List<AuctionBidRecord> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(list);
        if (isExpand) {
            addAllDatas();
        } else {
            if (mDatas.size() <= unExpandItemCount) {
                addAllDatas();
            } else {
                addTopThreeDatas();
            }
        }
    }

    /**
     * Shows every record and adds the footer only when there are more than three to collapse.
     */
    private void addAllDatas() {
        mAdapter.setNewData(mDatas);
        if (mDatas.size() > unExpandItemCount) {
            showExpandView(true);
        } else {
            showExpandView(false);
        }

    }

    /**
     * Callers ensure mDatas holds more than unExpandItemCount records, so the loop stays inside
     * the list.
     */
    private void addTopThreeDatas() {
        List<AuctionBidRecord> newRecords = new ArrayList<>();
        for (int i = 0; i < unExpandItemCount; i++) {
            newRecords.add(mDatas.get(i));
        }
        mAdapter.setNewData(newRecords);
        showExpandView(true);
    }

    /**
     * Sets up both lists, and the bid adapter is built on mDatas itself. Tapping a detail image
     * opens the browser with only that image's URL.
     */
    private void initRecy() {
        mAdapter = new LoftAuctionDetailAdapter(mDatas);
        recyLoftAuctionDetail.setAdapter(mAdapter);
        recyLoftAuctionDetail.setLayoutManager(new LinearLayoutManager(this));

        mImgsAdapter = new LoftAuctionDetailImgsAdapter(new ArrayList());
        mImgsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putString("data", mImgsAdapter.getItem(position));
                ActivityUtil.startActivity(LoftAuctionDetailActivity.this, ImageBrowseActivity.class, bundle);
            }
        });
        recyImgs.setAdapter(mImgsAdapter);
        recyImgs.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * With show true, replaces any footer with a fresh one whose arrow matches isExpand and whose
     * click toggles expansion. With show false, removes it and resets isExpand, so a later longer
     * list starts collapsed.
     */
    private void showExpandView(boolean show) {
        if (show) {
            //添加expand
            mAdapter.removeAllFooterView();
            footView = LayoutInflater.from(this).inflate(R.layout.view_loft_auction_detail_recy_footer, null);
            imgExpand = footView.findViewById(R.id.img_expand);
            if (isExpand) {
                imgExpand.setImageResource(R.mipmap.ic_bid_footer_expand);
            } else {
                imgExpand.setImageResource(R.mipmap.ic_bid_footer_unexpand);
            }

            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeExpandStatus();
                }
            });
            mAdapter.addFooterView(footView);
        } else {
            //去除expand
            mAdapter.removeAllFooterView();
            footView = null;
            imgExpand = null;
            isExpand = false;
        }
    }

    /**
     * Only the footer's click calls this, so imgExpand is set. The adapter is asked to show all of
     * mDatas or to collapse it, and the arrow and flag follow.
     */
    private void changeExpandStatus() {
        if (isExpand) {
            mAdapter.changeExpandStatus(mDatas, false);
            imgExpand.setImageResource(R.mipmap.ic_bid_footer_unexpand);
            isExpand = false;
        } else {
            mAdapter.changeExpandStatus(mDatas, true);
            imgExpand.setImageResource(R.mipmap.ic_bid_footer_expand);
            isExpand = true;
        }
    }

    /**
     * Cross-fades the two title bars as the app bar collapses and switches the status bar text
     * color at the two ends.
     */
    private void addBarScrollListener() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction collapsed: with an app bar height of 600 and a title height of 100, an
                // offset of -250 gives 0.5, so both bars sit at half opacity.
                float result = Math.abs(verticalOffset / ((float) appBarLayout.getHeight() - layoutTitle.getHeight()));
                layoutTitle.setAlpha(1 - result);
                layoutTitleWhite.setAlpha(result);
                // Both ends are pinned to exact values because the fraction may not land on 0 or
                // 1, and the status text color changes only there.
                if (verticalOffset == 0) {
                    layoutTitle.setAlpha(1.0F);
                    layoutTitleWhite.setAlpha(0.0F);
                    BarUtils.setStatusTextColor(false, LoftAuctionDetailActivity.this);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    layoutTitle.setAlpha(0.0F);
                    layoutTitleWhite.setAlpha(1.0F);
                    BarUtils.setStatusTextColor(true, LoftAuctionDetailActivity.this);
                }
            }
        });
    }

    /**
     * Builds the seller level labels that requestBusinessInfo uses, starts on the goods tab and
     * loads the live badge image.
     */
    private void initViews() {
        sellerLevel = new HashMap<>();
        sellerLevel.put("MEMBER_SELLER_LEVEL_V0", "");
        sellerLevel.put("MEMBER_SELLER_LEVEL_V1", "普通卖家");
        sellerLevel.put("MEMBER_SELLER_LEVEL_V2", "高级卖家");
        sellerLevel.put("MEMBER_SELLER_LEVEL_V3", "金牌卖家");

        layoutGoodsIntroduce.setVisibility(View.VISIBLE);
        layoutAuctionIntroduce.setVisibility(View.GONE);
        GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.live, imgLivingGif);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view registered in initView: both back buttons finish, and both
        // share buttons share.
        switch (v.getId()) {
            case R.id.img_back_white:
            case R.id.img_back_black:
                finish();
                break;
            case R.id.img_share_white:
            case R.id.img_share_black:
                //分享
                clickShare();
                break;
            case R.id.layout_goods_tab:
                selectGoodInfo(true);
                break;
            case R.id.layout_auction_tab:
                selectGoodInfo(false);
                break;
            // Collecting needs a login; without one, the login flow starts instead.
            case R.id.tv_collect:
                //收藏
                if (TaskManager.getInstance().isLogin()) {
                    clickCollect();
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.tv_consult:
                //咨询
                clickConsult();
                break;
            case R.id.layout_offer_a_price:
                //出价
                clickOfferAPrice();
                break;
            case R.id.tv_ring_num:
                // -- is the placeholder for no ring number, so nothing happens.
                if ("--".equals(tvRingNum.getText().toString())) return;
                //查询鸽子的级别
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_gradesearch");
                ((HomeActivity) TaskManager.getInstance().getActivity(HomeActivity.class)).viewPager.setCurrentItem(3, false);
                ActivityUtil.startActivity(LoftAuctionDetailActivity.this, HomeActivity.class);
                break;
            // Opens the seller's exhibition page with the seller id and name from the loaded data.
            case R.id.layout_business_info:
                TaskManager.getInstance().personalExhibition(eUserId, businessName, 1);
                break;
        }
    }

    /**
     * Forwards results to UMShareAPI so the share SDK can finish its callback flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击分享
     */
    private void clickShare() {
        // Shares straight away when all three media read permissions are held; otherwise it first
        // explains why in a dialog and requests them only after OK.
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")) {
            showShareDialog();
        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
            Dialog dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
            TextView content = inflate.findViewById(R.id.content);
            TextView ok = inflate.findViewById(R.id.ok);
            content.setText("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top banner repeats the reason while the system permission prompt is
                    // showing, and both permission callbacks close it.
                    showTopPermissionDialog("分享需先获取手机读写存储器权限,否则QQ和QQ空间可能会分享失败");
                    XXPermissions.with(LoftAuctionDetailActivity.this)
                            .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is false when only some permissions were granted, and
                                    // the user is then pointed to the system settings.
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
                    // The explanation dialog closes right after the request is issued; the result
                    // arrives later in the callback.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the share link from pigeonId and a text quoting the lot title, cut to 8 characters
     * plus ... when longer (a 10-character title keeps its first 8). The share title is built from
     * businessName. Success and failure are logged as analytics events.
     */
    private void showShareDialog() {
        MobclickAgent.onEvent(this, "gongpeng_project_group_pigeon_share");
        String url = "http://m.auction-share.example/wap/gongpeng/shareAuctionHouse.html?auctionId=" + pigeonId;
        String title = this.title.getText().toString();
        String content = "快来出价！【" + (title.length() > 8 ? title.substring(0, 8) + "..." : title) + "】立即打开出价！";
        LoftAuctionShareDialog dialog = LoftAuctionShareDialog.getInstance(url, content, businessName + "同步拍卖会");
        dialog.setListener(new LoftAuctionShareDialog.OnResultListener() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(LoftAuctionDetailActivity.this, "gongpeng_project_group_pigeon_share_success");
            }

            @Override
            public void onFailure() {
                MobclickAgent.onEvent(LoftAuctionDetailActivity.this, "gongpeng_project_group_pigeon_share_fail");
            }
        });
        dialog.show(getSupportFragmentManager(), "LoftAuctionShareDialog");
    }

    /**
     * A logged-in seller viewing their own lot opens the conversation list; anyone else opens a
     * chat with the seller.
     */
    private void clickConsult() {
        if (TaskManager.getInstance().isLogin()) {
            if(TaskManager.getInstance().getUser().uid.equals(eUserId)){
                list();
            }else {
                startConversation();
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

    private void startConversation() {
        // Registers the seller's name and avatar for the chat screen before opening it. pigeonId
        // must parse as a long, and the chat opens only while ChatRoomKit reports a connection;
        // otherwise nothing happens.
        ChatRoomKit.setUserInfoProvider(eUserId, businessName, businessHeadImg);
        if (TextUtils.isEmpty(pigeonId)) {
            throw new IllegalArgumentException();
        }
        if (ChatRoomKit.isConnected())
            ChatRoomKit.startConversation(this, eUserId, businessName, Long.parseLong(pigeonId), title.getText().toString(), 2);
    }

    private void list(){
        ChatRoomKit.startConversationList(this);
    }

    /**
     * 点击收藏并更改状态
     */
    private void clickCollect() {
        // Toggles the collected state on the server. On success the response value is the new
        // state as a Boolean, and on failure it is a message string. A loading dialog shows from
        // onStart until completion or error.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .preservePigeon(TaskManager.getInstance().getUserKey(), Long.valueOf(pigeonId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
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
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            Drawable drawable;
                            // true means the lot is now collected, shown with the filled icon and
                            // 已收藏; false restores the outline icon and 收藏.
                            if ((Boolean) bean.getValue()) {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                showToast("成功收藏");
                                tvCollect.setText("已收藏");
                            } else {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                showToast("取消收藏");
                                tvCollect.setText("收藏");
                            }
                            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        } else {
                            showToast((String) bean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftAuctionDetailActivity.this, "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * Same request shape as clickCollect but read-only: it sets the collect button at startup with
     * no toast and no loading dialog.
     */
    private void queryHasCollect() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .queryHasPreserve(TaskManager.getInstance().getUserKey(), Long.valueOf(pigeonId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            Drawable drawable;
                            if ((Boolean) bean.getValue()) {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collected);
                                tvCollect.setText("已收藏");
                            } else {
                                drawable = getResources().getDrawable(R.drawable.ic_auction_pigeon_collection);
                                tvCollect.setText("收藏");
                            }
                            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        } else {
                            showToast((String) bean.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the bid dialog with the price in cents and the bid count from the last detail
     * response; logged-out users are sent to login instead.
     */
    private void clickOfferAPrice() {
        if (!TaskManager.getInstance().isLogin()) {
            TaskManager.getInstance().login();
            return;
        }
        LoftAuctionPriceDialog dialog = LoftAuctionPriceDialog.getInstance(currentPrice, bidTimes, eUserId, liveId);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "LoftAuctionPriceDialog");
    }

    /**
     * Switches between the goods info and auction intro tabs by setting the text color, indicator
     * and content visibility of both sides together, so only one tab is highlighted and shown.
     */
    private void selectGoodInfo(boolean showGoods) {
        if (showGoods) {
            setGoodsInfoRed(true);
            setAuctionIntroRed(false);
            showGoodsInfoIndicator(true);
            showAuctionIntroIndicator(false);
            setShowGoodsView(true);
            setShowAuctionView(false);
        } else {
            setGoodsInfoRed(false);
            setAuctionIntroRed(true);
            showGoodsInfoIndicator(false);
            showAuctionIntroIndicator(true);
            setShowGoodsView(false);
            setShowAuctionView(true);
        }
    }

    @Override
    public void showGoodsInfoIndicator(boolean show) {
        viewGoodsIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAuctionIntroIndicator(boolean show) {
        viewAuctionIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Red marks the selected tab, and light text marks the other.
     */
    @Override
    public void setGoodsInfoRed(boolean isRed) {
        tvGoodsTab.setTextColor(isRed ? getResources().getColor(R.color.Red_D9483B) : getResources().getColor(R.color.s_text_light));
    }

    @Override
    public void setAuctionIntroRed(boolean isRed) {
        tvAuctionTab.setTextColor(isRed ? getResources().getColor(R.color.Red_D9483B) : getResources().getColor(R.color.s_text_light));
    }

    @Override
    public void setShowGoodsView(boolean isShow) {
        layoutGoodsIntroduce.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowAuctionView(boolean isShow) {
        layoutAuctionIntroduce.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Tells the user the deposit is too low, citing a 1:4 ratio, and offers the deposit page for
     * this live session; the dialog is built on TaskManager's current context.
     */
    @Override
    public void showNotEnoughMoneyDialog() {
        View dialogLayout = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        TextView content = dialogLayout.findViewById(R.id.content);
        title.setText("保证拍卖金不足");
        content.setText("保证金比例1:4");
        TextView cancel = dialogLayout.findViewById(R.id.cancel);
        TextView ok = dialogLayout.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogLayout, Gravity.CENTER).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftAuctionDetailActivity.this, "gongpeng_project_group_pigeon_bid_go_caution_money");
                LoftAuctionLoft loft = new LoftAuctionLoft();
                // liveId must be a decimal number here, because Long.parseLong throws otherwise.
                loft.id = Long.parseLong(liveId);
                ActivityUtil.startActivity(LoftAuctionDetailActivity.this, DepositLoftAuctionActivity.class, loft);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to confirm the bid amount, shown with two decimals (150.5 shows as 150.50);
     * only OK submits it.
     */
    @Override
    public void showFinalCheckAddMoneyDialog(double money) {
        View dialogLayout = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        String format = String.format("%.2f", money);
        title.setText("确定以" + format + "元出价参与本次竞拍?");
        TextView cancel = dialogLayout.findViewById(R.id.cancel);
        TextView ok = dialogLayout.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogLayout, Gravity.CENTER).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAddAPrice(money);
                dialog.dismiss();
            }
        });
    }

    /**
     * Submits the bid. On success it refreshes once with getDetailInfo(false), so the running poll
     * chain is not doubled; a failed status shows the server's tip.
     */
    private void requestAddAPrice(double money) {
        // Converts yuan back to cents for the server, rounded to the nearest cent, so
        // 150.50 becomes 15050.
        final int realMoney = (int) Math.round(money * 100);
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .bidPigeons(TaskManager.getInstance().getUserKey(), pigeonId, realMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LoftAuctionAddAPriceResultBean>>() {
                    @Override
                    public void onNext(BaseBean<LoftAuctionAddAPriceResultBean> bean) {
                        if ("success".equals(bean.getStatus())) {
                            MobclickAgent.onEvent(LoftAuctionDetailActivity.this, "gongpeng_project_group_pigeon_bid_success");
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "加价竞拍成功");
                            getDetailInfo(false);
                        } else {
                            ToastUtils.showShortToast(bean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog opened in onStart is dismissed on both error and
                        // completion.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * Starts a one-second ticker that redraws the countdown from the given bean.
     */
    private void startTimeCountDown(final LoftAuctionDetailInfoBean bean) {
        // compositeDisposable is null only after onDestroy.
        if (compositeDisposable == null) return;
        // Disposing the previous ticker first keeps polls from stacking several tickers that all
        // update the same views.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        mCompositeDisposable = new CompositeDisposable();
        // interval(1, 1, SECONDS) first emits after one second, and ticks move to the main thread
        // before touching views; errors are only logged.
        Disposable d = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> {
                            updateCountDownTime(bean);
                        },
                        e -> {
                            CLogUtils.d("lindong", "专题界面倒计时出错：" + e.getMessage());
                        }
                );
        mCompositeDisposable.add(d);
    }
    /**
     * Shows a top-anchored, cancelable banner with the given text and keeps it in
     * permissionTopDialog; a second call replaces the reference.
     */
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1f).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tv = view.findViewById(R.id.content);
        tv.setText(content);
    }
    /**
     * Closes the banner if one is open and clears the field, so repeated calls do nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
