/*
 * Shows a paged, pull-to-refresh list of recommended sellers by calling WeiboService directly
 * through RxJava rather than through a presenter. getIntroducePigeonSeller runs each request on
 * the io scheduler, delivers results on the main thread and is disposed when the fragment's view
 * is destroyed. Its observer reads isRefresh and isLoadMore to decide whether to replace or append
 * rows. Unlike the province list, pageIndex is advanced before a pull-up request and rolled back
 * if that request fails. Tapping a row hands the seller's uid and nickname to TaskManager to open
 * their personal exhibition.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboIntroducePigeonSellerAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboSaleRecommendFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    private PullToRefreshListView pullToRefreshListView;
    private WeiboIntroducePigeonSellerAdapter adapter;
    /**
     * Holds the page last requested by pull-up; every refresh path resets it to 0 and sends a null
     * page instead.
     */
    private long pageIndex = 0;
    private boolean isRefresh = false, isLoadMore = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_sale_recommend);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        init();
        setOnFragmentSelectedListener(this);

        isRefresh = true;
        getIntroducePigeonSeller(null);
    }

    @Override
    public void onFragmentSelected() {
        // The rows are emptied at once, so the list shows nothing old while the first page
        // reloads.
        adapter.clearData();
        isRefresh = true;
        pageIndex = 0;
        getIntroducePigeonSeller(null);
    }


    private void init() {
        adapter = new WeiboIntroducePigeonSellerAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);// 下拉刷新的提示
        startLabels.setPullLabel("下拉刷新..."); // 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入..."); // 刷新时
        startLabels.setReleaseLabel("放开刷新..."); // 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);// 上拉加载的提示
        endLabels.setPullLabel("上拉加载更多..."); // 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入..."); // 加载时
        endLabels.setReleaseLabel("放开刷新..."); // 上拉达到一定距离时，显示的提示
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                getIntroducePigeonSeller(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: from 0 this asks for "1"; an error rolls it back to 0 so that a retry
                // asks for "1" again, while an empty successful page keeps it at 1 and the next
                // pull-up asks for "2".
                pageIndex = pageIndex + 1;
                getIntroducePigeonSeller(pageIndex + "");
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding IntroducePigeonSeller items.
                IntroducePigeonSeller seller = (IntroducePigeonSeller) parent.getAdapter().getItem(position);
                TaskManager.getInstance().personalExhibition(seller.uid, seller.nickName, 3);
            }
        });
    }

    /**
     * A null page means the first page. A service is built on every call and sent the current user
     * key.
     */
    private void getIntroducePigeonSeller(String pageIndex) {
        WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.getIntroducePigeonSeller(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Page<IntroducePigeonSeller>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<Page<IntroducePigeonSeller>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Completion and error both reset the mode flags.
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoadMore) {
                            // The outer-class qualifier is needed because the method's String
                            // parameter shadows the field of the same name.
                            WeiboSaleRecommendFragment.this.pageIndex--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Page<IntroducePigeonSeller> result) {
                        final Page<IntroducePigeonSeller> page = result;
                        List<IntroducePigeonSeller> data = new ArrayList<>();
                        for (int i = 0; i < page.getList().size(); i++) {
                            // Items come back already typed and are copied over in order, with no
                            // filtering, unlike the ad filtering in the province list.
                            IntroducePigeonSeller dynamics = page.getList().get(i);
                            data.add(dynamics);
                        }
                        // An empty refresh clears the rows; an empty load-more leaves the adapter as it was.
                        if (data.size() > 0) {
                            if (isRefresh) {
                                adapter.setData(data);
                            }
                            if (isLoadMore) {
                                adapter.addData(data);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.setData(data);
                            }
                            // A refresh has already cleared the rows above, and a load-more adds
                            // nothing; either way the no-more toast is shown.
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
