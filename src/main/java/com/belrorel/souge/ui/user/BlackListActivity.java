/*
 * Shows the logged-in user's block list from LiveService.getBlackList in a list with
 * pull-to-refresh. An entry is removed through deleteBackUser after a confirm dialog, and then the
 * whole list is fetched again. Both requests are bound to the activity's DESTROY event, so their
 * results stop being delivered once it is destroyed. Both also return early when no user is logged
 * in. initViews runs before requestDatas because the success path writes to mAdapter.
 */
package com.belrorel.souge.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.BlackListItemBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.fragment.adapter.BlackListAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {
    RecyclerView recycler;
    ViewStub viewStubEmpty;
    SmartRefreshLayout refresh;
    private BlackListAdapter mAdapter;
    private String userId;

    /**
     * Starts the activity rather than returning an instance. The caller supplies the context and
     * the userId extra.
     */
    public static void getInstance(Context mContext, String userId) {
        Intent intent = new Intent(mContext, BlackListActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("黑名单");
        userId = getIntent().getStringExtra("userId");
        initViews();
        requestDatas();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        refresh = findViewById(R.id.refresh);
        viewStubEmpty = findViewById(R.id.viewStub_empty);
    }

    private void requestDatas() {
        // Without a login, no request is made.
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getBlackList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(baseBean -> getDataSuccess(baseBean), throwable -> {
                    showNetworkError();
                    refresh.finishRefresh();
                });
    }

    private void getDataSuccess(BaseBean<List<BlackListItemBean>> baseBean) {
        // Comparing from the constant side means a null status takes the error branch instead of
        // throwing.
        if ("success".equals(baseBean.status)) {
            mAdapter.setNewData(baseBean.value);
            refresh.finishRefresh();
        } else {
            // Concatenating with "" makes the toast text a String even when getErrorTip returns
            // null; in that case it reads "null".
            ToastUtils.showShortToast(baseBean.getErrorTip() + "");
            refresh.finishRefresh();
        }

    }

    private void initViews() {
        // The adapter starts with an empty list, so the empty view set below is what appears until
        // data arrives.
        mAdapter = new BlackListAdapter(new ArrayList<>());
        View emptyView = LayoutInflater.from(this)
                .inflate(R.layout.empty_page_center, null, false);
        TextView tv = emptyView.findViewById(R.id.text);
        tv.setText("暂无黑名单列表！");
        mAdapter.setEmptyView(emptyView);
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Among child clicks, only the delete view opens the confirm dialog.
                if (view.getId() == R.id.tv_delete) {
                    showDelChekDialog(position);
                }
            }
        });
        // Pull-down refresh only. getBlackList takes no page, so the full list comes back in one
        // response.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
                                         @Override
                                         public void onRefresh(RefreshLayout refreshLayout) {
                                             requestDatas();
                                         }
                                     }
        );
    }

    /**
     * Only the position is kept here. It is turned into a uid from the adapter data when the
     * delete request is built.
     */
    private void showDelChekDialog(final int position) {
        View viewDialog = LayoutInflater.from(this)
                .inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null, false);
        TextView messageText = viewDialog.findViewById(R.id.title);
        messageText.setText("确定将该用户移除黑名单?");
        TextView cancelText = viewDialog.findViewById(R.id.cancel);
        TextView confirmText = viewDialog.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(this, viewDialog,
                Gravity.CENTER).show();
        // Tapping outside the dialog dismisses it without deleting anything.
        dialog.setCanceledOnTouchOutside(true);

        confirmText.setOnClickListener(v -> {
            // The dialog is dismissed before the request starts, so it closes whatever the
            // outcome.
            dialog.dismiss();
            deleteBlackUser(position);
        });

        cancelText.setOnClickListener(v -> dialog.dismiss());
    }

    private void deleteBlackUser(int position) {
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .deleteBackUser(TaskManager.getInstance().getUserKey(), mAdapter.getData().get(position).getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(baseBean -> {
                    if ("success".equals(baseBean.status)) {
                        ToastUtils.showShortToast("删除成功！");
                        // After a successful delete, the list is reloaded from the server rather
                        // than the row being removed locally.
                        requestDatas();
                    } else {
                        ToastUtils.showShortToast(baseBean.getErrorTip() + "");
                    }
                }, throwable -> ToastUtils.showShortToast("网络异常！"));
    }
}
