/*
 * Shows a two-column grid of one sponsor's pigeons, filtered by a mode string that is either the
 * enter-shed, clear-shed or visit enum name. The sponsor and the initial mode come from the launch
 * extras, and pigeonList fetches the matching list from QRPService, replacing the grid contents
 * each time. Pull-to-refresh and the bottom-sheet mode picker both end in pigeonList; the picker
 * first stores the new mode and retitles the screen. Tapping a pigeon that has attached files
 * opens QRPVideoImageActivity with that pigeon.
 */
package com.belrorel.souge.ui.qrp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.qrp.QRPPigeon;
import com.belrorel.souge.bean.qrp.QRPSponsor;
import com.belrorel.souge.bean.qrp.enums.EnterClearShedEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.QRPService;
import com.belrorel.souge.ui.qrp.adapter.QRPPigeonListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QRPPigeonListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QRPSponsor sponsor;
    private String enterAndClearEnum;
    private QRPPigeonListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_p_pigeon_list);
        setWhiteStatusBar();
        setBackListener();
        // Both values are read from the launch extras ("data" for the sponsor, "string" for the
        // mode name), so the screen must be started with them present.
        sponsor = (QRPSponsor) getIntent().getExtras().get("data");
        enterAndClearEnum = getIntent().getExtras().getString("string");
        // Each enum name maps to one title suffix. A mode string matching none of the three leaves
        // the default title, but it is still sent to the server as given.
        if (EnterClearShedEnum.CLEAR.name().equals(enterAndClearEnum)) {
            setCustomTitle(sponsor.name + "（清棚）");
        }
        if (EnterClearShedEnum.ENTER.name().equals(enterAndClearEnum)) {
            setCustomTitle(sponsor.name + "（入棚）");
        }
        if (EnterClearShedEnum.VIDEO.name().equals(enterAndClearEnum)) {
            setCustomTitle(sponsor.name + "（探视）");
        }
        init();
        pigeonList();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        adapter = new QRPPigeonListAdapter(new ArrayList<>());
        // Asks the adapter to begin loading more when five items remain before the end of the
        // list.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter shows this view whenever its data is empty, for example after the clear() in
        // onNext.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) view.findViewById(R.id.text)).setText("没有相关内容哦");
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
        // Adds 5dp of spacing between cells; the colour has zero alpha, so the gaps show the
        // background.
        mRecyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(this, 5), Color.parseColor("#00ffffff")));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QRPPigeon pigeon = (QRPPigeon) adapter.getData().get(position);
                // Pigeons with no file relations are ignored, because the viewer builds its pages
                // from that list and would have nothing to show.
                if (pigeon.enterAndClearFileRelationList == null || pigeon.enterAndClearFileRelationList.isEmpty()) {
                    return;
                }
                ActivityUtil.startActivity(QRPPigeonListActivity.this, QRPVideoImageActivity.class, pigeon);
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSystemSelectDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off and the list scrolled to the top before refetching; onNext calls
        // loadMoreComplete when new data arrives.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        pigeonList();
    }

    private void pigeonList() {
        String userKey = TaskManager.getInstance().getUserKey();
        // The request is subscribed on the IO scheduler and observed on the main thread, and it is
        // disposed when the activity is destroyed so that no callback touches released views.
        RetrofitProvider.provideRetrofitInstance(0).create(QRPService.class)
                .pigeonList(userKey, sponsor.id, enterAndClearEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<QRPPigeon>>>() {

                    @Override
                    public void onComplete() {
                        // onComplete and onError both stop the spinner and re-enable the swipe, so
                        // a failed request does not leave the refresh stuck.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<List<QRPPigeon>> bean) {
                        // Only a "success" status changes the grid. Any other status shows the
                        // server's errorTip and leaves the current list as it is.
                        if ("success".equals(bean.status)) {
                            // An empty result clears the grid so the empty view appears. For
                            // example, switching to a mode with no pigeons removes the previous
                            // mode's rows instead of leaving them on screen.
                            if (bean.getValue().size() < 1) {
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            // setNewData replaces rather than appends, so each fetch shows exactly
                            // the server's full list for the current mode.
                            adapter.setNewData(bean.getValue());
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                });
    }

    private void showSystemSelectDialog() {
        View v = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_qrp_system_select, null, false);
        // The sheet is built on the activity that TaskManager reports as current, cast to
        // Activity, and a touch outside the sheet closes it.
        final Dialog bottomDialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), v).show();
        bottomDialog.setCanceledOnTouchOutside(true);
        v.findViewById(R.id.rp).setOnClickListener(v1 -> {
            // Each option follows the same order: store the mode, retitle, refetch, then dismiss.
            // The fetch reads enterAndClearEnum, so the mode must be set first.
            enterAndClearEnum = EnterClearShedEnum.ENTER.name();
            setCustomTitle(sponsor.name + "（入棚）");
            pigeonList();
            bottomDialog.dismiss();
        });
        v.findViewById(R.id.qp).setOnClickListener(v1 -> {
            enterAndClearEnum = EnterClearShedEnum.CLEAR.name();
            setCustomTitle(sponsor.name + "（清棚）");
            pigeonList();
            bottomDialog.dismiss();
        });
        v.findViewById(R.id.ts).setOnClickListener(v1 -> {
            enterAndClearEnum = EnterClearShedEnum.VIDEO.name();
            setCustomTitle(sponsor.name + "（探视）");
            pigeonList();
            bottomDialog.dismiss();
        });
        // Cancel closes the sheet without changing the mode or refetching.
        v.findViewById(R.id.cancel).setOnClickListener(v1 -> bottomDialog.dismiss());
    }

}
