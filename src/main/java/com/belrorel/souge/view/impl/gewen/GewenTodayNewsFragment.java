/*
 * Shows a pull-to-refresh list of news items with a search box, built lazily when the fragment
 * view is first created. Every load goes through getNews, which calls NewsService.getNewestNews
 * with a markId cursor, a page index and an optional keyword. Each subscription goes into a
 * CompositeDisposable that onDestroyView clears. The isRefresh and isLoadMore flags, set by
 * whichever trigger started the load, tell onNext whether to replace or append the adapter's rows.
 * Ad items are dropped before display, and tapping a row opens the detail screen with that item.
 */
package com.belrorel.souge.view.impl.gewen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.news.TodayNewsList;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.view.impl.gewen.adapter.GenwenItemAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 跟闻
 */

public class GewenTodayNewsFragment extends LazyFragment {
    public static final String TAG = "TAG";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gewen_today_news);

        this.initView();

        View emptyView = View.inflate(getContext(), R.layout.view_listview_empty_view, null);
        this.pullToRefreshListView.setEmptyView(emptyView);
        genwenItemAdapter = new GenwenItemAdapter(getContext());
        // BOTH enables pull-down (refresh via onPullDownToRefresh) and pull-up (load more via
        // onPullUpToRefresh).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);// 得到下拉标签
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距才显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距才显示的提示

        this.pullToRefreshListView.setAdapter(genwenItemAdapter);
        this.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the cursor and clears the list, then sends a random page index
                // from getRandomInt instead of pageIndex. pageIndex is set to -1 here, so the next
                // pull-up sends 0. The search text is re-read, so a refresh keeps the current
                // query even when it is empty.
                isRefresh = true;
                markId = -1;
                pageIndex = -1;
                genwenItemAdapter.clearData();
                searchContent = layoutGewenTopbarSearchview.getText().toString().trim();
                getNews(markId, getRandomInt(), searchContent);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reuses markId from the last response and searchContent from the last
                // refresh or search. After the initial load or a search pageIndex is 0, so the
                // first pull-up sends 1.
                isLoadMore = true;
                pageIndex = pageIndex + 1;
                if (pageIndex == 2) {
                    MobclickAgent.onEvent(getActivity(), "todaynews_news_paging_2");
                }
                if (pageIndex == 5) {
                    MobclickAgent.onEvent(getActivity(), "todaynews_news_paging_5");
                }
                getNews(markId, pageIndex, searchContent);
            }
        });
        this.pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "todaynews_news_detail");
                // The clicked TodayNews is handed to the detail screen under the "data" extra.
                TodayNews todayNews = (TodayNews) parent.getItemAtPosition(position);
                Intent detailIntent = new Intent(getContext(), GewenNewestDetialActivity.class);
                detailIntent.putExtra("data", todayNews);
                getActivity().startActivity(detailIntent);
            }
        });

        // Initial load: cursor -1, page 0, no keyword (null), with the result replacing the list.
        isRefresh = true;
        markId = -1;
        pageIndex = 0;
        genwenItemAdapter.clearData();
        getNews(markId, pageIndex, null);
    }

    private void initView() {
        layoutGewenTopbarSearchview = (EditText) findViewById(R.id.layout_gewen_topbar_searchview);
        search = (TextView) findViewById(R.id.btn);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        // Search differs from pull-down refresh: it sends markId 0 rather than -1 and page 0
        // rather than a random index. Empty input only shows a toast and loads nothing.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "todaynews_news_search");
                if (validate()) {
                    markId = 0;
                    pageIndex = 0;
                    isRefresh = true;
                    genwenItemAdapter.clearData();
                    getNews(markId, pageIndex, searchContent);
                }
            }
        });
    }

    /**
     * Returns 30 to 499 inclusive: nextInt(470) gives 0 to 469, plus 30.
     */
    private int getRandomInt() {
        Random rand = new Random();
        return rand.nextInt(500 - 30) + 30;
    }

    EditText layoutGewenTopbarSearchview;
    TextView search;
    PullToRefreshListView pullToRefreshListView;


    private GenwenItemAdapter genwenItemAdapter;
    private String searchContent;

    /**
     * Cursor sent with each request. It is -1 for the initial load and pull-down, 0 for search,
     * and otherwise the id of the last raw item of the previous non-empty response.
     */
    private long markId = -1;
    private long pageIndex = -1;
    /**
     * Both flags stay set when a response yields no displayable rows, because onNext returns
     * before clearing them; they are cleared once data is applied or on error.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Clearing disposes in-flight requests so their callbacks cannot touch the destroyed list.
        // The loading dialog is dismissed here because a disposed observer gets neither onComplete
        // nor onError.
        disposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }

    private boolean validate() {
        // Stores the trimmed keyword in searchContent, which later pull-ups also reuse.
        searchContent = layoutGewenTopbarSearchview.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void getNews(long markId, long pageIndex, String keyword) {
        // A new service proxy is created for every load from provider instance 0.
        NewsService jokeService = RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class);
        disposables.add(jokeService.getNewestNews(markId, pageIndex, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TodayNewsList>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onNext(TodayNewsList todayNewsListBaseBean) {
                        List<TodayNews> datalist = new ArrayList<>();
                        // A null or empty list only shows "no more" and leaves the adapter, markId
                        // and flags untouched.
                        if (todayNewsListBaseBean.getList() != null && todayNewsListBaseBean.getList().size() > 0) {

                            // The cursor comes from the last raw item before ad filtering, so an
                            // ad's id can become markId. A null last item leaves markId unchanged.
                            TodayNews tmp = todayNewsListBaseBean.getList().get(todayNewsListBaseBean.getList().size() - 1);
                            if (tmp != null) {
                                GewenTodayNewsFragment.this.markId = tmp.getId();
                            }

                            //去除广告
                            for (TodayNews item : todayNewsListBaseBean.getList()) {
                                if (item != null && !item.ad) {
                                    datalist.add(item);
                                }
                            }

                            // When every item was an ad, markId has still advanced, but nothing is
                            // shown and the flags stay set.
                            if (datalist.size() <= 0) {
                                Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // isRefresh is checked first and its block clears isLoadMore too, so a
                            // response is applied once. For example, with both flags true, setData
                            // runs and addData is skipped.
                            if (isRefresh) {
                                isRefresh = false;
                                isLoadMore = false;
                                genwenItemAdapter.setData(datalist);
                            }
                            if (isLoadMore) {
                                isRefresh = false;
                                isLoadMore = false;
                                genwenItemAdapter.addData(datalist);
                            }
                        } else {
                            Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown on subscription for every load, including pull gestures; it is
                        // dismissed in onComplete or onError, each of which also ends the pull
                        // animation.
                        StyledDialog.buildLoading(getContext(), "加载中...", true, false).show();
                    }
                }));
    }


}
