/*
 * Shows a pull-to-refresh list of hot posts, fetched page by page through WeiboService, with ads
 * filtered out before the posts reach a WeiboItemAdapter. First creation, becoming selected,
 * pull-down and one TaskManager signal all reset the paging state and reload from the start.
 * Pull-up asks for the next page, using the id of the last kept post as a mark. The isRefresh and
 * isLoadMore flags tell the shared response handler whether to replace or append, and the handler
 * clears them when the request ends; onDestroyViewLazy clears them too. A list header sends its
 * buttons to other pager tabs or to a live-entry dialog, and on resume the list drops a post that
 * TaskManager reports as deleted.
 */
package com.belrorel.souge.view.impl.weibo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.belrorel.souge.view.impl.GewenFragment;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.live.LiveListActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboHotFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    PullToRefreshListView pullToRefreshListView;

    private WeiboItemAdapter adapter;
    /**
     * Id of the last non-ad post received, sent as the mark with each load-more request; it goes
     * back to 0 whenever the list reloads from the start.
     */
    private long markId = 0;
    /**
     * Page counter for load-more requests; a reload sets it to 0 and sends no page at all, and
     * each pull-up raises it before the request, so the first pull-up asks for page 1.
     */
    private long pageIndex = 0;
    /**
     * Set just before a from-the-start load so onNext replaces the adapter contents; cleared in
     * onComplete, onError and onDestroyViewLazy.
     */
    private boolean isRefresh = false;
    /**
     * Set just before a pull-up request so onNext appends; cleared at the same points as
     * isRefresh.
     */
    private boolean isLoadMore = false;
    /**
     * The open live-entry dialog, or null once it has been dismissed, so the buttons only dismiss
     * it while it is still open.
     */
    private Dialog show;
    /**
     * Holds every request subscription made here so they can be dropped together when the view
     * goes away; being final, it is reused if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_hot);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        init();
        // Registers for selection callbacks, then calls onFragmentSelected directly so the first
        // showing loads data without waiting for a selection event.
        setOnFragmentSelectedListener(this);
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Empties the visible list at once so old posts do not show while the fresh first page is
        // loading.
        adapter.clearData();
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        // 每次显示再刷新
        getHotestBlog(null, null);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // TaskManager data is a shared slot other screens use to pass one message back here; each
        // branch below clears it after acting so the same message is not handled again on a later
        // resume.
        Object data = TaskManager.getInstance().getData();
        if (data != null && data instanceof Blog) {
            Blog blog = (Blog) data;
            if (blog.deleted) {
                List<Blog> list = adapter.getData();
                // Removes every post with the deleted post's id; the i-- after a removal re-checks
                // the index the next item slid into, e.g. ids [3,7,7,9] deleting 7 removes index
                // 1, steps back, and then removes the second 7 as well.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == blog.id) {
                        list.remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        } else if (data instanceof Integer) {
            // The Integer 0x22c asks for a full reload; the slot is cleared first, and
            // onFragmentSelected then empties the list and fetches page one again.
            if ((Integer) data == 0x22c) {
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // clear cancels pending requests so no callback touches this destroyed view, yet leaves
        // the container usable for the requests a recreated view will add.
        disposables.clear();
        // Hides any loading dialog a cancelled request left up, since its onComplete or onError
        // will no longer run; the flags are reset for the same reason.
        StyledDialog.dismissLoading();
        isRefresh = false;
        isLoadMore = false;
    }

    private void init() {

        // Shown by the list in place of rows when there is nothing to display.
        View emtpyLayout = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emtpyLayout);

        adapter = new WeiboItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);

        // BOTH enables the pull-down header for reloads and the pull-up footer for load-more, each
        // wired to its own callback below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // (true, false) selects the header labels only; the proxy below takes (false, true) for
        // the footer ones.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        //设置下拉标签
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down restarts paging: a null page and mark ask for the first page, and
                // onNext will replace the list.
                isRefresh = true;
                markId = 0;
                pageIndex = 0;
                getHotestBlog(null, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The increment happens before the request, so the page sent is one past the last
                // page asked for, together with the mark from the last kept post.
                isLoadMore = true;
                pageIndex++;
                getHotestBlog(pageIndex + "", markId + "");
            }
        });
        // The header is added after the adapter is set and scrolls with the list as its first row.
        setHeadView();
    }

    //顶部头部
    private void setHeadView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.head_view_weibo_hot, null);

        // Sale and auction switch the parent NewWeiboFragment's pager to pages 4 and 5, and query
        // and good switch the HomeActivity pager to pages 2 and 1, so this fragment must sit
        // inside those types or the casts throw ClassCastException.
        view.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLiveEntryDialog();
            }
        });
        view.findViewById(R.id.sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewWeiboFragment) getParentFragment()).viewPager.setCurrentItem(4, true);
            }
        });
        view.findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(2, true);
            }
        });
        view.findViewById(R.id.good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(1, true);
                // After moving to home page 1, if that page's current fragment is a GewenFragment
                // its inner pager also moves to page 2, without animation.
                if ((((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment()) instanceof GewenFragment) {
                    ((GewenFragment) (((HomeActivity) getActivity()).mainIndicatorAdapter.getCurrentFragment())).viewPager.setCurrentItem(2, false);
                }
            }
        });
        view.findViewById(R.id.auction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewWeiboFragment) getParentFragment()).viewPager.setCurrentItem(5, true);
            }
        });
        pullToRefreshListView.getRefreshableView().addHeaderView(view);
    }


    /**
     * Fetches one page with the user key, the page and mark strings (both null for the first page)
     * and the app version code; the call runs on an io thread and results arrive on the main
     * thread.
     */
    private void getHotestBlog(String pageIndex, String markIndex) {
        // Added to disposables so onDestroyViewLazy can cancel it.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).getHotestBlog(TaskManager.getInstance().getUserKey(), pageIndex, markIndex, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Page>() {
                    @Override
                    public void onNext(Page page) {
                        // Only non-ad posts are kept for display.
                        List<Blog> list = new ArrayList<>();
                        List<Blog> blogList = BlogParser.getBlogList(page.getList());
                        for (int i = 0; i < blogList.size(); i++) {
                            if (!blogList.get(i).ad) {
                                list.add(blogList.get(i));
                                // markId ends at the last parsed item that is not an ad. With
                                // [id 5, id 9] it is 9; with [id 5, ad id 9] it is 5.
                                markId = blogList.get(i).id;
                            }
                        }

                        // An empty filtered page, including one made only of ads, shows a "no
                        // more" toast for both a reload and a load-more.
                        int nextPageDataCont = list.size();
                        if (nextPageDataCont <= 0) {
                            //没有数据
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }

                        // A reload replaces the whole list, even with an empty result.
                        if (isRefresh) {
                            adapter.setData(list);
                        }

                        if (isLoadMore) {
                            // An empty load-more page leaves the list as it was.
                            if (nextPageDataCont <= 0) {
                                return;
                            }
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loader is hidden and the pull animation stopped as in
                        // onComplete, and the flags are cleared so the next gesture starts clean.
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onComplete() {
                        // For this single-response call onComplete runs after onNext, so the flags
                        // still hold while onNext chooses between replacing and appending.
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscription, before the request is sent, so the loading
                        // dialog is up for the whole call; onComplete or onError takes it down.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }
                }));
    }

    public void showLiveEntryDialog() {
        // Builds a centered custom dialog with two ways into LiveListActivity, passing extra
        // "data" as 0 for btn_1 and 1 for btn_2.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_live_entry, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                intent.putExtra("data", 0);
                startActivity(intent);
                // Dismissing here also fires the dismiss listener, which nulls show again; both
                // paths leave it null.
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

        show = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        // Tapping outside cancels the dialog, and the dismiss listener below clears show in that
        // case too.
        show.setCanceledOnTouchOutside(true);
        show.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                show = null;
            }
        });
    }
}
