package com.belrorel.souge.ui.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventHomeCompetition;
import com.belrorel.souge.bean.event.EventHomeGameRefresh;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.home.HotContent;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveV12;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionFragment;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.coupon.PigeonMedicineCouponListActivity;
import com.belrorel.souge.ui.forum.fragment.ForumAndCJGAndSSZBFragment;
import com.belrorel.souge.ui.gameLine.GameLineSearchActivity;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveIndicatorAdapter;
import com.belrorel.souge.ui.gameLive.adapter.GexiuReplaceGameLiveIndicatorAdapter;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.home.HomeExhibitionActivity;
import com.belrorel.souge.ui.home.adapter.HotTopLiveAdapter;
import com.belrorel.souge.ui.home.adapter.HotV12LoftAuctionAdapter;
import com.belrorel.souge.ui.home.adapter.HotV6MultipleAdapter;
import com.belrorel.souge.ui.home.guideComponet.HotBeautyPigeonBtnBottomGuideComponent;
import com.belrorel.souge.ui.home.guideComponet.HotBeautyPigeonBtnGuideComponent;
import com.belrorel.souge.ui.live.LiveVerifyActivity;
import com.belrorel.souge.ui.live.LiveWeatherAddActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveFinishActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;
import com.belrorel.souge.ui.live.fragment.LiveFragment;
import com.belrorel.souge.ui.loft.LoftActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionHallActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionSubjectActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.pPigeon.PPigeonActivity;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonFragment;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboFragment;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.belrorel.souge.widget.proxy.FragmentBannerProxy;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Content is built in onCreateViewLazy rather than onCreateView, so every view lookup below
 * happens only once the tab is first created. The fragment is the publish listener for
 * WriteWeiboFragment, and it is the load-more listener that the recommendation adapter receives.
 */
