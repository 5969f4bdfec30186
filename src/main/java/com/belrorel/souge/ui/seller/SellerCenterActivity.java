/*
 * Runs the seller-center screen: it shows sales figures, membership package rows and a promotional
 * banner, and routes each tap to a management, wallet, authentication or publishing screen.
 * onCreate builds the views and starts the popup-policy and banner requests; onResume fetches
 * seller info again on every return, which resets the level-based rows and the fold state.
 * Publishing a sale (publishType 14) or an auction (13) runs publishPigeon, then the
 * binding-deadline check against currentServerTime, then hasPermission or requestPermission, then
 * uploadDeviceInfo, and finally auction() or sale() or an authentication dialog. The fold toggle
 * posts an EventBus message that this same activity receives in onMessageEvent. Each dialog is
 * kept in a field so its own button listeners can dismiss it.
 */
package com.belrorel.souge.ui.seller;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.seller.SellerCenterInfo;
import com.belrorel.souge.bean.seller.SellerCenterPopupInfo;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.authentication.DepositSellerActivity;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.loftauction.LoftPublishLiveListActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.ui.seller.fragment.SellerCenterShengyijingFragment;
import com.belrorel.souge.ui.seller.fragment.SellerCenterTuiguangjiluFragment;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionManageActivity;
import com.belrorel.souge.view.impl.sale.AddSalePigeonActivity;
import com.belrorel.souge.view.impl.sale.SaleManagerMenuActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.zhl.userguideview.UserGuideView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * description：卖家中心
 */
