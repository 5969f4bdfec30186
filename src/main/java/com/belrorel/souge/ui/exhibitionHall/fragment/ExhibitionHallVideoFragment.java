/*
 * Shows a two-column grid of a hall's videos, fetched page by page with
 * MyWeiboService.getMyVideoBlog for the uid in the "data" argument. Pull-to-refresh and load-more
 * share pageIndex, and a refresh saves the last loaded page in pageBeforeRefresh so a failed
 * refresh can restore it. Non-ad posts replace the grid on page 0 and are appended afterwards; an
 * empty result shows an empty view whose text depends on TaskManager.isSelf. Tapping a video opens
 * VideoPlayingListActivity with the loaded list. The delete child view asks for confirmation, then
 * calls VideoService.deleteMyVideoBlog and removes the row on success.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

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
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboHomeGexiuItemAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 展馆鸽秀视频列表
 */

public class ExhibitionHallVideoFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageIndex = 0;
    /**
     * Page that was current when a refresh began; onError puts it back when page 0 fails, so
     * paging resumes where it was.
     */
    private int pageBeforeRefresh = 0;
    private WeiboHomeGexiuItemAdapter adapter;
    /**
     * Kept in a field so the ok and cancel handlers, which are created before the dialog is shown,
     * can dismiss it.
     */
    private Dialog deleteDialog;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_video);
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("data");
        init();
        getMyVideoBlog();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Two columns, with a RecyclerSpace decoration given 5dp converted to pixels and white.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#FFFFFF")));
        // No empty view is attached yet; onError and onNext add one only for a failed first page
        // or an empty grid.
        adapter = new WeiboHomeGexiuItemAdapter(new ArrayList<Blog>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom_pigeonshow_play");
                Bundle bundle = new Bundle();
                NewPage<Blog> newPage = new NewPage<>();
                // The grid's current data and page number are handed over together with the tapped
                // position. The cast requires the adapter's data to be an ArrayList.
                newPage.list = (ArrayList<Blog>) adapter.getData();
                newPage.currentPage = pageIndex;
                bundle.putSerializable("data", newPage);
                bundle.putInt("index", position);
                ActivityUtil.startActivity(ExhibitionHallVideoFragment.this.getActivity(), VideoPlayingListActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics event is logged for any child click, but only the delete view
                // opens the confirmation.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_pigeonshow_delete");
                if (view.getId() == R.id.delete)
                    ExhibitionHallVideoFragment.this.showDeleteDialog(position);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during the refresh so a footer request cannot overlap the page 0
        // request.
        adapter.setEnableLoadMore(false);
        // Example: with pages 0 to 3 loaded, pageBeforeRefresh becomes 3 and pageIndex becomes 0.
        // If that refresh fails, onError restores 3, so the next load-more asks for page 4 below
        // the rows still shown.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getMyVideoBlog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh stays blocked until this page ends in onComplete or onError.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getMyVideoBlog();
    }

    private void getMyVideoBlog() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getMyVideoBlog(TaskManager.getInstance().getUserKey(), exhibitionBaseInfo.uid, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ExhibitionHallVideoFragment.this.showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Load-more is turned back on because onRefresh switched it off before a
                        // refresh that may have failed here.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        // When the first page fails, a plain empty view is attached with the
                        // layout's own text.
                        if (pageIndex == 0) {
                            View empty = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            adapter.setEmptyView(empty);
                        }
                        // A failed later page steps back by one so a retry requests it again. A
                        // failed page 0 restores the page saved by onRefresh, which is 0 on the
                        // first load.
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<NewPage<Blog>> blogBaseBean) {
                        List<Blog> blogs = new ArrayList<>();
                        List<Blog> lis = blogBaseBean.value.getList();
                        for (int i = 0; i < lis.size(); i++) {
                            // Ads are filtered out before the empty check. A page of only ads is
                            // skipped and the next page is requested; an empty page ends paging.
                            if (lis.get(i).ad == false) {
                                blogs.add(lis.get(i));
                            }
                        }
                        if (blogs.size() < 1) {
                            if (lis.size() > 0) {
                                if (pageIndex == 0) {
                                    // A page 0 made up only of ads still clears the grid before
                                    // the next page is fetched.
                                    adapter.setNewData(blogs);
                                }
                                pageIndex++;
                                getMyVideoBlog();
                                return;
                            }
                            adapter.loadMoreEnd();    //不显示 无更多数据
                            adapter.loadMoreEnd(true);
                            // The empty view is rebuilt when page 0 is empty, or when a later page
                            // is empty and no rows were ever added, for example after page 0 held
                            // only ads. The owner sees a prompt to publish; others see the short
                            // message.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View empty = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView textView = (TextView) empty.findViewById(R.id.text);
                                if (TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid)) {
                                    textView.setText("空空如也\n赶紧发布相关记录吧");
                                } else {
                                    textView.setText("空空如也");
                                }
                                adapter.setEmptyView(empty);
                            }
                        } else {
                            // Resets the footer so scrolling to the end can load the next page.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(blogs);
                            } else {
                                adapter.addData(blogs);
                            }
                        }
                    }
                });
    }

    /**
     * The id comes from the row at position when the request is built, and on success that same
     * position is removed from the adapter data and announced with notifyItemRemoved.
     */
    private void deleteMyVideoBlog(int position) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(VideoService.class)
                .deleteMyVideoBlog(TaskManager.getInstance().getUserKey(), adapter.getData().get(position).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading dialog covers the request; onComplete or onError dismisses it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false);
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StyledDialog.dismissLoading();
                        ExhibitionHallVideoFragment.this.showNetworkError();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<String> stringBaseBean) {
                        // Only the status "success" removes the row and shows the server's value
                        // as a toast; any other status shows errorTip instead.
                        if (stringBaseBean.status.equals("success")) {
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), stringBaseBean.value);
                        } else {
                            ExhibitionHallVideoFragment.this.showToast(stringBaseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Builds a two-button confirmation from a custom layout: ok dismisses it and starts the delete
     * for the captured position, and cancel only dismisses it.
     */
    private void showDeleteDialog(int position) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black, null);
        ((TextView) view.findViewById(R.id.content)).setText("确定删除该鸽秀?");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExhibitionHallVideoFragment.this.deleteDialog.dismiss();
                ExhibitionHallVideoFragment.this.deleteMyVideoBlog(position);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExhibitionHallVideoFragment.this.deleteDialog.dismiss();
            }
        });
        // show() returns the Dialog kept in deleteDialog, which both button handlers dismiss.
        deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }
}