public class HotFragment extends LazyFragment implements WriteWeiboFragment.OnPublishClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Compared with each live-list group's mode in getHomeLiveList: a group with this mode goes to
     * the loft-auction header, and a group with any other mode goes to the normal live grid.
     */
    public static final String LIVE_MODE_GONGPENG = "LIVE_MODE_GONGPENG";
    public static final String LIVE_MODE_COMMON = "LIVE_MODE_COMMON";
    /**
     * Set in onAttach and used for permission checks, dialog inflation and activity launches. It
     * is filled before onCreateViewLazy can run, so the click handlers can rely on it.
     */
    private Context mContext;
    private ImageView imageBtn;
    private View bannerContainer;
    private Banner banner;
    /**
     * Page index that was last reported to onPageSelected. Its dot is switched back to unselected
     * when the next page is selected.
     */
    private int lastPosition;

    /**
     * Holds one ImageView per banner, in banner order, so that a page position taken modulo
     * bannerCount picks out the matching dot.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    private LinearLayout indicator;
    /**
     * Number of banners in the last successful slide response. initIndicator creates this many
     * dots, and onPageSelected uses it as the modulus.
     */
    private int bannerCount;
    private IndicatorViewPager indicatorViewPager;
    private FixedIndicatorView indicatorView;
    public static int pageIndex;
    private AppBarLayout mAppBarLayout;
    private SmartRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Shared by showDialog and forbidLive. Each call replaces it with the dialog it just built,
     * and the ok button dismisses whatever dialog the field holds at that moment.
     */
    private Dialog dialog;

    /**
     * Holds the banner item list. The banner click handler reads from it with the clicked
     * position, so the list must stay in the same order as the displayed pages.
     */
    private FragmentBannerProxy bannerProxy;
    /**
     * Each of the four pre-permission explanation dialogs stores itself here when shown, and its
     * own button dismisses it through this field.
     */
    private Dialog permissionTipsDialog;
    private Dialog needAuthenticationDialog;
    private Dialog bindAccountTipsDialog;
    private Dialog bindAccountExpireTipsDialog;
    /**
     * Container into which the live and loft-auction header views are added and from which they
     * are removed on every live-list response.
     */
    private LinearLayout layoutHeaderRoot;
    /**
     * Part of the loft-auction header view. It is null until the first GONGPENG group arrives,
     * which is why the hiding code checks it for null.
     */
    private LinearLayout layoutLoftAuctionCotainer;
    private View loftAuctionHeadView;
    private View liveHeadView;
    /**
     * Part of the normal live header view. It is null until the first non-GONGPENG group arrives,
     * so the hide paths in getHomeLiveList guard it.
     */
    private View liveTopContainer;
    private HotTopLiveAdapter hotTopLiveAdapter;
    private HotV12LoftAuctionAdapter loftAuctionAdapter;
    private RecyclerView liveRecycler;
    private RecyclerView recommendRecycler;
    private RecyclerView loftAuctionRecycler;
    private HotV6MultipleAdapter recommendAdapter;
    /**
     * Top banner that stays on screen while a system permission request runs.
     * permissionTopDialogDismiss closes it and sets the field back to null.
     */
    private Dialog permissionTopDialog;
    /**
     * Stays 0 until getServerCurrentTime receives a success response. openLive compares it with
     * the seller-binding deadline.
     */
    private long currentServerTime;


    /**
     * Keeps the attaching context for later use, before any lazy view creation can happen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The order here matters. The layout must be set before any findViewById call. init registers
     * the refresh listener and addHeaderView creates bannerContainer, bannerProxy and
     * layoutHeaderRoot. Both must run before autoRefresh, because the refresh immediately calls
     * loadHomeSlide and getHomeLiveList, which use those fields. The server-time request starts
     * first so that the value is likely present by the time a user taps go-live.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_hot);
        EventBus.getDefault().register(this);
        getServerCurrentTime();
        init();
        addHeaderView();
        addRecommendHeaderView();
        swipeRefreshLayout.autoRefresh();
    }

    /**
     * Undoes the registration made in onCreateViewLazy, so the EventBus handlers below are no
     * longer called once the lazy view has been destroyed.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collapses the app bar entirely. It does this by moving the AppBarLayout.Behavior offset to
     * minus the bar's height: for example, a bar 600 px tall gets offset -600. If the behavior is
     * of any other type, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeCompetition(EventHomeCompetition event) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        //获取Behavior
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        //如果是AppBarLayout.Behavior，则进行强制转换
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            //关闭AppBarLayout
            appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
        }

    }

    /**
     * Only the two forum messages trigger a reload of slides and live list. Every other message
     * falls through the switch with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        switch (message) {
            case "forum_shield":
            case "forum_blacklist":
                onRefresh();
                break;
        }
    }

    /**
     * Looks up the banner views and wraps the banner in FragmentBannerProxy, which loadHomeSlide
     * and the banner click handler both use. It then wires the five shortcut buttons, each with
     * its own login and permission requirements.
     */
    private void addHeaderView() {
        layoutHeaderRoot = findViewById(R.id.layout_header_root);
        banner = findViewById(R.id.banner);
        bannerContainer = findViewById(R.id.banner_container);
        bannerProxy = new FragmentBannerProxy(HotFragment.this, banner, 2.84f, 0);
        indicator = findViewById(R.id.indicator);
        // Pigeon-loft button. Without a login it opens the login flow. With a login it needs all
        // three media read permissions; if any is missing, the explanation dialog takes over, and
        // that dialog opens LoftActivity itself once every permission has been granted.
        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_Pigeonmanage");
                if (TaskManager.getInstance().isLogin()) {
                    String[] neededPermissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    };
                    if (XXPermissions.isGranted(mContext, neededPermissions)) {
                        ActivityUtil.startActivity((Activity) mContext, LoftActivity.class);
                    } else {
                        showPermissionsAGGLDialog(neededPermissions);
                    }
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });
        // Switches the host pager straight to page 3 with no animation. This relies on the hosting
        // activity being a HomeActivity, because the cast fails otherwise.
        findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_gradesearch");

                ((HomeActivity) getActivity()).viewPager.setCurrentItem(3, false);
            }
        });
        // Race-line tool button. It does not require a login, only both location permissions plus
        // nearby Wi-Fi devices. When any is missing, showPermissionsSXGJDialog asks for them and
        // then opens the search screen on a full grant.
        findViewById(R.id.btn_4).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(activity, "home_linetool");
                        String[] neededPermissions = new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.NEARBY_WIFI_DEVICES
                        };
                        if (XXPermissions.isGranted(mContext, neededPermissions)) {
                            ActivityUtil.startActivity(activity, GameLineSearchActivity.class);
                        } else {
                            showPermissionsSXGJDialog(neededPermissions);
                        }

                    }
                }
        );
        findViewById(R.id.btn_5).setOnClickListener(v -> HomeExhibitionActivity.goHomeExhibitionActivity(mContext));
        // Design button. After the login check, checkPSPermission either returns true and the
        // screen opens here, or it shows its own explanation dialog and returns false, so nothing
        // is launched on this tap.
        findViewById(R.id.btn_6).setOnClickListener(v -> {
            MobclickAgent.onEvent(activity, "home_design");
            if (TaskManager.getInstance().isLogin()) {
                if (checkPSPermission()) {
                    ActivityUtil.startActivity(activity, PPigeonActivity.class);
                }
            } else {
                TaskManager.getInstance().login();
            }
        });
    }

    /**
     * Shows an overlay that highlights btn_6 and draws two guide components around it. When the
     * user dismisses the overlay, a boolean flag is written to the "sougetianxia" preferences.
     */
    public void showBeautyPigeonGuideTip() {

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(findViewById(R.id.btn_6))
                .setAlpha(150)
                .setHighTargetCorner(1000)
                .setHighTargetPadding(30);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                SPUtils spUtils = new SPUtils("sougetianxia");
                spUtils.put("home_beauty_pigeon_guide", true);
            }
        });

        builder.addComponent(new HotBeautyPigeonBtnGuideComponent());
        builder.addComponent(new HotBeautyPigeonBtnBottomGuideComponent());

        Guide guide = builder.createGuide();
        // The overlay is attached to the activity that TaskManager reports as current, not to
        // getActivity(), so the cast requires that context to be an Activity.
        guide.show((Activity) TaskManager.getInstance().getCurrentContext());
    }


    /**
     * Creates the vertical recommendation list with an empty adapter. Item-child clicks on the
     * header bar move to other home tabs according to the section mode of the item.
     */
    private void addRecommendHeaderView() {
        recommendRecycler = findViewById(R.id.recommend_recycler);
        LinearLayoutManager manager =
                new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recommendRecycler.setLayoutManager(manager);
        recommendAdapter = new HotV6MultipleAdapter(new ArrayList<>(), this);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click that arrives after the data has shrunk, so the list get
                // below cannot throw for an index that no longer exists.
                if (position >= adapter.getData().size()) {
                    return;
                }
                HotContent hotContent = (HotContent) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_bar:
                        // News section: the host pager moves to page 1 first, so
                        // getCurrentFragment then returns that page's fragment; if it is the forum
                        // container, its inner pager is set to page 1 as well.
                        if ("HOME_MODE_NEWS_RECOMMEND".equals(hotContent.homeModeEnum)) {
                            MobclickAgent.onEvent(getActivity(), "home_hot_news_more");
                            ((HomeActivity) getActivity()).viewPager.setCurrentItem(1, false);
                            if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof ForumAndCJGAndSSZBFragment) {
                                ((ForumAndCJGAndSSZBFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment())
                                        .viewPager.setCurrentItem(1, false);
                            }
                        }
                        // Auction section: this has an effect only when the current main page
                        // already holds a NewWeiboFragment. The index of the first
                        // HomeAuctionFragment in its child fragment list is then used as the page
                        // number of its pager.
                        if ("HOME_MODE_AUCTION_RECOMMEND".equals(hotContent.homeModeEnum)) {
                            MobclickAgent.onEvent(getActivity(), "home_hot_auction_more");
                            if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                                NewWeiboFragment fragment = (NewWeiboFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                for (int i = 0; i < fragments.size(); i++) {
                                    if (fragments.get(i) instanceof HomeAuctionFragment) {
                                        fragment.viewPager.setCurrentItem(i, false);
                                        break;
                                    }
                                }
                            }
                        }
                        // Price section: works like the auction branch, but looks for the first
                        // HomePigeonFragment among the child fragments.
                        if ("HOME_MODE_GOODRECORD_RECOMMEND".equals(hotContent.homeModeEnum)) {
                            MobclickAgent.onEvent(getActivity(), "home_hot_price_more");
                            if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                                NewWeiboFragment fragment = (NewWeiboFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                for (int i = 0; i < fragments.size(); i++) {
                                    if (fragments.get(i) instanceof HomePigeonFragment) {
                                        fragment.viewPager.setCurrentItem(i, false);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });


    }


    private void showDialog() {
        if (dialog == null
                || !dialog.isShowing()) {
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_popularize, null);
            TextView title = view.findViewById(R.id.title);
            TextView content = view.findViewById(R.id.content);
            TextView ok = view.findViewById(R.id.ok);

            title.setText("提示");
            content.setText("赛线工具功能需先获取手机定位权限,您需要到系统设置里打开“定位”");

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        }
    }

    /**
     * Shows the storage explanation for the pigeon-loft screen. Its button shows the top banner,
     * starts the request for the permissions passed in, and closes the explanation at once. The
     * request callbacks run later and close the top banner whether the request was granted, partly
     * granted or denied.
     */
    private void showPermissionsAGGLDialog(String[] neededPermissions) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.s_dialog_pre_permission_tips, null);

        TextView text = view.findViewById(R.id.text);
        text.setText("鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog(
                        "鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！"
                );
                XXPermissions.with(mContext)
                        // 申请多个权限
                        .permission(neededPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                // allGranted is false when only some of the requested permissions
                                // were granted. In that case the loft screen is not opened and a
                                // toast explains what is needed.
                                if (allGranted) {
                                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftActivity.class);
                                } else {
                                    showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                // Runs right after request() returns, before the user answers the system prompt,
                // so only the top banner remains visible during the request.
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();


    }

    /**
     * Same flow as the loft dialog, but for the design screen. A full grant only shows a toast and
     * does not open PPigeonActivity, so the user taps the entry again, and that time
     * checkPSPermission returns true.
     */
    private void showPermissionsPSDialog(String[] neededPermissions) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.s_dialog_pre_permission_tips, null);

        TextView text = view.findViewById(R.id.text);
        text.setText("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog(
                        "鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！"
                );
                // Unlike the other dialogs, which use mContext, this request is started from the
                // activity field.
                XXPermissions.with(activity)
                        // 申请多个权限
                        .permission(neededPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                if (allGranted) {
                                    Toast toast = Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Toast toast = Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG);
                                toast.show();
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();


    }


    /**
     * Returns true only when MANAGE_EXTERNAL_STORAGE is already granted. A false result has a side
     * effect: it also shows the explanation dialog, so callers just skip launching the screen.
     */
    private boolean checkPSPermission() {

        String[] neededPermissions = new String[]{
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
        };
        if (XXPermissions.isGranted(activity, neededPermissions)) {
            return true;
        } else {
            showPermissionsPSDialog(neededPermissions);
            return false;
        }

    }

    /**
     * Location variant of the same explanation-then-request flow. A full grant opens the race-line
     * search screen, and a partial grant or a denial shows the location toast.
     */
    private void showPermissionsSXGJDialog(String[] neededPermissions) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.s_dialog_pre_permission_tips, null);

        TextView text = view.findViewById(R.id.text);
        text.setText("赛线工具需要你允许定位权限，以方便您选取位置！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog(
                        "赛线工具需要你允许定位权限，以方便您选取位置！"
                );
                XXPermissions.with(mContext)
                        // 申请多个权限
                        .permission(neededPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                if (allGranted) {
                                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), GameLineSearchActivity.class);
                                } else {
                                    showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();


    }

    /**
     * Rebuilds the dot row from scratch for the current bannerCount. Old dots are removed and the
     * list is cleared, so repeated refreshes do not stack dots. lastPosition is reset to 0 to
     * match the first dot, which is created already selected.
     */
    private void initIndicator() {
        indicator.removeAllViews();
        indicatorImages.clear();
        lastPosition = 0;
        for (int i = 0; i < bannerCount; i++) {
            ImageView img = new ImageView(TaskManager.getInstance().getCurrentContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are given in pixels, not dp, so the gap between dots changes with screen
            // density.
            params.leftMargin = 10;
            params.rightMargin = 10;
            if(i==0){
                img.setImageResource(mIndicatorSelectedResId);
            }else {
                img.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(img);
            indicator.addView(img, params);
        }
        // The clicked position indexes the proxy's list, and homeSlideType picks the target.
        // Medicine types parse businessId as a long, which throws NumberFormatException if it is
        // not numeric. The shopping and search types move the host pager, and the auction types
        // pass businessId unchanged as a string.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                MobclickAgent.onEvent(getContext(), "home_banner");
                MobclickAgent.onEvent(getContext(), "home_banner_" + position);
                HomeBanner content = (HomeBanner) bannerProxy.getList().get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(content.homeSlideType)) {
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    subject.id = Long.parseLong(content.businessId);
                    subject.title=content.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(content.homeSlideType)
                || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(content.homeSlideType)) {
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    category.id = Long.parseLong(content.businessId);
                    category.title=content.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(content.homeSlideType)) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
                } else if ("shoppingMall".equals(content.homeSlideType)) {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.viewPager.setCurrentItem(2, true);
                    homeActivity.setWhiteStatusBar();
                } else if ("PIGEON_SEARCH".equals(content.homeSlideType)) {
                    ((HomeActivity) getActivity()).viewPager.setCurrentItem(3, false);
                } else if ("GONGPENG_LIVE_NOW".equals(content.homeSlideType)) {
                    ActivityUtil.startActivity(getActivity(), LoftAuctionHallActivity.class, content.getBusinessId());
                } else if ("GONGPENG_LIVE_ADVANCE".equals(content.homeSlideType)) {
                    ActivityUtil.startActivity(getActivity(), LoftAuctionSubjectActivity.class, content.getBusinessId());
                } else if ("SELLER_WALLET".equals(content.homeSlideType)) {
                    ActivityUtil.startActivity(getActivity(), SellerWalletActivity.class);
                } else if ("PS".equals(content.homeSlideType)) {
                    if (TaskManager.getInstance().isLogin()) {
                        if (checkPSPermission()) {
                            ActivityUtil.startActivity(activity, PPigeonActivity.class);
                        }
                    } else {
                        TaskManager.getInstance().login();
                    }
                } else if (content.homeSlideType.equals("noOperator")) {
                    // banner without click action
                } else {
                    // Any type not matched above opens a splash screen and passes it the whole
                    // HomeBanner.
                    ActivityUtil.startActivity(getActivity(), BannerSplashActivity.class, content);
                }
            }
        });

        // Moves the selected dot as pages change. Both indices are reduced modulo bannerCount, so
        // positions past the real count still map to a dot.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with bannerCount 3, lastPosition 4 maps to (4 + 3) % 3 = 1 and position
                // 5 maps to 2, and position -1 would map to 2. bannerCount is never 0 here,
                // because initIndicator runs only for a non-empty list.
                indicatorImages.get((lastPosition + bannerCount) % bannerCount)
                        .setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerCount) % bannerCount)
                        .setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Playback starts only after both listeners are set, so the first page change already
        // updates the dots.
        banner.start();
    }

    /**
     * Finds the layout's main views, sets up refresh and the write button, and binds the tab
     * indicator to the pager. It must run before autoRefresh, because the refresh listener is
     * registered here.
     */
    private void init() {
        coordinatorLayout = findViewById(R.id.coordinator);
        mAppBarLayout = findViewById(R.id.appbar);
        swipeRefreshLayout = findViewById(R.id.hot_sl);
        // Load-more starts switched off, and every finishLoading call made by the live-list path
        // also passes false, so only pull-to-refresh is offered.
        swipeRefreshLayout.setEnableLoadMore(false);
        imageBtn = findViewById(R.id.btn);
        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                swipeRefreshLayout.setEnableRefresh(false);
                onLoadMoreRequested();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh is switched off while a load runs, so a second pull cannot start
                // overlapping requests. finishLoading(true, false) in the live-list success and
                // error paths switches it back on.
                swipeRefreshLayout.setEnableRefresh(false);
                HotFragment.this.onRefresh();
                // Posted so that other EventBus subscribers reload together with this fragment's
                // own slide and live-list requests.
                EventBus.getDefault().post(new EventHomeGameRefresh());
            }
        });

        // Write button: only a logged-in user gets the publish dialog; anyone else is sent to
        // login.
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setScrollBar(new DrawableBar(activity, R.mipmap.bg_scroll_bar_red));
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                return false;
            }
        });
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        // Selected tabs use red text and unselected tabs grey, both at size 17, so only the colour
        // changes on selection.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(Color.parseColor("#D9483B"), Color.parseColor("#666666"))
                .setSize(17, 17));
        // The adapter is built on the child fragment manager, so the pager's fragments are nested
        // inside this fragment.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new GameLiveIndicatorAdapter(getChildFragmentManager(), mContext));
        viewPager.setCanScroll(true);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
        // when swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    private void resetIndicator() {
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setVisibility(View.GONE);
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new GexiuReplaceGameLiveIndicatorAdapter(getChildFragmentManager(),
                mContext));
    }

    /**
     * Loads the banner slides. A success response replaces the proxy data and the count, then
     * hides the container for an empty list or shows it and rebuilds the dots. A network error
     * hides the container. A non-success status only shows errorTip and leaves the current banners
     * in place.
     */
    public void loadHomeSlide() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(BaseService.class)
                .loadHomeSlide(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> result) {
                        if (result.status.equals("success")) {
                            bannerProxy.setHomeDate(result.getValue());
                            // Must be set before initIndicator, which loops over bannerCount to
                            // create the dots.
                            bannerCount = result.getValue().size();
                            if (result.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                bannerContainer.setVisibility(View.VISIBLE);
                                initIndicator();
                            }
                        } else {
                            showToast(result.errorTip);
                        }

                    }
                });
    }

    /**
     * Stops both the refresh and load-more animations, then applies the two enable flags. The
     * live-list success and error callbacks are the only callers, and both pass true and false.
     */
    private void finishLoading(boolean pullToRefresh, boolean pullToLoadMore) {
        swipeRefreshLayout.finishLoadMore();
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.setEnableRefresh(pullToRefresh);
        swipeRefreshLayout.setEnableLoadMore(pullToLoadMore);
    }


    @Override
    public void onLoadMoreRequested() {

    }


    /**
     * Each entry of the response is one live mode group carrying its own list. Both header views
     * are removed first, so that adding them again on this refresh does not attach a view that
     * already has a parent. GONGPENG groups fill the loft-auction header and all other groups fill
     * the live grid.
     */
    public void getHomeLiveList() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(LiveService.class)
                .getHotFragLiveList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<LiveV12>>>() {
                    @Override
                    public void accept(BaseBean<List<LiveV12>> response) throws Exception {
                        // Called first in both callbacks, so refreshing ends and pull-to-refresh
                        // is switched back on whether or not there is data.
                        finishLoading(true, false);
                        if (response.status.equals("success") && response.value != null) {
                            if (response.value.size() != 0) {
                                if (response.getValue().size() > 0) {
                                    layoutHeaderRoot.removeView(loftAuctionHeadView);
                                    layoutHeaderRoot.removeView(liveHeadView);
                                }
                                for (int i = 0; i < response.getValue().size(); i++) {
                                    if (LIVE_MODE_GONGPENG.equals(response.getValue().get(i).getLiveModeEnum())) {
                                        setLoftAuctionsDatas(response.getValue().get(i).getLiveShowModeDTOList());
                                    } else {
                                        setNorLiveListDatas(response.getValue().get(i).getLiveShowModeDTOList());
                                    }
                                }
                                // Returning here skips the hiding code below, which is meant only
                                // for the empty, null and non-success cases.
                                return;
                            }
                        }
                        // Reached when the status is not "success", when value is null, or when
                        // the list is empty. Only header views created on an earlier response
                        // exist to be hidden.
                        if (liveTopContainer != null) {
                            liveTopContainer.setVisibility(View.GONE);
                        }
                        if (layoutLoftAuctionCotainer != null) {
                            layoutLoftAuctionCotainer.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request hides whichever header sections already exist, the same
                        // as an empty response.
                        finishLoading(true, false);
                        if (liveTopContainer != null) {
                            liveTopContainer.setVisibility(View.GONE);
                        }
                        if (layoutLoftAuctionCotainer != null) {
                            layoutLoftAuctionCotainer.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Inflates the loft-auction header once and reuses it afterwards, then adds it to the header
     * root again, since getHomeLiveList removed it first. With a null or empty list, the view
     * stays attached but its inner container is hidden.
     */
    private void setLoftAuctionsDatas(List<Live> liveList) {
        if (loftAuctionHeadView == null) {
            loftAuctionHeadView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.layout_item_hotfrag_loft_auction, null);
            initLoftAuctionView();
        }
        layoutHeaderRoot.addView(loftAuctionHeadView);
        if (liveList != null && liveList.size() != 0) {

            loftAuctionAdapter.setNewData(liveList);
            layoutLoftAuctionCotainer.setVisibility(View.VISIBLE);
        } else {
            layoutLoftAuctionCotainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the vertical auction list with 6 dp white spacing. The "more" link switches to the
     * LiveFragment tab inside NewWeiboFragment, and each item opens the subject screen for its id.
     */
    private void initLoftAuctionView() {
        loftAuctionRecycler = loftAuctionHeadView.findViewById(R.id.loft_auction_recycler);
        layoutLoftAuctionCotainer = loftAuctionHeadView.findViewById(R.id.loft_auction_container);
        TextView tvMoreAuction = loftAuctionHeadView.findViewById(R.id.tv_more_acution);
        loftAuctionAdapter = new HotV12LoftAuctionAdapter(new ArrayList<>());
        loftAuctionRecycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        loftAuctionRecycler.setAdapter(loftAuctionAdapter);
        loftAuctionRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 6f), Color.parseColor("#FFFFFF")));
        tvMoreAuction.setOnClickListener(v -> {
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_gongpeng_live_more");
            if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                NewWeiboFragment fragment = (NewWeiboFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof LiveFragment) {
                        fragment.viewPager.setCurrentItem(i, false);
                        break;
                    }
                }
            }
        });
        loftAuctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_gongpeng_live_advance");
                // The id is passed as a string, built by concatenating it with an empty string.
                ActivityUtil.startActivity(getActivity(), LoftAuctionSubjectActivity.class, "" + loftAuctionAdapter.getData().get(position).getId());
            }
        });
    }

    /**
     * Inflates the normal live header once, adds it again on every response, and hides its
     * container when the list is null or empty.
     */
    private void setNorLiveListDatas(List<Live> liveList) {
        if (liveHeadView == null) {
            liveHeadView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.layout_item_hotframent_live, null);
            initNorLiveView();
        }
        layoutHeaderRoot.addView(liveHeadView);
        if (liveList != null && liveList.size() != 0) {
            // trailing entry item that jumps to the live tab
            Live liveEntrance = new Live();
            liveEntrance.itemType = 2;
            // Appends an extra item of type 2 to the list received from the response, so the
            // 3-column grid always ends with a cell that jumps to the live tab. For example, 5
            // streams become 6 cells, which makes two full rows.
            liveList.add(liveEntrance);
            hotTopLiveAdapter.setNewData(liveList);
            liveTopContainer.setVisibility(View.VISIBLE);
        } else {
            liveTopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a 3-column grid for the live cells. The click handler dispatches first on itemType
     * and then on live status.
     */
    private void initNorLiveView() {
        liveTopContainer = liveHeadView.findViewById(R.id.live_container);
        liveRecycler = liveHeadView.findViewById(R.id.live_recycler);
        GridLayoutManager manager =
                new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 3);
        liveRecycler.setLayoutManager(manager);
        hotTopLiveAdapter = new HotTopLiveAdapter(new ArrayList<>());
        hotTopLiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 2 is the entry cell appended in setNorLiveListDatas; it selects the first
                // LiveFragment page inside NewWeiboFragment when that fragment is the current main
                // page. Type 1 does nothing. Every other cell is handled by liveStatusEnum.
                Live live = (Live) adapter.getData().get(position);
                if (live.itemType == 2) {
                    if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                        NewWeiboFragment fragment = (NewWeiboFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                        for (int i = 0; i < fragments.size(); i++) {
                            if (fragments.get(i) instanceof LiveFragment) {
                                fragment.viewPager.setCurrentItem(i, false);
                                break;
                            }
                        }
                    }
                } else if (live.getItemType() == 1) {
                    // no action for this item type
                } else {
                    // Running and offline streams both open the audience entrance screen with the
                    // live id. Advance streams open the preview screen, ended streams open the
                    // finish screen with the whole Live, and any other status does nothing.
                    if (live.liveStatusEnum.equals("LIVE_NOW") || live.liveStatusEnum.equals("LIVE_OFFLINE")) {
                        MobclickAgent.onEvent(getContext(), "home_live_entry_living");
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AudienceLiveEntranceActivity.class, Long.valueOf(live.id));
                    }
                    if (live.liveStatusEnum.equals("LIVE_ADVANCE")) {
                        MobclickAgent.onEvent(getContext(), "home_live_entry_prelive");
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AudienceLivePreviewEntranceActivity.class, Long.valueOf(live.id));
                    }
                    if (live.liveStatusEnum.equals("LIVE_END")) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AudienceLiveFinishActivity.class, live);
                    }
                }
            }
        });
        liveRecycler.setAdapter(hotTopLiveAdapter);
        // Spacing of 6 dp is converted to pixels for the current display, drawn in light grey.
        liveRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 6f), Color.parseColor("#EBEBED")));
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }


    /**
     * Starts two requests that do not wait for each other. Only the live-list callbacks call
     * finishLoading, so the refresh spinner stops when the live list returns, whatever happens to
     * the slides.
     */
    private void onRefresh() {
        loadHomeSlide();
        getHomeLiveList();
    }

    /**
     * Registers this fragment as the publish listener, so the dialog's go-live choice calls
     * publicLive below. It checks the login again, because it is public and can be called
     * directly.
     */
    public void showWriteWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment dialog = new WriteWeiboFragment();
            dialog.setOnPublishClickListener(this);
            dialog.show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo_top");
        } else {
            TaskManager.getInstance().login();
        }
    }


    /**
     * Called back from WriteWeiboFragment. It needs a login and then camera, microphone and the
     * three media read permissions; a full grant goes to openLive, either now or from the request
     * callback in showPermissionsDialog.
     */
    @Override
    public void publicLive() {
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_live_iwantlive");
        if (TaskManager.getInstance().isLogin()) {

            String[] neededPermissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
            if (XXPermissions.isGranted(mContext, neededPermissions)) {
                openLive();
            } else {
                showPermissionsDialog(neededPermissions);
            }
        } else {
            TaskManager.getInstance().login();
        }

    }

    /**
     * Go-live variant of the explanation-then-request flow. A full grant calls openLive; a partial
     * grant or a denial shows a toast that names camera, microphone and storage.
     */
    private void showPermissionsDialog(String[] neededPermissions) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.s_dialog_pre_permission_tips, null);

        TextView text = view.findViewById(R.id.text);
        text.setText("开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog(
                        "开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！"
                );
                XXPermissions.with(mContext)
                        // 申请多个权限
                        .permission(neededPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                if (allGranted) {
                                    openLive();
                                } else {
                                    showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();

    }


    /**
     * Routes by the user's live identity. Verified users with a finished account state go straight
     * to the setup screen. Other verified users see the binding tips at most once per day; on
     * later attempts that day they are checked against the deadline. Unverified, under-review and
     * rejected users get the authentication dialog, forbidden users get the ban dialog, and any
     * other value does nothing.
     */
    private void openLive() {
        User user = TaskManager.getInstance().getUser();
        if ("LIVE_IDENTIFY_USER_FAMOUS".equals(user.liveIdentifyEnum) ||
                "LIVE_IDENTIFY_USER_COMMON".equals(user.liveIdentifyEnum)) {
            if (user.wxApplyStateEnum == WXApplyStateEnum.FINISH) {
                ActivityUtil.startActivity(getActivity(), LiveWeatherAddActivity.class);
            } else {
                SPUtils spUtils = new SPUtils("sougetianxia");
                // The timestamp is read before it is overwritten, so sameDay reflects the previous
                // attempt. Example: the first attempt today reads yesterday's time and shows the
                // tips; the second attempt today reads the first attempt's time and goes on to the
                // deadline check.
                boolean sameDay = TimeUtils.isSameDay(spUtils.getLong("show_home_live_merchant_tips_date"));
                spUtils.put("show_home_live_merchant_tips_date", System.currentTimeMillis());
                if (!sameDay) {
                    showBindAccountTipsDialog();
                    return;
                }
                // The deadline string is parsed with a pattern of year, month and day separated by
                // CJK unit characters. If the server time was never fetched, currentServerTime is
                // 0, so any later deadline counts as not passed and the setup screen opens.
                if (TimeUtils.string2Millis(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, "yyyy年MM月dd日") < currentServerTime) {
                    showBindAccountExpireTipsDialog();
                } else {
                    ActivityUtil.startActivity(getActivity(), LiveWeatherAddActivity.class);
                }

            }
        } else if ("LIVE_IDENTIFY_NOT_VERIFY".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(true, "您当前没有权限直播", "去认证");
        } else if ("LIVE_IDENTIFY_UNDER_VERIFY".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(false, "您的主播认证审核中，暂时无法直播", "查看进度");
        } else if ("LIVE_IDENTIFY_NOT_PASS".equals(user.liveIdentifyEnum)) {
            needAuthenticationDialog(true, "您所提交的直播认证资料未通过审核", "重新认证");
        } else if ("LIVE_IDENTIFY_USER_FORBIDDEN".equals(user.liveIdentifyEnum)) {
            forbidLive();
        }
    }


    /**
     * Skips building a new dialog while one is still showing, so repeated taps do not stack
     * copies. isLive is false only for the under-review case, which opens the combined
     * authentication progress screen instead of live verification.
     */
    private void needAuthenticationDialog(boolean isLive, String title, String bntText) {
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
            TextView content = view.findViewById(R.id.content);
            content.setText(title);
            TextView ok = view.findViewById(R.id.ok);
            ok.setText(bntText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLive) {
                        ActivityUtil.startActivity(getActivity(), LiveVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity(getActivity(), AuctionAndLiveAuthenticationActivity.class);

                    }
                    // Both buttons dismiss through the field, which now holds the dialog built on
                    // this call.
                    needAuthenticationDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needAuthenticationDialog.dismiss();
                }
            });
            needAuthenticationDialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        }
    }


    /**
     * Stores its dialog in the shared dialog field, so the ok button closes this dialog unless
     * another call has replaced the field in between.
     */
    private void forbidLive() {
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("您当前被禁止直播，如有疑问联系官方");
        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
    }


    /**
     * Builds the message from plain text, the configured deadline and a final coloured sentence.
     * The span covers characters 0 to 14, which is the whole 14-character closing phrase. Either
     * button dismisses the dialog, and the main button also opens the seller wallet.
     */
    public void showBindAccountTipsDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant, null);
        TextView textView = dialogView.findViewById(R.id.text);
        textView.setText("为了让广大卖家能更快地收到订单款项，各位卖家需在");
        textView.append(SGTXConfig.MERCHANT_BIND_EXPIRE_DATE);
        textView.append("前在“卖家钱包”中开通微信二级商户、绑定支付宝账号用来进行资金结算，");
        SpannableString spannableString = new SpannableString("逾期将无法发售鸽信息和直播～");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountTipsDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountTipsDialog.dismiss();
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerWalletActivity.class);
            }
        });
        bindAccountTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }

    /**
     * Fetches server time once per view creation, bound to the DESTROY lifecycle event so that the
     * response is dropped after the fragment is destroyed. Errors and non-success statuses leave
     * currentServerTime unchanged.
     */
    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Long> value) {
                        if ("success".equals(value.status)) {
                            currentServerTime = value.value;
                        }
                    }
                });
    }


    /**
     * Shown by openLive once the deadline has passed. Its close button only dismisses, and its
     * main button dismisses and opens the seller wallet.
     */
    public void showBindAccountExpireTipsDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_seller_center_merchant_bind_expire, null);

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountExpireTipsDialog.dismiss();
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerWalletActivity.class);
            }
        });
        bindAccountExpireTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }


    /**
     * Shows the explanation text in a top-anchored dialog that the user can cancel by tapping
     * outside. The field is replaced on each call, so only the newest banner can be dismissed
     * through it.
     */
    private void showTopPermissionDialog(String text) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = dialogView.findViewById(R.id.content);
        // The text can be set after show(), because the dialog displays this same inflated view.
        textView.setText(text);
    }

    /**
     * Setting the field to null after dismissing keeps repeated calls harmless. The request
     * callbacks call this on both the grant and the deny path, and after a cancel by touch it only
     * dismisses an already closed dialog.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
