/*
 * Shows a two-column, paged grid of the pigeons in one exhibition hall, loaded from the server by
 * the uid in the hall info passed in the arguments. Three tabs pick the sort order. A tab click or
 * a swipe-down resets to page 0 and reloads, and scrolling near the end asks for the next page.
 * Every load goes through one method that first drops any request still running, so only the
 * latest sort and page can change the list. The fields pageIndex, sortType and sort are shared by
 * all these paths and are read when each request is built, and a delete event removes the matching
 * pigeon from the grid.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallExhibitItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionHallExhibitFragment extends LazyFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private ExhibitionHallExhibitItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    private TextView radioNewest, radioPopular, radioPrice;
    /**
     * Sort key sent to the server: the tab listeners set 0 for newest, 1 for popularity and 2 for
     * price.
     */
    private int sortType;
    /**
     * Direction sent with sortType. The newest and popularity tabs always send 1, while the price
     * tab toggles it, with the up arrow for 0 and the down arrow for 1.
     */
    private int sort = 1;

    /**
     * Zero-based page to request. A reply for page 0 replaces the list, and a reply for any higher
     * page is appended.
     */
    private int pageIndex = 0;

    /**
     * The request still running, kept so that the next load can dispose of it first.
     */
    private DisposableObserver<BaseBean<NewPage<Pigeon>>> pageObserver;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_exhibit);
        // Paired with the unregister in onDestroy; delete events are delivered on the main thread
        // to onEventDeletePigeon.
        EventBus.getDefault().register(this);

        // The "data" argument must hold an ExhibitionBaseInfo, because its uid is sent with every
        // page request.
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("data");

        radioNewest = (TextView) findViewById(R.id.radio_1);
        radioPopular = (TextView) findViewById(R.id.radio_2);
        radioPrice = (TextView) findViewById(R.id.radio_3);

        // Newest is the starting tab, which matches the initial sortType 0 and sort 1.
        radioNewest.setSelected(true);

        radioNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom_exhibit_new");
                sortType = 0;
                sort = 1;
                onRefresh();
                radioNewest.setSelected(true);
                radioPopular.setSelected(false);
                radioPrice.setSelected(false);

                // Leaving price puts back the neutral order icon, so an arrow shows only while
                // price is the active tab.
                Drawable explandDrawable = getResources()
                        .getDrawable(R.mipmap.ic_pigeon_medicine_list_order);
                radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, explandDrawable, null);
            }
        });
        radioPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom_exhibit_popularity");
                sortType = 1;
                sort = 1;
                onRefresh();
                radioNewest.setSelected(false);
                radioPopular.setSelected(true);
                radioPrice.setSelected(false);

                Drawable explandDrawable = getResources()
                        .getDrawable(R.mipmap.ic_pigeon_medicine_list_order);
                radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, explandDrawable, null);
            }
        });
        radioPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom_exhibit_price");
                sortType = 2;

                // This is read before price is marked selected below, so it tells whether price
                // was already active. For example, from newest one click gives sort 0 with the up
                // arrow, a second gives 1 with the down arrow, and a third gives 0 again.
                boolean priceSelected = radioPrice.isSelected();
                if (priceSelected) {
                    if (sort == 0) {
                        sort = 1;
                    } else {
                        sort = 0;
                    }
                } else {
                    sort = 0;
                }
                onRefresh();
                radioNewest.setSelected(false);
                radioPopular.setSelected(false);
                radioPrice.setSelected(true);

                Drawable explandDrawable;
                if (sort == 0) {
                    explandDrawable = getResources()
                            .getDrawable(R.mipmap.ic_pigeon_medicine_list_order_up);
                } else {
                    explandDrawable = getResources()
                            .getDrawable(R.mipmap.ic_pigeon_medicine_list_order_down);
                }
                radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, explandDrawable, null);
            }
        });

        init();
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess eventInfo) {
        // Removes only the first item whose id matches and then stops, so the loop never keeps
        // indexing after the list has shifted. If nothing matches, or the list is empty, the list
        // is left as it is.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == eventInfo.pigeon.id) {
                adapter.remove(i);
                break;
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Starts empty and is filled only by setNewData and addData in the load callbacks.
        adapter = new ExhibitionHallExhibitItemAdapter(new ArrayList<>(), false, true);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires once the user scrolls to within five items of the end.
        adapter.setPreLoadNumber(5);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));

        //空视图
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        textView.setText("没有相关内容哦");
        // Shown whenever the adapter holds no items, for example after a first page comes back
        // empty.
        adapter.setEmptyView(emptyView);

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_showroom_exhibit_details");
                // The position indexes the adapter's current data, which holds Pigeon items only.
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                Bundle data = new Bundle();
                data.putSerializable("data", pigeon);
                // The current context from the task manager is cast to Activity, so it must be an
                // activity at click time.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ExhibitionDetailActivity.class, data);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting to page 0 sends the reply down the setNewData path instead of appending it.
        pageIndex = 0;
        adapter.clear();
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off while a further page loads, and onComplete or onError turns it
        // back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        loadShowHallDirectoryPigeonPage();
    }

    private void loadShowHallDirectoryPigeonPage() {
        if (pageObserver != null) {
            // Disposing the old observer keeps a late reply for an earlier sort or page from
            // landing after a newer request.
            pageObserver.dispose();
        }
        pageObserver = RetrofitProvider
                .provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .loadShowHallPigeonPage(exhibitionBaseInfo.uid, sortType, sort, pageIndex, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Pigeon>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<Pigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // Ends a finished request by stopping the spinner and turning swipe back
                        // on after load-more turned it off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                        // A failed first page empties the list so the empty view shows. A failed
                        // later page steps pageIndex back: if page 3 fails, pageIndex returns to
                        // 2, and the next load-more asks for 3 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Pigeon>> baseBean) {
                        if ("success".equals(baseBean.status)) {

                            // A null list changes nothing, and the load-more state stays as it
                            // was.
                            if (baseBean.getValue().getList() != null) {
                                if (baseBean.getValue().getList().size() < 1) {
                                    // An empty page ends paging, and the second call passes true
                                    // to hide the load-more footer.
                                    adapter.loadMoreEnd();
                                    adapter.loadMoreEnd(true);
                                    showToast("没有更多了");

                                    // An empty first page clears the grid so the empty view
                                    // appears.
                                    if (pageIndex == 0) {
                                        adapter.clear();
                                    }
                                } else {
                                    // Lets the adapter accept the next load-more request before
                                    // the items are added.
                                    adapter.loadMoreComplete();

                                    if (pageIndex == 0) {
                                        adapter.setNewData(baseBean.getValue().getList());
                                    } else {
                                        adapter.addData(baseBean.getValue().getList());
                                    }
                                }
                            }
                        } else {
                            // Any status other than "success" shows the server's tip, keeps the
                            // list and marks the page load as failed so it can be retried.
                            if (pageIndex > 0) {
                                // The same step back as in onError, so that a retry asks for the
                                // failed page again; page 0 has no earlier page to return to.
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }
}
