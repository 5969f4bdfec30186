/*
 * A lazily created pager page that lists the lots of one auction group, filtered by list type
 * (default, hot or finished), with paged loading and a one-second countdown refresh. onCreate
 * reads the arguments that getInstance packed, and onCreateViewLazy builds the view and adapter.
 * Each lazy resume calls requestDatas, which reloads every page loaded so far in one request and
 * then restores the page counter. Results pass through updateList, which replaces or appends rows.
 * For non-finished lists of net-type auctions it also starts a timer, which onPauseLazy clears and
 * drops.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupListBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftGroupFragmentAdapter;
import com.belrorel.souge.utils.CLogUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AuctionGroupFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set in initView; it must exist before initRecy attaches the adapter and the load-more
     * listener to it.
     */
    RecyclerView recycler;

    private LoftGroupFragmentAdapter mAdapter;

    private String groupId;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_FINISH = 2;
    /**
     * Holds one of the TYPE_ constants. It is also sent to the server as the list type and picks
     * the analytics event key.
     */
    private int fragType = TYPE_DEFAULT;

    /**
     * Zero-based index of the last page requested. Load-more increments it before the request, and
     * a failed request rolls it back.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Non-zero only while a full reload started by requestDatas is in flight; it holds the page
     * index to restore on success.
     */
    private int updatePageNum = 0;

    private String liveId;
    private boolean auctionTypeNet;
    /**
     * Non-null only while the countdown timer runs. updateList creates it only when it is null, so
     * at most one timer runs between pauses.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Packs the arguments into a Bundle under "data", "type", "liveId" and "auctionTypeNet" so
     * that onCreate can read them back.
     */
    public static AuctionGroupFragment getInstance(String data, int type, String liveId, boolean auctionTypeNet) {
        AuctionGroupFragment auctionGroupFragment = new AuctionGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("type", type);
        bundle.putString("liveId", liveId);
        bundle.putBoolean("auctionTypeNet", auctionTypeNet);
        auctionGroupFragment.setArguments(bundle);
        return auctionGroupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragType = getArguments().getInt("type");
        groupId = getArguments().getString("data");
        liveId = getArguments().getString("liveId");
        auctionTypeNet = getArguments().getBoolean("auctionTypeNet");
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_group);
        initView(getContentView());
        initRecy();
    }

    private void initView(View v) {
        recycler = v.findViewById(R.id.recycler);

    }

    /**
     * projectId goes through Long.valueOf, so it must be a decimal number string; both callers
     * pass liveId. The request carries groupId, fragType, an empty string, that number, pageNum
     * and pageSize. It runs on the io scheduler and delivers results on the main thread.
     */
    private void getGroupList(String projectId) {
        if (TextUtils.isEmpty(groupId)) {
            groupId = getArguments().getString("data");
        }
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftAuctionService.class)
                .queryGongPengPigeonGroupPage(groupId, fragType, "", Long.valueOf(projectId), pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<LoftAuctionGroupListBean>>>() {
                    @Override
                    public void onNext(BaseBean<NewPage<LoftAuctionGroupListBean>> loftAuctionGroupListBeanBaseBean) {
                        if ("success".equals(loftAuctionGroupListBeanBaseBean.getStatus())) {
                            updateList(loftAuctionGroupListBeanBaseBean.getValue());
                            // After a full reload, pageNum returns to the last loaded page and
                            // pageSize to 10. For example, page 2 reloaded as page 0 of size 30
                            // becomes page 2 of size 10 again.
                            if (updatePageNum != 0) {
                                pageNum = updatePageNum;
                                updatePageNum = 0;
                                pageSize = 10;
                            }
                        } else {
                            showToast(loftAuctionGroupListBeanBaseBean.getErrorTip() + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Only a failed load-more is rolled back, so the next load-more asks for
                        // the same page; a failed first page leaves the list unchanged.
                        if (pageNum > 0) {
                            pageNum--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    private void updateList(NewPage<LoftAuctionGroupListBean> listBean) {
        ArrayList<LoftAuctionGroupListBean> dataList = listBean.getList();
        // An empty page ends load-more and, if it was page 0, empties the list.
        if (dataList.size() < 1) {
            mAdapter.loadMoreEnd();
            mAdapter.loadMoreEnd(true);
            showToast("没有更多了");
            if (pageNum == 0) {
                mAdapter.clear();
            }
            return;
        } else {
            mAdapter.loadMoreComplete();
        }
        // Page 0 (a first load or a full reload) replaces all rows; later pages are appended.
        if (pageNum == 0) {
            mAdapter.setNewData(dataList);
        } else {
            mAdapter.addData(dataList);
        }

        // The timer starts on the first non-empty result after creation or after a pause, and
        // never for the finished list or when auctionTypeNet is false.
        if (compositeDisposable == null && fragType!=TYPE_FINISH && auctionTypeNet) {
            compositeDisposable = new CompositeDisposable();
            startFreshCoutTime();
        }
    }

    private void initRecy() {
        mAdapter = new LoftGroupFragmentAdapter(new ArrayList<>(), auctionTypeNet);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recycler);
        // The empty view and the layout manager are built from TaskManager's current context, not
        // from this fragment's own context.
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        TextView mtext = emptyView.findViewById(R.id.text);
        mtext.setText("暂时没有内容哦~");
        mAdapter.setEmptyView(emptyView);

        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //数据统计
                String umengKey = "";
                // Picks the analytics event key for this list type; any other type keeps the empty
                // key.
                switch (fragType) {
                    case TYPE_DEFAULT:
                        umengKey = "gongpeng_project_group_default_pigeon";
                        break;
                    case TYPE_HOT:
                        umengKey = "gongpeng_project_group_hot_pigeon";
                        break;
                    case TYPE_FINISH:
                        umengKey = "gongpeng_project_group_end_pigeon";
                        break;
                }
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), umengKey);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), LoftAuctionDetailActivity.class);
                // The detail screen receives the clicked row's id as a string under "data", plus
                // liveId.
                intent.putExtra("data", "" + mAdapter.getData().get(position).getId());
                intent.putExtra("liveId", liveId);
                TaskManager.getInstance().getCurrentContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before fetching; onError undoes this if the request fails.
        pageNum++;
        getGroupList(liveId);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Runs on every lazy resume, so returning to the page refreshes all rows already loaded.
        requestDatas(liveId);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Stops the countdown and nulls the container so the next successful load after a resume
        // starts a fresh timer.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    /**
     * Example: with pages 0..2 loaded (pageNum 2), this requests page 0 with pageSize 30, covering
     * the same 30 rows in one call. onNext then restores pageNum 2 and pageSize 10.
     */
    public void requestDatas(String id) {
        Log.d("chenhua", "开始请求数据:" + "当前页面类型是：" + fragType);
        updatePageNum = pageNum;
        pageSize = (updatePageNum + 1) * 10;
        pageNum = 0;
        getGroupList(id);
    }

    /**
     * Every second on the main thread, walks all adapter positions and refreshes tv_end_time for
     * those with a bound view holder. Off-screen positions return null and are skipped. An error
     * is only logged, and by RxJava rules it also ends the interval.
     */
    private void startFreshCoutTime() {
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(i);
                            if (viewHolder == null || viewHolder.itemView == null) {
                                continue;
                            }
                            TextView tv_count_down = viewHolder.itemView.findViewById(R.id.tv_end_time);
                            mAdapter.updateTime(tv_count_down, mAdapter.getData().get(i));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CLogUtils.d("chenhua", throwable.getMessage() + "");
                    }
                });
        // Requires compositeDisposable to exist already; updateList creates it just before calling
        // here.
        compositeDisposable.add(disposable);
    }


}
