/*
 * Shows a user's video posts in a two-column, paged, pull-to-refresh grid, plays them from the
 * loaded list on tap, and deletes one after confirmation. Refresh and load-more change the shared
 * pageIndex and call getMyVideoBlog, whose observer replaces the grid for page 0 and appends
 * otherwise; a failure rolls the index back. Deleting runs from the delete child view through
 * showDeleteDialog to deleteMyVideoBlog, and the row is removed only after the server reports
 * success. deleteDialog is shared between the dialog's two buttons and holds the most recently
 * shown dialog.
 */
package com.belrorel.souge.view.impl.weibo.myweibo.fragment;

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
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 鸽秀
 */
public class WeiboHomeGexiuFragment extends LazyFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Seller read from the "data" argument; its uid chooses whose posts are fetched.
     */
    private IntroducePigeonSeller introducePigeonSeller;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WeiboHomeGexiuItemAdapter adapter;
    /**
     * Zero-based page of the latest request; 0 replaces the grid, and the value is also passed to
     * the player as the current page.
     */
    private int pageIndex = 0;
    /**
     * Page held before a refresh reset pageIndex to 0, restored when that refresh fails.
     */
    private int pageBeforeRefresh = 0;

    /**
     * Assigned when the confirmation dialog is shown and read by its OK and Cancel handlers to
     * close it.
     */
    private Dialog deleteDialog;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_gexiu);
        introducePigeonSeller = (IntroducePigeonSeller) getArguments().get("data");
        // init must run first, because the request's observer writes into the adapter it creates.
        init();
        getMyVideoBlog();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        //等分两列
        mRecyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager
                .getInstance()
                .getCurrentContext(), 5), Color.parseColor("#F4F5F7")));

        adapter = new WeiboHomeGexiuItemAdapter(new ArrayList<>());
        // Binding to mRecyclerView makes the adapter call onLoadMoreRequested when the grid is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs a Umeng analytics event before opening the player.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_pigeonshow_single");
                Bundle bundle = new Bundle();
                NewPage<Blog> newPage = new NewPage<>();
                // Hands over the adapter's data list itself, cast to ArrayList, so the player
                // receives every loaded post along with the clicked index and the page reached.
                newPage.list = (ArrayList<Blog>) adapter.getData();
                newPage.currentPage = pageIndex;
                // putSerializable requires NewPage, and the Blog items it holds, to be
                // serializable for the bundle.
                bundle.putSerializable("data", newPage);
                bundle.putInt("index", position);
                ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),
                        "me_info_homepage_pigeonshow_delete");
                // Only the delete child view is acted on; clicks from other child ids are ignored.
                switch (view.getId()) {
                    case R.id.delete:
                        showDeleteDialog(position);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so reaching the grid's end cannot bump pageIndex while page 0
        // is loading.
        adapter.setEnableLoadMore(false);
        // Example: with pages 0 to 2 loaded, 2 is saved; a failed refresh restores it, so the next
        // load-more asks for 3.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getMyVideoBlog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabled so a pull cannot reset pageIndex mid-load; onComplete or onError re-enables it.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        getMyVideoBlog();
    }

    /**
     * 获取我的blog
     */
    private void getMyVideoBlog() {
        // Besides the profile's uid, the request carries the viewer's user key. It runs on the IO
        // scheduler, its results arrive on the main thread, and it is dropped when the fragment is
        // destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getMyVideoBlog(TaskManager.getInstance().getUserKey(),
                        introducePigeonSeller.uid,
                        pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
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
                        // A failed first page shows the empty page with its default text and puts
                        // back the page the refresh replaced. A failed later page steps the page
                        // index back.
                        if (pageIndex == 0) {
                            View view = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            adapter.setEmptyView(view);
                            pageIndex = pageBeforeRefresh;
                        } else {
                            pageIndex -= 1;
                        }
                        adapter.setEnableLoadMore(true);
                        // Puts the footer into its failed state so scrolling can retry the same
                        // page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> result) {
                        List<Blog> list = new ArrayList<>();
                        // Expects result.value and its list to be present; an empty list means the
                        // server has no more posts.
                        List<Blog> rows = result.value.getList();
                        for (int i = 0; i < rows.size(); i++) {
                            if (!rows.get(i).ad) {
                                list.add(rows.get(i));
                            }
                        }
                        // Ads are filtered out first; a page of only ads is skipped and the next
                        // page is requested. An empty page triggers loadMoreEnd.
                        if (list.size() < 1) {
                            if (rows.size() > 0) {
                                if (pageIndex == 0) {
                                    // Clears the grid on page 0, so rows from before a refresh
                                    // vanish even when this page held only ads.
                                    adapter.setNewData(list);
                                }
                                // Example: page 0 holds only ads, so page 1 is fetched at once.
                                // Because pageIndex is now 1, its rows are appended to the cleared
                                // list.
                                pageIndex += 1;
                                getMyVideoBlog();
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The custom empty text is shown only when no posts are loaded at all;
                            // otherwise the rows already shown stay.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View view = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView textView = (TextView) view.findViewById(R.id.text);
                                textView.setText("空空如也\n赶紧发布相关记录吧");
                                adapter.setNewData(new ArrayList<>());
                                adapter.setEmptyView(view);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            // Page 0 replaces whatever was shown before the refresh; any later
                            // page is appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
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
     * 删除我发布的视频
     */
    private void deleteMyVideoBlog(int position) {
        // The position selects the item whose id is sent here; that same item is looked up
        // again when the reply arrives.
        final Blog blog = adapter.getData().get(position);
        // The delete request uses the viewer's user key and the id of the post captured above, not
        // a position read later.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(VideoService.class)
                .deleteMyVideoBlog(TaskManager.getInstance().getUserKey(), blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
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
                        // The delete counts as done only when status equals "success"; any other
                        // status shows the server's errorTip instead.
                        if (value.status.equals("success")) {
                            // No header is added in this fragment, so the item's current index
                            // equals the row position. Removing from the backing list and notifying
                            // lets the row animate out without a full reload.
                            int index = adapter.getData().indexOf(blog);
                            // The index is -1 when the post is no longer listed, for example
                            // because a refresh replaced the data during the delete; then only the
                            // toast is shown.
                            if (index >= 0) {
                                adapter.getData().remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            // Shows the server's returned value as an icon toast.
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), value.value);
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在删除", true, false);
                    }
                });
    }

    /**
     * 弹出删除dialog
     */
    private void showDeleteDialog(final int position) {
        // A fresh view is inflated for each dialog, so its listeners capture this call's position.
        View deleteView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView content = (TextView) deleteView.findViewById(R.id.content);
        content.setText("确定删除该鸽秀?");
        deleteView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the delete request starts.
                deleteDialog.dismiss();
                deleteMyVideoBlog(position);
            }
        });
        deleteView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // Assigned after the listeners are attached; they read the field only when clicked, by
        // which time it holds this dialog.
        deleteDialog= StyledDialog.buildCustom(TaskManager
                .getInstance()
                .getCurrentContext(), deleteView, Gravity.CENTER).show();
    }
}
