/*
 * Shows the user's transaction records in a pull-to-refresh list, loading them page by page
 * through getFoundRecordPage. Pull-down resets pageIndex to 0 and clears the adapter, while
 * pull-up advances pageIndex. Each gesture sets isRefresh or isLoadMore before calling
 * getFoundRecordPage, and the observer reads those flags to decide whether a page replaces or
 * extends the list. Both flags are cleared when the request ends. The first page is loaded in
 * onCreate as a refresh, and every request is tied to the activity lifecycle until DESTROY.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.user.adapter.TransactionRecordAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionRecordActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;
    private TransactionRecordAdapter adapter;
    /**
     * Zero-based page number last requested. It is rolled back after a failed load-more, so the
     * same page is requested again.
     */
    private int pageIndex = 0;
    /**
     * Set by the triggering gesture and read by onNext to choose between setData and addData; both
     * flags are cleared in onComplete and in onError.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        setBackListener();
        setCustomTitle("交易记录");
        init();
        // Marks the first load as a refresh, so its rows go through setData.
        isRefresh = true;
        getFoundRecordPage(pageIndex);
    }
    private void init() {
        adapter = new TransactionRecordAdapter(TransactionRecordActivity.this);
        pullToRefreshListView.setAdapter(adapter);
        View emptyView = View.inflate(TransactionRecordActivity.this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // BOTH enables the pull-down header and the pull-up footer, which drive the two callbacks
        // registered below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The (true, false) proxy addresses only the header labels, and the (false, true) proxy
        // below addresses only the footer labels.
        ILoadingLayout startLabels = pullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        pageIndex = 0;
                        // The old rows are removed before the request is sent, so they are gone
                        // while the first page loads.
                        adapter.clearData();
                        getFoundRecordPage(pageIndex);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isLoadMore = true;
                        // The next page number is set before the request is sent, so each pull-up
                        // asks for the page after the last one loaded.
                        pageIndex++;
                        getFoundRecordPage(pageIndex);
                    }
                });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getAdapter().getItem(position);
            }
        });
    }

    /**
     * The parameter shadows the field, so the request sends the value passed in. The observer
     * names the field explicitly as TransactionRecordActivity.this.pageIndex when it has to change
     * it.
     */
    private void getFoundRecordPage(int pageIndex) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        Observable<BaseBean<Page>> Observable = service.getFoundRecordPage(TaskManager.getInstance().getUserKey(),pageIndex,null);
        Observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Page>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Page>>() {
                    @Override
                    public void onComplete() {
                        isLoadMore = false;
                        isRefresh = false;
                        // Called on both end paths; without it the header or footer would stay in
                        // its refreshing state.
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment made in onPullUpToRefresh. For example, with page 2
                        // loaded, a pull-up asks for 3; if that fails, pageIndex returns to 2, so
                        // the next pull-up asks for 3 again.
                        if (isLoadMore) {
                            TransactionRecordActivity.this.pageIndex--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(TransactionRecordActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean<Page> baseBean) {
                        // Each list element arrives as a Map and is copied field by field into a
                        // new FoundRecord by ReflectUtil.mapToObject.
                        List<FoundRecord> historyRecordList = new ArrayList<>();
                        for (int i = 0; i < baseBean.getValue().getList().size(); i++) {
                            Map map = (Map) baseBean.getValue().getList().get(i);
                            FoundRecord historyRecord = new FoundRecord();
                            ReflectUtil.mapToObject(map, historyRecord);
                            historyRecordList.add(historyRecord);
                        }
                        // An empty page leaves the adapter untouched and only shows a toast. After
                        // a refresh the adapter was already cleared, so the empty view appears
                        // instead.
                        if (historyRecordList.size() < 1) {
                            Toast.makeText(TransactionRecordActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        } else {
                            // A refresh replaces the rows with this page; a load-more appends the
                            // page after the rows already shown.
                            if (isRefresh) {
                                adapter.setData(historyRecordList);
                            }
                            if (isLoadMore) {
                                adapter.addData(historyRecordList);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscribe time, before the request is sent, so the
                        // dialog covers the whole request.
                        StyledDialog.buildLoading(TransactionRecordActivity.this, "加载中...", true, false) .show();
                    }
                });

    }
}
