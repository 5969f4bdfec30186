/*
 * Runs a screen with a collapsing header that holds a banner carousel, four menu entries and a
 * tabbed pager. onCreate sets up the views and then starts three independent requests: the banner
 * slides, the system chat account and the user's own record. The banner result either fills the
 * parallel lists bannerVos and bannerImgs and starts the carousel, or hides the banner, makes the
 * title background opaque and shrinks the menu to zero height. The user record leads to a claim of
 * the first pending welfare, then to a dialog, and the welfareDialog field keeps two dialogs from
 * stacking. The service-center click relies on the rongyun field filled by the chat-account
 * request.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonWelfare;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonIndicatorAdapter;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PPigeonActivity extends BaseActivity implements View.OnClickListener {

    private TextView vipCenter, tutorial, history, serviceCenter;
    private FixedIndicatorView tabIndicator;
    private SViewPager viewpager;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout mCoolapsingToolbar;

    private Banner banner;
    private int menuHeight = -1;
    private FrameLayout titleBar, bg, edit, change;
    private ImageView back;
    private LinearLayout menu;
    private Rongyun rongyun;
    /**
     * Holds the server banner list; its order matches bannerImgs, so a carousel position indexes
     * both.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    private List<String> bannerImgs = new ArrayList();
    /**
     * The dialog currently shown for a claimed welfare, or null; checked before any new dialog is
     * opened.
     */
    private Dialog welfareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_pigeon);
        BarUtils.setStatusTextColor(false, PPigeonActivity.this);
        menuHeight = DisplayUtil.dip2px(this, 80f);
        initView();
        getSellerCenterSlideList();
        getSystemRongYunAccount();
        person();
    }

    private void initView() {
        mCoolapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        banner = (Banner) findViewById(R.id.banner);
        vipCenter = (TextView) findViewById(R.id.vip_center);
        tutorial = (TextView) findViewById(R.id.tutorial);
        history = (TextView) findViewById(R.id.history);
        serviceCenter = (TextView) findViewById(R.id.service_center);
        tabIndicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        viewpager = (SViewPager) findViewById(R.id.viewpager);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        bg = (FrameLayout) findViewById(R.id.bg);
        back = (ImageView) findViewById(R.id.back);
        menu = (LinearLayout) findViewById(R.id.menu);
        edit = (FrameLayout) findViewById(R.id.edit);
        change = (FrameLayout) findViewById(R.id.change);

        // The background is sized to 48dp plus the status bar height, so when opaque it covers the
        // status bar area as well as the title row.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(this, 48f) + BarUtils.getStatusBarHeight(this);
        bg.setLayoutParams(layoutParams);

        /**
         * 监听到手指滑动到顶部了
         */
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Called on every header scroll; the title background fades in as the header
            // collapses.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //0~0xFF ，由透明到不透明 合起的过程
                //平均滑动长度
                float mchangeAlphaLength = appBarLayout.getHeight() - titleBar.getHeight();
                // Fraction of the collapse completed, for example appbar 600px and title bar 150px
                // give a length of 450, so an offset of -225 gives alpha 0.5.
                float dOffset = Math.abs(verticalOffset) / mchangeAlphaLength;
                // At offset 0 the ratio is 0, so the background is fully transparent when the
                // header is expanded, unless the banner is hidden and the bar stays opaque.
                if (verticalOffset == 0) {
                    bg.setAlpha(banner.getVisibility() == View.GONE ? 1 : dOffset);
                    // 完全展开时
                    mCoolapsingToolbar.setContentScrim(null);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // 完全折叠时
                    bg.setAlpha(1);
                } else {
                    // Between expanded and fully collapsed, the alpha follows the scroll fraction
                    // directly.
                    bg.setAlpha(dOffset);
                    // 折叠时
                    mCoolapsingToolbar.setContentScrim(null);
                }
            }
        });

        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        change.setOnClickListener(this);
        vipCenter.setOnClickListener(this);
        tutorial.setOnClickListener(this);
        history.setOnClickListener(this);
        serviceCenter.setOnClickListener(this);
        tabIndicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                return false;
            }
        });
        tabIndicator.setSelectedItemBoldType(true);
        //滚动条
        tabIndicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.ic_p_pigeon_scroll_bar));
        //切换颜色
        int selectColor = Color.parseColor("#54A0FC");
        int unSelectColor = Color.parseColor("#000000");
        // Both sizes are 16, so only the text colour changes between selected and unselected tabs.
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16, 16));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabIndicator, viewpager);
        // The adapter supplies both the tab views and the fragments, and IndicatorViewPager keeps
        // tab selection and page position in step.
        indicatorViewPager.setAdapter(new PPigeonIndicatorAdapter(getSupportFragmentManager(), this));
        //true 滑动， false不能滑动
        viewpager.setCanScroll(true);
        //设置viewpage的缓存界面数
        viewpager.setOffscreenPageLimit(3);
    }

    /**
     * Negative heights are ignored, so the initial -1 is never applied; the only call passes 0 to
     * collapse the menu when there is no banner.
     */
    private void setMenuHeight(int menuHeight) {
        if (menuHeight >= 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
            layoutParams.height = menuHeight;
            menu.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be called after bannerImgs is filled; the offscreen limit equals the image count, so
     * every banner page stays built.
     */
    private void initBanner() {
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The position maps to bannerVos because bannerImgs was filled from it in the same
                // order.
                HomeBanner homeBanner = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(homeBanner.homeSlideType)) {
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    // businessId arrives as a string and is parsed into the subject id that the
                    // medicine list opens with.
                    pigeonMedicineSubject.id = Long.parseLong(homeBanner.businessId);
                    pigeonMedicineSubject.title = homeBanner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineSubject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(homeBanner.homeSlideType)
                        || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(homeBanner.homeSlideType)) { // 类型标签
                    //列表
                    PigeonMedicineCategory medicineCategory = new PigeonMedicineCategory();
                    // Brand and type slides share one path and open the list with a category
                    // instead of a subject.
                    medicineCategory.id = Long.parseLong(homeBanner.businessId);
                    medicineCategory.title = homeBanner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, medicineCategory);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(homeBanner.homeSlideType)) { //优惠券

                    Bundle bundle = new Bundle();
                    // MallActivity receives an "index" of 10 for coupon slides.
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MallActivity.class, bundle);
                } else if (!homeBanner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(PPigeonActivity.this, BannerSplashActivity.class, homeBanner);
                }
            }
        });
        banner.start();
    }

    /**
     * 获取广告图
     */
    public void getSellerCenterSlideList() {
        // bindUntilEvent disposes the request when the activity is destroyed, so its callbacks
        // never touch views of a finished screen.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_BEAUTY_P.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request gets the same fallback as an empty list: no banner, an
                        // opaque title background and a zero-height menu.
                        banner.setVisibility(View.GONE);
                        bg.setAlpha(1);
                        setMenuHeight(0);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            ArrayList<HomeBanner> homeBanners = baseBean.getValue();
                            if (homeBanners.size() == 0) {
                                banner.setVisibility(View.GONE);
                                bg.setAlpha(1);
                                setMenuHeight(0);
                            } else {
                                // The server list replaces bannerVos, and its images are appended
                                // in the same order so positions stay aligned.
                                bannerVos = baseBean.getValue();
                                banner.setVisibility(View.VISIBLE);
                                for (HomeBanner bannerVo : bannerVos) {
                                    bannerImgs.add(bannerVo.img);
                                }
                                initBanner();
                            }
                        } else {
                            banner.setVisibility(View.GONE);
                            bg.setAlpha(1);
                            setMenuHeight(0);
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    private void getSystemRongYunAccount() { //这个方法不要Toast和Loadingdialog，网络请求错误不要有提示
        // This request has no lifecycle binding, and its errors are silently dropped.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        String status = baseBean.getStatus();
                        if (status.equals("success")) {
                            // The response is an untyped BaseBean, so its value arrives as a Map
                            // that ReflectUtil copies into Rongyun fields.
                            Map map = (Map) baseBean.getValue();
                            // rongyun is set only on success; if this fails it stays null, and the
                            // service-center click asks again.
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject(map, rongyun);

                            //存储融云信息到provider
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);

                        }
                    }
                });
    }

    /**
     * 我的信息
     */
    public void person() {
        // Fetches the user's record by user key; a pending welfare list in it triggers a claim.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .person(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> baseBean) {
                        if (baseBean.status.equals("success")) {
                            BeautyPigeonUserPsLog psLog = baseBean.value;
                            // Only the first pending welfare is claimed per call, and none is
                            // claimed while a welfare dialog is on screen.
                            if (psLog.waitWelfareList != null && !psLog.waitWelfareList.isEmpty()
                                    && (welfareDialog == null || !welfareDialog.isShowing())) {
                                // The server's currentTime is passed on, so relative expiry dates
                                // are computed from the server clock rather than the device clock.
                                receivePsWaitWelfare(psLog.waitWelfareList.get(0), psLog.currentTime);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * 领取待领福利
     */
    public void receivePsWaitWelfare(BeautyPigeonWelfare waitWelfare, long currentTime) {
        // Claims one welfare by its id; only after the server reports success is the dialog shown.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .receivePsWaitWelfare(TaskManager.getInstance().getUserKey(), waitWelfare.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.status.equals("success")) {
                            // Checked again here because another dialog may have opened while this
                            // claim was in flight.
                            if (welfareDialog == null || !welfareDialog.isShowing()) {
                                showWelfareDialog(waitWelfare, currentTime);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Fills the welfare dialog and works out the expiry shown to the user.
     */
    private void showWelfareDialog(BeautyPigeonWelfare waitWelfare, long currentTime) {
        View view = getLayoutInflater().inflate(R.layout.dialog_p_pigeon_welfare, null);
        TextView titleTxt = view.findViewById(R.id.title);
        TextView countTxt = view.findViewById(R.id.count);
        TextView contentTxt = view.findViewById(R.id.content);
        TextView expireTxt = view.findViewById(R.id.expire);
        titleTxt.setText(waitWelfare.title);
        countTxt.setText(String.valueOf(waitWelfare.num));
        contentTxt.setText("恭喜获得" + waitWelfare.num + "次鸽照设计机会");
        long endTime;
        switch (waitWelfare.timeEnum) {
            case DAY:
                // Relative validity counts from currentTime, for example DAY with validity 3 adds
                // 3 × 86,400,000 = 259,200,000 ms; the long literals keep the product in long
                // arithmetic.
                endTime = currentTime + waitWelfare.validity * 24L * 60L * 60L * 1000L;
                break;
            case WEEK:
                endTime = currentTime + waitWelfare.validity * 7L * 24L * 60L * 60L * 1000L;
                break;
            case MONTH:
                // A month is counted as 30 days and a year, below, as 365 days.
                endTime = currentTime + waitWelfare.validity * 30L * 24L * 60L * 60L * 1000L;
                break;
            case YEAR:
                endTime = currentTime + waitWelfare.validity * 365L * 24L * 60L * 60L * 1000L;
                break;
            default:
                // Any other time unit uses the welfare's absolute endDate instead.
                endTime = waitWelfare.endDate;
        }
        expireTxt.setText("有效期至 " + TimeUtils.millis2String(endTime, "yyyy-MM-dd"));
        // Built from TaskManager's current context and centred on screen.
        welfareDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER)
                .show();
        // Touching outside does not close it, so the button is the intended way out.
        welfareDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welfareDialog.dismiss();
                // Clearing the field lets later checks see no open dialog; the isShowing checks
                // elsewhere also cover a dialog closed another way without clearing it.
                welfareDialog = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one of these independent checks matches per click.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.edit) {
            Bundle bundle = new Bundle();
            // Edit and change open the same editor and differ only in the boolean flag, true here
            // and false below.
            PPigeonEditActivity.getInstance(PPigeonActivity.this, null, null, true);
        }
        if (id == R.id.change) {
            PPigeonEditActivity.getInstance(PPigeonActivity.this, null, null, false);
        }
        if (id == R.id.vip_center) {
            ActivityUtil.startActivity(this, PPigeonMemberActivity.class);
        }
        if (id == R.id.tutorial) {
            ActivityUtil.startActivity(this, PPigeonTutorialActivity.class);
        }
        if (id == R.id.history) {
            ActivityUtil.startActivity(this, PPigeonHistoryActivity.class);
        }
        if (id == R.id.service_center) {
            if (TaskManager.getInstance().isLogin()) {
                // If the chat account has not loaded yet, the tap only fetches it again, and a
                // second tap is needed to open the conversation.
                if (rongyun == null) {
                    getSystemRongYunAccount();
                } else {
                    ChatRoomKit.startConversation(PPigeonActivity.this, rongyun.eUserId, rongyun.nickName);
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
    }
}
