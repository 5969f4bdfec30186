/*
 * Shows a paged list of comments for the news item passed in the launching intent under "data",
 * with a fixed header, pull-to-refresh and load-more. Every onResume reloads from page 0, which
 * also covers the first load. The pageIndex and pageBeforeRefresh fields let a failed request
 * restore the page counter. Share, comment and favorite buttons each check login through
 * TaskManager first and start the login flow otherwise. Favorite calls the server and then flips
 * the local preserve flag and its icon.
 */
package com.belrorel.souge.view.impl.gewen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.news.NewsComment;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.gewen.adapter.GewenCommentItemAdapter;
import com.belrorel.souge.view.impl.other.ShareGewenTodayNewsFragment;
import com.belrorel.souge.widget.BadgeButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GewenCommentListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private ImageView share, love;
    private BadgeButton comment;
    private EditText content;
    private TodayNews news;
    private long pageIndex = 0;
    /**
     * Page reached before the last refresh, restored if that refresh fails.
     */
    private long pageBeforeRefresh = 0;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GewenCommentItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gewen_comment_list);
        // The launching intent must carry extras with a TodayNews under "data".
        news = (TodayNews) getIntent().getExtras().get("data");
        setBackListener();
        setCustomTitle("");
        init();
        // Order matters: init finds mRecyclerView, which initAdapter binds, and addHeader needs
        // the adapter.
        initAdapter();
        addHeader();
        // preserve true shows the activity_article_detai_uncare icon and false shows
        // activity_article_detail_care, the same mapping newsPreserve uses after toggling.
        if (this.news.preserve) {
            love.setImageResource(R.drawable.activity_article_detai_uncare);
        } else {
            love.setImageResource(R.drawable.activity_article_detail_care);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after publishing a comment, and gives
        // the initial load.
        onRefresh();
    }

    private void initAdapter() {
        adapter = new GewenCommentItemAdapter(R.layout.item_gewen_comment_list, new ArrayList<>());

        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }


    private void addHeader() {
        // Inflated against the list's parent for layout parameters but not attached, because the
        // adapter adds it as a header.
        View creatError = getLayoutInflater().inflate(R.layout.header_gewen_comment_list, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(creatError);
    }


    private void init() {
        share = (ImageView) findViewById(R.id.share);
        comment = (BadgeButton) findViewById(R.id.comment);
        love = (ImageView) findViewById(R.id.love);
        content = (EditText) findViewById(R.id.content);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        share.setOnClickListener(this);
        comment.setOnClickListener(this);
        love.setOnClickListener(this);
        content.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids differ, so at most one branch runs. The content field and the comment button
        // both open the publish screen.
        if (view.getId() == R.id.share) {
            if (TaskManager.getInstance().isLogin()) {
                showShareFragment();
            } else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.content) {
            if (TaskManager.getInstance().isLogin()) {
                showCommentFragment();
            } else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.love) {
            if (TaskManager.getInstance().isLogin()) {
                newsPreserve();
            } else {
                TaskManager.getInstance().login();
            }
        }
        if (view.getId() == R.id.comment) {
            if (TaskManager.getInstance().isLogin()) {
                showCommentFragment();
            } else {
                TaskManager.getInstance().login();
            }
        }
    }


    @Override
    public void onRefresh() {
        // Load-more stays off during the refresh. onError turns it back on if the refresh fails.
        adapter.setEnableLoadMore(false);
        //下拉刷新
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadComments();
    }


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled until this page's onComplete or onError.
        mSwipeRefreshLayout.setEnabled(false);
        //上啦刷新
        pageIndex = pageIndex + 1;
        loadComments();
    }


    public void loadComments() {
        // The subscription handle is not kept, so a request keeps running if the activity closes.
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class).loadComments(TaskManager.getInstance().getUserKey(), news.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<NewPage<NewsComment>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog is shown for each request and dismissed in onComplete
                        // or onError.
                        StyledDialog.buildLoading(GewenCommentListActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed load-more steps back one page, for example from 3 to 2. A
                        // failed refresh (page 0) restores the saved page, for example 4. The
                        // comments on screen were not cleared, so that value still matches them.
                        if (pageIndex > 0) {
                            pageIndex = pageIndex - 1;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<NewsComment> entity) {
                        // An empty page ends paging and shows an empty view with the header still
                        // visible. On page 0 the comments already shown stay, because neither
                        // setNewData nor addData runs.
                        if (entity.getList().size() < 1) {
                            adapter.loadMoreEnd();
                            showToast("没有更多了");
                            View creatError = View.inflate(GewenCommentListActivity.this, R.layout.view_listview_empty_view, null);
                            adapter.setHeaderAndEmpty(true);
                            adapter.setEmptyView(creatError);
                            return;
                        }
                        adapter.loadMoreComplete();
                        // Page 0 replaces the list and later pages append.
                        if (pageIndex == 0) {
                            adapter.setNewData(entity.getList());
                        } else {
                            adapter.addData(entity.getList());
                        }
                    }
                });
    }


    /**
     * Sends the favorite toggle for this news item. Any successful response flips the local flag
     * and icon and shows the server's message.
     */
    private void newsPreserve() {
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class).newsPreserve(TaskManager.getInstance().getUserKey(), this.news.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GewenCommentListActivity.this, "正在提交", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Only the dialog is closed and a toast shown. The flag and icon stay as
                        // they were.
                        Toast.makeText(GewenCommentListActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> entity) {
                        showToast(entity.getValue());
                        // The local flag is flipped without reading the response, so it relies on
                        // the server having toggled the same state.
                        news.preserve = !news.preserve;
                        if (news.preserve) {
                            love.setImageResource(R.drawable.activity_article_detai_uncare);
                        } else {
                            love.setImageResource(R.drawable.activity_article_detail_care);
                        }
                    }

                });
    }

    public void showShareFragment() {
        if (TaskManager.getInstance().isLogin()) {
            DialogFragment fragment = new ShareGewenTodayNewsFragment();
            Bundle bundle = new Bundle();
            // The share dialog receives the same news object under "data".
            bundle.putSerializable("data", news);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
        } else {
            TaskManager.getInstance().login();
        }
    }

    public void showCommentFragment() {
        if (TaskManager.getInstance().isLogin()) {
            // Opens the publish screen with this news item. Coming back runs onResume, which
            // refreshes the list.
            ActivityUtil.startActivity(this, GewenPublishCommentActivity.class, news);
        } else {
            TaskManager.getInstance().login();
        }
    }
}
