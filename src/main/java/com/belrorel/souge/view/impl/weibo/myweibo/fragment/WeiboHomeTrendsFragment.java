/*
 * Shows one user's posts as a paged, pull-to-refresh list that is first fetched when the lazy
 * fragment builds its view. getUserPage requests the page held in pageIndex for the user given in
 * the "data" argument. onRefresh resets pageIndex to 0 and onLoadMoreRequested advances it before
 * calling getUserPage. Each response drops ad posts, then replaces the rows on page 0 or appends
 * them on later pages. Tapping a row opens a detail screen for a result, and a RESULT_OK reply
 * removes that row by its position.
 */
package com.belrorel.souge.view.impl.weibo.myweibo.fragment;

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
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.belrorel.souge.ui.other.fragment.ShareForumDialogFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboHomeTrendsFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ForumMultiItemAdapter adapter;

    /**
     * Read from the "data" argument in onCreateViewLazy; only its uid is used, as the user whose
     * posts are requested.
     */
    private IntroducePigeonSeller introducePigeonSeller;

    /**
     * Zero-based page to request next: 0 replaces the list and higher values append. A failed
     * load-more steps it back so the same page is asked for again.
     */
    private int pageIndex = 0;
    /**
     * Request code for the detail screen, passed to startActivityForResult and checked again in
     * onActivityResult.
     */
    private static final int DETAIL = 23;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_trends);

        // The arguments must hold a "data" entry, because getUserPage reads uid from this object
        // on every request.
        introducePigeonSeller = (IntroducePigeonSeller) getArguments().get("data");
        // init must run before getUserPage so that the adapter and refresh layout exist when the
        // response callbacks use them.
        init();
        getUserPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        // Starts with an empty list; rows arrive later through setNewData or addData in
        // getUserPage.
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), true);
        // Registering with mRecyclerView lets the adapter call onLoadMoreRequested when the list
        // nears its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_single");
                Blog forum = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);

                intent.putExtra("data", forum);
                // The position travels with the post so the detail screen can return it under
                // "index" and onActivityResult can remove that row.
                intent.putExtra("index", position);
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_share");
                // The analytics event above fires for a click on any child view, but only the menu
                // view opens the share dialog.
                if (view.getId() == R.id.menu) {
                    Blog forum = (Blog) adapter.getData().get(position);
                    showShareFragment(forum);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == DETAIL) {
            // Position of the row that was opened, as sent back by the detail screen; for example,
            // index 3 removes the fourth row.
            int position =
                    (Integer.valueOf(data.getExtras().getInt("index")));
            adapter.remove(position);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so that scrolling can't advance pageIndex while page 0
        // reloads.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getUserPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off during a load-more so a refresh can't reset pageIndex
        // mid-request; onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getUserPage();
    }

    private void getUserPage() {
        final MyWeiboService myWeiboService = RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class);
        // The request runs on an IO thread, results arrive on the main thread, and the
        // subscription is dropped when the fragment is destroyed.
        myWeiboService.getUserPage(TaskManager.getInstance().getUserKey(),introducePigeonSeller.uid,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(WeiboHomeTrendsFragment.this.<BaseBean<NewPage<Blog>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> value) {
                        // Ads are filtered out here. A page can therefore show fewer items than
                        // the server sent, and a page of only ads is skipped.
                        List<Blog> list = new ArrayList<>();
                        List<Blog> forumList = value.value.getList();
                        for (int i = 0; i < forumList.size(); i++) {
                            if (!forumList.get(i).ad) {
                                list.add(forumList.get(i));
                            }
                        }
                        // Example: page 2 returns 5 posts, all ads. list is empty but forumList
                        // isn't, so pageIndex becomes 3 and page 3 is fetched at once. On page 0
                        // the old rows are cleared first, since no setNewData will replace them.
                        if (list.size() < 1) {
                            if (forumList.size() > 0) {
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                pageIndex++;
                                getUserPage();
                                return;
                            }
                            // The server sent nothing, so there are no further pages;
                            // loadMoreEnd(true) also hides the load-more footer.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // When nothing is on screen, the list is replaced by the empty view
                            // and its message.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View inflate = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView textView = (TextView) inflate.findViewById(R.id.text);
                                textView.setText("没有相关动态");
                                adapter.setEmptyView(inflate);
                                adapter.clear();
                            }
                            return;
                        }
                        // Posts remain after filtering: page 0 replaces the existing rows and
                        // later pages append to them.
                        adapter.loadMoreComplete();
                        if (pageIndex == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // A failed first page shows the empty view. A failed later page steps
                        // pageIndex back, so the next load-more asks for the same page.
                        if (pageIndex == 0) {
                            View inflate = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            TextView textView = (TextView) inflate.findViewById(R.id.text);
                            textView.setText("没有相关动态");
                            adapter.setEmptyView(inflate);
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops the refresh spinner and turns pull-to-refresh back on once the
                        // request stream finishes.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Opens the share dialog as a child fragment, with the post passed under "data".
     */
    public void showShareFragment(Blog data) {
        DialogFragment mShareForumDialogFragment = new ShareForumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        mShareForumDialogFragment.setArguments(bundle);
        mShareForumDialogFragment.show(getChildFragmentManager().beginTransaction(), "share_fragment");
    }
}
