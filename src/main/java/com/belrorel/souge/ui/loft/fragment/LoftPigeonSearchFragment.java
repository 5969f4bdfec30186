/*
 * Searches the user's pigeons by a key passed in the fragment arguments and lists the matches, in
 * one of two modes. Without a "long" argument it is a plain search whose rows open the pigeon
 * detail screen. With a "long" argument, holding a child pigeon's id, it uses a parent-selection
 * adapter and sends 1 instead of 0 as the request's last argument. In that mode a chosen pigeon is
 * handed back to the host activity as its result, either directly from a row's child view or after
 * the detail screen returns RESULT_OK. Deleted pigeons are dropped from the list through EventBus.
 */
package com.belrorel.souge.ui.loft.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventLoftDeleteSuccess;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.loft.LoftPigeonDetailActivity;
import com.belrorel.souge.ui.loft.adapter.LoftPigeonParentSelectItemAdapter;
import com.belrorel.souge.ui.loft.adapter.LoftPigeonSearchAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoftPigeonSearchFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    /**
     * Declared as the base type because init picks one of two concrete adapters; rows are cast to
     * Pigeon wherever they are read.
     */
    private BaseQuickAdapter adapter;
    private String searchKey;
    /**
     * Request code for the detail screen, checked in onActivityResult to recognise its reply.
     */
    private final static int SELECT_PARENT = 0x2c;

    /**
     * Stays null unless the arguments carry "long"; null selects plain search mode in init, in the
     * request and in the item click.
     */
    private Long childPigeonId = null;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_loft_pigeon_search);
        EventBus.getDefault().register(this);
        Bundle bundleExtra = getArguments();
        // Missing arguments leave searchKey null, and it is passed to the request as is.
        searchKey = bundleExtra != null ? bundleExtra.getString("data") : null;
        // containsKey is needed because getLong returns 0 for an absent key, which would put the
        // fragment into parent-selection mode.
        if (bundleExtra != null && bundleExtra.containsKey("long")) {
            childPigeonId = bundleExtra.getLong("long");
        }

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
        // Removes only the first row with the deleted pigeon's id; no match leaves the list
        // unchanged.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((Pigeon)adapter.getData().get(i)).id == data.pigeon.id) {
                adapter.remove(i);
                break;
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (childPigeonId == null) {
            adapter = new LoftPigeonSearchAdapter(new ArrayList<>());
        } else {
            adapter = new LoftPigeonParentSelectItemAdapter(new ArrayList<>());
        }
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_loft_pigeon_search, null);
        adapter.setEmptyView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                // The child id is forwarded so the detail screen works in the same mode; starting
                // it from this fragment routes its result back to this fragment's
                // onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon);
                if (childPigeonId != null) {
                    bundle.putLong("long", childPigeonId);
                }
                Intent intent = new Intent((Activity) TaskManager.getInstance().getCurrentContext(), LoftPigeonDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_PARENT);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row's child view picks that pigeon at once: it becomes the host
                // activity's RESULT_OK data under "data" and the activity closes.
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("data", pigeon);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void getPigeonList() {
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class)
                .getPigeonList(TaskManager.getInstance().getUserKey(), searchKey, null, childPigeonId == null ? 0 : 1)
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
                        if ("success".equals(baseBean.status)) {
                            // An empty result ends load-more and clears the rows so the empty
                            // search layout shows; otherwise the rows are replaced with the
                            // matches.
                            if (baseBean.getValue().size() < 1) {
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
                        showNetworkError();
                        // Clearing after a failure shows the empty layout rather than earlier
                        // matches.
                        adapter.clear();
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to SELECT_PARENT is passed on unchanged to the host activity, which
        // then closes; any other result leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PARENT) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
