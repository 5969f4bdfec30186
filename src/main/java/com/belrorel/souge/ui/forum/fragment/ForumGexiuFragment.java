/*
 * Shows video blogs in a two-column grid with pull-to-refresh and load-more paging, fetched
 * through VideoService.getVideoBlog. pageIndex tracks the last page requested: onRefresh resets it
 * to 0 and onLoadMoreRequested advances it. Each request disposes the one before it, so only the
 * newest reply reaches the adapter. Ad entries are dropped from every page, pages made only of ads
 * are skipped, and a failure rolls pageIndex back. The default EventBus delivers like updates for
 * single blogs and shield or blacklist messages that trigger a full refresh, and item taps open a
 * live room or the video player list.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.event.EventVideoPrise;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.home.adapter.GexiuMultiItemAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumGexiuFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page of the newest request. Page 0 is sent as null, and later pages are sent as text, so 2
     * becomes "2".
     */
    private int pageIndex = 0;
    /**
     * pageIndex as it was before the last refresh, restored if that refresh fails.
     */
    private int pageBeforeRefresh = 0;
    /**
     * The request in flight, disposed before each new request and on destroy.
     */
    private DisposableObserver<NewPage<Blog>> mBlogObserver;
    private GexiuMultiItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_gexiu);
        // init must run first because initAdapter binds to mRecyclerView. The adapter must exist
        // before onRefresh, which calls it. Registering before the first load lets events arrive
        // from the start.
        init();
        initAdapter();
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBlogObserver != null)
            mBlogObserver.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(EventVideoPrise eventVideoPriseSuccess) {
        List<Blog> blogs = adapter.getData();
        for (Blog _blog : blogs) {
            if (eventVideoPriseSuccess.id == _blog.id) {
                if (!_blog.currentUserIsPrised)
                    _blog.priseTimes = _blog.priseTimes + 1;
                _blog.currentUserIsPrised = true;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        //刷新黑名单和屏蔽
        switch (event.getMessage()) {
            case "forum_shield":
            case "forum_blacklist":
                onRefresh();
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        List<Blog> mAdapterBlogs = new ArrayList<>();
        adapter = new GexiuMultiItemAdapter(mAdapterBlogs);
        // Binds load-more to the list, so reaching its end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getItem(position);
                // Type 56 opens the live room with blog.live.id, and types 5 and 6 open the video
                // player list. Taps on other types do nothing.
                if (blog.getItemType() == 56) {
                    MobclickAgent.onEvent(getActivity(), "live_liveshow_entry");
                    ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, blog.live.id);
                } else if (blog.getItemType() == 6 || blog.getItemType() == 5) {
                    MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_single");
                    MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_single");
                    Bundle bundle = new Bundle();
                    // The player list gets every loaded blog, the current pageIndex and the tapped
                    // position in one Bundle.
                    NewPage newPage = new NewPage();
                    newPage.list = (ArrayList) adapter.getData();
                    newPage.currentPage = pageIndex;
                    bundle.putSerializable("data", newPage);
                    bundle.putInt("index", position);
                    ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);//Blog
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);//下拉刷新
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));

        // The publish button goes through the login check in showForumPublishVideoFragment.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForumPublishVideoFragment();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off for the refresh and turned back on in onError. Example: with
        // pageIndex 3, a refresh saves 3 and asks for page 0 with a null page argument; if that
        // fails, pageIndex goes back to 3.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getVideoBlog(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until this request completes or fails. pageIndex moves first and
        // is sent as text: from 2 the request asks for "3", and a failure brings it back to 2.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getVideoBlog(pageIndex + "");
    }

    /*
     * 获取博客
     *
     * @param page 页码
     */
    private void getVideoBlog(String page) {
        // Disposing the previous request drops its reply, so a slow older page cannot land after a
        // newer one.
        if (mBlogObserver != null)
            mBlogObserver.dispose();
        // Sends the user key, the page text (null for the first page) and the app version code;
        // the other two arguments are null.
        mBlogObserver = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class)
                .getVideoBlog(TaskManager.getInstance().getUserKey(), page, null, AppUtils.getAppVersionCode(getApplicationContext()), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewPage<Blog>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(NewPage<Blog> blogNewPage) {
                        // Ad entries are removed. A page holding only ads is skipped and the next
                        // page is requested; an empty page ends paging.
                        List<Blog> adapterBlogs = new ArrayList<>();
                        List<Blog> list = blogNewPage.getList();
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).ad)
                                adapterBlogs.add(list.get(i));
                        }
                        // Example: on a refresh, a page of 10 entries that are all ads clears the
                        // list, moves pageIndex to 1 and asks for "1". That call disposes the
                        // current observer, so the new request's callbacks end the refresh state.
                        // If it fails, page is not null, so pageIndex drops to 0 rather than to
                        // pageBeforeRefresh.
                        if (adapterBlogs.size() < 1) {
                            if (pageIndex == 0)
                                adapter.setNewData(adapterBlogs);
                            if (list.size() > 0) {
                                pageIndex++;
                                getVideoBlog(pageIndex + "");
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view is shown only when nothing is loaded. An empty later
                            // page just ends paging and keeps what is loaded.
                            if (adapter.getData().isEmpty()) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        }
                        // The page holds at least one non-ad blog. A first page replaces the list
                        // and any later page is appended.
                        adapter.loadMoreComplete();
                        if (pageIndex == 0) {
                            adapter.setNewData(adapterBlogs);
                        } else
                            adapter.addData(adapterBlogs);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the swipe and load-more controls and marks load-more as failed.
                        // It shows the empty view when the first page failed. It then rolls
                        // pageIndex back one step for a load-more page, or to pageBeforeRefresh
                        // for a refresh.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        if (pageIndex == 0) {
                            View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                            adapter.setEmptyView(view);
                        }
                        if (page != null)
                            pageIndex--;
                        else
                            pageIndex = pageBeforeRefresh;
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner and turns swipe refresh back on after a load-more.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Like getVideoBlog, but it sends pageIndex as a number and reads the list from the wrapper's
     * value. Unlike it, a page of only ads ends paging and a failure leaves pageIndex as it is. It
     * also stops when the fragment is destroyed.
     */
    private void getHomeBlogPage() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .getHomeBlogPage(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> blogNewPage) {
                        List<Blog> adapterBlogs = new ArrayList<>();
                        // The list is read from the wrapper's value, which must be non-null here.
                        List<Blog> list = blogNewPage.getValue().getList();
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).ad)
                                adapterBlogs.add(list.get(i));
                        }
                        if (adapterBlogs.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view is set only when the first page has no non-ad
                            // entries.
                            if (pageIndex == 0) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        }
                        adapter.loadMoreComplete();
                        if (pageIndex == 0) {
                            adapter.setNewData(adapterBlogs);
                        } else
                            adapter.addData(adapterBlogs);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (pageIndex == 0) {
                            View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                            adapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Shows ForumPublishVideoFragment as a dialog in the child fragment manager, tagged
     * "fragment_write_weibo_top", or starts login when no user is logged in.
     */
    public void showForumPublishVideoFragment() {
        if (TaskManager.getInstance().isLogin()) {
            ForumPublishVideoFragment forumPublishVideoFragment = new ForumPublishVideoFragment();
            forumPublishVideoFragment.show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo_top");
        } else
            TaskManager.getInstance().login();
    }
}
