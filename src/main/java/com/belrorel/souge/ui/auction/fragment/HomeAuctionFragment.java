/*
 * Builds the auction home screen: a header of server-configured shortcut images, recommended
 * pigeon groups, recommended sellers and a scrolling record strip, above a four-tab pager of
 * auction lists. onCreateViewLazy wires the views, then getAuctionPigeonTopShowDTO fetches one
 * HomeAuctionConfig and setRecommendInfo shows or hides each header section depending on whether
 * its list has entries. The selected tab is tracked in currentPosition and currentFragment, which
 * the page-change handler and the filter dialog use to cast to the matching tab fragment class and
 * pass filter values along. Pull-to-refresh reloads the header, jumps to the first tab and posts
 * EventHomeAuctionRefresh, while the list/grid checkbox is stored through SPUtils and both posted
 * and received as EventBoolean on EventBus.
 */
package com.belrorel.souge.ui.auction.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.bean.aution.HomeAuctionConfig;
import com.belrorel.souge.bean.aution.HomeAuctionRecommendListConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeAuctionRefresh;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.auction.RecommendAuctionPigeonListActivity;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonRecommendSellerItemAdapter;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionRecommendPigeonItemWithTitleAdapter;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionTabIndicatorAdapter;
import com.belrorel.souge.ui.seller.SellerRewardsAndPunishmentsListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.auction.fragment.FilterAuctionPigeonDialogFragment;
import com.belrorel.souge.view.impl.other.AuctionProblemActivity;
import com.belrorel.souge.widget.UPMarqueeView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

/**
 * Implements IOnFragmentSelectedListener so the host can notify it when this page is selected
 * again, and OnRefreshListener so the swipe layout can call onRefresh.
 */
