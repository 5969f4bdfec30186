/*
 * Lists the user's collected exhibition pigeons in a two-column grid with pull-to-refresh and
 * paged load-more, using the same pageIndex scheme as the auction collection: reset on refresh,
 * incremented on load-more, stepped back on failure. It is also subscribed on EventBus to
 * EventExhibitionPigeonDeleteSuccess and drops the matching pigeon from the list when such an
 * event arrives. Registration happens when the lazy view is created and is undone in onDestroy.
 * Tapping an item opens ExhibitionDetailActivity with the Pigeon passed as a serializable extra.
 */
package com.belrorel.souge.view.impl.user.fragment.collection;

import android.app.Activity;
import android.graphics.Color;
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
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallExhibitItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionCollectionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private ExhibitionHallExhibitItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int pageIndex = 0;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_collection);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        init();
        loadShowHallDirectoryPigeonPage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly; a linear scan by id
     * removes only the first match and does nothing if the pigeon is not listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess eventExhibitionPigeonDeleteSuccess) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == eventExhibitionPigeonDeleteSuccess.pigeon.id) {
                adapter.remove(i);
                break;
            }
        }
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ExhibitionHallExhibitItemAdapter(new ArrayList<Pigeon>(),false,false);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires once the list is scrolled to within 5 items of its end.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The empty view is installed once up front, so it shows whenever the adapter's data is
        // empty.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("没有相关内容哦");
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon item = (Pigeon) adapter.getData().get(position);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", item);
                // The current context from TaskManager is cast to Activity to start the detail
                // screen.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ExhibitionDetailActivity.class, mBundle);
            }
        });

    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        // Jumps to the top before reloading page 0, so the replaced list starts from its first
        // item.
        mRecyclerView.scrollToPosition(0);
        pageIndex = 0;
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {

        mSwipeRefreshLayout.setEnabled(false);
        // The request reads the field directly, so the increment must come before the call.
        pageIndex++;
        loadShowHallDirectoryPigeonPage();

    }


    private void loadShowHallDirectoryPigeonPage() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getExhibitionPigeonPage(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Pigeon>>>bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new DisposableObserver<BaseBean<NewPage<Pigeon>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                    }

                    // On failure page 0 clears the list, which leaves the empty view, while a
                    // later page steps pageIndex back so the next load-more retries it; for
                    // example, a failed page 2 leaves pageIndex at 1.
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Pigeon>> pigeonNewPageBaseBean) {
                        // A null status fails this check and goes to the else branch instead of
                        // throwing.
                        if ("success".equals(pigeonNewPageBaseBean.status)) {
                            // An empty page ends paging; on page 0 the adapter is also cleared so
                            // the empty view appears.
                            if (pigeonNewPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the list and later pages append to it.
                                if (pageIndex == 0) {
                                    adapter.setNewData(pigeonNewPageBaseBean.getValue().getList());

                                } else {
                                    adapter.addData(pigeonNewPageBaseBean.getValue().getList());
                                }

                            }
                        } else {
                            // The server's errorTip is shown as a toast, and a later page steps
                            // back so it is requested again.
                            showToast(pigeonNewPageBaseBean.errorTip);
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }


}
