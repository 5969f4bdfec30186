/*
 * Drives a tabbed screen topped by an auto-playing banner, with shortcut buttons that open the
 * editor, membership, tutorial, history and customer-chat screens. When the lazy view is created
 * it binds the views and then starts three independent Retrofit requests: the banner slide list,
 * the system chat account, and the user's own record. Banner results fill bannerVos and bannerImgs
 * in the same order, so a clicked position maps back to its slide. The user record may trigger
 * claiming the first pending welfare, and a successful claim opens a dialog. welfareDialog is the
 * shared guard that keeps a second dialog from opening while one shows, and the chat account is
 * cached in rongyun for the service-center button.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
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
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.ui.pPigeon.PPigeonHistoryActivity;
import com.belrorel.souge.ui.pPigeon.PPigeonMemberActivity;
import com.belrorel.souge.ui.pPigeon.PPigeonTutorialActivity;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonIndicatorAdapter;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 美容鸽
 */
public class PPigeonFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Carousel filled by initBanner; it is hidden whenever the slide request fails, returns an
     * error status or returns an empty list.
     */
    private Banner banner;
    private TextView vipCenter;
    private TextView tutorial;
    private TextView history;
    private TextView serviceCenter;
    private FixedIndicatorView tabIndicator;
    private SViewPager viewpager;
    private LinearLayout menu;
    private FrameLayout edit;
    /**
     * Slides from the last non-empty successful response; the list is replaced wholesale and
     * indexed by the banner click position.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Each slide's img value, in the same order as bannerVos, one entry per slide.
     */
    private List<String> bannerImgs = new ArrayList<>();
    /**
     * System chat account; stays null until getSystemRongYunAccount succeeds, and the
     * service-center button checks it before opening a conversation.
     */
    private Rongyun rongyun;
    /**
     * Currently shown welfare dialog or null; checked before claiming or showing another, and
     * reset to null by the dialog's button.
     */
    private Dialog welfareDialog;
    private FrameLayout change;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_pigeon);
        // Views must be bound before the requests below, because their callbacks write to banner.
        initView();

        // The three requests run in parallel with no ordering between them, and each callback
        // touches only its own state.
        getSellerCenterSlideList();
        getSystemRongYunAccount();
        person();
    }

    /**
     * 界面可视
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isInit is inherited from LazyFragment; the hint can arrive before the lazy view is set
        // up, so the bar is changed only once the page is both visible and initialised.
        if (!isVisibleToUser || !isInit) {
            return;
        }

        // Reapplied on every visible hint rather than once, so the white bar is restored each time
        // the user comes back to this page.
        BarUtils.setColor(activity, Color.parseColor("#FFFFFF"), 0);
        BarUtils.setStatusTextColor(true, activity);
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        vipCenter = (TextView) findViewById(R.id.vip_center);
        tutorial = (TextView) findViewById(R.id.tutorial);
        history = (TextView) findViewById(R.id.history);
        serviceCenter = (TextView) findViewById(R.id.service_center);
        tabIndicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        viewpager = (SViewPager) findViewById(R.id.viewpager);
        menu = (LinearLayout) findViewById(R.id.menu);
        edit = (FrameLayout) findViewById(R.id.edit);
        change = (FrameLayout) findViewById(R.id.change);

        edit.setOnClickListener(this);
        change.setOnClickListener(this);
        vipCenter.setOnClickListener(this);
        tutorial.setOnClickListener(this);
        history.setOnClickListener(this);
        serviceCenter.setOnClickListener(this);

        // Returns false so the click is not consumed here and the indicator goes on to select the
        // tab.
        tabIndicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                return false;
            }
        });
        tabIndicator.setSelectedItemBoldType(true);
        tabIndicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.ic_p_pigeon_scroll_bar));
        int currentColor = Color.parseColor("#54A0FC");
        int nocurrentColor = Color.parseColor("#000000");
        // Selected tabs use the blue and the others black; both sizes are 16, so only the colour
        // changes during a swipe.
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(currentColor, nocurrentColor).setSize(16, 16));
        //左右 fragment 切换，进行绑定
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabIndicator, viewpager);
        // The child fragment manager nests the tab pages in this fragment; the adapter supplies
        // both the tab views and the pages.
        indicatorViewPager.setAdapter(new PPigeonIndicatorAdapter(getChildFragmentManager(), activity));

        //允许viewpager的滑动事件
        viewpager.setCanScroll(true);
        //设置viewpager保留界面不重新加载的页面数量
        viewpager.setOffscreenPageLimit(3);
    }

    private void setMenuHeight(int height) {
        if (height >= 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) menu.getLayoutParams(); //取控件menu当前的布局参数
            linearParams.height = height;// 控件的高强制设成height
            menu.setLayoutParams(linearParams); //使设置好的布局参数应用到控件menu上
        }
    }

    /**
     * 创建及初始化轮播
     */
    private void initBanner() {
        //设置banner样式
        banner.setAutoPlay(true) //设置可以自动轮播
                .setOffscreenPageLimit(bannerImgs.size()) //设置缓存视图数目
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() { //设置HOLDER
                    // A new CustomViewHolder is created for each page the carousel asks for.
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);
        //设置点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            // Position indexes bannerVos, which lines up with the carousel pages because
            // bannerImgs was built from bannerVos in the same loop order.
            @Override
            public void onBannerClick(int position) {

                // This local shadows the Banner field for the rest of the listener, so banner here
                // is the clicked slide's data.
                HomeBanner banner = bannerVos.get(position);
                // Project slides open the medicine list for a subject whose id comes from
                // businessId; Long.parseLong throws NumberFormatException if businessId is null or
                // not a decimal number, for example "12a".
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(banner.homeSlideType)) {
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    pigeonMedicineSubject.id = Long.parseLong(banner.businessId);
                    pigeonMedicineSubject.title = banner.title;
                    // Casts the app's current context to Activity, so that context must be an
                    // Activity at click time.
                    ActivityUtil.startActivity((Activity) (TaskManager.getInstance().getCurrentContext()), PigeonMedicineListActivity.class, pigeonMedicineSubject);

                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(banner.homeSlideType) ||
                        "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(banner.homeSlideType)) {
                    // Brand and type slides share one path: the same list screen, given a category
                    // object instead of a subject.
                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    pigeonMedicineCategory.id = Long.parseLong(banner.businessId);
                    pigeonMedicineCategory.title = banner.title;
                    ActivityUtil.startActivity((Activity) (TaskManager.getInstance().getCurrentContext()), PigeonMedicineListActivity.class, pigeonMedicineCategory);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(banner.homeSlideType)) {
                    // Coupon slides use no id; the mall is opened with only the fixed index value
                    // in the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) (TaskManager.getInstance().getCurrentContext()), MallActivity.class, bundle);
                } else if (!banner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(activity, BannerSplashActivity.class, banner);
                }
            }
        });

        // 开始轮播
        banner.start();
    }

    /***
     * 轮播图片 查询
     */
    public void getSellerCenterSlideList() {
        // Requests the slides for the beauty-pigeon target on an IO thread and handles the reply
        // on the main thread; bindUntilEvent(DESTROY) disposes the subscription when the fragment
        // is destroyed, so no callback runs on released views.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_BEAUTY_P.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<HomeBanner>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request hides the carousel instead of leaving it empty on
                        // screen.
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> baseBean) {

                        if (baseBean.status.equals("success")) {

                            // An empty list hides the carousel and leaves the previous bannerVos
                            // untouched.
                            if (baseBean.getValue().size() == 0) {

                                banner.setVisibility(View.GONE);

                            } else {

                                // bannerVos is replaced and bannerImgs refilled, so the two stay
                                // aligned.
                                bannerVos = baseBean.getValue();
                                // Made visible again because an earlier response may have hidden
                                // it.
                                banner.setVisibility(View.VISIBLE);
                                bannerImgs.clear();

                                for (HomeBanner banner : bannerVos) {
                                    bannerImgs.add(banner.img);
                                }

                                // Each non-empty list reconfigures and restarts the carousel with
                                // the new pages.
                                initBanner();
                            }
                        } else {
                            // Server-side failures hide the carousel and show the server's
                            // errorTip.
                            banner.setVisibility(View.GONE);
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    /**
     * 获取系统融云账号
     */
    private void getSystemRongYunAccount() {
        // This request has no bindUntilEvent, so its callback can run after the fragment is
        // destroyed; it writes only rongyun and the chat kit's provider.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {

                    }

                    // Errors leave rongyun as it was, and the service-center button refetches
                    // while rongyun is null.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The BaseBean is raw here, so the payload is cast to a map and copied
                        // into a new Rongyun by ReflectUtil.mapToObject.
                        if (baseBean.getStatus().equals("success")) {

                            rongyun = new Rongyun();
                            Map<String, Object> map = (Map<String, Object>) baseBean.getValue();
                            ReflectUtil.mapToObject(map, rongyun);

                            // Passes the account's eUserId, nickName and headImg to ChatRoomKit's
                            // user info provider.
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                        }
                    }
                });
    }

    /**
     * 检索 个人技术
     */
    public void person() {
        // Fetches the current user's record by user key; only its pending welfare list and
        // currentTime are used here.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .person(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BeautyPigeonUserPsLog>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport error just shows the generic network error.
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> baseBean) {
                        if (baseBean.status.equals("success")) {

                            // A null list and an empty list both mean there is nothing to claim.
                            // Only the first pending welfare is claimed per response: with three
                            // pending, index 0 is claimed and the other two wait for a later
                            // fetch.
                            if (baseBean.value.waitWelfareList != null && !baseBean.value.waitWelfareList.isEmpty()) {
                                // Skips the claim while a welfare dialog is on screen, so one
                                // response cannot stack a second dialog.
                                if (welfareDialog == null || !welfareDialog.isShowing()) {
                                    // The server's currentTime is passed along, so the expiry is
                                    // computed from server time rather than device time.
                                    receivePsWaitWelfare(baseBean.value.waitWelfareList.get(0), baseBean.value.currentTime);
                                }
                            }

                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 领取 美容鸽-技术福利
     *
     * @param welfare     福利
     * @param currentTime 当前时间
     */
    public void receivePsWaitWelfare(BeautyPigeonWelfare welfare, long currentTime) {
        // Claims one welfare by id for the current user; the dialog appears only after the server
        // reports success.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .receivePsWaitWelfare(TaskManager.getInstance().getUserKey(), welfare.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.status.equals("success")) {

                            // Checked again because the claim is asynchronous, and a dialog may
                            // have opened while it was in flight.
                            if (welfareDialog == null || !welfareDialog.isShowing()) {
                                showWelfareDialog(welfare, currentTime);
                            }

                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 显示 领取美容鸽福利Dialog
     *
     * @param welfare     福利
     * @param currentTime 当前时间
     */
    private void showWelfareDialog(BeautyPigeonWelfare welfare, long currentTime) {
        // Inflated with a null parent because StyledDialog.buildCustom hosts the view itself.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_p_pigeon_welfare, null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView count = dialogView.findViewById(R.id.count);
        TextView content = dialogView.findViewById(R.id.content);
        TextView expire = dialogView.findViewById(R.id.expire);

        title.setText(welfare.title);
        count.setText(String.valueOf(welfare.num));
        content.setText("恭喜获得" + welfare.num + "次鸽照设计机会");
        // endDate starts as the welfare's fixed endDate and is replaced only for the four relative
        // units, counted as days of 24 h, weeks of 7 days, months of 30 days and years of 365
        // days.
        long endDate = welfare.endDate;
        switch (welfare.timeEnum) {
            case DAY:
                // Example: validity 3 with DAY gives currentTime + 3 × 86,400,000 = currentTime +
                // 259,200,000 ms; the long literals keep the multiplication in long arithmetic.
                endDate = currentTime + welfare.validity * 24L * 60L * 60L * 1000L;
                break;
            case WEEK:
                endDate = currentTime + welfare.validity * 7L * 24L * 60L * 60L * 1000L;
                break;
            case MONTH:
                // A month is a flat 30 days, so validity 2 adds 60 days whatever the calendar
                // month lengths.
                endDate = currentTime + welfare.validity * 30L * 24L * 60L * 60L * 1000L;
                break;
            case YEAR:
                endDate = currentTime + welfare.validity * 365L * 24L * 60L * 60L * 1000L;
                break;
        }

        // Only the date is shown, formatted with the pattern yyyy-MM-dd.
        String expire2String = TimeUtils.millis2String(endDate, "yyyy-MM-dd");
        expire.setText("有效期至 " + expire2String);

        // Stored in the field first, because the button listener below dismisses the dialog
        // through it.
        welfareDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
        // Outside taps do not close it; if the dialog closes some other way, the field stays
        // non-null, but the isShowing checks still allow a new one.
        welfareDialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field after dismiss lets later person() responses show a new
                // dialog.
                welfareDialog.dismiss();
                welfareDialog = null;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but the view ids are distinct, so at most one branch
        // runs per click.
        int i = v.getId();
        if (i == R.id.edit) {
            // Edit and change both open the editor with no template and differ only in the last
            // flag: true for edit, false for change.
            PPigeonEditActivity.getInstance(activity, null, null, true);
        }
        if (i == R.id.change) {
            PPigeonEditActivity.getInstance(activity, null, null, false);
        }
        if (i == R.id.vip_center) {
            ActivityUtil.startActivity(activity, PPigeonMemberActivity.class);
        }
        if (i == R.id.tutorial) {
            ActivityUtil.startActivity(activity, PPigeonTutorialActivity.class);
        }
        if (i == R.id.history) {
            ActivityUtil.startActivity(activity, PPigeonHistoryActivity.class);
        }
        if (i == R.id.service_center) {
            // Chat needs a login; otherwise the login flow starts and nothing else happens on this
            // tap.
            if (TaskManager.getInstance().isLogin()) {
                if (rongyun == null) {
                    // When the account has not loaded yet, this tap only refetches it; the
                    // conversation opens on a later tap once rongyun is set.
                    getSystemRongYunAccount();
                } else {
                    ChatRoomKit.startConversation(activity, rongyun.eUserId, rongyun.nickName);
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
    }
}