public class HomeAuctionFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    //友盟
    private static final String[] tabOnEvent = {
            "weibo_auction_ending", // 即将结束
            "weibo_auction_hot",    // 热度最高
            "weibo_auction_recommend", // 推荐拍卖
            "weibo_auction_newest"  // 最新上架
    };
    /**
     * Swiping is turned off in init through setCanScroll(false), so pages change only through
     * indicator taps or setCurrentItem calls.
     */
    public SViewPager viewPager;
    private HomeAuctionTabIndicatorAdapter tabIndicatorAdapter;
    private LinearLayout topLayout;
    private RecyclerView recommendPigeon;
    private RecyclerView recommendSeller;
    private HomeAuctionRecommendPigeonItemWithTitleAdapter auctionRecommendPigeonItemWithTitleAdapter;
    private HomeAuctionPigeonRecommendSellerItemAdapter auctionPigeonRecommendSellerItemAdapter;
    private FixedIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;
    private CheckBox checkBox;
    /**
     * Tab fragment last read from the adapter; it is updated on each page selection and filled on
     * demand before filtering, then cast to a concrete tab class chosen by currentPosition.
     */
    private LazyFragment currentFragment;
    /**
     * One flag per tab, set once that tab has been displayed; onPageSelected calls
     * onFragmentChangeLazy only for tabs whose flag was already true, so a tab's first appearance
     * relies on its own lazy load.
     */
    private boolean[] firstTimeLoad = new boolean[tabOnEvent.length];
    /**
     * Index of the selected tab, 0 to 3, in the same order as tabOnEvent; both the casts and the
     * analytics names depend on that order.
     */
    private int currentPosition = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout appBarLayout;

    private View recommendSellerTitle;

    private View marqueeContainer;
    private UPMarqueeView upMarqueeView;

    //请求recommend 耗时
    private long requestTime = 0;
    /**
     * Set only in onNext when the status is success, so after a failure status it keeps the
     * previous value while requestTime has already moved on.
     */
    private long responseTime = 0;

    /**
     * Holds the header request subscriptions; onDestroyViewLazy clears it, which disposes them so
     * a late response does not reach views that no longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Called by LazyFragment when the view is first built: registers with EventBus (undone in
     * onDestroyViewLazy), builds the tabs and header lists, attaches click handlers and then
     * issues the first header request.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_auction);
        EventBus.getDefault().register(this);
        for (int i = 0; i < tabOnEvent.length; i++) {
            firstTimeLoad[i] = false;
        }
        // The first tab is on screen as soon as the pager is created, so it counts as already
        // loaded and a later return to it triggers a reload.
        firstTimeLoad[0] = true;
        // init creates tabIndicatorAdapter and indicatorViewPager, which onFragmentSelected and
        // the filter dialog dereference, so it runs before this fragment registers as the
        // selection listener.
        init();
        setOnFragmentSelectedListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31)); // 用于设置刷新小球的颜色格式
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative while it
                // collapses, so pull-to-refresh is possible only with the header fully shown and a
                // downward drag in the scrolled list is not taken as a refresh.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionProblemActivity.class);
            }
        });
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_filter");
                showFilterAuctionPigeonDialogFragment();
            }
        });
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login flow instead of seeing the compose
                // dialog; showWriteWeiboDialogFragment repeats this check.
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        checkBox = (CheckBox) findViewById(R.id.check);
        // Restores the stored mode, defaulting to false, which the listener below logs as list
        // mode and true as the waterfall grid. The listener is attached after this call, so
        // restoring the state neither logs an event nor posts one.
        checkBox.setChecked(new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean grid) {
                if (grid) {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_mode_falls");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_mode_list");
                }
                //都存在sp里
                new SPUtils("sougetianxia").put("auction_pigeon_list_or_grid", grid);
                // The event reaches every EventBoolean subscriber, including
                // onEventGridListChanged here; that handler sets the value the box already has,
                // and CompoundButton fires its listener only on a real change, so this does not
                // loop.
                EventBoolean gridGirlEvent = new EventBoolean(grid, 0);
                EventBus.getDefault().post(gridGirlEvent);
            }
        });
        marqueeContainer = findViewById(R.id.marquee_container);
        upMarqueeView = (UPMarqueeView) findViewById(R.id.marquee);
        // Tapping anywhere on the marquee strip logs two analytics events and opens the seller
        // rewards and punishments list, whichever row is scrolling at the time.
        marqueeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_auction_scroll");
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_repulist");
                //到赏罚名单
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerRewardsAndPunishmentsListActivity.class);
            }
        });
        // First header load; the same request runs again from onRefresh.
        getAuctionPigeonTopShowDTO();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }


    @Override
    public void onFragmentSelected() {
        if (currentPosition == 0) { // 说明当前在 即将结束的 tab
            // Read fresh from the adapter, which can return null before its first fragment exists,
            // hence the null check.
            currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onFragmentChangeLazy();
            }
        } else {
            currentPosition = 0;
            indicatorViewPager.setCurrentItem(0, false);
        }
    }

    private void init() {
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        recommendPigeon = (RecyclerView) findViewById(R.id.recommend_pigeon);
        // Vertical list of recommendation groups; each group row has its own title area.
        recommendPigeon.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        auctionRecommendPigeonItemWithTitleAdapter = new HomeAuctionRecommendPigeonItemWithTitleAdapter(new ArrayList<HomeAuctionRecommendListConfig>());
        auctionRecommendPigeonItemWithTitleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only taps on the group title are handled here; other child views in the row are
                // not matched by this branch.
                if (id == R.id.title_container) {
                    //到推荐页
                    //友盟
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_auction_slide_" + (position + 1) + "_more");
                    HomeAuctionRecommendListConfig homeAuctionRecommendListConfig = (HomeAuctionRecommendListConfig) adapter.getData().get(position);
                    // A new config carrying only the group's id and title is passed as the extra
                    // for the recommend list screen.
                    PigeonCellConfig pigeonCellConfig = new PigeonCellConfig();
                    pigeonCellConfig.id = homeAuctionRecommendListConfig.pigeonCellConfigId;
                    pigeonCellConfig.title = homeAuctionRecommendListConfig.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), RecommendAuctionPigeonListActivity.class, pigeonCellConfig);
                }
            }
        });
        auctionRecommendPigeonItemWithTitleAdapter.setFragment(this);
        recommendPigeon.setAdapter(auctionRecommendPigeonItemWithTitleAdapter);
        recommendSellerTitle = findViewById(R.id.recommend_seller_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        // Horizontal strip of recommended sellers; a tap opens that seller's page using the item's
        // uid and nickName.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendSeller = (RecyclerView) findViewById(R.id.recommend_seller);
        recommendSeller.setLayoutManager(linearLayoutManager);
        auctionPigeonRecommendSellerItemAdapter = new HomeAuctionPigeonRecommendSellerItemAdapter(new ArrayList<IntroducePigeonSeller>());
        recommendSeller.setAdapter(auctionPigeonRecommendSellerItemAdapter);
        auctionPigeonRecommendSellerItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_auction_rec_seller");
                IntroducePigeonSeller introducePigeonSeller = (IntroducePigeonSeller) adapter.getData().get(position);
                TaskManager.getInstance().personalExhibition(introducePigeonSeller.uid, introducePigeonSeller.nickName, 2);
            }
        });
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                //友盟
                MobclickAgent.onEvent(getActivity(), tabOnEvent[position]);
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        // Links the indicator and pager so a tap on an indicator item switches the pager page and
        // the scroll bar follows the selected page.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = Color.parseColor("#424242");
        // Both states use size 14, so only the colour changes between selected and unselected
        // tabs, plus the bold style set above.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        // A limit equal to the tab count keeps all four tab fragments attached, so switching tabs
        // does not rebuild them and their loaded state and firstTimeLoad flags stay in step.
        viewPager.setOffscreenPageLimit(tabOnEvent.length);
        tabIndicatorAdapter = new HomeAuctionTabIndicatorAdapter(getChildFragmentManager(), getContext());
        indicatorViewPager.setAdapter(tabIndicatorAdapter); // 设置Fragment自动加载到ViewPager中
        viewPager.setCanScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                // Returning here leaves firstTimeLoad untouched, so the next selection of this
                // position is still treated as a first visit.
                if (currentFragment == null) {
                    return;
                }
                // The casts assume the adapter places the ending, hottest, recommend and newest
                // fragments at positions 0 to 3 in that order.
                if (currentPosition == 0) {
                    ((HomeAuctionEndingFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (currentPosition == 1) {
                    ((HomeAuctionHottestFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (currentPosition == 2) {
                    ((HomeAuctionRecommendFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (currentPosition == 3) {
                    ((HomeAuctionNewestProjectFragment) currentFragment).setFilter(null, null, null, null, null, null, null);
                }
                if (firstTimeLoad[position]) {
                    currentFragment.onFragmentChangeLazy();
                } else {
                    firstTimeLoad[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each of the four header sections is shown only when its list is non-null and non-empty,
     * otherwise it is set to GONE, so a response lacking a section hides any content left from an
     * earlier load. The config itself is dereferenced without a check.
     */
    private void setRecommendInfo(HomeAuctionConfig homeAuctionPigeonRecommendInfo) {

        if (homeAuctionPigeonRecommendInfo.pigeonCellConfigList != null &&
                homeAuctionPigeonRecommendInfo.pigeonCellConfigList.size() > 0) {
            topLayout.setVisibility(View.VISIBLE);
            // Old shortcut images are removed before new ones are added, so repeated refreshes do
            // not stack them; setTopLayout can still hide the layout when the cell count is not 2,
            // 3 or 4.
            topLayout.removeAllViews();
            setTopLayout(homeAuctionPigeonRecommendInfo.pigeonCellConfigList);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        if (homeAuctionPigeonRecommendInfo.pigeonModeDTOList != null &&
                homeAuctionPigeonRecommendInfo.pigeonModeDTOList.size() > 0) {
            recommendPigeon.setVisibility(View.VISIBLE);
            auctionRecommendPigeonItemWithTitleAdapter.setNewData(homeAuctionPigeonRecommendInfo.pigeonModeDTOList);
            // The request and response timestamps are handed to the adapter right after its data
            // is replaced.
            auctionRecommendPigeonItemWithTitleAdapter.setRequestTimeAnResponseTime(requestTime, responseTime);
        } else {
            recommendPigeon.setVisibility(View.GONE);
        }
        if (homeAuctionPigeonRecommendInfo.sellerList != null &&
                homeAuctionPigeonRecommendInfo.sellerList.size() > 0) {
            recommendSeller.setVisibility(View.VISIBLE);
            recommendSellerTitle.setVisibility(View.VISIBLE);
            auctionPigeonRecommendSellerItemAdapter.setNewData(homeAuctionPigeonRecommendInfo.sellerList);
        } else {
            recommendSeller.setVisibility(View.GONE);
            recommendSellerTitle.setVisibility(View.GONE);
        }
        if (homeAuctionPigeonRecommendInfo.sellerUpDownRecordList != null &&
                homeAuctionPigeonRecommendInfo.sellerUpDownRecordList.size() > 0) {
            // The marquee rows are built before the container is shown, so it never appears empty.
            setMarqueeItem(homeAuctionPigeonRecommendInfo.sellerUpDownRecordList);
            marqueeContainer.setVisibility(View.VISIBLE);
        } else {
            marqueeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three layouts for exactly 2, 3 or 4 cells; any other count leaves view null and
     * hides topLayout. At most four ImageView slots are filled, and once a layout is found the
     * loop bound is 2 to 4, so it stays inside the array.
     */
    private void setTopLayout(final ArrayList<PigeonCellConfig> pigeonCellConfigList) {
        ImageView[] imgs = new ImageView[4];
        View view = null;
        if (pigeonCellConfigList.size() == 2) {
            // Inflated with no parent, so the view is detached until addView attaches it at the
            // end.
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type2, null);
            imgs[0] = (ImageView) view.findViewById(R.id.img_1);
            imgs[1] = (ImageView) view.findViewById(R.id.img_2);
        }
        if (pigeonCellConfigList.size() == 3) {
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type3, null);
            imgs[0] = (ImageView) view.findViewById(R.id.img_1);
            imgs[1] = (ImageView) view.findViewById(R.id.img_2);
            imgs[2] = (ImageView) view.findViewById(R.id.img_3);

        }
        if (pigeonCellConfigList.size() == 4) {
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type4, null);
            imgs[0] = (ImageView) view.findViewById(R.id.img_1);
            imgs[1] = (ImageView) view.findViewById(R.id.img_2);
            imgs[2] = (ImageView) view.findViewById(R.id.img_3);
            imgs[3] = (ImageView) view.findViewById(R.id.img_4);
        }
        if (view == null) {
            topLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < pigeonCellConfigList.size(); i++) {
            if (imgs[i] != null) {
                // Final copy of the loop index for the anonymous listener, which needs it after
                // the loop has moved on.
                final int finalI = i;
                imgs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_auction_navi_" + (finalI + 1));
                        PigeonCellConfig pigeonCellConfig = pigeonCellConfigList.get(finalI);
                        // Calling equals on the literal lets a null pigeonModeEnum fall through to
                        // the else branch; only AUCTION_RULES opens the rules page, and every
                        // other cell opens the recommend list with its own config.
                        if ("AUCTION_RULES".equals(pigeonCellConfig.pigeonModeEnum)) {
                            //拍卖规则
                            ActivityUtil.startActivity(getActivity(), AuctionProblemActivity.class);
                        } else {
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                    RecommendAuctionPigeonListActivity.class, pigeonCellConfig);
                        }
                    }
                });
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),
                        pigeonCellConfigList.get(i).imageUrl, imgs[i]);
            }
        }
        // Added only after every image has its listener and image load, so the header appears
        // fully bound.
        topLayout.addView(view);
    }

    /**
     * Puts the current tab's filter options in the data argument so the dialog opens with the
     * tab's present choices, and on confirm passes the seven values to that tab's
     * setFilterAndRefresh. currentFragment is read from the adapter if no page change has set it
     * yet.
     */
    public void showFilterAuctionPigeonDialogFragment() {
        Bundle bundle = new Bundle();
        if (currentFragment == null) {
            currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
        }
        if (currentPosition == 0) {
            bundle.putSerializable("data", (((HomeAuctionEndingFragment) currentFragment).getFilterOption()));
        }
        if (currentPosition == 1) {
            bundle.putSerializable("data", (((HomeAuctionHottestFragment) currentFragment).getFilterOption()));
        }
        if (currentPosition == 2) {
            bundle.putSerializable("data", (((HomeAuctionRecommendFragment) currentFragment).getFilterOption()));
        }
        if (currentPosition == 3) {
            bundle.putSerializable("data", (((HomeAuctionNewestProjectFragment) currentFragment).getFilterOption()));
        }
        FilterAuctionPigeonDialogFragment auctionPigeonDialogFragment = new FilterAuctionPigeonDialogFragment();
        auctionPigeonDialogFragment.setArguments(bundle);
        auctionPigeonDialogFragment.setFilterSalePigeonListener(new FilterAuctionPigeonDialogFragment.IFilterSalePigeonListener() {
            @Override
            public void filter(String minPrice, String maxPrice, String model, String pigeonType, String sex, String sort, String startTime) {
                // The callback runs when the user confirms, so currentPosition and currentFragment
                // are read at that moment, not when the dialog opened.
                if (currentFragment == null) { // 避坑 null pointer exception
                    currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                }
                if (currentPosition == 0) {
                    ((HomeAuctionEndingFragment) currentFragment).setFilterAndRefresh(minPrice, maxPrice, model, pigeonType, sex, sort, startTime);
                }
                if (currentPosition == 1) {
                    ((HomeAuctionHottestFragment) currentFragment).setFilterAndRefresh(minPrice, maxPrice, model, pigeonType, sex, sort, startTime);
                }
                if (currentPosition == 2) {
                    ((HomeAuctionRecommendFragment) currentFragment).setFilterAndRefresh(minPrice, maxPrice, model, pigeonType, sex, sort, startTime);
                }
                if (currentPosition == 3) {
                    ((HomeAuctionNewestProjectFragment) currentFragment).setFilterAndRefresh(minPrice, maxPrice, model, pigeonType, sex, sort, startTime);
                }
            }
        });
        // Shown through the activity's fragment manager, whereas the compose dialog below uses
        // this fragment's child manager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        auctionPigeonDialogFragment.show(ft, "fragment_filter_auction");
    }

    public void showWriteWeiboDialogFragment() {
        // Checks login on its own, so callers other than the publish button also fall back to the
        // login flow.
        if (TaskManager.getInstance().isLogin()) {
            DialogFragment writeWeiboDialog = new WriteWeiboFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            writeWeiboDialog.show(ft, "fragment_write_weibo");
        } else {
            TaskManager.getInstance().login();
        }
    }

    @Override
    public void onRefresh() {
        getAuctionPigeonTopShowDTO();
        indicatorViewPager.setCurrentItem(0, true);
        EventBus.getDefault().post(new EventHomeAuctionRefresh());
    }

    private void getAuctionPigeonTopShowDTO() {
        // Builds an AuctionService from the Retrofit instance for key 0; the request carries the
        // user's key from TaskManager.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        disposables.add(retrofit.create(AuctionService.class)
                .getAuctionPigeonTopShowDTO(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<HomeAuctionConfig>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Stamped in onStart, before the request is made, so responseTime minus
                        // requestTime covers the full round trip.
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onNext(BaseBean<HomeAuctionConfig> response) {
                        // Only a success status updates the header; any other status shows the
                        // server's errorTip and leaves the current header as it was.
                        if (response.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            setRecommendInfo(response.value);
                        } else {
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks stop the spinner and re-enable pulling, so it
                        // ends whether the request errors or completes, including after a failure
                        // status.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }));
    }

    /**
     * 设置滚动的视图item
     */
    private void setMarqueeItem(List<SellerUpDownRecord> list) {
        // One inflated row per record, showing its content text, and the whole list replaces the
        // marquee's views; three records give three rows.
        List<View> marqueeList = new ArrayList<>();
        for (SellerUpDownRecord sellerUpDownRecord : list) {
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.item_home_up_marquee_record, null);
            TextView tv = view.findViewById(R.id.text);
            tv.setText(sellerUpDownRecord.content);
            marqueeList.add(view);
        }
        // Guarded against a missing marquee view, in which case the built rows are discarded.
        if (upMarqueeView != null) {
            upMarqueeView.setViews(marqueeList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean gridGirlEvent) {
        checkBox.setChecked(gridGirlEvent.value);
    }
}
