/*
 * Shows a pull-to-refresh list of hot blog posts that loads further pages from WeiboService as the
 * user scrolls, and drops ad entries before display. The fields pageIndex and markId are shared by
 * three paths. onRefresh resets both, onLoadMoreRequested advances pageIndex and sends markId as a
 * cursor, and the response handler uses pageIndex to choose between replacing and appending.
 * onResumeLazy and onActivityResult update list items in place from results that other screens
 * hand back through the TaskManager data slot or as activity results. Header shortcuts and a
 * live-entry dialog switch HomeActivity's pagers or open LiveListActivity.
 */
package com.belrorel.souge.view.impl.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.AuctionFragment;
import com.belrorel.souge.view.impl.GewenFragment;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.live.LiveListActivity;
import com.belrorel.souge.view.impl.weibo.adapter.QuickWeiboItemAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for tab reselection, pull-to-refresh and adapter load-more, so all
 * three lead back into getHotestBlog.
 */
public class NewWeiboHotFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Zero-based page counter; 0 means the next response replaces the list instead of being
     * appended to it.
     */
    private long pageIndex = (long) 0.0;
    /**
     * Cursor sent with every page request after the first; reset to 0 on refresh.
     */
    private long markId = (long) 0.0;
    private QuickWeiboItemAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * The live-entry dialog currently open, or null once it has been dismissed.
     */
    private Dialog show;

    /**
     * init() must find the RecyclerView before initAdapter() binds the adapter and load-more
     * listener to it. The first request passes null for both the page and the mark, while later
     * pages send their numbers as strings.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_hot);
        init();
        initAdapter();
        pageIndex = 0;
        getHotestBlog(null, null);
        setOnFragmentSelectedListener(this);
    }

    /**
     * Runs when this tab is selected again, and from onResumeLazy: scrolls to the top and reloads
     * from page 0.
     */
    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // TaskManager's data slot carries one object from another screen; it is read on every
        // resume.
        Object object = TaskManager.getInstance().getData();
        if (object instanceof Blog) {
            Blog blog = (Blog) object;
            // Only a deleted Blog is acted on; a Blog that is not deleted stays in the slot.
            if (blog.deleted) {
                List<Blog> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).id == blog.id) {
                        // The post-decrement re-checks the shifted index. For ids [5,7,7,9] and
                        // blog 7, i=1 is removed, i drops to 0, and the loop then removes the
                        // second 7 at index 1.
                        data.remove(i--);
                    }
                }
                adapter.notifyDataSetChanged();
                // Clearing the slot keeps the same removal from running again on the next resume.
                TaskManager.getInstance().setData(null);
            }
        } else if (object instanceof Integer) {
            // The slot is cleared before reloading, so this signal triggers a single reload.
            if (((Integer) object) == 556) {
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }

    }

    /**
     * Starts with an empty list. The load-more listener is tied to mRecyclerView, so init() must
     * have run first.
     */
    private void initAdapter() {
        adapter = new QuickWeiboItemAdapter(this, new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Inflates a header of shortcut buttons and adds it through the adapter, so the adapter must
     * already exist; each call adds another header. The handlers require HomeActivity as the host
     * activity, and the last two require AllTypeWeiboFragment as the parent fragment.
     */
    private void setHeadView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.head_view_weibo_hot, null);
        view.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "weibo_weibo_live");
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(1, true);
                // Switches HomeActivity to page 1 first. If the indicator adapter then reports a
                // GewenFragment as current, its inner pager goes to page 2.
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof GewenFragment) {
                    ((GewenFragment) (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment())).viewPager.setCurrentItem(2, false);
                }
            }
        });
        view.findViewById(R.id.sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "weibo_weibo_mall");
                // Acts only when the current top-level fragment is a NewWeiboFragment, and makes
                // no top-level page switch.
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                    ((NewWeiboFragment) (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment())).viewPager.setCurrentItem(2, false);
                }
            }
        });
        view.findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "weibo_weibo_scoresearch");
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(2, true);

            }
        });
        view.findViewById(R.id.good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(1, true);
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof GewenFragment) {
                    ((GewenFragment) (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment())).viewPager.setCurrentItem(3, false);
                }
            }
        });

        view.findViewById(R.id.auction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "weibo_weibo_auction");

                // Takes the position of the first AuctionFragment in the NewWeiboFragment's child
                // fragment list and selects that pager page. Nothing happens if no AuctionFragment
                // is found.
                if (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment() instanceof NewWeiboFragment) {
                    NewWeiboFragment currentFragment = ((NewWeiboFragment) (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment()));
                    List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) instanceof AuctionFragment) {
                            currentFragment.viewPager.setCurrentItem(i, false);
                            break;
                        }
                    }
                }
            }
        });
        // Selects page 4 of the parent's pager; the association button below selects page 5.
        view.findViewById(R.id.gongpeng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AllTypeWeiboFragment) getParentFragment()).viewPager.setCurrentItem(4, false);
            }
        });
        view.findViewById(R.id.association).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AllTypeWeiboFragment) getParentFragment()).viewPager.setCurrentItem(5, false);
            }
        });

        adapter.addHeaderView(view);

    }

    /**
     * Both buttons open LiveListActivity with int extra "data" set to 0 or 1, then dismiss the
     * dialog. Each call builds a new dialog and overwrites show.
     */
    public void showLiveEntryDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_live_entry, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("data", 0);
                startActivity(intent);
                // The dismiss listener may already have set show to null, so the null check
                // prevents a second dismiss on a repeated tap.
                if (show != null) {

                    show.dismiss();
                    show = null;
                }
            }
        });

        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("data", 1);
                startActivity(intent);
                if (show != null) {
                    show.dismiss();
                    show = null;
                }

            }
        });


        // show() returns the Dialog, which is kept so the buttons and listener can reach it.
        show = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        show.setCanceledOnTouchOutside(true);
        // Clears show on any dismissal, including a tap outside the dialog.
        show.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                show = null;
            }
        });
    }

    /**
     * Turns load-more off so the footer cannot request a next page while page 0 reloads. Both
     * counters go back to 0, and null arguments fetch the first page.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;
        getHotestBlog(null, null);
    }

    /**
     * Pull-to-refresh is disabled so it cannot reset the counters mid-request; onComplete or
     * onError turns it back on. For example, after page 0 whose last non-ad id is 12, pageIndex
     * becomes 1 and the request sends "1" and "12".
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        // Analytics events fire when the counter reaches 2 and again when it reaches 5.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_5");
        }
        getHotestBlog(pageIndex + "", markId + "");
    }

    /**
     * Null arguments ask for the first page. The call runs on the io scheduler and delivers to the
     * main thread, because every callback touches views. Each request goes through onStart, onNext
     * and then onComplete or onError.
     */
    private void getHotestBlog(String pageIndex, String markId) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        WeiboService weiboService = retrofit.create(WeiboService.class);
        weiboService.getHotestBlog(TaskManager.getInstance().getUserKey(), pageIndex, markId,
                AppUtils.getAppVersionCode(this.getApplicationContext())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Page>() {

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
                adapter.loadMoreFail();
                // Undoes the increment made by onLoadMoreRequested or the ad-skip path, so a retry
                // asks for the same page; it never drops below 0.
                if (NewWeiboHotFragment.this.pageIndex > 0) {
                    NewWeiboHotFragment.this.pageIndex--;
                }
                StyledDialog.dismissLoading();
            }

            @Override
            public void onNext(Page page) {
                // blogList1 collects the non-ad blogs; only these reach the adapter.
                List<Blog> blogList1 = new ArrayList<>();
                List<Blog> blogList = BlogParser.getBlogList(page.getList());
                for (int i = 0; i < blogList.size(); i++) {
                    if (!blogList.get(i).ad) {
                        blogList1.add(blogList.get(i));
                        // markId ends at the id of the page's last item that is not an ad.
                        NewWeiboHotFragment.this.markId = blogList.get(i).id;
                    }
                }
                // A page made only of ads is skipped and the next page is requested. An empty page
                // ends paging; loadMoreEnd(true) also hides the footer.
                if (blogList1.size() < 1) {//最后一页
                    // Example: on a refresh, page 0 holds 3 ads. The list is replaced by an empty
                    // one, pageIndex becomes 1, and page 1 is requested with markId still 0. This
                    // can chain across several ad-only pages.
                    if (blogList.size() > 0) {
                        if (NewWeiboHotFragment.this.pageIndex == 0) {
                            // Page 0 is never appended, so this clears items left over from before
                            // the refresh.
                            adapter.setNewData(blogList1);
                        }
                        NewWeiboHotFragment.this.pageIndex++;
                        getHotestBlog(NewWeiboHotFragment.this.pageIndex + "", NewWeiboHotFragment.this.markId + "");
                        return;
                    }

                    adapter.loadMoreEnd();
                    adapter.loadMoreEnd(true);
                    // The empty view is set only when nothing is loaded.
                    if (NewWeiboHotFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                        adapter.setNewData(blogList1);
                        View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                        adapter.setEmptyView(emptyView);
                    }
                    return;
                }
                // Re-arms the load-more footer for the next page. Page 0 replaces the list and
                // later pages are appended.
                adapter.loadMoreComplete();
                if (NewWeiboHotFragment.this.pageIndex == 0) {
                    adapter.setNewData(blogList1);
                } else {
                    adapter.addData(blogList1);
                }


            }

            @Override
            public void onStart() {
                super.onStart();
                // A loading dialog is shown for every subscription, including the follow-up
                // requests from the ad-skip path.
                StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
            }
        });
    }

    /**
     * Updates counters on the matching list item using results returned by other screens, only on
     * RESULT_OK. The break stops the loop after the first item whose id matches, and the whole
     * list is then redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request code 6, the extra "data" holds a boxed long blog id, and the matching
            // item gains one comment.
            if (requestCode == 6) {
                long tempBlogId = (long) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (temp.id == tempBlogId) {
                        temp.commentTimes += 1;
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // For request code 8, the extra holds a Blog, and the matching item gains one forward.
            if (requestCode == 8) {
                Blog tempBlog = (Blog) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (tempBlog.id == temp.id) {
                        temp.forwardTimes += 1;
                        break;
                    } else {
                        continue;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // For request code 7, the returned Blog's comment, praise and forward counts and its
            // praise state overwrite the list item's values.
            if (requestCode == 7) {
                Blog tempBlog = (Blog) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (tempBlog.id == temp.id) {
                        temp.commentTimes = tempBlog.commentTimes;
                        temp.priseTimes = tempBlog.priseTimes;
                        temp.currentUserIsPrised = tempBlog.currentUserIsPrised;
                        temp.forwardTimes = tempBlog.forwardTimes;
                        break;
                    } else {
                        continue;
                    }
                }

                adapter.notifyDataSetChanged();
            }


        }
    }
}
