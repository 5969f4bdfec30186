/*
 * Searches auction pigeons for the text in the "data" argument and shows them in a two-column
 * staggered grid with pull-to-refresh and load-more. Results do not go into the list when the
 * response arrives. onNext hands each non-empty page to ImageSizeService, and the list is filled
 * later when loadImgSuccess receives an EventHomeAuctionPigeon on the main thread over EventBus.
 * Because of this, the fragment registers with EventBus when its view is created and unregisters
 * when the view is destroyed. Page tracking and rollback on failure work as in the article search:
 * pageIndex moves back one page, or returns to the page held before a refresh.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonGridItemAdapter;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalSearchAuctionPigeonFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Category code sent with the search and with the image-size request; loadImgSuccess accepts
     * only events whose type equals it.
     */
    private static final int HOME_SEARCH_APP_NAME_AUCTION_PIGEON = 5;

    private int pageIndex=0;
    private int pageBeforeRefresh=0;

    private HomeAuctionPigeonGridItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String searchContent;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_auction_pigeon);
        searchContent=getArguments().getString("data");
        // Registration is paired with the unregister in onDestroyViewLazy, so events stop once the
        // view is gone.
        EventBus.getDefault().register(this);
        init();
        initAdapter();
        search();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter(){
        adapter=new HomeAuctionPigeonGridItemAdapter(new ArrayList<AuctionPigeon>());
        // A header with 5dp padding is inflated against the recycler's parent for layout params
        // but is not attached there; addHeaderView places it at the top of the grid.
        View view= LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding,(ViewGroup)mRecyclerView.getParent(),false);

        adapter.addHeaderView(view);
        // Asks for the next page when 9 items remain below the visible area, rather than waiting
        // for the footer to appear.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Uses adapter1.getItem, which takes a data index and not a raw adapter position
                // with the header included.
                AuctionPigeon auctionPigeon=(AuctionPigeon) adapter1.getItem(position);
                Intent intent=new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data",auctionPigeon);
                // Starts the detail page with request code 4 through the fragment, so the result
                // comes back to this fragment.
                getActivity().startActivityFromFragment(GlobalSearchAuctionPigeonFragment.this,intent,4);
            }
        });

    }
    private void init() {
        mRecyclerView = (RecyclerView)  findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223,48,49));

        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE, together with having no item animator, keeps the two columns from
        // reshuffling as appended items change height.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onRefresh() {
        // Load-more is off during a refresh, and swiping is off during a load-more, so only one
        // request runs at a time.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh=pageIndex;
        pageIndex=0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        search();
    }

    private void search(){
        // The current context must be a GlobalSearchInputActivity; its searchBtnClicked flag is
        // read while the call is built and then cleared in onStart.
        RetrofitProvider.provideRetrofitInstance(0).create(GlobalSearchService.class)
                .searchAuctionPigeon(TaskManager.getInstance().getUserKey(),searchContent,HOME_SEARCH_APP_NAME_AUCTION_PIGEON,pageIndex,((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).searchBtnClicked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>(){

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
                        // Same rollback as the article search: a failed page 4 goes back to 3, and
                        // a failed refresh returns to pageBeforeRefresh.
                        if(pageIndex>0)pageIndex--; else pageIndex=pageBeforeRefresh;
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();

                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> myContributionBaseBean) {
                        // Any status other than "success" shows errorTip and fails the load-more.
                        if(myContributionBaseBean.getStatus().equals("success")){
                            ArrayList<AuctionPigeon> list=myContributionBaseBean.getValue().getList();
                            // An empty page ends load-more; on page 0 it also shows the empty view
                            // and clears the grid.
                            if (list.size()<1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if(pageIndex==0){
                                    View view=View.inflate(TaskManager.getInstance().getCurrentContext(),R.layout.empty_big_img,null);
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            // The list is shown once image sizes are loaded, see loadImgSuccess
                            ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(),list,HOME_SEARCH_APP_NAME_AUCTION_PIGEON);


                        }else {
                            showToast(myContributionBaseBean.errorTip);
                            if(pageIndex>0)pageIndex--; else pageIndex=pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }

                    }

                    // requestTime is set when the request starts, and loadImgSuccess later passes
                    // it to the adapter with the time the sized list arrived.
                    @Override
                    public void onStart() {
                        super.onStart();
                        requestTime=TimeUtils.getNowTimeMills();
                        ((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).searchBtnClicked=false;

                    }
                });
    }

    /**
     * Timestamps in milliseconds from TimeUtils; both are passed to the adapter on each non-empty
     * result.
     */
    private long requestTime=0;
    private long responseTime=0;


    /**
     * Runs on the main thread because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeAuctionPigeon eventHomeAuctionPigeon){
        ArrayList<AuctionPigeon> pigeons=eventHomeAuctionPigeon.list;
        // The footer is reset before any check, so even a null, empty or other-type event takes it
        // out of the loading state.
        adapter.loadMoreComplete();
        if(pigeons==null)return;
        if(pigeons.size()==0)return;
        // responseTime and the adapter timestamps change for any non-empty event, even one whose
        // type is not this fragment's.
        responseTime=TimeUtils.getNowTimeMills();
        adapter.setRequestTimeAnResponseTime(requestTime,responseTime);
        if(eventHomeAuctionPigeon.type==HOME_SEARCH_APP_NAME_AUCTION_PIGEON){

            // Uses the pageIndex current at delivery time: page 0 replaces the grid and later
            // pages are appended.
            if(pageIndex==0){
                adapter.setNewData(pigeons);
            }else {
                adapter.addData(pigeons);
            }
        }
    }
}
