/*
 * Shows a paged, pull-to-refresh list of posts for the user whose uid comes from the
 * ExhibitionBaseInfo passed under the "data" argument. Once the lazy fragment builds its view,
 * page 0 is requested through MyWeiboService.getUserPage. Refresh resets pageIndex to 0 and
 * load-more increments it before running the same request again. Page 0 replaces the list and
 * later pages are appended, with ad entries filtered out. Tapping a post opens ForumDetailActivity
 * for a result, and an index sent back removes that row; the menu child view opens a share dialog.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.belrorel.souge.ui.other.fragment.ShareForumDialogFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */

public class ExhibitionHallTrendsFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code that links startActivityForResult in the item click to the matching branch in
     * onActivityResult.
     */
    private final static int DETAIL = 23;   //点击进入详细界面的请求码
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page sent with every request; shared by refresh, load-more and the reply
     * handlers, which may step it back or forward.
     */
    private int pageIndex = 0;
    private ForumMultiItemAdapter adapter;
    /**
     * Must be present in the arguments under "data" before the view is created, since init and
     * every request read its uid.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_trends);
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("data");
        init();
        // Runs after init so the adapter and refresh layout exist when the reply arrives.
        getUserPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // The second argument is TaskManager.isSelf for the hall's uid; the list starts empty and
        // the first reply fills it.
        adapter = new ForumMultiItemAdapter(new ArrayList<Blog>(), TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid));
        // The adapter shows this view whenever its data is empty, for example after a failed or
        // empty first page.
        View empty = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        ((TextView) empty.findViewById(R.id.text)).setText("没有相关动态");
        adapter.setEmptyView(empty);
        // Makes the adapter call this fragment's onLoadMoreRequested when the list is scrolled to
        // its footer.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_single");
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                // The position goes to the detail screen so it can come back in the result and
                // select the row that onActivityResult removes.
                intent.putExtra("index", position);
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_share");
                // The listener fires for every registered child view, so the menu id is checked
                // before opening the share dialog; the analytics event is sent for any child
                // click.
                if (view.getId() == R.id.menu) {
                    ExhibitionHallTrendsFragment.this.showShareFragment((Blog) adapter.getData().get(position));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail request removes a row, and that result intent must
        // carry the "index" extra because data and its extras are read directly. Example: opening
        // row 4 and returning OK with index 4 removes row 4.
        if (resultCode == Activity.RESULT_OK && requestCode == DETAIL) {
            int index = data.getExtras().getInt("index");
            adapter.remove(index);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so a footer request cannot run while page 0 reloads.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getUserPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled while a later page loads; onComplete or onError turns it
        // back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getUserPage();
    }

    private void getUserPage() {
        // The request runs on the io scheduler and its results are handled on the main thread;
        // bindUntilEvent ends the subscription at the fragment's DESTROY event.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getUserPage(TaskManager.getInstance().getUserKey(), exhibitionBaseInfo.uid, pageIndex)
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
                        // Both refresh and load-more end here: the spinner stops and
                        // pull-to-refresh is allowed again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ExhibitionHallTrendsFragment.this.showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // If the first page fails, the list is emptied so rows from before the
                        // refresh are not left under the error. If a later page fails, the shown
                        // rows stay, the footer is marked failed and the index steps back so a
                        // retry asks for the same page.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<NewPage<Blog>> blogBaseBean) {
                        List<Blog> blogs = new ArrayList<>();
                        List<Blog> lis = blogBaseBean.value.getList();
                        // Entries with ad set are dropped. A page holding only ads is skipped and
                        // the next page is requested; an empty page ends paging.
                        for (int i = 0; i < lis.size(); i++) {
                            if (lis.get(i).ad == false) {
                                blogs.add(lis.get(i));
                            }
                        }
                        // Example: a page of three posts that are all ads leaves blogs empty while
                        // lis has size 3, so page 0 is cleared with setNewData and page 1 is
                        // fetched at once. This repeats page by page until a page has a non-ad
                        // post or comes back empty.
                        if (blogs.size() < 1) {
                            if (lis.size() > 0) {
                                if (pageIndex == 0) {
                                    adapter.setNewData(blogs);
                                }
                                pageIndex++;
                                getUserPage();
                                return;
                            }
                            // Reached only when the server page had no entries at all. Loading is
                            // marked finished, and the true argument hides the end footer.
                            adapter.loadMoreEnd();    //不显示 无更多数据
                            adapter.loadMoreEnd(true);
                            // With nothing on page 0 the list is cleared, so the empty view shows.
                            if (pageIndex == 0) {
                                adapter.clear();
                            }
                        } else {
                            // Resets the footer so the next scroll to the end can request another
                            // page.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                // Page 0 replaces all rows, which also drops rows from before a
                                // refresh; later pages are appended.
                                adapter.setNewData(blogs);
                            } else {
                                adapter.addData(blogs);
                            }
                        }
                    }
                });
    }


    /**
     * Passes the post as a Serializable argument to ShareForumDialogFragment, which is shown
     * through the child fragment manager under the tag "share_fragment".
     */
    public void showShareFragment(Blog blog) {
        DialogFragment fragment = new ShareForumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", blog);
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager().beginTransaction(), "share_fragment");
    }
}
