/*
 * Shows a paged auction list with pull-to-refresh and auto load-more, fetching pageSize items per
 * call from BaseService.getAuctionList into HomeLoftAuctionListAdapter. The request path and its
 * success and failure handlers share page, pageSize and updatePageNum, and they roll page back
 * whenever no new page arrived. After the first non-empty load, a one-second ticker rewrites the
 * countdown on on-screen LIVE_NET rows. The ticker runs while compositeDisposable is non-null and
 * stops when the fragment is hidden or HomeActivity pauses. When HomeActivity resumes, all loaded
 * pages are fetched again in one request so every countdown is refreshed.
 */
package com.belrorel.souge.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.home.HomeAuctionListBean;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.ui.home.adapter.HomeLoftAuctionListAdapter;
import com.belrorel.souge.ui.loftauction.LoftAuctionSubjectActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAuctionListFragment extends LazyFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecycler;
    private Context mContext;
    private HomeLoftAuctionListAdapter mAdapter;
    private List<HomeAuctionListBean> mdatas = new ArrayList<>();
    /**
     * Zero-based index of the last page loaded. onLoadMore advances it before the request, and any
     * failure steps it back.
     */
    private int page = 0;
    /**
     * Ten rows per request, raised only while a resume reload fetches all loaded pages at once.
     */
    private int pageSize = 10;
    /**
     * Non-zero only while a resume reload is in flight. It holds the page to restore once that
     * reload ends, whether it succeeds or fails.
     */
    private int updatePageNum = 0;
    private boolean isVisibleToUser;
    /**
     * Holds the countdown ticker. Null means no ticker is running, which is how requestDataSuccess
     * decides whether to start one.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_loft_auction_list);
        // Registered here and unregistered in onDestroyViewLazy, so events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        findViews();
        initViews();
    }

    private void initViews() {
        mAdapter = new HomeLoftAuctionListAdapter(mdatas);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_page_center, null, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        // The empty view shows only when the adapter holds no rows, for example after a first page
        // comes back empty.
        textView.setText("未发现公棚拍卖哦~");
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int id = mAdapter.getData().get(position).getId();
                ActivityUtil.startActivity(getActivity(), LoftAuctionSubjectActivity.class, "" + id);
            }
        });
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                requestDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 0, which requestDataSuccess treats as replace-all
                // instead of append.
                page = 0;
                requestDatas();
            }
        });

    }

    private void findViews() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
    }

    private void requestDatas() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .getAuctionList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    requestDataSuccess(bean);
                    smartRefreshLayout.finishRefresh();
                }, throwable -> {
                    showNetworkError();
                    CLogUtils.d("devuser", "" + throwable.getMessage());
                    // backPage runs before undoResumeReload so that, when a resume reload fails,
                    // the restored page number is not decremented.
                    backPage();
                    undoResumeReload();
                    finishRefresh();
                });


    }

    private void requestDataSuccess(BaseBean<NewPage<HomeAuctionListBean>> baseBean) {
        // A non-success status is handled like a network failure: page and pageSize are rolled
        // back and both spinners stop.
        if (!"success".equals(baseBean.status)) {
            ToastUtils.showShortToast("" + baseBean.getErrorTip());
            backPage();
            undoResumeReload();
            finishRefresh();
            return;
        }
        List<HomeAuctionListBean> list = baseBean.value.list;
        if (null != list && list.size() != 0) {
            if (page == 0) {
                mAdapter.setNewData(list);    //第一页的时候 refresh
            } else {
                // Later pages append. For example, after load-more moves page from 1 to 2, rows 20
                // to 29 join the existing 20.
                mAdapter.addData(list);
            }
            page = baseBean.value.currentPage;  //设置当前页面，当回到查看贴的页页面时需要加载到当前页面
            // Example: on resume at page 2, updatePageNum becomes 2 and a single page-0 request
            // asks for 30 rows. Here page goes back to 2 and pageSize to 10, so the next load-more
            // asks for page 3.
            if (updatePageNum != 0) {  //还原
                page = updatePageNum;
                updatePageNum = 0;
                pageSize = 10;
            }
            finishRefresh();
            // Starts the ticker only if none is running, so repeated loads never stack timers.
            if (null == compositeDisposable) {
                compositeDisposable = new CompositeDisposable();
                startFreshCoutTime();
            }
        } else {
            // An empty first page clears the old rows so the empty view appears. An empty later
            // page leaves the rows as they are, and backPage undoes the load-more increment.
            if (page == 0) {
                mAdapter.setNewData(new ArrayList<>());
            }
            backPage();
            undoResumeReload();
            finishRefresh();
        }
    }

    /**
     * Ends a resume reload that did not succeed: if one was in flight, page returns to the saved
     * value and pageSize returns to 10.
     */
    private void undoResumeReload() {
        if (updatePageNum != 0) {
            page = updatePageNum;
            updatePageNum = 0;
            pageSize = 10;
        }
    }

    /**
     * 一秒刷新一次
     */
    private void startFreshCoutTime() {
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Walks every row, but findViewHolderForAdapterPosition gives null for
                        // rows not currently laid out, so only on-screen rows are updated.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(i);
                            if (viewHolder == null) continue;
                            //只处理竞拍中
                            if (!"LIVE_NET".equals(mAdapter.auctionType(mAdapter.getData().get(i)))) continue;
                            //防空指针
                            if (viewHolder.itemView == null) continue;
                            TextView tvD = (TextView) viewHolder.itemView.findViewById(R.id.tv_d);
                            TextView tvH = (TextView) viewHolder.itemView.findViewById(R.id.tv_h);
                            TextView tvM = (TextView) viewHolder.itemView.findViewById(R.id.tv_m);
                            TextView tvS = (TextView) viewHolder.itemView.findViewById(R.id.tv_s);
                            mAdapter.updateTime(tvD, tvH, tvM, tvS, mAdapter.getData().get(i));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CLogUtils.d("devuser", "" + throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible starts a refresh through onRefresh. Being hidden, or a call before the
        // view exists, stops the ticker and drops it, so the next successful load starts a fresh
        // one.
        if (isVisibleToUser && null != smartRefreshLayout) {
            smartRefreshLayout.autoRefresh();
            return;
        }
        if (null != compositeDisposable) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * HomeActivity 恢复时重新加载以更新倒计时，暂停时停止倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endUpdateTime(MessageEvent msgEvent) {
        if (msgEvent.getMessage().equals("HomeActivity_OnResume")) {
            if (null != smartRefreshLayout && isVisibleToUser) {
                /**
                 * 当本界面可见 且回到Activity 界面时，更新整页的倒计时时间
                 * */
                updatePageNum = page;
                page = 0;
                pageSize = (updatePageNum + 1) * 10; //每增加一页，page切记自增1，否则此处需要+10
                requestDatas();
            }
        } else if (msgEvent.getMessage().equals("HomeActivity_onPause")) {
            // Pausing stops the countdown, and it restarts only after a later successful non-empty
            // load.
            if (null != compositeDisposable) {
                compositeDisposable.clear();
                compositeDisposable = null;
            }
        }
    }


    /**
     * Called on every end of a request except the successful non-empty path, which calls it too,
     * so both spinners stop and both gestures are re-enabled.
     */
    private void finishRefresh() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableRefresh(true);
    }

    private void backPage() {
        // Steps back one page but never below 0, so a failed refresh at page 0 stays at page 0.
        if (--page < 0) {
            page = 0;
        }
    }
}
