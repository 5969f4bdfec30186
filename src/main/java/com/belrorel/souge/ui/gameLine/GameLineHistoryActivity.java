/*
 * Lists the user's saved game lines from the server and lets the user reopen one on the map,
 * delete one, or clear them all. Each of the three requests runs on the io scheduler, is observed
 * on the main thread and is bound to DESTROY. Each shows a loading dialog in onStart and dismisses
 * it in onComplete or onError. Reopening first checks the "game_line_stop_watch" preference. If it
 * is non-empty, a confirm dialog must clear it before GameLineMapActivity opens with "start" and
 * "end" MapAddress extras. Pull to refresh reloads the whole list.
 */
package com.belrorel.souge.ui.gameLine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLine;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLineService;
import com.belrorel.souge.ui.gameLine.adapter.GameLineHistoryItemAdapter;
import com.belrorel.souge.utils.SPUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GameLineHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GameLineHistoryItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private View clearBtn;
    private Dialog clearDialog;
    private Dialog currentGameDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_line_history);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("历史赛线");

        // init runs first because initAdapter sets the adapter on mRecyclerView, which init
        // assigns. The fetch runs last because its callbacks use the adapter.
        init();
        initAdapter();
        getUserPigeonGameLineList();
    }

    private void initAdapter() {

        adapter = new GameLineHistoryItemAdapter(new ArrayList<>());

        // Shown by the adapter whenever its data is empty, for example after a clear or an empty
        // server response.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
        TextView emptyText = emptyView.findViewById(R.id.text);
        emptyText.setText("没有相关内容");
        adapter.setEmptyView(emptyView);

        mRecyclerView.setAdapter(adapter);
        // Whole-row taps do nothing; only the child views handled below act.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a negative position before indexing the data list.
                if (position < 0) return;

                GameLine gameLine = (GameLine) adapter.getData().get(position);
                if (view.getId() == R.id.btn) {
                    // Only the address text and coordinates are copied from the stored line into
                    // the start and end points.
                    MapAddress mapStartAddress = new MapAddress();
                    mapStartAddress.addressDetail = gameLine.startAddress;
                    mapStartAddress.longitude = gameLine.startLongitude;
                    mapStartAddress.latitude = gameLine.startLatitude;
                    MapAddress mapEndAddress = new MapAddress();
                    mapEndAddress.addressDetail = gameLine.endAddress;
                    mapEndAddress.longitude = gameLine.endLongitude;
                    mapEndAddress.latitude = gameLine.endLatitude;
                    SPUtils spUtils = new SPUtils("sougetianxia");
                    // A non-empty stored value is treated as a running timer. In that case the
                    // user must confirm before the map opens.
                    String current = spUtils.getString("game_line_stop_watch");
                    if (!TextUtils.isEmpty(current)) {
                        getCurrentGame(mapStartAddress, mapEndAddress);
                    } else {
                        Intent intent = new Intent(GameLineHistoryActivity.this, GameLineMapActivity.class);
                        intent.putExtra("start", mapStartAddress);
                        intent.putExtra("end", mapEndAddress);
                        startActivity(intent);
                    }
                }
                if (view.getId() == R.id.delete) {
                    MobclickAgent.onEvent(GameLineHistoryActivity.this,"home_linetool_history_delete");
                    // Kept disabled while the request runs so repeated taps cannot send duplicate
                    // deletes. It is re-enabled in onComplete, in onError, and on a failure
                    // status.
                    view.setEnabled(false);
                    // onNext finds the row again by lineId, so the removal follows the line even
                    // if positions shift while the request runs.
                    deleteUserPigeonGameLine(gameLine.id, position, view);
                }
            }
        });
    }

    private void getCurrentGame(MapAddress mapStartAddress, MapAddress mapEndAddress) {
        // Uses the same two-button layout as the clear dialog. The start and end points are
        // captured by the OK handler.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("再次生成该赛线将取消当前赛线计时，是否确定继续生成该赛线？");
        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentGameDialog.dismiss();
            }
        });
        TextView okView = view.findViewById(R.id.ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前计时清空
                SPUtils spUtils = new SPUtils("sougetianxia");
                // An empty string is what the isEmpty check in the row handler reads as no running
                // timer. Clearing it before opening the map means the next reopen goes straight to
                // the map.
                spUtils.put("game_line_stop_watch", "");
                Intent intent = new Intent(GameLineHistoryActivity.this, GameLineMapActivity.class);
                intent.putExtra("start", mapStartAddress);
                intent.putExtra("end", mapEndAddress);
                startActivity(intent);
                currentGameDialog.dismiss();
            }
        });
        currentGameDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // The back key can dismiss the dialog, but a touch outside it cannot.
        currentGameDialog.setCancelable(true);
        currentGameDialog.setCanceledOnTouchOutside(false);
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Colour of the pull-to-refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        clearBtn = (View) findViewById(R.id.clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineHistoryActivity.this,"home_linetool_history_clear");
                showClearDialog();
            }
        });
    }

    private void showClearDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("确认清除所有历史赛线记录？");
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.ok);
        // Replaces the layout's default OK text for this dialog.
        ok.setText("确认");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts. The list is emptied only if the
                // server then reports success.
                clearDialog.dismiss();
                clearUserPigeonGameLine();
            }
        });
        clearDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
        getUserPigeonGameLineList();
    }

    /**
     * 获取历史赛线
     */
    private void getUserPigeonGameLineList() {
        // Requests the whole history for the current user key. Each call, whether initial or from
        // a refresh, replaces the adapter's data.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GameLineService.class)
                .getUserPigeonGameLineList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GameLine>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown for every load, including pull-to-refresh.
                        StyledDialog.buildLoading(GameLineHistoryActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Both onComplete and onError stop the spinner, re-enable refreshing and
                        // dismiss the loading dialog, so a load always ends in a usable state.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<ArrayList<GameLine>> baseBean) {
                        // Anything other than the exact status "success" is reported as a network
                        // error, and the list is left unchanged.
                        if (baseBean.getStatus().equals("success")) {
                            // An empty result marks load-more as ended, shows a toast and empties
                            // the list so the empty view appears.
                            if (baseBean.value.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Replaces the list wholesale with the server's data.
                            adapter.setNewData(baseBean.value);
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }

    /**
     * 删除一条历史赛线
     *
     * @param position 该赛线在列表中的位置
     */
    public void deleteUserPigeonGameLine(long lineId, int position, View view) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GameLineService.class)
                .deleteUserPigeonGameLine(TaskManager.getInstance().getUserKey(), lineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<GameLine>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GameLineHistoryActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        view.setEnabled(true);
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<GameLine> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // Linear search by id. Only the first matching row is removed. If no
                            // row matches, nothing changes locally.
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if (adapter.getData().get(i).id == lineId) {
                                    adapter.remove(i);
                                    break;
                                }
                            }
                        } else {
                            // On a failure status the server's errorTip is shown and the button is
                            // re-enabled here, as well as in onComplete.
                            showToast(baseBean.errorTip);
                            view.setEnabled(true);
                        }
                    }
                });
    }

    public void clearUserPigeonGameLine() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GameLineService.class)
                .clearUserPigeonGameLine(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GameLineHistoryActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // The local list is emptied only after the server confirms. Otherwise
                            // the server's errorTip is shown and the rows stay.
                            adapter.clear();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }
}
