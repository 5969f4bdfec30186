/*
 * Shows a paged, pull-to-refresh list of competition entries for one category, with a keyword
 * search box and a province filter. The category comes from the "data" argument. Every query goes
 * through page(), which sends pageIndex, the static provinceId, the category and the current
 * content text to GameLiveService, then merges the result into the adapter. onRefresh resets to
 * page 0 and onLoadMoreRequested moves forward one page; failures roll pageIndex back so the next
 * request retries the same page. Province choices come from ProvinceSelectFragment and are stored
 * in static fields shared by all instances, then broadcast as an EventCity so each registered
 * instance relabels and refreshes.
 */
package com.belrorel.souge.ui.gameLive.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.event.EventCity;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.bean.gameLive.enums.CompetitionLiveType;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.GameLiveDetailActivity;
import com.belrorel.souge.ui.gameLive.adapter.GameListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.widget.sougeAutoCompleteTextView.SougeAutoCompleteTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameLiveFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private GameListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based index of the page last requested; page() reads it, and the observer callbacks
     * adjust it after failures.
     */
    private int pageIndex = 0;
    /**
     * Index held just before the last refresh. It is restored when a refresh returns a status that
     * is neither success nor "noData", so load-more continues after the data still on screen.
     */
    private int pageBeforeRefresh = 0;
    /**
     * Subscription for the in-flight request; onRefresh disposes it so a late response cannot be
     * applied after pageIndex is reset to 0.
     */
    private DisposableObserver<BaseBean<NewPage<CompetitionLive>>> pageObserver;
    private Activity activity;

    private TextView cityTextView;
    /**
     * Static, so the chosen province is shared by every instance of this fragment and outlives any
     * one of them; an empty name shows the default region label.
     */
    private static String provinceName;
    /**
     * Null means no province filter, and null is passed straight to the service.
     */
    private static Long provinceId;
    private SougeAutoCompleteTextView contentView;
    /**
     * Search keyword sent with every page request. It is set by validate, the touch listener and
     * suggestion selection, and stays null until one of them runs.
     */
    private String content;
    private View cityBtn;
    /**
     * Category index from the "data" argument, mapped to a CompetitionLiveType in page().
     */
    private int indicatorIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_game_live);
        activity = getActivity();
        EventBus.getDefault().register(this);
        indicatorIndex = getArguments().getInt("data");
        init();
        page();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateViewLazy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCity(EventCity event) {
        if (TextUtils.isEmpty(provinceName)) {
            cityTextView.setText("地区");
        } else {
            cityTextView.setText(provinceName);
        }
        this.onRefresh();
    }

    private void init() {
        findViewById(R.id.game_line).setOnClickListener(v -> {
            Link link = new Link();
            link.showShare = false;
            link.url = "https://comp.game-portal.example/wap/get/gamePage.html";
            ActivityUtil.startActivity(activity, LinkWebViewActivity.class, link);
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new GameListAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // The adapter asks for the next page when the user scrolls within five items of the end of
        // the list.
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Emulator devices are stopped with a toast before anything else. Opening a detail page
        // needs a logged-in user; otherwise the login flow starts instead.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(activity, "home_match");
                if (SimulatorVerifyDevice.verify(activity)) {
                    showToast("您当前使用模拟器，该操作不被允许！");
                    return;
                }
                if (TaskManager.getInstance().isLogin()) {
                    CompetitionLive competitionLive = (CompetitionLive) adapter.getData().get(position);
                    ActivityUtil.startActivity(activity, GameLiveDetailActivity.class, competitionLive);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        cityBtn = findViewById(R.id.city);
        cityTextView = (TextView) findViewById(R.id.city_text);
        contentView = (SougeAutoCompleteTextView) findViewById(R.id.content);
        contentView.setFocusableInTouchMode(true);
        if (TextUtils.isEmpty(provinceName)) {
            cityTextView.setText("地区");
        } else {
            cityTextView.setText(provinceName);
        }

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    search();
                }
            }
        });
        cityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] position = new int[2];
                cityBtn.getLocationOnScreen(position);
                showProvinceSelectDialogFragment(position[0], position[1]);
            }
        });
        contentView.setSP_NAME("competition_game");
        contentView.setCustomAdapter();
        // Returning false lets the field still take focus and place the cursor. The dropdown is
        // opened only when the field is empty and no popup is already showing.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                content = contentView.getText().toString().trim();
                if (!contentView.isPopupShowing()) {
                    if (TextUtils.isEmpty(content)) {
                        contentView.showDropDown();
                    }
                }
                return false;
            }
        });
        // Picking a suggestion searches right away without validate(), since the field then holds
        // the chosen text.
        contentView.setOnCustomItemSelectedListener(new SougeAutoCompleteTextView.IOnCustomItemSelectedListener() {
            @Override
            public void itemSelected(String name) {
                contentView.dismissDropDown();
                content = contentView.getText().toString().trim();
                KeyboardUtils.hideSoftInput(activity);
                search();
            }
        });
    }

    /**
     * The loading dialog shown here is closed in onError or onComplete of page().
     */
    private void search() {
        contentView.saveHistory();
        StyledDialog.buildLoading(activity, "加载中...", true, false).show();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        contentView.clearFocus();
        this.adapter.setEnableLoadMore(false);
        if (pageObserver != null) {
            pageObserver.dispose();
        }
        this.pageBeforeRefresh = this.pageIndex;
        this.pageIndex = 0;
        page();
    }

    @Override
    public void onLoadMoreRequested() {
        this.mSwipeRefreshLayout.setEnabled(false);
        this.pageIndex++;
        page();
    }

    private void page() {
        GameLiveService service = RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class);
        CompetitionLiveType competitionLiveType = CompetitionLiveType.getCompetitionLiveType(indicatorIndex);
        // bindUntilEvent ends the stream when the fragment is destroyed, so the callbacks stop
        // touching views after that.
        pageObserver = service.page(pageIndex, provinceId, competitionLiveType.toString(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<CompetitionLive>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        if (pageIndex == 0) {
                            final View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            TextView textView = view.findViewById(R.id.text);
                            textView.setText("没有相关内容，稍等片刻哦");
                            adapter.setEmptyView(view);
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<CompetitionLive>> newPageBaseBean) {
                        // There are three outcomes. "success" fills or extends the list; any
                        // status other than "noData" counts as a failure and rolls the index back;
                        // "noData" only ends load-more.
                        if ("success".equals(newPageBaseBean.status)) {
                            // A successful but empty page ends load-more; on page 0 it also clears
                            // the list and shows the empty view.
                            if (newPageBaseBean.value.getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    final View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    TextView textView = view.findViewById(R.id.text);
                                    textView.setText("没有相关内容，稍等片刻哦");
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the adapter data, so a refresh drops earlier pages;
                            // later pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(newPageBaseBean.value.getList());
                            } else {
                                adapter.addData(newPageBaseBean.value.getList());
                            }
                        } else if (!"noData".equals(newPageBaseBean.status)) {
                            showNetworkError();
                            // Example: a load-more to page 4 that fails goes back to 3. A refresh
                            // that fails at page 0 restores pageBeforeRefresh, which matches the
                            // data still shown.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * x and y are the screen position of the city button, which the dialog uses to place its list.
     * 0 stands for no province in both directions: it is sent when provinceId is null, and a
     * selected City with id 0 sets provinceId back to null.
     */
    public void showProvinceSelectDialogFragment(int x, int y) {
        ProvinceSelectFragment provinceSelectFragment = new ProvinceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        if (provinceId == null) {
            bundle.putLong("id", 0L);
        } else {
            bundle.putLong("id", provinceId);
        }
        provinceSelectFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        provinceSelectFragment.show(fragmentTransaction, "fragment_province_select");
        // The listener can be set after show() because the dialog reads it only when an item is
        // clicked.
        provinceSelectFragment.setIOnCitySelectedListener(new ProvinceSelectFragment.IOnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                provinceId = city.getId();
                if (city.id == 0) {
                    provinceId = null;
                }
                provinceName = city.name;
                cityTextView.setText(city.name);
                StyledDialog.buildLoading(activity, "加载中...", true, false).show();
                // Posting EventCity instead of calling onRefresh directly makes every registered
                // instance relabel and reload with the new static values.
                EventBus.getDefault().post(new EventCity());
            }
        });
    }

    /**
     * Reads the trimmed text into content; an empty query shows a hint toast and blocks the
     * search.
     */
    private boolean validate() {
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            GameLiveFragment.this.showToast("点击输入搜索赛事");
            return false;
        }
        return true;
    }
}
