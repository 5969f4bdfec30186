/*
 * Shows the signed-in user's own video blogs in a two-column grid with pull-to-refresh and paged
 * load-more, and lets the user open or delete each entry. onCreate wires the views, then the
 * adapter, then calls onRefresh; both onRefresh and onLoadMoreRequested adjust pageIndex and call
 * getMyVideoBlog, which drops ad entries and either replaces the list (page 0) or appends to it.
 * pageIndex and pageBeforeRefresh are shared between these entry points and the request callbacks,
 * which roll them back when a request fails. Tapping a card opens a live or video player screen,
 * and the card's delete button leads through a confirm dialog to deleteMyVideoBlog.
 */
package com.belrorel.souge.ui.video;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.video.adapter.VideoMangeAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoMangeActivity extends BaseActivity implements  BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private int pageIndex = 0;  //当前加载的页码
    /**
     * Page index saved when a refresh starts, restored if that refresh's page-0 request fails so
     * load-more resumes from where it was.
     */
    private int pageBeforeRefresh = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private VideoMangeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_mange);
        setWhiteStatusBar();
        setCustomTitle("鸽秀管理");
        setBackListener();
        // init must run before initAdapter, which attaches the adapter to mRecyclerView, and
        // initAdapter before onRefresh, which calls methods on adapter.
        init();
        initAdapter();
        onRefresh();
    }

    private void initAdapter() {
        adapter = new VideoMangeAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getItem(position);
                // Item type 56 opens the live audience entrance with the blog's live id; types 5
                // and 6 open the video player list; any other type does nothing.
                if (blog.getItemType() == 56) {
                    ActivityUtil.startActivity(VideoMangeActivity.this, AudienceLiveEntranceActivity.class, blog.live.id);
                } else if (blog.getItemType() == 6 || blog.getItemType() == 5) {
                    // The player receives the whole loaded list, the current page number and the
                    // tapped position, so it can start at that item and keep paging from there.
                    Bundle bundle = new Bundle();
                    NewPage<Blog> newPageBlog = new NewPage();
                    // The cast holds while the adapter's data list is an ArrayList; every list
                    // this class hands to the adapter is one.
                    newPageBlog.list = (ArrayList<Blog>) adapter.getData();
                    newPageBlog.currentPage = pageIndex;
                    bundle.putSerializable("data", newPageBlog);
                    bundle.putInt("index", position);
                    ActivityUtil.startActivity(VideoMangeActivity.this, VideoPlayingListActivity.class, bundle);
                }
            }
        });

        // The only child click the adapter registers is the delete button, so any child click here
        // means delete.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteDialog(position);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        // Two cards per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
    }


    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so a scroll cannot start an overlapping page
        // request.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getMyVideoBlog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off while a later page loads, so a refresh cannot reset
        // pageIndex under the pending request; onComplete and onError switch it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getMyVideoBlog();
    }


    /**
     * Requests page pageIndex for the current user on the IO thread and handles the result on the
     * main thread; binding to DESTROY stops the callbacks once the activity is destroyed.
     */
    private void getMyVideoBlog() {
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class)
                .getMyVideoBlog(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getUser().uid, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Blog>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false); // 取消刷新动画
                        // onComplete is not called after onError, so onError repeats this cleanup
                        // itself.
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed page 0 is a failed refresh: show the empty view, put back the
                        // page saved in onRefresh and turn load-more on again. For example, if the
                        // user was on page 3 and the refresh fails, pageIndex returns to 3 and the
                        // next load-more asks for page 4. A failed later page undoes the
                        // increment, so load-more from page 1 failing on page 2 leaves pageIndex
                        // at 1 and retries page 2.
                        if (pageIndex == 0) {
                            View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            adapter.setEmptyView(emptyView);
                            pageIndex = pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();

                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> value) {
                        // Collects only the entries whose ad flag is false.
                        List<Blog> ads = new ArrayList<>();
                        List<Blog> datas = value.value.getList();
                        for (int i = 0; i < datas.size(); i++) {
                            if (!datas.get(i).ad) {
                                ads.add(datas.get(i));
                            }
                        }

                        // A page that held only ads is skipped and the next page is requested; an
                        // empty page ends load-more.
                        if (ads.size() < 1) {
                            if (datas.size() > 0) {
                                if (pageIndex == 0) {
                                    // On a refresh, the old list is cleared before skipping ahead,
                                    // so stale items do not stay on screen.
                                    adapter.setNewData(ads);
                                }
                                pageIndex++;
                                // Each page that holds only ads triggers another request, until a
                                // page has non-ad entries or comes back empty.
                                getMyVideoBlog();
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The adapter-empty check covers a refresh whose first pages held only
                            // ads: pageIndex is then above 0 but nothing was shown, so the prompt
                            // still appears.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView textView = emptyView.findViewById(R.id.text);
                                textView.setText("空空如也\n赶紧发布相关记录吧");
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            // Page 0 replaces the list, so a refresh discards earlier pages; later
                            // pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(ads);
                            } else {
                                adapter.addData(ads);
                            }
                        }


                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }


    /**
     * Takes the blog id from the row at position when the request is built and, on success,
     * removes that same position locally. The loading dialog is shown in onStart and dismissed in
     * both onComplete and onError.
     */
    private void deleteMyVideoBlog(int position) {
        RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class)
                .deleteMyVideoBlog(TaskManager.getInstance().getUserKey(), adapter.getData().get(position).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // Success is recognised only by the exact status string; the server's
                        // value text is shown in the toast, and on any other status its errorTip
                        // is shown.
                        if (value.status.equals("success")) {
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), value.value);
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false);
                    }
                });

    }

    /**
     * Kept in a field so the button listeners can dismiss it; each call to showDeleteDialog
     * replaces it.
     */
    private Dialog deleteDialog;

    private void showDeleteDialog(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView textContent = view.findViewById(R.id.content);
        textContent.setText("确认删除该鸽秀？");
        final TextView btnOk = view.findViewById(R.id.ok);
        btnOk.setText("删除");
        final TextView btnCancel = view.findViewById(R.id.cancel);
        btnCancel.setText("取消");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the delete request starts, which then shows its own
                // loading dialog.
                deleteDialog.dismiss();
                deleteMyVideoBlog(position);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // Assigned after the listeners are set; they read the field only when clicked, by which
        // point it holds this dialog.
        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }


}
