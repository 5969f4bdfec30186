/*
 * Shows video blogs as a vertical, one-screen-per-item feed that starts from a page and position
 * passed in the launching intent, and loads more items as the user nears the end. onCreate reads
 * the extras and sets pageIndex, uId and type. initViewPager then builds the list, and
 * onLoadMoreRequested sends each further request either to the general feed (getVideoBlog) or,
 * when a "uid" extra was given, to that user's videos (getMyVideoBlog). pageIndex is shared by
 * every request path: it is raised before a request and lowered again on failure, so the next
 * load-more asks for the same page. Tapping a comment button opens VideoCommentFragment in its own
 * container, and the back key closes that fragment first, then lets the player handle back, and
 * only then leaves the activity.
 */
package com.belrorel.souge.view.impl.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.JzvdStd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.video.adapter.VideoRecyclerViewPagerAdapter;
import com.belrorel.souge.view.impl.video.fragment.VideoCommentFragment;
import com.belrorel.souge.view.impl.video.listener.OnClickBgListener;
import com.belrorel.souge.view.impl.video.listener.OnClickCommentListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayingListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, OnClickCommentListener, OnClickBgListener {


    private VideoRecyclerViewPagerAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Number of the last page requested. The value -1 is copied from a handed-over page that must
     * not be paged further.
     */
    private int pageIndex = 0;
    private NewPage<Blog> page;

    private VideoCommentFragment commentFragment;
    private String uId;
    /**
     * Passed as the type argument of getVideoBlog. It stays null unless the handed-over page has
     * currentPage -1, in which case it becomes 2.
     */
    private Integer type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing_list);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), hence the version check; with
        // it set, the video list draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Bundle bundle = getIntent().getExtras();
        // The "data" extra must hold a NewPage<Blog>, and it is cast unchecked; a launch without
        // extras or without this key fails here.
        page = (NewPage<Blog>) bundle.get("data");
        // Position of the tapped item within page.list; getInt yields 0 when the key is absent.
        int posi = bundle.getInt("index");
        if (bundle.containsKey("uid")) {
            uId = bundle.getString("uid");
        }
        // Paging continues from the page the caller already loaded, so a currentPage of 3 makes
        // the first load-more request page 4.
        pageIndex = page.currentPage;
        if (pageIndex == -1) {
            type = 2;
        }
        initViewPager(page.list);
        // Has to come after initViewPager, because mRecyclerView is only assigned there.
        mRecyclerView.scrollToPosition(posi);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is dropped after unRegisterAria so that call runs once; getVideoBlog and
        // getMyVideoBlog are bound to DESTROY, so their callbacks stop before they could reach the
        // null adapter.
        if (adapter != null) {
            adapter.unRegisterAria();
            adapter = null;
        }
    }

    protected void initViewPager(List<Blog> data) {
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh starts disabled; only getMyVideoBlog's completion and error callbacks
        // turn it on, and a pull reloads that user's first page.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Load-more is switched off during a refresh so a page request cannot interleave with
            // it. Resetting pageIndex to 0 makes getMyVideoBlog replace the list instead of
            // appending.
            adapter.setEnableLoadMore(false);
            pageIndex = 0;
            getMyVideoBlog();
        });
        mRecyclerView = findViewById(R.id.recyclerView);

        //这里用线性显示 类似于listview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new VideoRecyclerViewPagerAdapter(data);
        adapter.setmClickCommentListener(this);
        mRecyclerView.setAdapter(adapter);
        // Binds onLoadMoreRequested to this list. A preload number of 2 fires the request while
        // two items are still left below the visible one.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(2);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);

        // Makes each fling settle on exactly one item, so the linear list behaves like a vertical
        // pager.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onLoadMoreRequested() {
        if (pageIndex == -1) {
            // A page handed over with currentPage -1 is not fetched again; its same list is
            // appended once more on every load-more.
            adapter.addData(page.list);
        } else {
            // Raised before the request; the error paths lower it again.
            pageIndex++;
            if (TextUtils.isEmpty(uId)) {
                // The general feed takes the page number as a string, while getMyVideoBlog reads
                // the field directly.
                getVideoBlog("" + pageIndex);
            } else {
                getMyVideoBlog();
            }
        }
    }

    /**
     * 根据类型获取视频动态列表
     *
     * @param pageIndex 页码
     */
    private void getVideoBlog(String pageIndex) {
        // Runs on an io thread and delivers on the main thread; bindUntilEvent ends the
        // subscription when the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class)
                .getVideoBlog(TaskManager.getInstance().getUserKey(), pageIndex, null, AppUtils.getAppVersionCode(getApplicationContext()), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NewPage<Blog>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<NewPage<Blog>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        adapter.loadMoreFail();
                        // Steps back so the next load-more retries the failed page; the guard
                        // keeps the number from dropping below 0.
                        if (VideoPlayingListActivity.this.pageIndex > 0) {
                            VideoPlayingListActivity.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onNext(NewPage<Blog> np) {
                        // Ad entries are dropped before display. A page made only of ads is skipped
                        // and the next page is requested.
                        List<Blog> result = new ArrayList<>();
                        List<Blog> oldResult = np.getList();
                        for (int i = 0; i < oldResult.size(); i++) {
                            if (!oldResult.get(i).ad) {
                                result.add(oldResult.get(i));
                            }
                        }
                        // Example: a page of 10 entries that are all ads leaves result empty while
                        // oldResult has 10, so the next page is fetched at once. A page with no
                        // entries at all ends paging.
                        if (result.size() < 1) {
                            if (oldResult.size() > 0) {
                                VideoPlayingListActivity.this.pageIndex++;
                                getVideoBlog("" + VideoPlayingListActivity.this.pageIndex);
                                return;
                            }
                            adapter.loadMoreEnd();
                            // The true argument hides the end-of-list footer instead of showing
                            // it.
                            adapter.loadMoreEnd(true);
                            // The empty view appears only when the page number is still 0, meaning
                            // nothing has loaded.
                            if (VideoPlayingListActivity.this.pageIndex == 0) {
                                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            adapter.addData(result);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 获取我发布的带视频的微博动态
     */
    private void getMyVideoBlog() {
        // Uses the shared pageIndex field as the page number, so every caller sets it before
        // calling.
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class)
                .getMyVideoBlog(TaskManager.getInstance().getUserKey(), uId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Blog>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                    @Override
                    public void onComplete() {
                        // Both completion and error stop the refresh spinner and allow
                        // pull-to-refresh from then on.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // A failed first page shows the empty page; a failed later page is stepped
                        // back so it can be retried.
                        if (pageIndex == 0) {
                            View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            adapter.setEmptyView(emptyView);
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> dto) {
                        // Only a "success" status is applied; a refused page shows its errorTip and
                        // steps back. Ads are filtered the same way as in getVideoBlog.
                        if ("success".equals(dto.getStatus())) {
                            List<Blog> result = new ArrayList<>();
                            List<Blog> oldResult = dto.getValue().getList();
                            for (int i = 0; i < oldResult.size(); i++) {
                                if (!oldResult.get(i).ad) {
                                    result.add(oldResult.get(i));
                                }
                            }
                            if (result.size() < 1) {
                                if (oldResult.size() > 0) {
                                    pageIndex++;
                                    getMyVideoBlog();
                                    return;
                                }
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                // An empty first page after a refresh removes whatever the list
                                // held before.
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the data, which is how a pull-to-refresh takes
                                // effect; later pages are appended.
                                if (pageIndex == 0) {
                                    adapter.setNewData(result);
                                } else {
                                    adapter.addData(result);
                                }
                            }
                        } else {
                            showToast(dto.errorTip);
                            adapter.loadMoreFail();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (removeCommentFragment()) {
            return;
        }
        // JzvdStd.backPress returns true when the player consumed the key itself, and the activity
        // then stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player whenever the activity leaves the foreground, so no video keeps
        // playing behind another screen.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 with RESULT_OK carries a blog in the "data" extra. The blog with the same
        // id has its forward count raised by one locally, without reloading.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            Blog b = (Blog) data.getExtras().get("data");
            List<Blog> blogs = adapter.getData();
            for (Blog blog : blogs) {
                if (b.id == blog.id) {
                    blog.forwardTimes++;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clickItem(final Blog item) {
        // replace() in container_comment means a second tap swaps the fragment instead of stacking
        // another. The field keeps it so that back or a background tap can remove it.
        commentFragment = VideoCommentFragment.getInstance(item);
        commentFragment.setBgListener(this);
        commentFragment.setCommentSuccessListener(new VideoCommentFragment.IVideoCommentSuccessListener() {
            @Override
            public void commentSuccess() {
                // item is the same object the adapter holds, so raising its count and redrawing
                // updates the row.
                item.commentTimes++;
                adapter.notifyDataSetChanged();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_comment, commentFragment);
        transaction.commit();
    }

    @Override
    public void clickBg() {
        removeCommentFragment();
    }

    /**
     * 移除评论弹窗
     *
     * @return false: 弹窗已经为空
     * true: 成功移除
     */
    private boolean removeCommentFragment() {
        // Returns true only when a fragment was open; nulling the field lets a second back press
        // fall through to the player and the activity.
        if (commentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(commentFragment);
            transaction.commit();
            commentFragment = null;
            return true;
        }
        return false;
    }
}
