/*
 * Lists a group's auction items matching a search string, reloads on pull-to-refresh, and for net
 * auctions updates each visible row's end time every second. onCreateViewLazy reads the arguments,
 * builds the adapter and runs the first search. A successful non-empty search fills the adapter
 * and starts the once-a-second timer if none is running. compositeDisposable holds that timer:
 * pausing clears it and sets it to null, resuming restarts it when there is data, and destroying
 * the view disposes it along with the pending search. Tapping a row opens the detail screen with
 * the item id and liveId.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupListBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftGroupFragmentAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuctionSearchFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recycler;
    SwipeRefreshLayout swipeLayout;

    private LoftGroupFragmentAdapter mAdapter;
    private String searchStr;
    private String groupId;
    private long liveId;
    /**
     * Fixed from the arguments and passed to the adapter. It decides whether the per-second
     * countdown runs.
     */
    private boolean auctionTypeNet;
    /**
     * Null means no countdown timer is running. The code creates it only immediately before
     * starting one.
     */
    private CompositeDisposable compositeDisposable;//可以用来防止内存泄露
    /**
     * Overwritten by each search, so the view's destruction disposes the most recent request.
     */
    private Disposable searchDisposable;

    public static AuctionSearchFragment getInstance(String searchStr, String groupId, String liveId, boolean auctionTypeNet) {
        AuctionSearchFragment fragment = new AuctionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", searchStr);
        bundle.putString("groupId", groupId);
        bundle.putString("liveId", liveId);
        bundle.putBoolean("auctionTypeNet", auctionTypeNet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_auction_search);
        initView();
        searchStr = getArguments().getString("data", "");
        groupId = getArguments().getString("groupId", "");
        String liveIdStr = getArguments().getString("liveId", "");
        // An empty liveId becomes 0. A non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        liveId = TextUtils.isEmpty(liveIdStr) ? 0 : Long.valueOf(liveIdStr);
        auctionTypeNet = getArguments().getBoolean("auctionTypeNet");

        initRecy();
        // The first load is started directly, so the swipe spinner is not shown for it.
        onRefresh();
    }


    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Pausing stops the countdown timer. Setting the field to null lets resume or the next
        // successful search start a new timer, since they only start one when it is null.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The countdown restarts only for net auctions that already have rows; an empty list gets
        // no timer.
        if (compositeDisposable == null && auctionTypeNet && mAdapter != null && mAdapter.getData().size() > 0) {
            compositeDisposable = new CompositeDisposable();
            startFreshCoutTime();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Disposing the pending search stops its callbacks from touching views after they are
        // destroyed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    private void initRecy() {
        mAdapter = new LoftGroupFragmentAdapter(new ArrayList<>(), auctionTypeNet);
        // Load-more is off because each search returns the whole result in one response.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The id and liveId are passed as strings. liveId is "0" when none was given.
                bundle.putString("data", String.valueOf(mAdapter.getData().get(position).getId()));
                bundle.putString("liveId", String.valueOf(liveId));
                ActivityUtil.startActivity(getActivity(), LoftAuctionDetailActivity.class, bundle);
            }
        });

        // The adapter shows this view whenever its data list is empty.
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        ((TextView) view.findViewById(R.id.text)).setText("暂时没有内容哦~");
        mAdapter.setEmptyView(view);

        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
    }


    @Override
    public void onRefresh() {
        search();
    }

    private void search() {
        searchDisposable = RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftAuctionService.class)
                .getLoftAuctionGroupList(groupId, -1, searchStr, liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<List<LoftAuctionGroupListBean>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();

                    }

                    @Override
                    public void onNext(BaseBean<List<LoftAuctionGroupListBean>> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // An empty or null result clears the adapter so the empty view shows.
                            if (baseBean.getValue() == null || baseBean.getValue().size() == 0) {
                                mAdapter.setNewData(new ArrayList<>());
                                // Returning here skips the timer start. A timer that is already
                                // running keeps ticking but finds no rows.
                                return;
                            }
                            mAdapter.setNewData(baseBean.getValue());
                            //开启刷新---只支持 网拍
                            if (compositeDisposable == null && auctionTypeNet) {
                                compositeDisposable = new CompositeDisposable();
                                startFreshCoutTime();
                            }

                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error path and the completion path close the loading dialog and
                        // stop the swipe spinner.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        swipeLayout.setRefreshing(false);
                    }


                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    //每隔1秒刷新一次界面-----只支持 网拍
    private void startFreshCoutTime() {
        // The first tick comes after one second and then once a second. Ticks are moved to the
        // main thread because they touch views.
        Disposable timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            // Only rows currently bound have a ViewHolder. Rows scrolled off
                            // screen return null and are skipped on that tick.
                            RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(i);
                            View view = viewHolder == null || viewHolder.itemView == null ? null : viewHolder.itemView;
                            if (view != null) {
                                TextView timeView = (TextView) view.findViewById(R.id.tv_end_time);
                                mAdapter.updateTime(timeView, mAdapter.getData().get(i));
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the interval, so the countdown stops until onPauseLazy and
                        // a later resume or search start a new one.
                        CLogUtils.d("chenhua", "" + throwable.getMessage());
                    }
                });

        //重点,将timeDisposable 加入 CompoisiteDisposable 管理
        compositeDisposable.add(timeDisposable);
    }
}