public class SellerCenterActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout goToUpSetMeal;
    TextView mySetMealOneTxt;
    TextView mySetMealOneBtn;
    RelativeLayout mySetMealOne;
    TextView mySetMealTwoTxt;
    TextView mySetMealTwoBtn;
    RelativeLayout mySetMealTwo;
    TextView mySetMealThreeTxt;
    TextView mySetMealThreeBtn;
    RelativeLayout mySetMealThree;
    TextView mySetMealFourTxt;
    TextView mySetMealFourBtn;
    RelativeLayout mySetMealFour;
    LinearLayout openAndRetract;
    RelativeLayout lookSellerSet;
    LinearLayout shengYiJinData;
    LinearLayout tuiGuangRecord;
    LinearLayout authentication;
    LinearLayout pigeon;
    LinearLayout auction;
    LinearLayout order;
    LinearLayout exhibition;
    TextView openAndRetractTxt;
    ImageView openAndRetractImg;
    TextView percent;
    TextView incomeDay;
    TextView orderDay;
    TextView orderMonth;
    TextView incomeMonth;
    LinearLayout mySalesData;
    LinearLayout mySetMeal;
    TextView goToUpSetMealText;
    Banner banner;
    LinearLayout indicator;
    View bannerContainer;
    LinearLayout layoutLoftAuction;
    NestedScrollView scrollView;
    LinearLayout layoutLoftAuctionLive;
    View wallet;

    /**
     * Banners returned by the server for the seller-center slot; onBannerClick indexes this list
     * with the banner position, so it must line up with bannerImgs.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Image URLs handed to the Banner widget, appended in the same order as bannerVos in
     * getSellerCenterSlideList.
     */
    private List<String> bannerImgs = new ArrayList<>();

    /**
     * One indicator dot per banner, in banner order; onPageSelected swaps the selected and
     * unselected drawables between two of these.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;

    /**
     * Set by onClick before publishPigeon and read again only when the asynchronous device check
     * or permission result arrives. 14 leads to sale(), 13 leads to auction(), and the initial -1
     * matches neither branch.
     */
    private int publishType = -1; //发布卖鸽（14）还是拍卖鸽（13）
    /**
     * Becomes true once "retract" has been posted, which shows package row four for level 3.
     * getSellerCenterInfo resets it to false together with the label, so the flag and the label
     * stay in step.
     */
    private boolean isopenAndRetract = false; //默认展开
    /**
     * Set to 0–3 from memberSellerLevelEnum in getSellerCenterInfo. Only the value 3 makes the
     * fold events change row four.
     */
    private int MEMBER_SELLER_LEVEL = 0;  //等级
    /**
     * Customer-service dialog; its ok button dismisses it through this field.
     */
    private Dialog dialog;

    /**
     * Raw page position from the previous onPageSelected call, kept without the modulo so the next
     * call can normalize it the same way.
     */
    private int lastPosition = 0;

    /**
     * Decides where sale() goes: true (package sale button) opens AddSalePigeonActivity, false
     * (pigeon management) opens SaleManagerMenuActivity.
     */
    private boolean isAddGezi = false; //增加鸽子笼数量的标记

    /**
     * Null until getSystemRongYunAccount succeeds. startConversation and sendPrivateMessage read
     * its fields, so they are only reached after it is set.
     */
    private Rongyun rongyun;  //客服账号
    private Dialog policyDialog;
    /**
     * Created in onCreate before getPopupInfo is called, because the popup callback reads and
     * writes the "sougetianxia" preferences through it.
     */
    private SPUtils spUtils;
    /**
     * Number of times the policy popup has been shown today, loaded from preferences in
     * getPopupInfo.
     */
    private int showTimes;

    /**
     * Captured from TaskManager when the activity is constructed; several click paths read
     * TaskManager.getInstance().getUser() again instead.
     */
    private User user = TaskManager.getInstance().getUser();

    private Dialog bindAccountTipsDialog;
    private Dialog bindAccountExpireTipsDialog;

    /**
     * Milliseconds compared with the merchant-binding deadline in publishPigeon. onCreate seeds it
     * with device time and getServerCurrentTime overwrites it, but only when the WeChat apply
     * state is null or NOT; otherwise it stays 0.
     */
    private long currentServerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_seller_center);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        // Same preference file name as showWalletTip and its dismiss listener, so the tip-date,
        // popup-count and wallet-guide keys all live in one store.
        spUtils = new SPUtils("sougetianxia");
        // The starting Intent must carry extras with an Integer under "data". Missing extras throw
        // a NullPointerException here, and any other type fails the cast.
        int data = (int) getIntent().getExtras().get("data");
        // The badge on the order-management entry shows the count passed in "data", drawn at the
        // top end with a white stroke.
        new QBadgeView(this).bindTarget(order).setBadgeNumber(data).setBadgeTextSize(10, true).setBadgeBackgroundColor(0xFFDF3031).setBadgeTextColor(Color.WHITE).setGravityOffset(20, 10, true).stroke(Color.WHITE, 1, false).setBadgeGravity(Gravity.TOP | Gravity.END);
        // Needed so onMessageEvent receives the fold events that onClick posts; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);  //向EventBus注册该对象
        setCustomTitle("卖家中心");
        setBackListener();
        // Both requests are asynchronous, and their results reach the main thread later through
        // observeOn.
        getPopupInfo();
        getSellerCenterSlideList();
        // A value of 1 from getIsGongPengUser shows the loft-auction live entry; any other value
        // hides it.
        if (user.getIsGongPengUser() == 1) {
            layoutLoftAuctionLive.setVisibility(View.VISIBLE);
        } else {
            layoutLoftAuctionLive.setVisibility(View.GONE);
        }

        // Only sellers without a WeChat application state (null or NOT) get the device-time seed,
        // the server-time request and the daily binding tip. Other states other than FINISH skip
        // this block, which leaves currentServerTime at 0 so the deadline check in publishPigeon
        // passes.
        if (user.wxApplyStateEnum == null || user.wxApplyStateEnum == WXApplyStateEnum.NOT) {
            // Gives the deadline check a value even if the server-time request fails; a successful
            // response replaces it.
            currentServerTime = TimeUtils.getNowTimeMills();//防止获取接口失败，发生奔溃bug
            getServerCurrentTime();
            boolean isOneDay = TimeUtils.isSameDay(spUtils.getLong("show_seller_merchant_tips_date"));
            spUtils.put("show_seller_merchant_tips_date", System.currentTimeMillis());
            if (!isOneDay) {
                showBindAccountTipsDialog();
            }
        }
    }

    private void initView() {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        percent = (TextView) findViewById(R.id.percent);
        incomeDay = (TextView) findViewById(R.id.income_day);
        orderDay = (TextView) findViewById(R.id.order_day);
        orderMonth = (TextView) findViewById(R.id.order_month);
        incomeMonth = (TextView) findViewById(R.id.income_month);
        goToUpSetMeal = (LinearLayout) findViewById(R.id.goToUpSetMeal);
        mySetMealOneTxt = (TextView) findViewById(R.id.mySetMealOne_txt);
        mySetMealOneBtn = (TextView) findViewById(R.id.mySetMealOne_btn);
        mySetMealOne = (RelativeLayout) findViewById(R.id.mySetMealOne);
        mySetMealTwoTxt = (TextView) findViewById(R.id.mySetMealTwo_txt);
        mySetMealTwoBtn = (TextView) findViewById(R.id.mySetMealTwo_btn);
        mySetMealTwo = (RelativeLayout) findViewById(R.id.mySetMealTwo);
        mySetMealThreeTxt = (TextView) findViewById(R.id.mySetMealThree_txt);
        mySetMealThreeBtn = (TextView) findViewById(R.id.mySetMealThree_btn);
        mySetMealThree = (RelativeLayout) findViewById(R.id.mySetMealThree);
        mySetMealFourTxt = (TextView) findViewById(R.id.mySetMealFour_txt);
        mySetMealFourBtn = (TextView) findViewById(R.id.mySetMealFour_btn);
        mySetMealFour = (RelativeLayout) findViewById(R.id.mySetMealFour);
        openAndRetract = (LinearLayout) findViewById(R.id.openAndRetract);
        lookSellerSet = (RelativeLayout) findViewById(R.id.lookSellerSet);
        shengYiJinData = (LinearLayout) findViewById(R.id.shengYiJinData);
        tuiGuangRecord = (LinearLayout) findViewById(R.id.tuiGuangRecord);
        authentication = (LinearLayout) findViewById(R.id.authentication);
        pigeon = (LinearLayout) findViewById(R.id.pigeon);
        auction = (LinearLayout) findViewById(R.id.auction);
        order = (LinearLayout) findViewById(R.id.order);
        exhibition = (LinearLayout) findViewById(R.id.exhibition);
        openAndRetractTxt = (TextView) findViewById(R.id.openAndRetract_txt);
        openAndRetractImg = (ImageView) findViewById(R.id.openAndRetract_img);
        mySalesData = (LinearLayout) findViewById(R.id.mySalesData);
        mySetMeal = (LinearLayout) findViewById(R.id.mySetMeal);
        goToUpSetMealText = (TextView) findViewById(R.id.goToUpSetMealText);
        banner = (Banner) findViewById(R.id.banner);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        bannerContainer = findViewById(R.id.banner_container);
        layoutLoftAuction = (LinearLayout) findViewById(R.id.layout_loft_auction);
        layoutLoftAuctionLive = (LinearLayout) findViewById(R.id.layout_loft_auction_live);
        wallet = findViewById(R.id.wallet);
        // Every clickable view registers this activity, and onClick dispatches on the view id. The
        // rule entry at the end has no field and is found by id directly.
        goToUpSetMeal.setOnClickListener(this);
        mySetMealOneBtn.setOnClickListener(this);
        mySetMealTwoBtn.setOnClickListener(this);
        mySetMealThreeBtn.setOnClickListener(this);
        mySetMealFourBtn.setOnClickListener(this);
        openAndRetract.setOnClickListener(this);
        lookSellerSet.setOnClickListener(this);
        shengYiJinData.setOnClickListener(this);
        tuiGuangRecord.setOnClickListener(this);
        authentication.setOnClickListener(this);
        pigeon.setOnClickListener(this);
        auction.setOnClickListener(this);
        order.setOnClickListener(this);
        exhibition.setOnClickListener(this);
        layoutLoftAuction.setOnClickListener(this);
        layoutLoftAuctionLive.setOnClickListener(this);
        wallet.setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
    }

    public void getSellerCenterSlideList() {
        // Asks for banners of the seller-center slide target. The request runs on the io scheduler
        // and results arrive on the main thread, where the views are updated.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_SELLER_CENTER.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> homeBannerBaseBean) {
                        // A non-success status shows the server's errorTip as a toast and leaves
                        // the container as the layout defines it.
                        if (homeBannerBaseBean.status.equals("success")) {
                            // An empty list hides the banner area and skips initIndicator, which
                            // is what keeps bannerVos.size() non-zero inside the page listener's
                            // modulo.
                            if (homeBannerBaseBean.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                // Replaces the banner list and appends each image URL in the same
                                // order, so bannerImgs index i and bannerVos index i describe the
                                // same slide.
                                bannerVos = homeBannerBaseBean.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                for (HomeBanner b : bannerVos) {
                                    bannerImgs.add(b.img);
                                }
                                initIndicator();
                            }

                        } else {
                            showToast(homeBannerBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parse error hides the banner area instead of leaving an
                        // empty slot.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Clearing the container and the list first means a repeated call rebuilds the dots without
     * duplicating them.
     */
    private void initIndicator() {
        indicator.removeAllViews();
        indicatorImages.clear();
        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are raw pixels, so the dots are spaced 5 px on each side
            // regardless of screen density.
            params.leftMargin = 5;
            params.rightMargin = 5;
            // The first dot starts selected to match the first page the banner shows.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
        // The offscreen limit equals the number of images, so every page stays loaded while
        // auto-play cycles.
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Raw positions can fall outside the list range, so both old and new positions are
                // wrapped with (size + pos) % size. With 3 banners, lastPosition 3 maps to dot 0
                // and position 4 maps to dot 1.
                int pos = (lastPosition + bannerVos.size()) % bannerVos.size();
                ImageView imageViewLast = indicatorImages.get(pos);
                imageViewLast.setImageResource(mIndicatorUnselectedResId);
                ImageView imageView = indicatorImages.get((bannerVos.size() + position) % bannerVos.size());
                imageView.setImageResource(mIndicatorSelectedResId);
                // The raw value is stored and normalized on the next call.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The click position indexes bannerVos directly. Project and category types need
                // businessId to parse as a long, or parseLong throws NumberFormatException.
                HomeBanner homeBanner = bannerVos.get(position);
                // The constant-first equals checks tolerate a null homeSlideType, but the final
                // branch calls equals on it, so a null type throws there.
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(homeBanner.homeSlideType)) {
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    pigeonMedicineSubject.id = Long.parseLong(homeBanner.businessId);
                    pigeonMedicineSubject.title = homeBanner.title;
                    ActivityUtil.startActivity(SellerCenterActivity.this, PigeonMedicineListActivity.class, pigeonMedicineSubject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(homeBanner.homeSlideType) ||
                        "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(homeBanner.homeSlideType)) {
                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    pigeonMedicineCategory.id = Long.parseLong(homeBanner.businessId);
                    pigeonMedicineCategory.title = homeBanner.title;
                    ActivityUtil.startActivity(SellerCenterActivity.this, PigeonMedicineListActivity.class, pigeonMedicineCategory);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(homeBanner.homeSlideType)) {
                    // Coupon banners open the mall with "index" set to 10.
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity(SellerCenterActivity.this, MallActivity.class, bundle);
                } else if (!homeBanner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(SellerCenterActivity.this, BannerSplashActivity.class, homeBanner);
                }

            }
        });
        // Playback starts only after pages, listeners and style have been configured.
        banner.start();
    }


    /**
     * 接收MessageEvent事件 EventBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread. "open" hides row four and shows the expand label; "retract"
        // shows row four and the collapse label. Row four changes only at level 3. Any other
        // message falls through the switch unchanged.
        String msg = event.getMessage();
        //要根据会员等级隐藏折叠部分的内容
        switch (msg) {
            case "open":
                if (MEMBER_SELLER_LEVEL == 3) {
                    mySetMealFour.setVisibility(View.GONE);
                }
                openAndRetractImg.setImageResource(R.drawable.view_open);
                openAndRetractTxt.setText("展开");
                break;
            case "retract":
                if (MEMBER_SELLER_LEVEL == 3) {
                    mySetMealFour.setVisibility(View.VISIBLE);
                }
                openAndRetractImg.setImageResource(R.drawable.view_retract);
                openAndRetractTxt.setText("收起");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消EventBus注册该对象的接受事件
    }

    @Override
    public void onClick(View view) {
        // Most cases log an analytics event through MobclickAgent.onEvent before navigating.
        // Publishing cases set publishType, and isAddGezi where it matters, before publishPigeon,
        // because those values are read later in asynchronous callbacks.
        switch (view.getId()) {
            case R.id.goToUpSetMeal://去升级套餐
                MobclickAgent.onEvent(this, "me_seller_package_upgrade"); //去升级套餐
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerSetMealActivity.class);
                break;
            case R.id.mySetMealOne_btn://寄卖
                isAddGezi = true;
                MobclickAgent.onEvent(this, "me_seller_package_salepigeon"); //寄卖
                publishType = 14;
                publishPigeon();
                break;
            case R.id.mySetMealTwo_btn://拍卖
                MobclickAgent.onEvent(this, "me_seller_package_auction"); //拍卖
                publishType = 13;
                publishPigeon();
                break;
            case R.id.mySetMealThree_btn://广告
                MobclickAgent.onEvent(this, "me_seller_package_ad"); //广告
                ActivityUtil.startActivity(SellerCenterActivity.this, PigeonExtensionActivity.class);
                break;
            case R.id.mySetMealFour_btn:// 联系客服
                // With no account loaded yet, the first tap only starts the fetch and shows
                // nothing. A later tap after the fetch succeeds shows the service dialog.
                if (rongyun == null) {
                    getSystemRongYunAccount();
                } else {
                    showServiceDialog();
                }
                break;
            case R.id.openAndRetract://折叠
                // EventBus delivers a MAIN-mode event posted from the main thread immediately, so
                // onMessageEvent has run before the flag flips. Tapping twice posts "retract" and
                // then "open".
                if (isopenAndRetract) {
                    EventBus.getDefault().post(new MessageEvent("open"));
                    isopenAndRetract = false;
                } else {
                    EventBus.getDefault().post(new MessageEvent("retract"));
                    isopenAndRetract = true;
                }
                break;
            case R.id.lookSellerSet://查看卖家套餐
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerSetMealActivity.class);
                break;
            case R.id.shengYiJinData://盛咖鸽盛意豆消耗明细
                MobclickAgent.onEvent(this, "me_seller_package_data"); //盛咖鸽盛意豆消耗明细
                new SellerCenterShengyijingFragment().show(getSupportFragmentManager(), "SellerCenterShengyijingFragment");
                break;
            case R.id.tuiGuangRecord://推广记录
                MobclickAgent.onEvent(this, "me_seller_package_record"); //推广记录
                new SellerCenterTuiguangjiluFragment().show(getSupportFragmentManager(), "SellerCenterTuiguangjiluFragment");
                break;
            case R.id.authentication://拍卖直播权限认证
                MobclickAgent.onEvent(this, "me_seller_auctionauth"); //拍卖直播权限认证
                ActivityUtil.startActivity(SellerCenterActivity.this, AuctionAndLiveAuthenticationActivity.class);
                break;
            case R.id.pigeon://鸽子管理
                isAddGezi = false;
                MobclickAgent.onEvent(this, "me_seller_pigeonmanage");
                publishType = 14;
                publishPigeon();
                break;
            case R.id.auction://拍卖管理
                MobclickAgent.onEvent(this, "me_seller_auctionpublish"); //拍卖管理
                publishType = 13;
                publishPigeon();
                break;
            case R.id.exhibition:
                MobclickAgent.onEvent(this, "me_buyer_myorder_unpay"); //待支付
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerSetMealActivity.class);
                break;
            case R.id.order://订单管理
                MobclickAgent.onEvent(this, "me_seller_ordermanage");
                ActivityUtil.startActivity(SellerCenterActivity.this, SalejiaOrderActivity.class);
                break;
            case R.id.layout_loft_auction:// 卖家保证金
                // True only when the current user's seller degree is "SELLER_DEPOSIT_PAY_YES". It
                // is passed to the deposit screen as the "sellerStatus" extra.
                boolean isDeposit = "SELLER_DEPOSIT_PAY_YES".equals(TaskManager.getInstance().getUser().getSellerDegree());
                MobclickAgent.onEvent(this, "me_base_cashdeposit_seller");
                MobclickAgent.onEvent(this, "me_seller_cauction_money");
                Bundle bundle = new Bundle();
                bundle.putBoolean("sellerStatus", isDeposit);
                ActivityUtil.startActivity(this, DepositSellerActivity.class, bundle);
                break;
            case R.id.layout_loft_auction_live:
                ActivityUtil.startActivity(this, LoftPublishLiveListActivity.class);
                break;
            case R.id.rule:// 卖家规则
                MobclickAgent.onEvent(this, "me_seller_rule");
                ActivityUtil.startActivity(this, WebViewActivity.class, "http://m.seller-portal.example/wap/personal/loadSellMember.html");
                break;
            case R.id.wallet:// 卖家钱包
                ActivityUtil.startActivity(this, SellerWalletActivity.class);
                break;
            default:break;
        }
    }

    /**
     * 未开通微信二级商户且已过绑定截止日期时提示绑定，否则继续检查权限
     */
    private void publishPigeon() {
        // Sellers who finished the WeChat application skip the deadline check completely.
        if (user.wxApplyStateEnum == WXApplyStateEnum.FINISH) {
            hasPermission();
            return;
        }
        String format = "yyyy年MM月dd日";
        // The configured deadline string must follow this exact pattern to be parsed. The result
        // is compared in milliseconds with the server time.
        long endTime = TimeUtils.string2Millis(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, format);
        // Once the deadline is before the current server time, the expiry dialog replaces the
        // whole publish flow, and no permission or device check runs.
        if (endTime < currentServerTime) {
            showBindAccountExpireTipsDialog();
        } else {
            hasPermission();
        }
    }

    private void hasPermission() {
        // All four permissions must already be granted to go straight to the device check.
        // Otherwise an explanatory dialog appears first, and its button starts requestPermission.
        if (XXPermissions.isGranted(this, "android.permission.READ_PHONE_STATE",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO")) { // 已授权
            uploadDeviceInfo();
            return;
        }
        showPermissionTipsDialog("发布定价鸽或拍卖鸽需先允许手机状态权限、\n存储权限方便您从相册中选取鸽子照片或视频\n和定位权限以获取您的所在省份或地区");
    }

    // 申请权限，全部授予后查询此手机是否被禁发布，否则弹框提示
    private void requestPermission(String permissionResult) {
        // A top banner explains the request while the system prompt is visible; both callbacks
        // dismiss it through permissionTopDialogDismiss.
        showTopPermissionDialog(permissionResult);
        XXPermissions.with(this)
                .permission("android.permission.READ_PHONE_STATE")
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        permissionTopDialogDismiss();
                        // all is true only when every requested permission was granted. A partial
                        // grant shows the same re-prompt dialog as a denial, chosen by
                        // publishType.
                        if (all) {
                            //判断是否禁止发布
                            uploadDeviceInfo();
                        } else {
                            // publishType is 13, 14 or -1, so at most one of these two dialogs
                            // appears, and none for -1.
                            if (publishType==13){
                                showAuctionPermissionDialog();
                            }
                            if (publishType==14){
                                showSalePermissionDialog();
                            }
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        permissionTopDialogDismiss();
                        if (publishType==13){
                            showAuctionPermissionDialog();
                        }
                        if (publishType==14){
                            showSalePermissionDialog();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the figures and package rows after returning from
        // purchase, wallet or publishing screens. Because onResume follows onCreate, this is also
        // the first load.
        getSellerCenterInfo();
    }

    private void showPermissionTipsDialog(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(content);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission("允许访问手机状态");
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * 上传设备信息，返回值为0时继续发布，否则提示认证
     */
    private void uploadDeviceInfo() {
        // Sends the user key and the device OAID. A value of 0 continues to auction() or sale()
        // according to publishType; any other value is shown through needAuthenticationDialog.
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .saveCode(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {

                    @Override
                    public void onNext(BaseBean<Integer> baseBean) {
                        if (baseBean.status.equals("success")) {
                            if (baseBean.value == 0) {
                                if (publishType==13){
                                    auction();
                                }
                                if (publishType==14){
                                    sale();
                                }
                            } else {
                                needAuthenticationDialog(baseBean.value);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private Dialog needAuthenticationDialog;

    private void needAuthenticationDialog(final int status) {
        // Guards against stacking a second copy while one is still showing.
        if (needAuthenticationDialog != null && needAuthenticationDialog.isShowing()) return;
        // The status indexes both arrays directly, so only 1 and 2 give text; index 0 is empty,
        // and values outside 0–2 throw ArrayIndexOutOfBoundsException.
        String[] tips = {"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
        String[] btns = {"", "去认证", "查看认证进度"};
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(tips[status]);
        TextView ok = view.findViewById(R.id.ok);
        ok.setText(btns[status]);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 opens real-name verification. Every other status opens the auction and
                // live authentication screen.
                if (status == 1) {//未上传身份信息
                    ActivityUtil.startActivity(SellerCenterActivity.this, RealNameVerifyActivity.class);
                } else {//上传了未认证通过
                    ActivityUtil.startActivity(SellerCenterActivity.this, AuctionAndLiveAuthenticationActivity.class);
                }
                needAuthenticationDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needAuthenticationDialog.dismiss();
            }
        });
        needAuthenticationDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    private void auction() {
        // Even after the device check passes, a logged-out user is sent to login instead of the
        // auction screen.
        if (TaskManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(SellerCenterActivity.this, AuctionManageActivity.class);
        } else {
            TaskManager.getInstance().login();
        }
    }

    private void sale() {
        if (TaskManager.getInstance().isLogin()) {
            if (isAddGezi) {//增加鸽子笼数量
                ActivityUtil.startActivity(SellerCenterActivity.this, AddSalePigeonActivity.class);
            } else {//鸽子管理
                ActivityUtil.startActivity(SellerCenterActivity.this, SaleManagerMenuActivity.class);
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

    private Dialog auctionDialog;

    private void showAuctionPermissionDialog() {
        // Skips if already visible. The first button asks for the permissions again, and the
        // second only closes the dialog.
        if (auctionDialog != null && auctionDialog.isShowing()) return;
        auctionDialog = StyledDialog.buildMdAlert(SellerCenterActivity.this, "提示", "发布拍卖需先获取手机状态权限", new MyDialogListener() {

            @Override
            public void onFirst() {
                requestPermission("发布拍卖需先获取手机状态权限");
                auctionDialog.dismiss();
            }

            @Override
            public void onSecond() {
                auctionDialog.dismiss();
            }
        }).show();
    }

    private Dialog saleDialog;

    private void showSalePermissionDialog() {
        // Works the same way as the auction dialog, with fixed-price wording.
        if (saleDialog != null && saleDialog.isShowing()) return;
        saleDialog = StyledDialog.buildMdAlert(SellerCenterActivity.this, "提示", "发布定价鸽需先获取手机状态权限", new MyDialogListener() {
            @Override
            public void onFirst() {
                requestPermission("发布定价鸽需先获取手机状态权限");
                saleDialog.dismiss();
            }

            @Override
            public void onSecond() {
                saleDialog.dismiss();
            }
        }).show();
    }


    /**
     * description：获取卖家中心界面数据
     */
    private void getSellerCenterInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerCenterInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<SellerCenterInfo>>() {

                    @Override
                    public void onNext(BaseBean<SellerCenterInfo> sellerCenterInfoBaseBean) {
                        if (sellerCenterInfoBaseBean.status.equals("success")) {
                            // A successful response without a value shows the default layout and
                            // returns before any level or package rows are touched.
                            if (sellerCenterInfoBaseBean.value == null) {
                                mySalesData.setVisibility(View.GONE);
                                mySetMeal.setVisibility(View.VISIBLE);
                                exhibition.setVisibility(View.VISIBLE);
                                return;
                            }
                            SellerCenterInfo info = sellerCenterInfoBaseBean.getValue();
                            setSellerInfo(info);
                            // Resets the fold label and flag to their starting state, because
                            // every level below re-hides row four.
                            openAndRetractImg.setImageResource(R.drawable.view_open);
                            openAndRetractTxt.setText("展开");
                            isopenAndRetract = false;
                            //memberStatusEnum  卖家 会员状态 非会员 未会员 过期会员
                            switch (info.memberStatusEnum) {
                                case "MEMBER_IN"://正常的会员
                                    goToUpSetMeal.setVisibility(View.VISIBLE);
                                    // The end time is formatted as yyyy-MM-dd by getNowDateShort,
                                    // and the upgrade wording is appended.
                                    goToUpSetMealText.setText(getNowDateShort(info.memberSellerEndTime)+ "到期，去升级套餐");
                                    shengYiJinData.setVisibility(View.VISIBLE);
                                    tuiGuangRecord.setVisibility(View.VISIBLE);
                                    lookSellerSet.setVisibility(View.GONE);
                                    break;
                                case "MEMBER_EXPIRED"://过期会员
                                case "MEMBER_NOT"://未参加会员
                                    //未参加会员，需要隐藏"去升级套餐"和他的文字，隐藏推广消耗明细和推广记录
                                    goToUpSetMeal.setVisibility(View.GONE);
                                    shengYiJinData.setVisibility(View.GONE);
                                    tuiGuangRecord.setVisibility(View.GONE);
                                    //查看卖家套餐,只有再未参加会员的时候和过期的时候显示其他都隐藏
                                    lookSellerSet.setVisibility(View.VISIBLE);
                                    break;
                            }
                            //memberSellerLevelEnum  等级 V0 V1 V2 V3版本
                            switch (info.memberSellerLevelEnum) {
                                case "MEMBER_SELLER_LEVEL_V0":
                                    MEMBER_SELLER_LEVEL = 0;
                                    //默认隐藏的设置
                                    openAndRetract.setVisibility(View.GONE);
                                    mySetMealOne.setVisibility(View.VISIBLE);
                                    mySetMealTwo.setVisibility(View.VISIBLE);
                                    mySetMealThree.setVisibility(View.GONE);
                                    mySetMealFour.setVisibility(View.GONE);
                                    break;
                                case "MEMBER_SELLER_LEVEL_V1":
                                    MEMBER_SELLER_LEVEL = 1;
                                    openAndRetract.setVisibility(View.GONE);
                                    mySetMealOne.setVisibility(View.VISIBLE);
                                    mySetMealTwo.setVisibility(View.VISIBLE);
                                    mySetMealThree.setVisibility(View.VISIBLE);
                                    mySetMealFour.setVisibility(View.GONE);
                                    break;
                                case "MEMBER_SELLER_LEVEL_V2":
                                    MEMBER_SELLER_LEVEL = 2;
                                    openAndRetract.setVisibility(View.GONE);
                                    mySetMealOne.setVisibility(View.VISIBLE);
                                    mySetMealTwo.setVisibility(View.VISIBLE);
                                    mySetMealThree.setVisibility(View.VISIBLE);
                                    mySetMealFour.setVisibility(View.GONE);
                                    break;
                                case "MEMBER_SELLER_LEVEL_V3":
                                    MEMBER_SELLER_LEVEL = 3;
                                    openAndRetract.setVisibility(View.VISIBLE);
                                    mySetMealOne.setVisibility(View.VISIBLE);
                                    mySetMealTwo.setVisibility(View.VISIBLE);
                                    mySetMealThree.setVisibility(View.VISIBLE);
                                    mySetMealFour.setVisibility(View.GONE);
                                    if (rongyun == null) {
                                        getSystemRongYunAccount();
                                    }
                                    break;
                            }
                            //卖家套餐内容展示
                            mySetMealOneTxt.setText(info.sellPigeonNum + "羽/共" + info.allSellPigeonNum + "羽");
                            mySetMealTwoTxt.setText(info.auctionPigeonNum + "羽/共" + info.allAuctionPigeonNum + "羽");
                            mySetMealThreeTxt.setText(info.promotionNum + "点/共" + info.allPromotionNum + "点");
                            mySetMealFourTxt.setText(info.adNum + "次/共" + info.allAdNum + "次");

                            //是不是卖家，显示我的销售数据
                            if (info.seller) {
                                mySalesData.setVisibility(View.VISIBLE);
                                mySetMeal.setVisibility(View.VISIBLE);
                                exhibition.setVisibility(View.VISIBLE);
                            } else {
                                mySalesData.setVisibility(View.GONE);
                                mySetMeal.setVisibility(View.VISIBLE);
                                exhibition.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A non-success status falls back to the same layout as a missing
                            // value.
                            mySalesData.setVisibility(View.GONE);
                            mySetMeal.setVisibility(View.VISIBLE);
                            exhibition.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private void setSellerInfo(SellerCenterInfo info) {
        //超过的卖家比例
        double per = info.overSellerPercent * 100;
        percent.setText((int) per + "%");
        //今日收益
        incomeDay.setText(MoneyLongToString.convert(info.dayIncomeMoney));
        //今日订单
        orderDay.setText(info.dayOrderCount + "");
        //当月订单
        orderMonth.setText(info.monthOrderCount + "");
        //当月收益
        incomeMonth.setText(MoneyLongToString.convert(info.monthIncomeMoney));
    }

    /**
     * 格式化输出Date型日期
     */
    public static String getNowDateShort(Date date) {
        // A new SimpleDateFormat on each call means no formatter state is shared between calls. A
        // null date throws from format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 将字符串转换为Date型日期
     */
    public static Date strToDate(String str) {
        // Parsing with a ParsePosition returns null on failure instead of throwing. Only a leading
        // yyyy-MM-dd prefix is read, and any trailing text is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(str, new ParsePosition(0));
        return d;
    }

    /**
     * 获取弹窗内容，显示
     */
    private void getPopupInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getPopupInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<SellerCenterPopupInfo>>() {

                    @Override
                    public void onNext(BaseBean<SellerCenterPopupInfo> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            //弹窗显示
                            boolean isOneDay = TimeUtils.isSameDay(spUtils.getLong("show_seller_center_policy_date"));
                            showTimes = spUtils.getInt("show_seller_center_policy_times", 0);
                            spUtils.put("show_seller_center_policy_date", System.currentTimeMillis());
                            //在一天之内,已经显示的次数小于设置的显示次数
                            if (isOneDay) {
                                if (showTimes < baseBean.getValue().showTimes) {
                                    spUtils.put("show_seller_center_policy_times", ++showTimes);
                                    showPolicyDialog(baseBean.getValue());
                                }
                            } else {
                                //如果过了一天，直接显示，按照从新开始计算
                                spUtils.put("show_seller_center_policy_times", 1);
                                showPolicyDialog(baseBean.getValue());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    private void showPolicyDialog(final SellerCenterPopupInfo info) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_seller_center, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView btn = view.findViewById(R.id.btn);
        View cancel = view.findViewById(R.id.cancel);
        title.setText(info.title);
        content.setText(info.content);
        // The detail button appears only when the server sets detailBtnShowStatus; it opens
        // SellerCenterSplashActivity with the same popup info.
        btn.setVisibility(info.detailBtnShowStatus ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SellerCenterActivity.this, "me_seller_ad"); //卖家政策广告位
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerCenterSplashActivity.class,info);
                policyDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
            }
        });
        policyDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER, 0).show();
        // Back presses and outside touches cannot close the popup, so only its own two buttons
        // dismiss it.
        policyDialog.setCancelable(false);
        policyDialog.setCanceledOnTouchOutside(false);
    }

    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(final BaseBean t) {
                        // The untyped value is treated as a Map and copied into a new Rongyun by
                        // ReflectUtil. The chat kit then gets the service account's id, name and
                        // avatar, so conversations can display them.
                        if (t.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map) t.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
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

    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(final BaseBean<Long> t) {
                        if ("success".equals(t.status)) {
                            // Replaces the device-time seed only on success; a failure keeps the
                            // seed.
                            currentServerTime = t.value;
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

    private void sendPrivateMessage() {
        // Sends the service greeting as a private text message, addressed with the current user's
        // uid and carrying the service account's user info. A successful or failed send opens the
        // conversation either way. rongyun must be non-null.
        TextMessage content = TextMessage.obtain("尊贵的金牌商家您好，麻烦您将头图推广需求告诉客服小妹哦，包括您想要在APP首页推广的日期、内容等，小妹收到后第一时间给您答复^_^");
        content.setUserInfo(new UserInfo(rongyun.eUserId, rongyun.nickName, Uri.parse(rongyun.headImg)));
        Message message = Message.obtain(TaskManager.getInstance().getUser().uid, Conversation.ConversationType.PRIVATE, content);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                startConversation();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                startConversation();
            }
        });
    }

    private void startConversation() {
        User user = TaskManager.getInstance().getUser();
        // The current user's info is registered before the chat with the service account opens.
        // rongyun must already be loaded, which onClick ensures before reaching this through
        // showServiceDialog.
        ChatRoomKit.setUserInfoProvider(user.uid, user.nickName, user.headImg);
        ChatRoomKit.startConversation(this, rongyun.eUserId, rongyun.nickName);
    }

    private void showServiceDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        // Only the ok button has a listener; it opens the conversation and then dismisses the
        // dialog.
        content.setText("尊贵的金牌商家您好，麻烦您将头图推广需求告诉客服小妹哦，包括您想要在APP首页推广的日期、内容等，小妹收到后第一时间给您答复^_^");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConversation();
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    public void showBindAccountTipsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant, null);
        TextView textView = view.findViewById(R.id.text);
        // The message is assembled from fixed text, the configured deadline and a colored tail.
        textView.setText("为了让广大卖家能更快地收到订单款项，各位卖家需在");
        textView.append(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE);
        textView.append("前在“卖家钱包”中开通微信二级商户、绑定支付宝账号用来进行资金结算，");
        SpannableString spBind = new SpannableString("逾期将无法发售鸽信息和直播～");
        // The span covers characters 0 to 14, which is the full length of spBind, so the whole
        // tail is colored; a longer end would throw IndexOutOfBoundsException.
        spBind.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spBind);
        TextView tips = view.findViewById(R.id.tips);
        tips.setText("从" + SGTXConfig.MERCHANT_BIND_EXPIRE_DATE + "起，订单款项将自动结算到卖家钱包。买家使用微信支付的，将通过微信支付自动提现结算到“卖家钱包-微信”；买家使用支付宝支付的，将通过支付宝自动结算到“卖家钱包-支付宝”！广大卖家只需完成提现即可。");
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the tip starts the one-time wallet guide. The main button goes straight
                // to the wallet without the guide.
                showWalletTip();
                bindAccountTipsDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountTipsDialog.dismiss();
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerWalletActivity.class);
            }
        });
        bindAccountTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    public void showBindAccountExpireTipsDialog() {
        // Both buttons dismiss the expiry dialog; only the main button also opens the wallet.
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant_bind_expire, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
                ActivityUtil.startActivity(SellerCenterActivity.this, SellerWalletActivity.class);
            }
        });
        bindAccountExpireTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    public void showWalletTip() {
        SPUtils spUtils = new SPUtils("sougetianxia");
        // The guide shows until it has been dismissed once. The flag is written only in the
        // dismiss listener, so if the guide is never dismissed it appears again next time.
        boolean walletTip = spUtils.getBoolean("seller_center_wallet", false);
        if (walletTip) {
            return;
        }
        final UserGuideView guideView = findViewById(R.id.guideView);
        // 引导层顶部留出状态栏和标题栏的高度
        guideView.setStatusBarHeight((int) (BarUtils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.layout_top_title_bar_height)));
        guideView.setTouchOutsideDismiss(true);
        guideView.setTipViewGravityCenter(true);
        guideView.setShowArrow(false);
        // The tip view spans the full screen width and is 150 dp tall, centered, with no arrow.
        guideView.setTipView(getLayoutInflater().inflate(R.layout.guide_seller_center_wallet, null), ScreenUtils.getScreenWidth(), DisplayUtil.dip2px(this, 150));
        guideView.setOnDismissListener(new UserGuideView.OnDismissListener() {
            @Override
            public void onDismiss(UserGuideView view) {
                // After dismissal the page returns to the top and the guide flag is saved.
                scrollView.scrollTo(0, 0);
                new SPUtils("sougetianxia").put("seller_center_wallet", true);
            }
        });
        Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 延迟滚动到底部后再高亮钱包入口
                        scrollView.scrollTo(0, 100000);
                        guideView.setHighLightView(wallet);
                    }
                });
    }

    private Dialog permissionTipsDialog;
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context and pinned to the top. It can be canceled by back
        // or by an outside touch.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tv = view.findViewById(R.id.content);
        tv.setText(content);
    }
    private void permissionTopDialogDismiss(){
        // Nulling the field after dismissal makes a second call, from either permission callback,
        // do nothing.
        if (permissionTopDialog!=null){
            permissionTopDialog.dismiss();
            permissionTopDialog=null;
        }
    }

    /**
     * Non-null only between showTopPermissionDialog and permissionTopDialogDismiss.
     */
    private Dialog permissionTopDialog;
}
