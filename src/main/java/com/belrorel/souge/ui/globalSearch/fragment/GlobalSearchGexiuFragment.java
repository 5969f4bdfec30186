/*
 * Runs a paged search for the query in the "data" argument and lists the Blog results in a
 * two-column grid with pull-to-refresh, sending page 0 from onCreateViewLazy. Refresh saves the
 * current pageIndex in pageBeforeRefresh before resetting it to 0, and load-more raises pageIndex.
 * search() sends the index with the input activity's searchBtnClicked flag and clears that flag on
 * subscribe. On failure, a later page steps back by one, a failed page 0 returns to the saved
 * index, and load-more is switched back on. Item type 56 opens the live entrance screen, while
 * types 5 and 6 open the video list with every loaded item.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.home.adapter.GexiuMultiItemAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GlobalSearchGexiuFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the third argument of searchGexiu, after the user key and the query text.
     */
    private static final int HOME_SEARCH_APP_NAME_PIGEON_SHOW = 6;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GexiuMultiItemAdapter adapter;
    private int pageIndex = 0;
    /**
     * Page index saved by onRefresh and restored if the page-0 request fails, so later load-more
     * continues after the rows still shown.
     */
    private int pageBeforeRefresh = 0;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_gexiu);
        searchContent = getArguments().getString("data");
        init();
        initAdapter();
        search();
    }

    private void initAdapter() {
        adapter = new GexiuMultiItemAdapter(new ArrayList<Blog>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the listener's adapter parameter, which is this fragment's
                // adapter.
                Blog blog = (Blog) adapter.getItem(position);
                // Item types other than 56, 5 and 6 do nothing on tap. Type 56 reads blog.live,
                // which must be non-null for such items.
                if (blog.getItemType() == 56) {
                    // Umeng Track
                    MobclickAgent.onEvent(getActivity(), "live_liveshow_entry");
                    ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, blog.live.id);
                } else if (blog.getItemType() == 6 || blog.getItemType() == 5) {
                    MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_single");
                    MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_single");
                    Bundle bundle = new Bundle();
                    NewPage<Blog> page = new NewPage<>();
                    // The cast requires the adapter's data to be an ArrayList. The player receives
                    // all loaded items, the tapped position as "index", and pageIndex as
                    // currentPage, the last page requested so far.
                    page.list = (ArrayList<Blog>) adapter.getData();
                    page.currentPage = pageIndex;
                    bundle.putSerializable("data", page);
                    bundle.putInt("index", position);
                    ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新按钮的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The spacing value 5 is passed as is, with no dp conversion.
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#F4F5F7")));
    }


    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        // Example: with pages 0 to 3 loaded, a refresh stores 3 here. If that refresh fails,
        // pageIndex goes back to 3 and the next load-more asks for page 4 while the old rows
        // remain.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks refresh while a later page loads, so pageIndex isn't reset under the pending
        // request; onComplete or onError re-enables it.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        search();
    }


    private void search() {
        // The current context must be a GlobalSearchInputActivity or the cast throws. The flag's
        // value is taken here, before onStart clears it.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GlobalSearchService.class)
                .searchGexiu(TaskManager.getInstance().getUserKey(), searchContent, HOME_SEARCH_APP_NAME_PIGEON_SHOW, pageIndex, ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A pageIndex above 0 means a load-more failed, so it steps back one. At 0
                        // the request was a refresh or the first load, and the saved index comes
                        // back (0 on the first load).
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        // Re-enables the load-more that onRefresh turned off, so a failed refresh
                        // doesn't leave paging stuck.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> result) {
                        // getStatus() must not be null.
                        if (result.getStatus().equals("success")) {
                            ArrayList<Blog> blogs = result.getValue().getList();
                            // An empty page ends load-more and returns before loadMoreComplete. On
                            // page 0 it means nothing matched, so the empty image is installed.
                            if (blogs.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces any rows, including those kept from before a
                            // refresh; later pages append.
                            if (pageIndex == 0) {
                                adapter.setNewData(blogs);
                            } else {
                                adapter.addData(blogs);
                            }
                        } else {
                            // Same rollback as onError, but onComplete still follows and restores
                            // the swipe layout.
                            showToast(result.errorTip);
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked = false;
                    }
                });
    }
}
