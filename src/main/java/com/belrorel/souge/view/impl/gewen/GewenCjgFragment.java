/*
 * Shows a paged news list filtered by a row of category tabs and an optional search text, with
 * pull-to-refresh and load-more. getRepositoryNews is the single place that fetches. It cancels
 * any request still in flight and then either replaces or extends the list. Fields shared by all
 * paths decide what is fetched: the category code, a cursor holding the id of the last item
 * received, the page counter and the last search text. Tab clicks, search and refresh reset the
 * cursor and page before fetching, while load-more advances the page. Tapping an item opens
 * ArticleDetailActivity with that item's id and model type.
 */
package com.belrorel.souge.view.impl.gewen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.news.TodayNewsList;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.gewen.adapter.GewenCjgMultiAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GewenCjgFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Cursor sent with each request. -1 means start from the top; otherwise it is the id of the
     * last entry in the previous response.
     */
    private long markId = -1;
    /**
     * Page being requested. Responses for page 0 replace the list, and later pages are appended.
     */
    private long pageIndex = 0;
    private RecyclerView mRecyclerView;
    private GewenCjgMultiAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Category code sent to the server, set by the tab that was clicked. -1 belongs to the
     * tvQuanbu tab.
     */
    private int type;
    /**
     * Last search text passed to getRepositoryNews. Refresh and load-more reuse it, while a tab
     * switch sets it to null.
     */
    private String searchContent;
    /**
     * Handle of the request in flight, so a newer request or destroying the view can cancel it.
     */
    private Disposable newsDisposable;
    TextView tvQuanbu, tvJiange, tvGeyan, tvJingyan, tvGebing, tvShipin, tvYuzhong, tvXuansai, tvMingxi, tvKeyan, tvZhuanfang, tvnull;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gewen_cjg);
        initView();
        init();
        // Registers this fragment so that being selected again calls onFragmentSelected.
        setOnFragmentSelectedListener(this);
        // Starts on category -1 with a fresh cursor, matching tvQuanbu being marked selected in
        // init.
        type = -1;
        markId = -1;
        pageIndex = 0;
        isRefresh = true;
        getRepositoryNews(-1, 0, null);

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        if (newsDisposable != null) {
            // Cancels the pending request so its callbacks do not reach views that are gone.
            newsDisposable.dispose();
        }
    }

    private void initView() {
        tvQuanbu = (TextView) findViewById(R.id.tvQuanbu);
        tvJiange = (TextView) findViewById(R.id.tvJiange);
        tvGeyan = (TextView) findViewById(R.id.tvGeyan);
        tvJingyan = (TextView) findViewById(R.id.tvJingyan);
        tvGebing = (TextView) findViewById(R.id.tvGebing);
        tvShipin = (TextView) findViewById(R.id.tvShipin);
        tvYuzhong = (TextView) findViewById(R.id.tvYuzhong);
        tvXuansai = (TextView) findViewById(R.id.tvXuansai);
        tvMingxi = (TextView) findViewById(R.id.tvMingxi);
        tvKeyan = (TextView) findViewById(R.id.tvKeyan);
        tvZhuanfang = (TextView) findViewById(R.id.tvZhuanfang);
        tvnull = (TextView) findViewById(R.id.tvnull);
        tvQuanbu.setOnClickListener(this);
        tvJiange.setOnClickListener(this);
        tvGeyan.setOnClickListener(this);
        tvJingyan.setOnClickListener(this);
        tvGebing.setOnClickListener(this);
        tvShipin.setOnClickListener(this);
        tvYuzhong.setOnClickListener(this);
        tvXuansai.setOnClickListener(this);
        tvMingxi.setOnClickListener(this);
        tvKeyan.setOnClickListener(this);
        tvZhuanfang.setOnClickListener(this);
        // tvnull gets the listener, but onClick returns early for it.
        tvnull.setOnClickListener(this);
    }

    private void init() {
        // Clears every tab first so that only tvQuanbu ends up selected.
        changeSelecteStatus();
        tvQuanbu.setSelected(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new GewenCjgMultiAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires when 5 items remain below the visible area, not only at the very end.
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        View view = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        // Shown by the adapter while its data list is empty.
        adapter.setEmptyView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_detail");
                TodayNews detailBean = (TodayNews) adapter.getData().get(position);
                Bundle bun = new Bundle();
                bun.putLong("newId", detailBean.getId());
                bun.putString("type", detailBean.getNewsModelEnum());
                // Starts the detail screen from the context TaskManager reports as current, which
                // must be an Activity for the cast to hold.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bun);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the list is reset from page 0, so the two fetches do not
        // overlap.
        adapter.setEnableLoadMore(false);
        markId = -1;
        pageIndex = 0;
        adapter.clear();
        // Passes the stored search text, so refreshing keeps an active search.
        getRepositoryNews(markId, pageIndex, searchContent);
    }


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled during load-more. onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;
        // Analytics events fire only on reaching page 2 and page 5.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_paging_5");
        }
        getRepositoryNews(markId, pageIndex, searchContent);
    }

    @Override
    public void onFragmentSelected() {
        // Being selected again resets to the tvQuanbu tab. If the category is already -1, this
        // only re-marks the tab and does not reload.
        onClick(tvQuanbu);
    }

    @Override
    public void onClick(View view) {
        // tvnull is ignored before the selection is cleared, so its clicks leave the current tab
        // highlighted.
        if (view.getId() == R.id.tvnull) {
            return;
        }
        changeSelecteStatus();
        MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_tab");
        // Tab to category code: tvJiange 0, tvGeyan 1, tvJingyan 2, tvGebing 3, tvShipin 4,
        // tvYuzhong 5, tvXuansai 6, tvMingxi 7, tvKeyan 8, tvZhuanfang 9, tvQuanbu -1. Each case
        // reloads only when the code changes, so clicking the active tab just highlights it again.
        switch (view.getId()) {
            case R.id.tvGebing:
                tvGebing.setSelected(true);
                if (type != 3) {
                    type = 3;
                    decorationGetRepositoryNews();
                }
                break;
            case R.id.tvGeyan:
                tvGeyan.setSelected(true);
                if (type != 1) {
                    type = 1;
                    decorationGetRepositoryNews();

                }
                break;
            case R.id.tvJiange:
                tvJiange.setSelected(true);
                if (type != 0) {
                    type = 0;
                    decorationGetRepositoryNews();

                }
                break;
            case R.id.tvJingyan:
                tvJingyan.setSelected(true);
                if (type != 2) {
                    type = 2;
                    decorationGetRepositoryNews();
                }
                break;
            case R.id.tvKeyan:
                tvKeyan.setSelected(true);
                if (type != 8) {
                    type = 8;
                    decorationGetRepositoryNews();
                }
                break;
            case R.id.tvMingxi:
                tvMingxi.setSelected(true);
                if (type != 7) {
                    type = 7;
                    decorationGetRepositoryNews();
                }
                break;
            case R.id.tvQuanbu:
                tvQuanbu.setSelected(true);
                if (type != -1) {
                    type = -1;
                    decorationGetRepositoryNews();
                }
                break;
            case R.id.tvShipin:
                tvShipin.setSelected(true);
                if (type != 4) {
                    type = 4;
                    decorationGetRepositoryNews();

                }
                break;
            case R.id.tvXuansai:
                tvXuansai.setSelected(true);
                if (type != 6) {
                    type = 6;
                    decorationGetRepositoryNews();

                }
                break;
            case R.id.tvYuzhong:
                tvYuzhong.setSelected(true);
                if (type != 5) {
                    type = 5;
                    decorationGetRepositoryNews();

                }
                break;
            case R.id.tvZhuanfang:
                tvZhuanfang.setSelected(true);
                if (type != 9) {
                    type = 9;
                    decorationGetRepositoryNews();
                }
                break;
        }
    }

    /**
     * Resets the cursor and page, empties the list and fetches the new category with no search
     * text, which drops any search that was active.
     */
    private void decorationGetRepositoryNews() {
        markId = -1;
        pageIndex = 0;
        isRefresh = true;
        adapter.clear();
        getRepositoryNews(markId, pageIndex, null);
    }


    /**
     * Keeps the current category and restarts from page 0 with the given text. getRepositoryNews
     * stores the text so later pages use it too.
     */
    public void search(String value) {
        markId = -1;
        pageIndex = 0;
        isRefresh = true;
        adapter.clear();
        getRepositoryNews(markId, pageIndex, value);
    }

    /**
     * tvnull is not included because it is never marked selected.
     */
    private void changeSelecteStatus() {
        tvQuanbu.setSelected(false);
        tvJiange.setSelected(false);
        tvGeyan.setSelected(false);
        tvJingyan.setSelected(false);
        tvGebing.setSelected(false);
        tvShipin.setSelected(false);
        tvYuzhong.setSelected(false);
        tvXuansai.setSelected(false);
        tvMingxi.setSelected(false);
        tvKeyan.setSelected(false);
        tvZhuanfang.setSelected(false);
    }


    /**
     * The parameters shadow the fields of the same name. Inside the observer, a bare pageIndex is
     * the page this call requested, while GewenCjgFragment.this is needed to change the field. The
     * request runs on the io scheduler and results arrive on the main thread.
     */
    public void getRepositoryNews(long markId, long pageIndex, String searchContent) {
        this.searchContent = searchContent;
        // Only one request is active at a time. Starting a new one cancels the previous one so an
        // older response cannot overwrite newer data.
        if (newsDisposable != null) {
            newsDisposable.dispose();
        }
        newsDisposable = RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class).getRepositoryNews(markId, pageIndex, type, searchContent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TodayNewsList>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                mSwipeRefreshLayout.setRefreshing(false);
                // Re-enables pull-to-refresh that onLoadMoreRequested turned off.
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                // A failed first page leaves the list empty. A failed later page rolls the field
                // back, for example from 3 to 2, so the next load-more asks for page 3 again.
                if (pageIndex == 0) {
                    adapter.clear();
                } else {
                    GewenCjgFragment.this.pageIndex = pageIndex - 1;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(TodayNewsList entity) {
                List<TodayNews> data = new ArrayList<>();
                if (entity.getList().isEmpty()) {
                    // An empty response ends paging. The cursor is left unchanged.
                    adapter.loadMoreEnd();
                    return;
                }
                // The cursor is taken from the last raw entry before ads are filtered out, so it
                // advances past ad entries too. A null last entry keeps the previous cursor.
                TodayNews resultBean = entity.getList().get(entity.getList().size() - 1);
                if (resultBean != null) {
                    GewenCjgFragment.this.markId = resultBean.getId();
                }

                for (TodayNews result : entity.getList()) {
                    // Entries flagged as ads and null entries never reach the list.
                    if (result != null && !result.ad) {
                        data.add(result);
                    }
                }

                // A page made only of ads or null entries is skipped and the next page is requested.
                if (data.size() <= 0) {
                    // The follow-up call reads the fields, so it uses the cursor just updated.
                    // Example: page 0 holds only ads, so page 1 is fetched, and because its page
                    // is not 0 its items are appended to the cleared list.
                    GewenCjgFragment.this.pageIndex++;
                    getRepositoryNews(GewenCjgFragment.this.markId, GewenCjgFragment.this.pageIndex, searchContent);
                } else {
                    adapter.loadMoreComplete();
                    // Uses the requested page, not the field, to choose between replacing and
                    // appending.
                    if (pageIndex == 0) {
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                    }
                }
            }
        });
    }
}
