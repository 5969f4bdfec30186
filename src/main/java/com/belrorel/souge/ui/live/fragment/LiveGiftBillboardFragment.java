/*
 * Shows a bottom-anchored, full-width dialog listing the users who sent gifts in one live stream,
 * fetched from LiveService for the live ID passed in the arguments. onCreateDialog reads the
 * arguments, wires the views, builds the adapter and starts the first load, and pulling to refresh
 * repeats that load. Tapping a row opens LiveUserInfoFragment for that sender unless the stream is
 * anonymous. When the caller marks the viewer as host, a clear button appears. It asks for
 * confirmation, then calls the clear endpoint and empties the list locally without reloading.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveGiftBillboardAdapter;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveGiftBillboardFragment extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LiveGiftBillboardAdapter adapter;
    private View clearBtn;
    /**
     * ID of the live stream whose gift list is shown, read from the "data" argument and sent with
     * both the list request and the clear request.
     */
    private long liveId;
    /**
     * Confirmation popup, built anew by each showClearTipsDialog call; its two buttons dismiss it
     * through this field.
     */
    private Dialog clearDialog;
    /**
     * Stays false unless the "boolean" argument is present and true, and only then is the clear
     * button shown.
     */
    private boolean isHost = false;
    /**
     * The host UID and the chat room ID are only passed on to LiveUserInfoFragment and are not
     * used for any request here.
     */
    private String hostUID;

    private String chatRoomId;
    /**
     * When true, tapping a row shows a toast instead of opening the sender's profile.
     */
    private boolean anonymous;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_gift_billboard);
        dialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the layout's own shape show, and gravity BOTTOM
        // with MATCH_PARENT width makes the dialog a full-width bottom sheet.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        clearBtn = dialog.findViewById(R.id.clear);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) dialog.findViewById(R.id.swipeLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getArguments() must be non-null here; a missing key falls back to 0 for the long, null
        // for the strings and false for the boolean.
        liveId = getArguments().getLong("data");
        hostUID = getArguments().getString("uid");
        chatRoomId = getArguments().getString("string");
        anonymous = getArguments().getBoolean("anonymous");
        if (getArguments().containsKey("boolean")) {
            isHost = getArguments().getBoolean("boolean");
        }
        if (isHost) {
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.GONE);
        }

        // The views and arguments above must already be set before these calls, because the
        // adapter setup and the first request read them.
        init();
        initAdapter();
        getLiveSendGiftUserList();

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showClearTipsDialog();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    private void init() {
        // A pull-to-refresh gesture calls onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

    private void initAdapter() {
        // The adapter starts empty; the first successful response replaces its data through
        // setNewData.
        adapter = new LiveGiftBillboardAdapter(new ArrayList<>());
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.empty_page_center, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("还没有人给主播送礼物哦～");
        // The empty view appears whenever the adapter has no rows, including right after a
        // successful clear.
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // On anonymous streams, profile viewing is blocked for every row, whatever the
                // viewer's role.
                if (anonymous) {
                    ToastUtils.showShortToast("因主播设置不支持查看个人信息");
                    return;
                }

                PigeonCoinOrderRecord bean = (PigeonCoinOrderRecord) adapter.getItem(position);

                LiveUserInfoFragment fragment = new LiveUserInfoFragment();
                Bundle args = new Bundle();
                args.putString("uid", hostUID);
                args.putString("data", bean.eUserId);
                args.putLong("long", liveId);
                args.putString("string", chatRoomId);
                fragment.setArguments(args);
                fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "LiveUserInfoFragment");
            }
        });
    }


    @Override
    public void onRefresh() {
        // Load-more is switched off so it cannot run alongside the refresh; the list arrives as
        // one full response, and nothing here turns load-more back on.
        adapter.setEnableLoadMore(false);
        getLiveSendGiftUserList();
    }

    private void getLiveSendGiftUserList() {
        // The request runs on an IO thread and its result is handled on the main thread;
        // onComplete or onError stops the spinner and re-enables pull-to-refresh.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveSendGiftUserList(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonCoinOrderRecord>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonCoinOrderRecord>> bean) {
                        // Any status other than "success" keeps the current rows and shows the
                        // server's errorTip as a toast.
                        if ("success".equals(bean.status)) {
                            // 没有数据时：显示加载到底，然后将滑动加载关闭
                            if (bean.value.size() < 1) {
                                // An empty result clears the old rows, so a refresh after the
                                // server's list was emptied shows the empty view;
                                // loadMoreEnd(true) then hides the load-more footer.
                                adapter.clear();
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.loadMoreComplete();

                                // setNewData replaces the rows rather than appending, so each
                                // refresh shows exactly the latest response.
                                adapter.setNewData(bean.value);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), bean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private void clearLiveSendGiftRecord() {
        // This request uses the same threading and the same spinner reset as the list request
        // above.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .clearLiveSendGiftRecord(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.status)) {
                            // On success only the local rows are dropped; the list is not fetched
                            // again, so the empty view stays until the next refresh.
                            adapter.clear();
                        } else {
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }


    private void showClearTipsDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(TaskManager.getInstance().getCurrentContext());

        // A fresh popup view and a fresh dialog are built on every tap of the clear button.
        final View dialogView = layoutInflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
        TextView okBtn = (TextView) dialogView.findViewById(R.id.ok);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        okBtn.setText("清空");
        contentView.setText("是否清空榜单");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear request starts before the popup closes, and its result arrives later
                // on the main thread.
                clearLiveSendGiftRecord();
                clearDialog.dismiss();
            }
        });

        // The listeners above read clearDialog only when clicked, which is after this assignment,
        // so they dismiss this popup and not an earlier one.
        clearDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),dialogView, Gravity.CENTER).show();
    }
}
