/*
 * Lists tutorial video posts in a two-column grid, with pull-to-refresh and paged load-more. No
 * page is requested until getSystemRongYunAccount has stored the system account id in uId, because
 * each page request sends uId. After that, onRefresh and onLoadMoreRequested change pageIndex and
 * call getMyVideoBlog, whose observer applies the page or rolls pageIndex back. Tapping an item
 * passes the whole loaded list, the current page and the tapped position to
 * VideoPlayingListActivity.
 */
package com.belrorel.souge.ui.pPigeon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonTutorialAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修图教程
 */
public class PPigeonTutorialActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private PPigeonTutorialAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Account id taken from the Rongyun response. It stays null until that request succeeds, and
     * it is sent with every page request and to the player screen.
     */
    private String uId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_pigeon_tutorial);
        setWhiteStatusBar();
        setCustomTitle("修图教程");
        setBackListener();
        init();
        getSystemRongYunAccount(); //获取系统融云账号 id
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        GridLayoutManager layoutMgr = new GridLayoutManager(getApplicationContext(),2);
        mRecyclerView.setLayoutManager(layoutMgr);
        // Adds a 5dp gap, painted #F4F5F7, around the grid cells; dip2px converts it for the
        // current screen density.
        mRecyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#F4F5F7")));

        // Starts with an empty list; the empty view set below shows until the first page arrives.
        adapter = new PPigeonTutorialAdapter(new ArrayList<Blog>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //友盟统计
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"me_info_showroom_pigeonshow_play");
                Bundle bundle = new Bundle();

                // The bundle holds the adapter's loaded items plus pageIndex, so the player gets
                // the same list and the page it reaches, with position as the start index.
                NewPage<Blog> data = new NewPage<>();
                data.list = (ArrayList<Blog>) adapter.getData();
                data.currentPage = pageIndex;
                bundle.putSerializable("data", data);

                bundle.putInt("index", position);
                bundle.putString("uid", uId);
                ActivityUtil.startActivity(PPigeonTutorialActivity.this, VideoPlayingListActivity.class, bundle);
            }
        });

        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView text = emptyView.findViewById(R.id.text);
        text.setText("空空如也");
        adapter.setEmptyView(emptyView);
    }

    /**
     * Zero-based page last requested. pageBeforeRefresh keeps the previous value so a failed
     * refresh can put it back.
     */
    private int pageIndex = 0;
    private int pageBeforeRefresh = 0;

    @Override
    public void onRefresh() {
        // Load-more is off while a refresh runs so the two requests cannot both move pageIndex;
        // the error and non-success paths turn it back on.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getMyVideoBlog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe is off during load-more; onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // Advances the page before the request; a failure or a non-success status steps it back.
        pageIndex++;
        getMyVideoBlog();
    }

    // 获取 修图教程数据
    private void getMyVideoBlog() {
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class)
                .getMyVideoBlog(TaskManager.getInstance().getUserKey(),uId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Blog>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner and re-enables swipe after either kind of request ends
                        // normally.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        // 首页加载失败时显示空页面
                        if (pageIndex == 0) {
                            View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            adapter.setEmptyView(emptyView);
                        }
                        // Rollback example: a load-more for page 3 fails and pageIndex returns to
                        // 2. A refresh started at page 4 fails and pageIndex returns to 4 from
                        // pageBeforeRefresh.
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> value) {
                        if ("success".equals(value.status)) {
                            List<Blog> blogList = new ArrayList<>();
                            List<Blog> tempList = value.value.getList();
                            // Ad entries are dropped before counting. A page of only ads is skipped
                            // and the next page is requested.
                            for (int i = 0; i < tempList.size(); i++) {
                                if (!tempList.get(i).ad) {
                                    blogList.add(tempList.get(i));
                                }
                            }
                            // Counts only the non-ad items. Example: a page of 10 ads gives 0 here
                            // while tempList.size() is 10.
                            int totalCount = blogList.size();
                            if (totalCount < 1) {
                                // A non-empty page of only ads is skipped: page 0 clears the old
                                // items, and the next page is requested by recursion, without
                                // ending load-more.
                                if (tempList.size() > 0) {
                                    if (pageIndex == 0) {
                                        adapter.clear();
                                    }
                                    pageIndex++;
                                    getMyVideoBlog();
                                    return;
                                }
                                // An empty page means no more data: load-more is ended, and on a
                                // refresh the old items are cleared so the empty view shows.
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            } else {
                                adapter.loadMoreComplete();
                            }
                            // Page 0 replaces the adapter's data; any later page is appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(blogList);
                            } else {
                                adapter.addData(blogList);
                            }
                        } else if (pageIndex > 0) {
                            showToast(value.errorTip);
                            adapter.loadMoreFail();
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * 获取系统融云账号
     */
    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Errors and non-success statuses are ignored, so nothing is loaded from
                        // here in those cases.
                        if (baseBean.getStatus().equals("success")) {
                            Rongyun rongyun = new Rongyun();
                            // Copies the response's value map into a Rongyun by reflection, then
                            // takes its eUserId as uId before the first page load.
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), rongyun);
                            uId = rongyun.eUserId;
                            //获取 修图数据
                            getMyVideoBlog();
                        }

                    }
                });
    }
}
