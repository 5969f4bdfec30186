/*
 * Shows the list of auction items the current user has bid on for one live session, loaded through
 * a Retrofit service and redrawn by pull-to-refresh. The factory methods store the page type,
 * auction type and live id in the arguments. onViewCreated reads them back before building the
 * adapter, and the refresh layout's automatic refresh then triggers the first fetch. Only one list
 * request is live at a time. A successful load on the ongoing page with auctionType 1 starts a
 * one-second ticker that rewrites the countdown text of the rows currently laid out, until the
 * fragment is destroyed.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseFragment;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.ui.loftauction.adapter.MyParticipateAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ParticipateFragment extends BaseFragment {

    RecyclerView recycler;
    SmartRefreshLayout refresh;
    ViewStub viewStubEmpty;
    private Context mContext;
    private MyParticipateAdapter mAdapter;
    private int pageType;
    private int auctionType;
    /**
     * Null means no countdown ticker is running. It is created once in startTimeCountDown and
     * cleared in onDestroy, not in onDestroyView.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Passed as pageType, which is both sent to the server in the list request and checked before
     * starting the countdown.
     */
    public static final int TYPE_AUCTIONING = 0;//进行中的专题
    public static final int TYPE_ENDING = 1;//已结束的专题
    private View emptyView;
    private String liveId;
    /**
     * Holds the in-flight list request, so a new refresh or onDestroyView can cancel it.
     */
    private Disposable mRequestDisposable;

    /**
     * Values go into the arguments Bundle rather than fields so they survive the fragment being
     * recreated; onViewCreated reads them back.
     */
    public static ParticipateFragment getInstance(int pageType, int auctionType, String liveId){
        ParticipateFragment fragment = new ParticipateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("auctionType", auctionType);
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ParticipateFragment getAuctionIngInstance(int auctionType, String liveId){
        return getInstance(TYPE_AUCTIONING , auctionType, liveId);
    }

    public static ParticipateFragment getEndInstance(int auctionType, String liveId){
        return getInstance(TYPE_ENDING , auctionType, liveId);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept here and later cast back to Activity to open the detail
        // screen.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_cycler, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These must be read before initRecycler, because the adapter is built with pageType and
        // auctionType.
        pageType = getArguments().getInt("pageType");
        auctionType = getArguments().getInt("auctionType");
        liveId = getArguments().getString("liveId");
        initRecycler();
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        viewStubEmpty = (ViewStub) view.findViewById(R.id.viewStub_empty);
    }

    private void initRecycler() {
        mAdapter = new MyParticipateAdapter(new ArrayList<AuctionPigeon>() , pageType ,auctionType);
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                ActivityUtil.startActivity((Activity) mContext , LoftAuctionDetailActivity.class ,mAdapter.getData().get(position).getId()+""));
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDatas();
            }
        });
        // Paging is turned off because one request returns the whole list.
        refresh.setEnableLoadMore(false);
        // This fires the refresh listener, which runs the first getDatas call.
        refresh.autoRefresh();
    }

    private void getDatas() {
        Retrofit RETROFIT = RetrofitProvider.provideRetrofitInstance(0);
        // Cancelling the earlier request stops a slow older response from overwriting newer data.
        if (mRequestDisposable != null) {
            mRequestDisposable.dispose();
        }
        mRequestDisposable = RETROFIT.create(LoftAuctionService.class).getHaveOfferPigeonList(liveId
                ,TaskManager.getInstance().getUserKey() ,pageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<AuctionPigeon>>>() {
                    @Override
                    public void accept(BaseBean<List<AuctionPigeon>> auctionSpecialSubjectListBaseBean) throws Exception {
                        getDatasSuccess(auctionSpecialSubjectListBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of failing.
                        ToastUtils.showShortToastSafe("" +throwable.getMessage());
                        refreshEnd();
                    }
                });
       
    }

    private void getDatasSuccess(BaseBean<List<AuctionPigeon>> auctionSpecialSubjectListBaseBean) {
        // Only a "success" status replaces the list. A null value keeps the old rows, but the
        // refresh still ends below.
        if ("success".equals(auctionSpecialSubjectListBaseBean.getStatus())){
            List<AuctionPigeon> resultBean = auctionSpecialSubjectListBaseBean.getValue();
            if (resultBean != null) {
                mAdapter.setNewData(resultBean);
            }
            //进行中的专题，如果没有倒计时计时器需要开启计时器，每秒钟刷新一次时间
            if (mCompositeDisposable == null && pageType == TYPE_AUCTIONING && 1 == auctionType){
                startTimeCountDown();
            }
        } else {
            ToastUtils.showShortToastSafe(auctionSpecialSubjectListBaseBean.getErrorTip() + "");
        }
        // This runs on both branches, so the refresh spinner always stops.
        refreshEnd();
    }

    private void refreshEnd() {
        refresh.finishRefresh();
        // The empty check uses the adapter's data. A failed reload that follows a good one
        // therefore keeps the old rows and hides the empty view.
        if (mAdapter.getData().size() == 0) {
            // A ViewStub can be inflated only once. The result is cached in emptyView, and later
            // calls only switch its visibility.
            if (emptyView == null) {
                emptyView = viewStubEmpty.inflate();
                TextView text = emptyView.findViewById(R.id.text);
                text.setText("暂无参拍记录 快去参拍吧");
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null){
            emptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from touching views that are being released.
        if (mRequestDisposable != null) {
            mRequestDisposable.dispose();
            mRequestDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker runs until the fragment itself is destroyed, so it also keeps running while
        // the view is torn down.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    /**
     * 对专题时间设置定时任务，使显示时间截止
     */
    private void startTimeCountDown() {
        if (mCompositeDisposable != null) {
            return;
        }
        mCompositeDisposable = new CompositeDisposable();
        // The first tick comes after one second, then one every second. Ticks are observed on the
        // main thread because each tick writes to views.
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                // This returns null for positions with no laid-out holder, such as rows scrolled
                // off screen. Those rows are skipped on this tick.
                RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(i);
                if (viewHolder == null || viewHolder.itemView == null) {
                    continue;
                }
                TextView tvTime= viewHolder.itemView.findViewById(R.id.tv_count_down);
                mAdapter.updateTime(tvTime , mAdapter.getData().get(i));
            }
        }, throwable -> CLogUtils.d("devlog" , "专题界面倒计时出错：" + throwable.getMessage()));
        mCompositeDisposable.add(disposable);
    }
}
