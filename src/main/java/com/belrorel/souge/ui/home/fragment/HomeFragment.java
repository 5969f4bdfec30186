/*
 * Builds the home screen: a server-driven image carousel with its own row of dot indicators, a
 * scrolling strip of live rooms, shortcut buttons that switch pages of the hosting HomeActivity,
 * and a tabbed inner pager. onCreateViewLazy binds every view in init() before starting two RxJava
 * requests, because their callbacks write into those bound fields. The carousel reply sets
 * bannerCount and then initIndicator() builds one dot per banner, and the page listener moves the
 * selected dot using lastPosition. Both requests sit in one CompositeDisposable that is cleared
 * when the lazy view is destroyed, so callbacks stop reaching views that are gone.
 */
package com.belrorel.souge.ui.home.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.Banner;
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
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionFragment;
import com.belrorel.souge.ui.coupon.PigeonMedicineCouponListActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.home.adapter.HomeTabIndicatorAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.view.impl.GewenFragment;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboFragment;
import com.belrorel.souge.widget.UPMarqueeView;
import com.belrorel.souge.widget.proxy.FragmentBannerProxy;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LazyFragment {
    private Banner banner;
    private FragmentBannerProxy bannerProxy;
    /**
     * Holds the dots in the same order as the indicator layout's children, so index i here is
     * banner i.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();//底部的小圆点的View的集合
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;//代表选中的小白点
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;//代表未被选中的小白点
    /**
     * Last page index the carousel reported, kept raw and reduced modulo bannerCount only when a
     * dot is looked up.
     */
    private int lastPosition = 0;//代表前一个位置

    private LinearLayout indicator;//小白点的布局(因为每次添加完布局后，添加的布局是横向线性的，所以用线性布局)
    /**
     * The starting value is replaced by the server's banner count before any dot is built.
     */
    private int bannerCount = 5;//轮播图的总数
    private View marqueeContainer;
    private UPMarqueeView upMarqueeView;
    private ImageView gif;//直播图标
    private IndicatorViewPager indicatorViewPager;//顶部导航栏
    private HomeTabIndicatorAdapter indicatorAdapter;
    /**
     * Collects both network subscriptions so onDestroyViewLazy can drop them in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // init() must come before both loaders, since their callbacks use banner, bannerProxy and
        // marqueeContainer.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home);
        init();
        loadHomeSlide();//加载轮播图
        getHeadLiveList();//加载活动广告栏Live直播间
    }

    //初始化小白点的样式
    private void initIndicator() {
        // 移除布局的所有子View，不然会重复添加上次的小白点进而以为banner总数增加了(三张->六张-->九张…………)
        indicator.removeAllViews();
        // Clearing the list together with the layout keeps the two in step; otherwise old dots
        // would stay at the front of the list and the modulo lookup would hit stale views.
        indicatorImages.clear();
        // Runs only after a reply with at least one banner, so bannerCount is never zero here and
        // the later modulo cannot divide by zero.
        for (int i = 0; i < bannerCount; i++) {
            //创建新的ImageView对象
            ImageView imageView = new ImageView(TaskManager.getInstance().getCurrentContext());
            //设置ImageView的缩放方式为居中显示
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A fresh params object per dot, so margin changes on one dot never affect another.
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置小圆点imageviews的左右间距
            tempParams.leftMargin = 10;
            // Ten pixels per side, so neighbouring dots sit twenty pixels apart.
            tempParams.rightMargin = 10;
            //第一张图片的小白点被选中
            if (i == 0) {
                // The first dot starts selected, matching lastPosition's initial value of 0.
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            // The list entry and the view added to the layout are the same object, so later image
            // changes show on screen.
            indicatorImages.add(imageView);
            indicator.addView(imageView, tempParams);
        }

        //设置轮播图Banner的点击事件的监听
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int index) {
                // Sends one generic event plus one tagged with the index, e.g. a click on the
                // third banner logs "home_banner" and "home_banner_2".
                MobclickAgent.onEvent(getContext(), "home_banner");
                MobclickAgent.onEvent(getContext(), "home_banner_" + index);
                // The index is used directly as a position in the proxy's list, which holds the
                // HomeBanner items passed to setHomeDate.
                HomeBanner bean = (HomeBanner) bannerProxy.getList().get(index);
                // Picks the target from homeSlideType; the constant is put on the left so equals
                // cannot fail on it.
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(bean.homeSlideType)) {
                    //专题
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    // businessId is parsed as a long, so for this type it must hold only a decimal
                    // number, or parseLong throws NumberFormatException.
                    subject.id = Long.parseLong(bean.businessId);
                    subject.title = bean.title;
                    //跳转至商品列表页
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(bean.homeSlideType)
                        || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(bean.homeSlideType)) {
                    //品牌或者商品所属范围
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    // Brand and type banners both build a category with the same parsed id and
                    // title and open the same list screen as the subject case.
                    category.id = Long.parseLong(bean.businessId);
                    category.title = bean.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(bean.homeSlideType)) {
                    //优惠券
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
                } else if ("shoppingMall".equals(bean.homeSlideType)) {
                    //商城
                    HomeActivity activity = (HomeActivity) getActivity();
                    // Switches the host activity to page 2, the same page the mall shortcut button
                    // opens, with a smooth scroll.
                    activity.viewPager.setCurrentItem(2, true);
                    activity.setWhiteStatusBar();
                } else if (!bean.homeSlideType.equals("noOperator")) {//无操作
                    //其他情况
                    ActivityUtil.startActivity(getActivity(), BannerSplashActivity.class, bean);
                }
            }
        });

        //添加轮播图的滑动监听
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            //用于监听滑动事件的结束,监听选页时，index只是索引
            public void onPageSelected(int index) {
                // Adding bannerCount before the modulo keeps the result in range for any index
                // from -bannerCount up; e.g. with 3 banners, lastPosition 2 and index 4, dot 2 is
                // cleared and dot (3+4)%3 = 1 is selected.
                indicatorImages.get((bannerCount + lastPosition) % bannerCount).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((bannerCount + index) % bannerCount).setImageResource(mIndicatorSelectedResId);
                // Stores the raw index, not the reduced one; the next call applies the same
                // modulo, so both forms find the same dot.
                lastPosition = index;
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Called only after both listeners are attached, so the first page shown already updates
        // the dots and accepts clicks.
        banner.start();
    }


    private void init() {
        //初始化轮播图
        banner = (Banner) findViewById(R.id.banner);
        // The proxy wraps the banner view and keeps the list used by the click handler; 2.7 and 0
        // are passed as they stand.
        bannerProxy = new FragmentBannerProxy(this, banner, (float) 2.7, 0);

        indicator = (LinearLayout) findViewById(R.id.indicator);
        marqueeContainer = findViewById(R.id.marquee_container);
        upMarqueeView = (UPMarqueeView) findViewById(R.id.marquee);
        gif = (ImageView) findViewById(R.id.gif);
        // The live strip starts hidden and only getHeadLiveList shows it, after a successful
        // non-empty reply.
        marqueeContainer.setVisibility(View.GONE);

        TextView btn1 = (TextView) findViewById(R.id.btn_1);
        TextView btn2 = (TextView) findViewById(R.id.btn_2);
        TextView btn3 = (TextView) findViewById(R.id.btn_3);
        TextView btn4 = (TextView) findViewById(R.id.btn_4);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_navi_live");
                // Acts only when the host's current page is a NewWeiboFragment; on any other page
                // the click just logs the event.
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                    NewWeiboFragment weiboFragment = (NewWeiboFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                    // Uses the position of the HomeAuctionFragment in the child manager's fragment
                    // list as the inner pager index, and stops at the first match.
                    final List<Fragment> fragments = weiboFragment.getChildFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) instanceof HomeAuctionFragment) {
                            // Passing false jumps straight to the page without a scroll animation.
                            weiboFragment.viewPager.setCurrentItem(i, false);
                            break;
                        }
                    }
                }
            }
        });

        //商城
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_navi_mall");
                HomeActivity activity = (HomeActivity) getActivity();
                // Same page switch as the shoppingMall banner type, including the white status
                // bar.
                activity.viewPager.setCurrentItem(2, true);
                activity.setWhiteStatusBar();
            }
        });

        //搜索
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_navi_search");
                //直接跳转到搜索页面
                HomeActivity activity = (HomeActivity) getActivity();
                // Page 3 of the host pager, with no status bar change.
                activity.viewPager.setCurrentItem(3, true);
            }
        });

        //戈文
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_navi_news");
                HomeActivity activity = (HomeActivity) getActivity();
                // Opens page 1 first; the check below then resets the GewenFragment's inner pager
                // to its first page if that fragment is current.
                activity.viewPager.setCurrentItem(1, true);
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof GewenFragment) {
                    GewenFragment gewenFragment = (GewenFragment) ((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment();
                    gewenFragment.viewPager.setCurrentItem(0, false);
                }
            }
        });

        //写微博
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event only for logged-in users; others go to the login flow and no
                // dialog opens.
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();
                } else {
                    //没有完成登陆就先走登陆页面
                    TaskManager.getInstance().login();
                }
            }
        });

        //获取顶部导航栏FixedIndicatorView
        final FixedIndicatorView tab_indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);

        // The return value decides the tab switch: true stops it, false lets the indicator go on
        // to select the page.
        tab_indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Position 0 only logs; it needs no login.
                if (position == 0) {
                    //热门
                    MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot");
                } else if (position == 1) {
                    //关注
                    MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow");
                    // Following requires a login; without one the click starts login and the
                    // selected tab stays unchanged.
                    if (!TaskManager.getInstance().isLogin()) {
                        //没有完成登陆就先走登陆页面，并拦截本次切换
                        TaskManager.getInstance().login();
                        return true;
                    }
                }
                // Every other position, and position 1 when logged in, switches normally.
                return false;
            }
        });


        // This SViewPager is the page container the tab indicator drives.
        final SViewPager viewPager = (SViewPager) findViewById(R.id.view_pager);
        // A red drawable bar slides under the selected tab.
        tab_indicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));

        // Tab text fades between the first colour when selected and the second when not.
        tab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#6B6B6B")));

        // Binds the tab row to the pager, so tab clicks and page changes keep each other in step.
        indicatorViewPager = new IndicatorViewPager(tab_indicator, viewPager);

        //在FragmentPagerAdapter中的getCount()方法，返回值是多少，ViewPager中的Fragment的个数为多少
        indicatorAdapter = new HomeTabIndicatorAdapter(getChildFragmentManager(), getActivity());

        //设置ViewPager的适配器
        indicatorViewPager.setAdapter(indicatorAdapter);

        //禁止左右滑动
        viewPager.setCanScroll(false);
        //设置缓存页面的个数
        viewPager.setOffscreenPageLimit(2);
        //默认第一个参数为热门
        MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot");
    }

    /**
     * Checks login itself, so any caller, not just the write button, still sends logged-out users
     * to login instead of the dialog.
     */
    public void showWriteWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            // The dialog is shown in the child fragment manager under a fixed tag.
            new WriteWeiboFragment()
                    .show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo");
        } else {
            //没有完成登陆就先走登陆页面
            TaskManager.getInstance().login();
        }
    }

    /**
     * 加载轮播图
     */
    public void loadHomeSlide() {
        // Each call creates a new service from the provider; the request carries the current user
        // key.
        BaseService service = RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class);
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // callbacks may touch views directly.
        disposables.add(service.loadHomeSlide(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any network or parse error hides the whole carousel; no message is
                        // shown.
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> baseBean) {
                        // Only the string "success" counts as a good reply; any other status shows
                        // errorTip as a toast and leaves the carousel as it was.
                        if (baseBean.status.equals("success")) {
                            // The list is given to the proxy first, so the click handler can look
                            // up any index that initIndicator later allows.
                            bannerProxy.setHomeDate(baseBean.getValue());
                            // Setting bannerCount before initIndicator is needed, since the dot
                            // loop and the page listener's modulo both read it.
                            bannerCount = baseBean.getValue().size();
                            // An empty list hides the carousel and skips initIndicator, which
                            // keeps the modulo from running with a zero count.
                            if (baseBean.getValue().size() == 0) {
                                banner.setVisibility(View.GONE);
                            } else {
                                banner.setVisibility(View.VISIBLE);
                                // Rebuilds the dots and restarts the carousel each time a
                                // non-empty reply arrives.
                                initIndicator();
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                }));

    }

    /**
     * 加载顶部Live直播间
     */
    public void getHeadLiveList() {
        // Same provider setup as the carousel request, but this request takes no user key.
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        // Uses the same thread split as loadHomeSlide and the same disposable set, so clearing it
        // stops both.
        disposables.add(service.getHeadLiveList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<Live>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // If the field is unset, it looks the view up again and hides it only when
                        // found, so a missing view causes no exception.
                        if (marqueeContainer == null) {

                            marqueeContainer = findViewById(R.id.marquee_container);
                            if (marqueeContainer != null) {
                                marqueeContainer.setVisibility(View.GONE);
                            }
                        } else {
                            marqueeContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Live>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            // A successful but empty list hides the strip the same way as an
                            // error.
                            if (baseBean.value.isEmpty()) {
                                if (marqueeContainer == null) {
                                    marqueeContainer = findViewById(R.id.marquee_container);
                                    if (marqueeContainer != null) {
                                        marqueeContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    marqueeContainer.setVisibility(View.GONE);
                                }
                            } else {
                                // Items and the click handler are set up before the strip is
                                // shown, so it is never visible empty or unclickable.
                                setMarqueeItem(baseBean.getValue());

                                if (marqueeContainer == null) {
                                    marqueeContainer = findViewById(R.id.marquee_container);
                                    if (marqueeContainer != null) {
                                        marqueeContainer.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    marqueeContainer.setVisibility(View.VISIBLE);
                                }

                                // Loads the live drawable into the icon next to the strip, only
                                // when there are rooms to show.
                                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.drawable.live, gif);
                            }

                        } else {

                            if (marqueeContainer == null) {
                                marqueeContainer = findViewById(R.id.marquee_container);
                                if (marqueeContainer != null) {
                                    marqueeContainer.setVisibility(View.GONE);
                                }
                            } else {
                                marqueeContainer.setVisibility(View.GONE);
                            }

                            // A failed status both hides the strip and shows the server's
                            // errorTip.
                            showToast(baseBean.errorTip);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroyViewLazy() {
        // clear() disposes both subscriptions but keeps the set usable, so a recreated view can
        // add new ones.
        disposables.clear();
        super.onDestroyViewLazy();
    }


    /**
     * Builds one text row per Live and connects clicks on the strip to the room currently shown.
     */
    private void setMarqueeItem(List<Live> datas2) {

        // 设置要显示的View
        List<View> views = new ArrayList<>();
        // Items keep the reply's order; an empty list passes an empty view list on.
        for (Live data : datas2) {

            // Inflated with a null parent, so each row is a detached view handed to the marquee.
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(
                    R.layout.item_home_up_marquee, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(data.title);
            views.add(view);
            // The tag links each row to its Live, which the click handler reads back.
            view.setTag(data);
        }
        // Views are set only if the marquee was found in init.
        if (upMarqueeView != null) {
            upMarqueeView.setViews(views);
        }
        // One listener on the container serves every row, because it asks the marquee which view
        // is current at click time.
        if (marqueeContainer != null) {
            marqueeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "live_scroll_entry");
                    // The current view is one of the rows built above, so its tag is always a
                    // Live.
                    View currentView = upMarqueeView.getCurrentView();
                    Live live = (Live) currentView.getTag();
                    // Opens the audience entrance screen with only the room's id, not the whole
                    // Live object.
                    ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, live.id);

                }
            });
        }
    }
}
