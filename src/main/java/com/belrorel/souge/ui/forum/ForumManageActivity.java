/*
 * Lists the blog posts of the user held by TaskManager in a swipe-to-refresh, load-more list, and
 * lets each one be opened or deleted. pageIndex is the shared cursor: refresh resets it to 0,
 * load-more increments it, and getUserPage fetches that page, drops ad entries, and then replaces
 * the adapter data (page 0) or appends to it. Opening a post starts the detail screen for a
 * result, and a RESULT_OK reply removes that row. Deleting goes through a confirmation dialog and
 * a server call before the row is removed.
 */
package com.belrorel.souge.ui.forum;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.forum.adapter.ForumManageAdapter;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ForumManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ForumManageAdapter adapter;
    /**
     * Zero-based page cursor read by getUserPage; it must already hold the page to fetch when the
     * request is built.
     */
    private int pageIndex = 0;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int DETAIL = 24;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it; they read it at click
     * time, after show() has returned it.
     */
    private Dialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_manage);
        setWhiteStatusBar();
        setCustomTitle("动态管理");
        setBackListener();
        init();
        getUserPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById( R.id.swipeLayout );
        mSwipeRefreshLayout.setOnRefreshListener( this);
        mSwipeRefreshLayout.setColorSchemeColors( Color.rgb(223, 48, 49) );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new ForumManageAdapter(new ArrayList<Blog>());
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The Blog and its adapter position go to the detail screen; the position comes
                // back as "index" so the same row can be removed.
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                intent.putExtra("index",position);
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete child view is handled; clicks on other child views do nothing.
                switch (view.getId()){
                    case R.id.delete:
                        showDeleteDialog(position);
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case DETAIL:
                    // index is the position sent with the launch intent; the row is removed only
                    // when the detail screen returns RESULT_OK for the DETAIL code.
                    int index = data.getExtras().getInt("index");
                    adapter.remove(index);
                    break;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so that reaching the bottom does not request
        // a later page while page 0 is reloading.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getUserPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a page loads so it cannot reset pageIndex mid-request;
        // onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // The index advances before the request is made, and a failed request rolls it back.
        pageIndex++;
        getUserPage();
    }

    private void getUserPage(){
        // Results arrive on the main thread, and the subscription is bound until DESTROY, so a
        // response arriving after the activity is destroyed is dropped.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getUserPage(TaskManager.getInstance().getUserKey(),TaskManager.getInstance().getUser().uid, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Blog>>>bindUntilEvent(ActivityEvent.DESTROY))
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
                        adapter.loadMoreFail();
                        // A failure on page 0 shows the empty-list view and clears the rows; on a
                        // later page the rows already shown stay.
                        if(pageIndex==0){
                            View nonetView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            TextView txt = (TextView) nonetView.findViewById(R.id.text);
                            txt.setText("没有相关动态");
                            adapter.setEmptyView(nonetView);
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> baseBean) {
                        // Example: a page of 10 items with 3 ads leaves 7 entries in tmpData, and
                        // those are shown.
                        List<Blog> tmpData = new ArrayList<>();
                        List<Blog> data = baseBean.value.getList();

                        // 过滤掉广告条目
                        for(int i=0;i<data.size();i++){
                            if(!data.get(i).ad){
                                tmpData.add(data.get(i));
                            }
                        }
                        // A page made only of ads is skipped and the next page is requested. An
                        // empty page from the server ends paging.
                        if(data.size()>0 && tmpData.size()<1){
                            // On page 0 the old rows are replaced by the empty list so a refresh
                            // does not leave stale data. The request then repeats for the next
                            // page and keeps doing so for each following page made only of ads.
                            if(pageIndex==0){
                                adapter.setNewData(tmpData);
                            }
                            pageIndex++;
                            getUserPage();
                            return;
                        }
                        // Paging stops here. The empty view is shown only when nothing is listed,
                        // either because this is page 0 or because every earlier page held only
                        // ads.
                        if(data.size()<1){
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if(pageIndex==0 || adapter.getData().isEmpty()){
                                View nonetView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView txt = (TextView) nonetView.findViewById(R.id.text);
                                txt.setText("没有相关动态");
                                adapter.setEmptyView(nonetView);
                                adapter.clear();
                            }
                            return;
                        }
                        // A page with real entries: page 0 replaces the list and later pages
                        // append to it.
                        adapter.loadMoreComplete();
                        if(pageIndex==0){
                            adapter.setNewData(tmpData);
                        } else {
                            adapter.addData(tmpData);
                        }
                    }
                });
    }

    /**
     * The blog id is taken from the adapter at call time; on success the row at the same position
     * is removed from the data and the adapter is notified.
     */
    public void deleteBlog(final int position){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .deleteBlog(TaskManager.getInstance().getUserKey(),adapter.getData().get(position).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // A non-success status leaves the list unchanged and shows the server's
                        // message; network failures show the generic network error instead.
                        if(bean.getStatus().equals("success")){
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), bean.value);
                        }else{
                            showToast(bean.value);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }
                });
    }

    private void showDeleteDialog(final int position) {
        // The custom layout's content, ok and cancel views get their text here. Both buttons
        // dismiss the dialog, and only ok goes on to send the delete request.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("确认删除该动态？");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText("删除");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteBlog(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }
}
