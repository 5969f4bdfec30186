/*
 * Shows a bottom dialog that pages through the red packets the host sent in one live room. Tapping
 * a row opens HostRedPacketRecordDetailFragment for that packet, with the same window height.
 * onCreateDialog reads the height and live id from the arguments, then sizes the window, binds the
 * list and fetches page 0. Each onLoadMoreRequested call advances the shared pageIndex, and a
 * failed load rolls it back, but never below 0. Each request shows a StyledDialog loading
 * indicator that is dismissed on completion, on error and in onDestroyView.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.redPacket.adapter.HostRedPacketRecordAdapter;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HostRedPacketRecordFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    RecyclerView mRecyclerView;

    /**
     * Height in pixels from the "int" argument; it is passed on to the detail dialog so that both
     * dialogs match.
     */
    private int height;
    /**
     * Live room id from the "long" argument; it selects which red packets are listed.
     */
    private long liveId;

    /**
     * Zero-based page for the next request; it never drops below 0, and 0 means replace the list.
     */
    private int pageIndex = 0;
    private HostRedPacketRecordAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.fragment_host_red_packet_record);

        dialog.setCancelable(true);
        // Touches outside the dialog do not close it, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);

        Bundle bundle = getArguments();
        height = bundle.getInt("int");
        liveId  = bundle.getLong("long");

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        window.setAttributes(lp);

        initView(dialog);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        initAdapter();

        getLiveRedEnvelopeTaskList();

        return dialog;
    }

    private void initView(Dialog dialog) {

        mRecyclerView = dialog.findViewById(R.id.recycler);
        // The back button is the only click target and it dismisses the dialog.
        dialog.findViewById(R.id.back).setOnClickListener(this);
    }

    private void initAdapter() {

        adapter = new HostRedPacketRecordAdapter(new ArrayList());

        // Binds the load-more listener to the RecyclerView, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        View emptyView = (LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null));
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("当前直播间您还没有发过红包～\n发红包和鸽友们互动哦！");
        adapter.setEmptyView(emptyView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter's data holds RedPacket items, so the row at position is cast back to
                // one and opened in detail.
                RedPacket redPacket = (RedPacket) adapter.getData().get(position);

                showHostRedPacketRecordFragment(redPacket);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests and removes any loading indicator that they left open.
        disposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }

    public void getLiveRedEnvelopeTaskList() {

        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveRedEnvelopeTaskList(liveId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<RedPacket>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading indicator is shown for every page request.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "加载中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        // Undoes the load-more increment so the same page can be retried. The
                        // guard keeps a failed first load at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<RedPacket>> blubBean) {
                        if ("success".equals(blubBean.status)) {
                            // An empty page ends paging and hides the end footer. The list keeps
                            // the rows that are already loaded.
                            if (blubBean.value.list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                return;
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the list and later pages are appended.
                                if (pageIndex == 0) {
                                    adapter.setNewData(blubBean.value.list);
                                } else {
                                    adapter.addData(blubBean.value.list);
                                }
                            }
                        } else {
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), blubBean.errorTip);
                            // A non-success status shows errorTip and is then handled like a
                            // network error, with the same bounded rollback.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }
                }));
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after page 0 has loaded, this sets pageIndex to 1 and requests page 1. If that
        // fails, the index returns to 0.
        pageIndex++;
        getLiveRedEnvelopeTaskList();
    }

    public void showHostRedPacketRecordFragment(RedPacket redPacket) {

        HostRedPacketRecordDetailFragment hostRedPacketRecordDetailFragment = new HostRedPacketRecordDetailFragment();

        Bundle bundle = new Bundle();
        // Passing "int" makes the detail dialog use this height and show its back button; the
        // packet goes under "data", where the detail dialog reads it.
        bundle.putInt("int", height);
        bundle.putSerializable("data", redPacket);
        hostRedPacketRecordDetailFragment.setArguments(bundle);
        // The detail dialog is shown through the child fragment manager, so it is nested in this
        // fragment and is removed along with it.
        hostRedPacketRecordDetailFragment
                .show(getChildFragmentManager().beginTransaction(), "HostRedPacketRecordDetailFragment");
    }



}
