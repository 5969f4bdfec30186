/*
 * Shows a two-column staggered grid of editing templates loaded from the server, filtered by an
 * orientation flag taken from the fragment's index argument. onCreateViewLazy picks the filter,
 * then init wires up the grid, the empty view, pull-to-refresh and taps, and psTemplateList loads
 * the list. Pull-to-refresh calls psTemplateList again, and each successful non-empty reply
 * replaces the adapter data. Tapping a card opens a preview of the full list at that position;
 * tapping its button opens the editor, or the guide the first time.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.ui.pPigeon.PPigeonGuideActivity;
import com.belrorel.souge.ui.pPigeon.PTemplatePreviewActivity;
import com.belrorel.souge.ui.pPigeon.adapter.PTemplateAllAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 所有
 */
public class PTemplateAllFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    /**
     * Filter passed to psTemplateList: true for index 1, false for index 2, and null for any other
     * value, including a missing index, which getInt reads as 0.
     */
    private Boolean vertical;
    private PTemplateAllAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_template_all);

        // The fragment must have an arguments bundle set; its index value selects the filter
        // below.
        int i = getArguments().getInt("index");
        if (i == 1) {
            vertical = true;
        } else if (i == 2) {
            vertical = false;
        } else {
            vertical = null;
        }
        init();
        psTemplateList();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new PTemplateAllAdapter(new ArrayList<BeautyPigeonPsTemplate>());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Two vertically scrolling columns; GAP_HANDLING_NONE stops the layout from moving items
        // to close gaps between the columns.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter shows this view when its data list has no items.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容哦");
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Bundle bundle = new Bundle();
                // The whole adapter list is wrapped in a BaseBean so it travels as one
                // serializable extra, with the tapped position as index.
                BaseBean<ArrayList<BeautyPigeonPsTemplate>> baseBean = new BaseBean();
                baseBean.setValue((ArrayList<BeautyPigeonPsTemplate>) adapter.getData());
                bundle.putSerializable("data", baseBean);
                bundle.putInt("index", i);
                ActivityUtil.startActivity(getActivity(), PTemplatePreviewActivity.class, bundle);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (view.getId() == R.id.btn) {
                    BeautyPigeonPsTemplate item = (BeautyPigeonPsTemplate) adapter.getItem(i);

                    // Named preferences file holding the flag that records whether the guide has
                    // already been shown.
                    SPUtils spUtils = new SPUtils("sougetianxia");
                    Boolean isGuid = spUtils.getBoolean("p_pigeon_guide_edit", false);
                    // The first tap (flag false) shows the guide with the template; every later
                    // tap opens the editor directly.
                    if (isGuid) {
                        PPigeonEditActivity.getInstance(activity, item, null, true);
                    } else {
                        ActivityUtil.startActivity(activity, PPigeonGuideActivity.class, item);
                    }
                    // Set after either branch, so the guide appears only until this flag has been
                    // saved.
                    spUtils.put("p_pigeon_guide_edit", true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a pull refresh, and the list is then reloaded in full.
        adapter.setEnableLoadMore(false);
        psTemplateList();
    }

    /**
     * 美容鸽-技术模板列表
     */
    public void psTemplateList() {
        // Loads templates on an IO thread and handles them on the main thread, disposed at
        // fragment destroy; a loading dialog opens in onStart and closes in onNext or onError.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .psTemplateList(vertical)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<BeautyPigeonPsTemplate>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonPsTemplate>>>() {
                    @Override
                    public void onComplete() {
                        // The refresh spinner is stopped in onComplete or onError, whichever ends
                        // the stream.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonPsTemplate>> baseBean) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(baseBean.status)) {
                            // An empty reply shows a toast and clears the grid, which then shows
                            // the empty view.
                            if (baseBean.getValue().size() < 1) {
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            // setNewData replaces the grid contents rather than appending to them.
                            adapter.setNewData(baseBean.value);

                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(activity, "请稍后", true, false).show();
                    }
                });
    }
}
