/*
 * Builds the sale-listing home screen: a collapsible header filled by one network call, above a
 * pager of tab fragments that cannot be swiped. The header can show navigation image cells, groups
 * of recommended pigeons, a horizontal strip of recommended sellers and a marquee of seller
 * records, and each section is hidden when its list is null or empty. The selected tab index,
 * currentPosition, decides which tab fragment class the current page is cast to when its filter is
 * read, cleared or applied. EventBus is registered when the view is created and unregistered when
 * it is destroyed; the fragment receives list/grid toggles and payment-success refreshes through
 * it. Pull-to-refresh reloads the header, returns to the first tab and broadcasts a refresh event
 * to the tab lists.
 */
package com.belrorel.souge.ui.pigeon.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeSellRefresh;
import com.belrorel.souge.bean.event.EventSellPigeonPaySuccess;
import com.belrorel.souge.bean.pigeon.HomePigeonConfig;
import com.belrorel.souge.bean.pigeon.HomePigeonRecommendListConfig;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PigeonService;
import com.belrorel.souge.ui.pigeon.RecommendSellPigeonListActivity;
import com.belrorel.souge.ui.pigeon.adapter.HomePigeonTabIndicatorAdapter;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonRecommendSellerItemAdapter;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellRecommendPigeonItemWithTitleAdapter;
import com.belrorel.souge.ui.seller.SellerRewardsAndPunishmentsListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.weibo.sale.FilterSalePigeonDialogFragment;
import com.belrorel.souge.widget.UPMarqueeView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 挂卖：主界面
 */
