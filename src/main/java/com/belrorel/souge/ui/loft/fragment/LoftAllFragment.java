/*
 * Shows the signed-in user's full pigeon list in a pull-to-refresh RecyclerView and keeps it in
 * step with other screens through EventBus. On the first lazy view creation it registers for
 * events, builds the views in init and fetches the list; a pull or an add event fetches it again.
 * Delete, exhibition-status and edit events patch the adapter's rows in place without a request.
 * After each successful fetch and each delete it posts an EventGetLoftPigeonNum with the current
 * row count, so any listener can show a total.
 */
package com.belrorel.souge.ui.loft.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventGetLoftPigeonNum;
import com.belrorel.souge.bean.event.EventLoftAddSuccess;
import com.belrorel.souge.bean.event.EventLoftDeleteSuccess;
import com.belrorel.souge.bean.event.EventLoftExhibitionStatusChangeSuccess;
import com.belrorel.souge.bean.event.EventLoftRefreshPigeon;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.loft.LoftAdd2ExhibitionHallActivity;
import com.belrorel.souge.ui.loft.LoftAddPigeonActivity;
import com.belrorel.souge.ui.loft.LoftPigeonDetailActivity;
import com.belrorel.souge.ui.loft.adapter.LoftAllItemAdapter;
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

public class LoftAllFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the rows shown; every event handler and the request callbacks read and change its data
     * list, so init must build it before any of them run.
     */
    private LoftAllItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_loft_all);
        // Registration comes before the first fetch and is undone in onDestroy, so the subscriber
        // methods below only fire while this fragment exists.
        EventBus.getDefault().register(this);
        // init has to run before getPigeonList because the request callbacks use adapter and
        // mSwipeRefreshLayout.
        init();
        getPigeonList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventLoftDeleteSuccess data) {
        // Rows are matched by pigeon id and only the first match is removed; an id not in the list
        // leaves the rows untouched but still posts the count.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == data.pigeon.id) {
                adapter.remove(i);
                break;
            }
        }
        //更新鸽子总数
        EventGetLoftPigeonNum event = new EventGetLoftPigeonNum();
        if (adapter.getData() == null) {
            event.num = 0;
        } else {
            event.num = adapter.getData().size();
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 鸽子状态更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoftExhibitionStatusChangeSuccess(EventLoftExhibitionStatusChangeSuccess data) {
        // Swaps the matching row for the pigeon carried by the event at the same position; the
        // list is edited directly and then only that row is redrawn with notifyItemChanged, and
        // nothing happens when no row has the id.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == data.pigeon.id) {
                //img_url没有赋值 赋值
                data.pigeon.imgUrl = adapter.getData().get(i).imgUrl;
                adapter.getData().remove(i);
                adapter.getData().add(i, data.pigeon);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddPigeon(EventLoftAddSuccess data) {
        // New pigeons are not inserted locally; the whole list is fetched again so order and
        // fields come from the server.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEditPigeon(EventLoftRefreshPigeon data) {
        // Same in-place replacement as the exhibition status handler, run after a pigeon is
        // edited.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == data.pigeon.id) {
                //img_url没有赋值 赋值
                data.pigeon.imgUrl = adapter.getData().get(i).imgUrl;
                adapter.getData().remove(i);
                adapter.getData().add(i, data.pigeon);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new LoftAllItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Shown by the adapter when the list has no rows; its button opens the add-pigeon screen.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_loft_all, null);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftAddPigeonActivity.class);
            }
        });
        adapter.setEmptyView(view);
        // A tap on a row logs an analytics event and opens that pigeon's detail screen, while a
        // tap on a child view inside the row opens the add-to-exhibition-hall screen with the same
        // pigeon.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_Pigeonmanage_list_details");
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftPigeonDetailActivity.class, pigeon);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_Pigeonmanage_list_showroom");
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftAdd2ExhibitionHallActivity.class, pigeon);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        getPigeonList();
    }

    private void getPigeonList() {
        // Requests the user's whole list (null filters, last argument 0) on an IO thread and
        // handles the reply on the main thread; bindUntilEvent disposes the request when the
        // fragment is destroyed, so no callback touches views after that.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class)
                .getPigeonList(TaskManager.getInstance().getUserKey(), null,null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Pigeon>>>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Pigeon>> baseBean) {
                        // Any status other than "success" shows the network error without touching
                        // the rows, and onComplete still stops the spinner.
                        if ("success".equals(baseBean.status)) {
                            int size = baseBean.getValue().size();
                            EventGetLoftPigeonNum data = new EventGetLoftPigeonNum();
                            data.num = size;
                            EventBus.getDefault().post(data);
                            // An empty reply ends load-more and clears the rows so the empty view
                            // appears; otherwise setNewData replaces all rows, e.g. a reply of 5
                            // pigeons posts num 5 and shows exactly those 5.
                            if (size < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                adapter.clear();
                            } else {
                                adapter.loadMoreComplete();
                                adapter.setNewData(baseBean.getValue());
                            }
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls either onError or onComplete, never both, so the spinner is
                        // stopped and re-enabled here too; the rows are cleared so the empty view
                        // shows.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.clear();
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                    }
                });
    }

}
