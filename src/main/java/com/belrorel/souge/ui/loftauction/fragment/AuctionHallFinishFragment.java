/*
 * Loads the auctions that have ended for one live id and shows them in a list with a header and an
 * empty placeholder. The factory stores the id in the arguments. The lazy view callback builds the
 * views, reads the id back, sets up the adapter and then starts the request. The request's
 * subscription goes into a shared container, which is cleared when the view is destroyed.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionReadyBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.adapter.LoftHallFinishAdapter;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AuctionHallFinishFragment extends LazyFragment {

    RecyclerView recyAuctionHallFinish;
    /**
     * The adapter is built around this list, and each successful response replaces its contents
     * through setNewData.
     */
    private List<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean> mDatas = new ArrayList<>();
    private LoftHallFinishAdapter mAdapter;
    private String liveId;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Passing the id through the arguments bundle keeps it available when the system recreates the
     * fragment.
     */
    public static AuctionHallFinishFragment getInstance(String liveId) {
        AuctionHallFinishFragment fragment = new AuctionHallFinishFragment();
        Bundle args = new Bundle();
        args.putString("liveId", liveId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_hall_finish);
        // The list view must be found before initRecy runs, since initRecy configures it.
        initView(getContentView());
        // The id is read here so that getDatas below has it for its first request.
        liveId = getArguments().getString("liveId");
        initRecy();
        getDatas();
    }

    private void initView(View contentView) {
        recyAuctionHallFinish = contentView.findViewById(R.id.recy_auction_hall_finish);

    }

    private void initRecy() {
        mAdapter = new LoftHallFinishAdapter(mDatas);
        recyAuctionHallFinish.setAdapter(mAdapter);
        recyAuctionHallFinish.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("暂时没有内容哦~");
        // The adapter shows this view while the list has no items.
        mAdapter.setEmptyView(view);
        // Inflating against the list without attaching gives the header the list's layout params;
        // the adapter places it itself.
        View headerView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.view_header_auction_hall_finish, recyAuctionHallFinish, false);
        mAdapter.addHeaderView(headerView);
    }

    /**
     * Being public, this may run before onCreateViewLazy has set liveId, so an empty id is read
     * again from the arguments.
     */
    public void getDatas() {
        if (TextUtils.isEmpty(liveId)){
            liveId = getArguments().getString("liveId");
        }
        LoftAuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class);
        // The call runs on the io scheduler and delivers on the main thread. Adding it to the
        // container lets onDestroyView cancel it.
        mDisposables.add(service.getLoftAuctionEnd(liveId,"AUCTION_END").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean<LoftAuctionReadyBean>>() {
            @Override
            public void accept(BaseBean<LoftAuctionReadyBean> data) throws Exception {
                if("success".equals(data.getStatus())) {
                    // The adapter only exists once initRecy has run, so an earlier response is
                    // dropped.
                    if (mAdapter == null) {
                        return;
                    }
                    mAdapter.setNewData(data.getValue().getAboutOfAuctionPigeonList());
                }else {
                    ToastUtils.showShortToast(data.getErrorTip());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showNetworkError();
                CLogUtils.d("devuser",throwable.getMessage());
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, cancels the pending request but leaves the container usable for
        // later getDatas calls.
        mDisposables.clear();
        super.onDestroyView();
    }
}
