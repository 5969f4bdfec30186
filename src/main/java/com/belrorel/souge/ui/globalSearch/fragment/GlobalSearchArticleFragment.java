/*
 * Runs a paged article search for the text passed in the "data" argument and shows the results in
 * a swipe-to-refresh list that loads more pages as the user scrolls. onRefresh and
 * onLoadMoreRequested both change pageIndex and then call search. search puts page 0 in place of
 * the list and appends later pages; on failure it moves pageIndex back so the next attempt asks
 * for the same page again. Tapping an item opens its detail page, and the item's menu opens a
 * bottom sheet that leads to a delete confirmation and then deleteArticle.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.other.fragment.ShareGewenDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.user.fragment.collection.adapter.GewenItemCollectionAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalSearchArticleFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Category code sent with every searchArticle call; the auction pigeon fragment sends 5 for
     * its own results.
     */
    private static final int HOME_SEARCH_APP_NAME_NEWS = 0;


    /**
     * Zero-based page sent to the server; 0 means the first page, and its results replace the list
     * rather than being added to it.
     */
    private int pageIndex=0;
    /**
     * Page that was showing when a refresh began, kept so a failed refresh can return to it.
     */
    private int pageBeforeRefresh=0;

    private GewenItemCollectionAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_article);
        // Requires arguments that carry a "data" string; without arguments, getArguments() returns
        // null and this line throws.
        searchContent=getArguments().getString("data");
        // init must run before initAdapter, because initAdapter attaches the adapter to
        // mRecyclerView; search runs last because its callbacks use the adapter.
        init();
        initAdapter();
        search();
    }

    /**
     * Bottom sheet from showDialog, kept in a field so its Delete and Cancel buttons can dismiss
     * it.
     */
    private Dialog dialog;


    private void initAdapter(){
        adapter=new GewenItemCollectionAdapter(new ArrayList<>());
        adapter.setShowMenu(false);
        // Binding the listener to mRecyclerView lets the adapter call onLoadMoreRequested when the
        // list scrolls near its footer.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Reads from the outer adapter field, which is the same adapter as adapter1, so
                // position indexes the current data list.
                MyContribution data=adapter.getData().get(position);
                // Items with showState false only show a toast and do not open the detail page.
                if(data.showState){
                    Bundle bundle=new Bundle();
                    bundle.putLong("newId",data.getId());
                    bundle.putString("type",data.getNewsModelEnum());
                    // The current context must be an Activity for this cast; the bundle gives the
                    // detail page the item's id and its type string.
                    ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class,bundle);
                }else {
                    showToast("已删除");
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                switch (view.getId()) {
                    // Only the menu child view reacts, opening the bottom sheet for the tapped
                    // position.
                    case R.id.menu:
                        showDialog(position);
                        break;
                }

            }

        });
    }
    private void init() {
        mRecyclerView = (RecyclerView)  findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223,48,49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so a page request cannot run alongside it; both
        // failure paths turn it back on.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh=pageIndex;
        pageIndex=0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe-to-refresh is turned off during a load-more; onComplete and onError turn it back
        // on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        search();
    }

    private void search(){
        // The current context must be a GlobalSearchInputActivity. Its searchBtnClicked flag is
        // read here, while the call is built, so this request carries the value the flag had
        // before onStart clears it.
        RetrofitProvider.provideRetrofitInstance(0).create(GlobalSearchService.class)
                .searchArticle(TaskManager.getInstance().getUserKey(),searchContent,HOME_SEARCH_APP_NAME_NEWS,pageIndex,((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).searchBtnClicked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>(){

                    @Override
                    public void onComplete() {
                        // Clears the spinner and re-enables swiping after a success, including an
                        // empty page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Undoes the page change: if loading page 3 fails, pageIndex goes back to
                        // 2. If a refresh from page 3 fails, pageIndex is 0, so it returns to
                        // pageBeforeRefresh, which is 3.
                        if(pageIndex>0){
                            pageIndex--;
                        }else{
                            pageIndex=pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();

                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> myContributionBaseBean) {
                        // Any status other than "success" shows errorTip, leaves the list as it is
                        // and puts the footer into its failed state.
                        if(myContributionBaseBean.getStatus().equals("success")){
                            ArrayList<MyContribution> list=myContributionBaseBean.getValue().getList();
                            // An empty page ends load-more for good and leaves the rows already
                            // shown in place.
                            if (list.size()<1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // When the first page is empty, the empty view is set and the list
                                // is cleared, so the empty image shows in place of stale results.
                                if(pageIndex==0){
                                    View view=View.inflate(TaskManager.getInstance().getCurrentContext(),R.layout.empty_big_img,null);
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            // Puts the footer back in its normal state so the next scroll can ask
                            // for another page.
                            adapter.loadMoreComplete();
                            // Page 0 comes from a new search or a refresh, so it replaces the
                            // list; any later page is appended.
                            if(pageIndex==0){
                                adapter.setNewData(list);
                            }else {
                                adapter.addData(list);
                            }
                        }else {
                            showToast(myContributionBaseBean.errorTip);
                            if(pageIndex>0){
                                pageIndex--;
                            }else{
                                pageIndex=pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onStart() {
                        // Clears the activity's searchBtnClicked once the request starts, so only
                        // the first request after a button press sends true.
                        super.onStart();
                        ((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).searchBtnClicked=false;
                    }
                });
    }


    private void deleteArticle(final int position){
        // Sends the id of the item at position to the delete endpoint; position is the one
        // captured when the menu was tapped.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .deleteArticle(TaskManager.getInstance().getUserKey(), adapter.getData().get(position).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>(){

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> newCollectionBaseBean) {
                        // The returned value is shown as a toast whatever the status is.
                        showToast(newCollectionBaseBean.getValue());
                        if(newCollectionBaseBean.getStatus().equals("success")){
                            // The row is removed locally only when the server reports success.
                            adapter.getData().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Loading dialog shown while the delete runs; onComplete or onError
                        // dismisses it.
                        StyledDialog.buildLoading(getActivity(),"正在删除...",true,false).show();
                    }
                });

    }

    private void showDeleteDialog(final int position){
        // Confirmation alert: the first button calls deleteArticle and the second does nothing.
        StyledDialog.buildMdAlert(getActivity(), "提示", "确定要删除收藏的文章吗", new MyDialogListener() {
            @Override
            public void onFirst() {

                deleteArticle(position);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }



    private void showDialog(final int position){
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_fragment_my_contribution_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the confirmation before dismissing the sheet; the listener reads the
                // dialog field when clicked, and by then it has been assigned.
                showDeleteDialog(position);
                dialog.dismiss();

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is assigned after both listeners are set, but before either can be clicked;
        // the sheet can be closed by Back or by touching outside it.
        dialog=StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(),view).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Passes the item at position to the share dialog as a Serializable "data" argument, so
     * MyContribution must implement Serializable or the cast throws. The dialog is shown through
     * the child fragment manager.
     */
    public void showShareFragment(int position){
        DialogFragment fragment=new ShareGewenDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("data",(Serializable)adapter.getData().get(position));
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager().beginTransaction(),"share_fragment");
    }

}