public class HomePigeonFragment extends LazyFragment
        implements LazyFragment.IOnFragmentSelectedListener,
        SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Four analytics keys, one per tab. In the shown code only the array's length is read: it
     * sizes firstTimeLoad and the pager's offscreen limit.
     */
    private static final String[] tabOnEvent = {
            "weibo_salepigeon_all",
            "weibo_salepigeon_localcity",
            "weibo_salepigeon_localprovince",
            "weibo_salepigeon_recommend",
    };

    /**
     * Its offset listener turns pull-to-refresh on only while the bar is fully expanded.
     */
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Shows and stores the list-or-grid display preference, and is kept in sync through
     * EventBoolean events.
     */
    private CheckBox checkBox;

    /**
     * Receives the inflated 2-, 3- or 4-cell navigation layout; it is cleared before each header
     * load so layouts do not stack up.
     */
    private LinearLayout topLayout;
    private RecyclerView recommendPigeon;
    private HomeSellRecommendPigeonItemWithTitleAdapter recommendPigeonItemWithTitleAdapter;
    private View recommendSellerTitle;
    private RecyclerView recommendSeller;
    private HomeSellPigeonRecommendSellerItemAdapter pigeonRecommendSellerItemAdapter;

    private View marqueeContainer;
    private UPMarqueeView upMarqueeView;

    public SViewPager viewPager;

    private FixedIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;

    /**
     * Per-tab flag marking whether the tab has been selected before. On a tab's first selection
     * the flag is only set; on later selections the tab's onFragmentChangeLazy is called.
     */
    private boolean[] firstTimeLoad = new boolean[tabOnEvent.length];

    private HomePigeonTabIndicatorAdapter tabIndicatorAdapter;
    /**
     * Cached current tab fragment. It stays null until a page is selected or the filter dialog
     * fills it in, so readers must be ready for null.
     */
    private LazyFragment currentFragment;
    /**
     * Index of the selected tab. Positions 0 to 3 map to the All, SameCity, SameProvince and
     * Recommend fragment classes in every cast below, so this order must match the tab adapter's
     * page order.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_home_pigeon);
        // Registration is paired with the unregister in onDestroyViewLazy. EventBus throws if the
        // same subscriber is registered twice, so a second register without an unregister in
        // between would fail.
        EventBus.getDefault().register(this);

        // The first tab is marked as already loaded because it is shown first. A later return to
        // it then triggers onFragmentChangeLazy instead of only setting the flag.
        for (int i = 0; i < tabOnEvent.length; i++) {
            firstTimeLoad[i] = false;
        }
        firstTimeLoad[0] = true;

        // Must run before setOnFragmentSelectedListener, because onFragmentSelected uses
        // tabIndicatorAdapter and indicatorViewPager, which are created here.
        init();

        setOnFragmentSelectedListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative while it
                // collapses. Enabling refresh only at 0 keeps the pull gesture from taking over
                // while the header is partly scrolled away.
                if (i >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_filter");
                showFilterSalePigeonDialogFragment();
            }
        });

        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login. showWriteWeiboDialogFragment repeats the
                // same check.
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();
                }
                else {
                    TaskManager.getInstance().login();
                }
            }
        });

        checkBox = (CheckBox) findViewById(R.id.check);
        // The preference file name and key must match those used when the value is written in the
        // listener below. If the key is absent, the default false is used.
        SPUtils spUtils = new SPUtils("sougetianxia");
        checkBox.setChecked(spUtils.getBoolean("auction_pigeon_list_or_grid", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_mode_falls");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_mode_list");
                }

                SPUtils spUtils = new SPUtils("sougetianxia");
                spUtils.put("auction_pigeon_list_or_grid", b);
                // The fragment receives its own post in onEventGridListChanged. setChecked with an
                // unchanged value does not fire this listener again, so no loop forms.
                EventBoolean eventBoolean = new EventBoolean(b, 0);
                EventBus.getDefault().post(eventBoolean);
            }
        });

        marqueeContainer = findViewById(R.id.marquee_container);
        upMarqueeView = (UPMarqueeView) findViewById(R.id.marquee);
        marqueeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_scroll");
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_repulist");
                // The current context is cast to Activity, so this click needs the current context
                // to be an Activity instance.
                ActivityUtil.startActivity(
                        (Activity) TaskManager.getInstance().getCurrentContext(),
                        SellerRewardsAndPunishmentsListActivity.class
                );
            }
        });

        // Loads the header sections for the first time. onRefresh repeats this call.
        getSellPigeonTopShowDTO();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean eventBoolean) {
        // Applies a list/grid change posted from elsewhere, or echoes this fragment's own post.
        // When the value is unchanged, no change callback fires.
        checkBox.setChecked(eventBoolean.value);
    }


    @Override
    public void onFragmentSelected() {
        // Reselecting this screen while on the first tab lets that tab refresh itself. From any
        // other tab, it switches back to the first tab without animation and sets currentPosition
        // directly.
        if (currentPosition == 0) {
            currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
            currentFragment.onFragmentChangeLazy();
        } else {
            currentPosition = 0;
            indicatorViewPager.setCurrentItem(0, false);
        }
    }

    private void init() {
        topLayout = (LinearLayout) findViewById(R.id.top_layout);

        recommendPigeon = (RecyclerView) findViewById(R.id.recommend_pigeon);
        // Vertical list of recommended-pigeon groups, each with a title and a "more" child click.
        recommendPigeon.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        recommendPigeonItemWithTitleAdapter = new HomeSellRecommendPigeonItemWithTitleAdapter(new ArrayList<>());
        recommendPigeonItemWithTitleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The event name uses the 1-based position: a click on row 0 logs
                // "weibo_salepigeon_slide_1_more".
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_slide_" + (position + 1) + "_more");
                HomePigeonRecommendListConfig config = (HomePigeonRecommendListConfig) adapter.getData().get(position);
                // The group's title and cell-config id are copied into a new PigeonCellConfig. The
                // listing activity takes this type, the same one the top navigation cells pass.
                PigeonCellConfig pigeonCellConfig = new PigeonCellConfig();
                pigeonCellConfig.title = config.title;
                pigeonCellConfig.id = config.pigeonCellConfigId;
                ActivityUtil.startActivity(
                        (Activity) TaskManager.getInstance().getCurrentContext(),
                        RecommendSellPigeonListActivity.class,
                        pigeonCellConfig
                );
            }
        });
        recommendPigeon.setAdapter(recommendPigeonItemWithTitleAdapter);

        recommendSellerTitle = findViewById(R.id.recommend_seller_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        // Horizontal strip, so sellers scroll sideways inside the header.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendSeller = (RecyclerView) findViewById(R.id.recommend_seller);
        recommendSeller.setLayoutManager(linearLayoutManager);
        pigeonRecommendSellerItemAdapter = new HomeSellPigeonRecommendSellerItemAdapter(new ArrayList<>());
        recommendSeller.setAdapter(pigeonRecommendSellerItemAdapter);
        pigeonRecommendSellerItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_rec_seller");
                IntroducePigeonSeller introducePigeonSeller = (IntroducePigeonSeller) adapter.getData().get(position);
                TaskManager.getInstance().personalExhibition(introducePigeonSeller.uid, introducePigeonSeller.nickName, 3);
            }
        });

        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        DrawableBar scrollBar = new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red);
        indicatorView.setScrollBar(scrollBar);
        // Binds the tab indicator to the pager, so tapping a tab changes the page and page changes
        // move the red bar.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        final int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        final int deselectColor = Color.parseColor("#424242");
        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener()
                .setColor(selectColor, deselectColor)
                .setSize(14, 14);
        indicatorView.setOnTransitionListener(
                onTransitionTextListener
        );
        // Set to the tab count, so the pager keeps every tab page alive once it is created and
        // switching tabs does not destroy them.
        viewPager.setOffscreenPageLimit(tabOnEvent.length);
        // Swiping is disabled, so pages change only through the indicator or calls to
        // setCurrentItem.
        viewPager.setCanScroll(false); //禁止滑动
        tabIndicatorAdapter = new HomePigeonTabIndicatorAdapter(getChildFragmentManager(), getActivity());
        indicatorViewPager.setAdapter(tabIndicatorAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentPosition is updated before the null check, so it stays correct even when
                // no fragment is available yet. In that case the early return leaves firstTimeLoad
                // unchanged.
                currentPosition = i;
                currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                if (currentFragment == null) return;
                // Selecting a tab clears all seven of its filter fields to null. A filter chosen
                // on one tab therefore does not carry over when the user comes back to it.
                if (currentPosition == 0) {
                    ((HomePigeonAllFragment) currentFragment).setFilter(null, null, null, null,
                            null, null, null);
                }
                if (currentPosition == 1){
                    ((HomePigeonSameCityFragment) currentFragment).setFilter(null, null, null, null,
                            null, null, null);
                }
                if (currentPosition == 2) {
                    ((HomePigeonSameProvinceFragment) currentFragment).setFilter(null, null, null, null,
                            null, null, null);
                }
                if (currentPosition == 3) {
                    ((HomePigeonRecommendFragment) currentFragment).setFilter(null, null, null, null,
                            null, null, null);
                }

                // For example, the first time tab 2 is selected, its flag goes from false to true
                // and no refresh runs. Selecting tab 2 again calls onFragmentChangeLazy.
                if (firstTimeLoad[i])
                    currentFragment.onFragmentChangeLazy();
                else
                    firstTimeLoad[i] = true;
            }
        });
    }

    /**
     * Each of the four header sections is handled on its own: it is made visible and filled only
     * when its list is non-null and non-empty, and is set to GONE otherwise.
     */
    private void setRecommendInfo(HomePigeonConfig homePigeonConfig) {
        if (homePigeonConfig.pigeonCellConfigList != null && homePigeonConfig.pigeonCellConfigList.size() > 0) {
            topLayout.setVisibility(View.VISIBLE);
            // Old cells are removed before new ones are added, so repeated refreshes replace the
            // navigation layout instead of appending to it.
            topLayout.removeAllViews();
            setTopLayout(homePigeonConfig.pigeonCellConfigList);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        if (homePigeonConfig.pigeonModeDTOList != null && homePigeonConfig.pigeonModeDTOList.size() > 0) {
            recommendPigeon.setVisibility(View.VISIBLE);
            recommendPigeonItemWithTitleAdapter.setNewData(homePigeonConfig.pigeonModeDTOList);
        } else {
            recommendPigeon.setVisibility(View.GONE);
        }

        if (homePigeonConfig.sellerList != null && homePigeonConfig.sellerList.size() > 0) {
            recommendSeller.setVisibility(View.VISIBLE);
            recommendSellerTitle.setVisibility(View.VISIBLE);
            pigeonRecommendSellerItemAdapter.setNewData(homePigeonConfig.sellerList);
        } else {
            recommendSeller.setVisibility(View.GONE);
            recommendSellerTitle.setVisibility(View.GONE);
        }

        if (homePigeonConfig.sellerUpDownRecordList != null && homePigeonConfig.sellerUpDownRecordList.size() > 0) {
            // The marquee views are replaced before the container is shown, so old records are not
            // briefly visible.
            setMarqueeItem(homePigeonConfig.sellerUpDownRecordList);
            marqueeContainer.setVisibility(View.VISIBLE);
        }
        else {
            marqueeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is chosen by list size, and the image array is sized for the largest layout, four
     * cells. For any other size, view and every slot stay null, and topLayout receives nothing.
     */
    private void setTopLayout(ArrayList<PigeonCellConfig> pigeonCellConfigList) {
        ImageView imageViewList[] = new ImageView[4];
        View view = null;
        if (pigeonCellConfigList.size() == 2) {
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type2, null);
            imageViewList[0] = view.findViewById(R.id.img_1);
            imageViewList[1] = view.findViewById(R.id.img_2);
        }
        if (pigeonCellConfigList.size() == 3) {
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type3, null);
            imageViewList[0] = view.findViewById(R.id.img_1);
            imageViewList[1] = view.findViewById(R.id.img_2);
            imageViewList[2] = view.findViewById(R.id.img_3);
        }
        if (pigeonCellConfigList.size() == 4) {
            view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.top_home_auction_pigeon_container_type4, null);
            imageViewList[0] = view.findViewById(R.id.img_1);
            imageViewList[1] = view.findViewById(R.id.img_2);
            imageViewList[2] = view.findViewById(R.id.img_3);
            imageViewList[3] = view.findViewById(R.id.img_4);
        }

        // Only slots filled by the chosen layout are bound, so the number of wired cells equals
        // the list size, from 2 to 4.
        for (int i = 0; i < 4; i++) {
            if (imageViewList[i] != null) {
                // A final copy of the loop index for the click listener. For example, cell 1 logs
                // "weibo_salepigeon_navi_2" and opens the listing for the second config.
                final int index = i;
                imageViewList[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_salepigeon_navi_" + (index + 1));
                        PigeonCellConfig pigeonCellConfig = pigeonCellConfigList.get(index);
                        ActivityUtil.startActivity(
                                (Activity) TaskManager.getInstance().getCurrentContext(),
                                RecommendSellPigeonListActivity.class,
                                pigeonCellConfig
                        );
                    }
                });
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), pigeonCellConfigList.get(i).imageUrl, imageViewList[i]);
            }
        }

        // only 2 to 4 cells have a layout
        if (view != null) {
            topLayout.addView(view);
        }
    }

    /**
     * The dialog is opened with the current tab's filter option under the "data" key. Its result
     * goes to whichever tab is current when the user confirms, again chosen by currentPosition.
     */
    public void showFilterSalePigeonDialogFragment() {

        Bundle bundle = new Bundle();
        // Falls back to the adapter's current fragment when no page selection has cached one yet,
        // for example when filtering the first tab right after opening.
        if (currentFragment == null)
            currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
        if (currentPosition == 0) {
            bundle.putSerializable("data", ((HomePigeonAllFragment) currentFragment).getFilterOption());
        }
        if (currentPosition == 1) {
            bundle.putSerializable("data", ((HomePigeonSameCityFragment) currentFragment).getFilterOption());
        }
        if (currentPosition == 2) {
            bundle.putSerializable("data", ((HomePigeonSameProvinceFragment) currentFragment).getFilterOption());
        }
        if (currentPosition == 3) {
            bundle.putSerializable("data", ((HomePigeonRecommendFragment) currentFragment).getFilterOption());
        }

        FilterSalePigeonDialogFragment dialogFragment = new FilterSalePigeonDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.setFilterSalePigeonListener(new FilterSalePigeonDialogFragment.IFilterSalePigeonListener() {
            @Override
            public void filter(String homingMase, String national, String private_race_name, String year, String eye, String message, String sex) {
                // currentPosition and currentFragment are read again when the callback runs, not
                // when the dialog opened, so the tab current at confirm time is filtered.
                if (currentFragment == null)
                    currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                if (currentPosition == 0) {
                    ((HomePigeonAllFragment) currentFragment).setFilterAndRefresh(homingMase, national, private_race_name, year, eye, message, sex);
                }
                if (currentPosition == 1) {
                    ((HomePigeonSameCityFragment) currentFragment).setFilterAndRefresh(homingMase, national, private_race_name, year, eye, message, sex);
                }
                if (currentPosition == 2) {
                    ((HomePigeonSameProvinceFragment) currentFragment).setFilterAndRefresh(homingMase, national, private_race_name, year, eye, message, sex);
                }
                if (currentPosition == 3) {
                    ((HomePigeonRecommendFragment) currentFragment).setFilterAndRefresh(homingMase, national, private_race_name, year, eye, message, sex);
                }
            }
        });
        // Shown through the host activity's fragment manager, while the write dialog uses this
        // fragment's child fragment manager.
        dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "fragment_filter_sale");
    }

    /**
     * Opens the post composer only for logged-in users; otherwise it starts login instead.
     */
    public void showWriteWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment writeWeiboFragment = new WriteWeiboFragment();
            writeWeiboFragment.show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo");
        } else {
            TaskManager.getInstance().login();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the header. The refresh spinner is stopped by the response's onComplete or
        // onError, not here.
        getSellPigeonTopShowDTO();
        // Moves to the first tab with animation, which clears that tab's filter through
        // onPageSelected when the page actually changes.
        indicatorViewPager.setCurrentItem(0, true);

        EventHomeSellRefresh eventHomeSellRefresh = new EventHomeSellRefresh();
        // Broadcasts EventHomeSellRefresh so subscribers, such as the tab lists, can reload their
        // own data.
        EventBus.getDefault().post(eventHomeSellRefresh);
    }

    /**
     * Fetches the header configuration with the user key on an IO thread and handles the response
     * on the main thread. Success fills the header; a non-"success" status shows the server's
     * errorTip.
     */
    private void getSellPigeonTopShowDTO() {
        PigeonService pigeonService = RetrofitProvider.provideRetrofitInstance(0).create(PigeonService.class);
        pigeonService.getSellPigeonTopShowDTO(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<HomePigeonConfig>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<HomePigeonConfig> value) {
                        // The status string is compared exactly. Any other status keeps the
                        // current header content and only shows the tip.
                        if (value.getStatus().equals("success")) {
                            setRecommendInfo(value.value);
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner is stopped and refresh is enabled again whatever
                        // the app bar offset is; the offset listener corrects this on the next
                        // offset change.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the spinner stops only once the header has been
                        // updated.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Inflates one text item per record, in list order, and hands the whole set to the marquee,
     * replacing its previous views.
     */
    private void setMarqueeItem(List<SellerUpDownRecord> sellerUpDownRecordList) {
        List<View> views = new ArrayList<>();
        for (SellerUpDownRecord sellerUpDownRecord : sellerUpDownRecordList) {
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.item_home_up_marquee_record, null);
            ((TextView) view.findViewById(R.id.text)).setText(sellerUpDownRecord.content);
            views.add(view);
        }

        if (upMarqueeView != null) {
            upMarqueeView.setViews(views);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(EventSellPigeonPaySuccess eventSellPigeonPaySuccess) {
        onRefresh();
    }

}
