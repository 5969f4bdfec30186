/*
 * Shows the search results for one exhibition as a two-column grid that pages through a remote
 * blog search. Pull-to-refresh, load-more and delete all go through the adapter. The field
 * pageIndex is shared by all three: refresh sets it to 0, load-more raises it, and a failed later
 * page lowers it again. searchBlogPage reads it to choose which page to request and whether to
 * replace or append the adapter data. While a load-more runs, the swipe layout stays disabled
 * until the request completes or fails.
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
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboHomeGexiuItemAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a "data" argument holding the search text and an "info" argument holding an
 * ExhibitionBaseInfo before it is created, because onCreateViewLazy reads both without null
 * checks.
 */
public class ExhibitionSearchContentVideoFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private WeiboHomeGexiuItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page of the last request; 0 replaces the adapter data and any higher value
     * appends to it.
     */
    private int pageIndex = 0;
    private String searchContent;
    /**
     * Holds the confirmation dialog most recently shown, so its button listeners can dismiss it.
     */
    private Dialog deleteDialog;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_search_content_sale);
        setContentView(R.layout.fragment_exhibition_search_content_video);
        // getArguments() must not be null here, and "info" must be present, since searchBlogPage
        // reads exhibitionBaseInfo.uid.
        searchContent = getArguments().getString("data");
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("info");
        // init must run first because the request callbacks use the adapter and the swipe layout
        // it creates.
        init();
        searchBlogPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // 5 dp converted to pixels, used as white spacing between grid cells.
        int spacing = DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5);
        RecyclerSpace recyclerSpace = new RecyclerSpace(spacing, Color.parseColor("#FFFFFF"));
        mRecyclerView.addItemDecoration(recyclerSpace);
        adapter = new WeiboHomeGexiuItemAdapter(new ArrayList<Blog>());
        View emptyGameInfo = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView textView = emptyGameInfo.findViewById(R.id.text);
        textView.setText("空空如也" + "\n" + "赶紧发布相关记录吧");
        // The adapter shows this view whenever its data is empty, for example after a failed first
        // page is cleared.
        adapter.setEmptyView(emptyGameInfo);

        // The adapter calls onLoadMoreRequested when the list is scrolled near its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_pigeonshow_single");
                Bundle bundle = new Bundle();
                NewPage newPage = new NewPage();
                // Hands the player screen every item loaded so far and the last requested page;
                // the tapped position is passed as "index".
                newPage.list = (ArrayList<Object>) adapter.getData();
                newPage.currentPage = pageIndex;
                bundle.putSerializable("data", newPage);
                bundle.putInt("index", position);
                ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The event is logged for any child click, but only the delete view opens the
                // dialog.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_pigeonshow_delete");
                if (view.getId() == R.id.delete) {
                    showDeleteDialog(position);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Turns off load-more so that a page increment cannot overlap the reload of page 0.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        searchBlogPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops a pull-to-refresh from resetting pageIndex while the next page is loading;
        // onComplete and onError turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // Raised before the request, and onError lowers it again if the request fails.
        pageIndex++;
        searchBlogPage();
    }

    private void searchBlogPage() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        ExhibitionService apiService = retrofit.create(ExhibitionService.class);
        Observable<BaseBean<NewPage<Blog>>> blobPageObservable = apiService.searchBlogPage(exhibitionBaseInfo.uid, TaskManager.getInstance().getUserKey(), searchContent, HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOW.getIndex(), pageIndex);
        blobPageObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                               @Override
                               public void onStart() {
                                   super.onStart();
                               }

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
                                   // Ends the load-more footer in its failed state, so the user
                                   // can try loading again.
                                   adapter.loadMoreFail();
                                   // Clears the list when the first page fails; for a later page
                                   // it steps back, so a failure on page 3 sets pageIndex to 2 and
                                   // the next load-more asks for page 3 again.
                                   if (pageIndex == 0) {// 首页加载失败时清空列表
                                       adapter.clear();
                                   } else {
                                       pageIndex--;
                                   }
                               }

                               @Override
                               public void onNext(BaseBean<NewPage<Blog>> blobNewPageBaseBean) {
                                   // Ad entries are dropped. A page holding only ads is skipped
                                   // and the next page is requested.
                                   List<Blog> filterAdlit = new ArrayList<Blog>();
                                   // Assumes the response value and its list are not null.
                                   List<Blog> dataList = blobNewPageBaseBean.value.getList();
                                   for (int index = 0; index < dataList.size(); index++) {
                                       if (dataList.get(index).ad == false) {
                                           filterAdlit.add(dataList.get(index));
                                       }
                                   }
                                   // Example: a page of 10 items that are all ads leaves
                                   // filterAdlit empty while dataList is not. The code then moves
                                   // to the next page and requests it again, with no limit on how
                                   // many ad-only pages are chained; on page 0 it first replaces
                                   // the list with an empty one.
                                   if (filterAdlit.size() < 1) {
                                       if (dataList.size() > 0) {
                                           if (pageIndex == 0) {
                                               adapter.setNewData(filterAdlit);
                                           }
                                           pageIndex++;
                                           searchBlogPage();
                                           return;
                                       }
                                       // An empty dataList means the server has nothing more, so
                                       // load-more is ended, and on page 0 the list is cleared to
                                       // show the empty view.
                                       adapter.loadMoreEnd();
                                       adapter.loadMoreEnd(true);
                                       if (pageIndex == 0) {
                                           adapter.clear();
                                       }
                                       return;
                                   }
                                   // Lets the adapter fire onLoadMoreRequested again for the next
                                   // page.
                                   adapter.loadMoreComplete();
                                   if (pageIndex == 0) {
                                       adapter.setNewData(filterAdlit);
                                   } else {
                                       adapter.addData(filterAdlit);
                                   }
                               }
                           }
                );
    }


    /**
     * Reads the item id at the position when the request is sent, and removes that same position
     * on success, so the position must still point to that item when the response arrives.
     */
    private void deleteMyVideoBlog(int position) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        VideoService jokeService = retrofit.create(VideoService.class);
        Observable<BaseBean<String>> listObservable = jokeService.deleteMyVideoBlog(TaskManager.getInstance().getUserKey(), ((Blog) adapter.getData().get(position)).id);
        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                               @Override
                               public void onStart() {
                                   super.onStart();
                                   // The loading dialog stays open until onComplete or onError
                                   // dismisses it.
                                   StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false);
                               }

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
                                   // status must not be null; any value other than "success" shows
                                   // the server's errorTip instead.
                                   if (value.status.equals("success")) {
                                       // Removes just this one row and notifies the adapter for
                                       // that position, so the rest of the grid is not rebuilt.
                                       adapter.getData().remove(position);
                                       adapter.notifyItemRemoved(position);
                                       ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), value.value);
                                   } else {
                                       showToast(value.errorTip);
                                   }
                               }
                           }
                );
    }

    /**
     * Builds a two-button confirmation; OK dismisses it and then starts the delete for the given
     * position.
     */
    private void showDeleteDialog(final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(TaskManager.getInstance().getCurrentContext());
        View contentView = layoutInflater.inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        content.setText("确定删除该鸽秀?");
        View ok = contentView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteMyVideoBlog(position);
            }
        });
        View cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // Assigned only after show(), but the click listeners read the field when a button is
        // tapped, so by then it is already set.
        deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.CENTER).show();
    }

}
