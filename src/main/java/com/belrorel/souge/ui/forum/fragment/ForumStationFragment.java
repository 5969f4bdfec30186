/*
 * Shows a pull-to-refresh, paged list of forum posts for one city, loads each page from
 * ForumService and opens a post's detail screen on tap. The city comes from the fragment
 * arguments. A station-selected event or a different station held in TaskManager on resume can
 * replace it, and each replacement, like each shield or blacklist message, reloads from page 0.
 * Refresh and load-more both change pageIndex and then call page(). Its one active observer either
 * replaces the list (page 0) or appends to it, and it steps pageIndex back when a request does not
 * succeed. Swipe refresh is off while a load-more runs and comes back on when the request ends.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.content.Intent;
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
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.event.EventForumStationSelected;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ForumService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 站点下的帖子列表
 */

public class ForumStationFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView mRecyclerView;
    private ForumMultiItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based index of the last page requested; page 0 replaces the list, higher pages append
     * to it.
     */
    private int pageIndex = 0;
    /**
     * Page index saved by onRefresh and put back if the refreshed first page returns a non-success
     * status.
     */
    private int pageBeforeRefresh = 0;
    /**
     * Sent as the third argument of every ForumService.page request.
     */
    private final  static  int STATION = 2;
    private  City mCity;
    /**
     * Request code used when opening ForumDetailActivity.
     */
    private static final int DETAIL = 0xFE;
    /**
     * Observer of the request in flight; page() disposes it before starting another, so a late
     * reply to an older request cannot change the list.
     */
    private DisposableObserver<BaseBean<NewPage<Blog>>> pageObserver;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_station);
        // Paired with unregister in onDestroyViewLazy; the Subscribe methods below only receive
        // events between the two calls.
        EventBus.getDefault().register(this);
        // mCity must be set before page() runs, since every request sends its name.
        mCity =  (City)getArguments().get("data");
        init();
        page();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        InitStation initStation = TaskManager.getInstance().getInitStation();
        if (initStation != null) {
            // Only a different city name triggers a reload, so resuming on the same station keeps
            // the current list.
            if (!initStation.province.getName().equals(mCity.getName())) {
                mCity = initStation.province;
                onRefresh();
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), false);
        adapter.setOnLoadMoreListener(ForumStationFragment.this, mRecyclerView);
        // Load-more fires when the list is within five items of its end.
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223,48,49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_post");
                // position indexes the adapter's data, so the tapped Blog is passed whole under
                // "data".
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                startActivityForResult(intent, DETAIL);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 0 reloads, so reaching the end of the list cannot raise
        // pageIndex during the refresh.
        adapter.setEnableLoadMore(false);
        // Example: with pages 0 to 2 loaded, pageBeforeRefresh becomes 2; if the refresh returns a
        // non-success status, pageIndex goes back to 2 and the next load-more asks for page 3.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        page();
    }
    @Override
    public void onLoadMoreRequested() {
        // Stays disabled until onComplete or onError turns it back on, so a refresh cannot reset
        // pageIndex while a later page is loading.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // The event name counts pages from one: the first load-more sets pageIndex to 1 and logs
        // "forum_navlist_paging2".
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"forum_navlist_paging" + (pageIndex+1));
        page();
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventForumStationSelected eventForumStationSelected) {
        mCity = eventForumStationSelected.city;
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        // Any other message is ignored.
        switch (message) {
            case "forum_shield":
            case "forum_blacklist":
                onRefresh();
                break;
        }
    }
    private void page() {
         if (pageObserver != null) {
             pageObserver.dispose();
         }
         pageObserver = RetrofitProvider.provideRetrofitInstance(0)
                 .create(ForumService.class)
                 .page(TaskManager.getInstance().getUserKey(), pageIndex, STATION,  mCity.getName())
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .compose(bindUntilEvent(FragmentEvent.DESTROY))
                 .subscribeWith(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                     @Override
                     public void onStart() {
                         super.onStart();
                     }

                     @Override
                     public void onComplete() {
                         // Runs after onNext on a normal finish, so it stops the spinner for both
                         // refresh and load-more.
                         mSwipeRefreshLayout.setRefreshing(false);
                         mSwipeRefreshLayout.setEnabled(true);
                     }

                     @Override
                     public void onError(Throwable e) {
                         showNetworkError();
                         mSwipeRefreshLayout.setRefreshing(false);
                         mSwipeRefreshLayout.setEnabled(true);
                         // A failed first page shows the empty view and drops the old items. A
                         // failed later page keeps what is shown, steps the page number back and
                         // marks load-more as failed.
                         if (pageIndex == 0) {
                             View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                             ((TextView)emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                             adapter.setEmptyView(emptyView);
                             adapter.clear();
                         } else {
                             pageIndex--;
                         }
                         adapter.loadMoreFail();
                     }

                     @Override
                     public void onNext(BaseBean<NewPage<Blog>> value) {

                         if ("success".equals(value.status)) {
                             // An empty page means the list has ended: load-more is closed and a
                             // toast is shown; on page 0 the old items are also cleared and the
                             // empty view shows instead.
                             if (value.getValue().getList().size() < 1) {
                                 adapter.loadMoreEnd();
                                 adapter.loadMoreEnd(true);
                                 showToast("没有更多了");
                                 if (pageIndex == 0) {
                                     View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                     ((TextView)emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                                     adapter.setEmptyView(emptyView);
                                     adapter.clear();
                                 }
                                 return;
                             }
                             adapter.loadMoreComplete();
                             // Page 0 replaces everything, so a refresh drops the posts from
                             // earlier pages; later pages are appended in order.
                             if(pageIndex==0) {
                                 adapter.setNewData(value.getValue().getList());
                             } else {
                                 adapter.addData(value.getValue().getList());
                             }

                         } else {
                             showNetworkError();
                             // A non-success status undoes the page step: a load-more goes back
                             // one page, and a refresh restores the index saved in onRefresh,
                             // leaving the shown items as they are.
                             if (pageIndex > 0) {
                                 pageIndex--;
                             } else {
                                 pageIndex = pageBeforeRefresh;
                             }
                             adapter.setEnableLoadMore(true);
                             adapter.loadMoreFail();
                         }
                     }
                 });
    }
}
