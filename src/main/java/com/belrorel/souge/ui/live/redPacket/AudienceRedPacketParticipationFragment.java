/*
 * Shows a centred dialog listing who joined one red packet, with a header for the current user and
 * a page-by-page list. onCreateDialog binds the views, reads the RedPacket from the arguments,
 * builds the adapter and fetches page 0. After that, each onLoadMoreRequested call moves pageIndex
 * forward and fetches again. The shared pageIndex decides whether a result replaces the list (page
 * 0) or is appended to it. The pending requests live in a CompositeDisposable that is cleared when
 * the view is destroyed.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecordDetail;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.redPacket.adapter.AudienceRedPacketParticipationAdapter;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AudienceRedPacketParticipationFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * View references that initView fills in from the dialog's content; they stay null until
     * onCreateDialog has called initView.
     */
    RecyclerView mRecyclerView;
    ImageView headImg;
    TextView nickname;
    TextView status;
    TextView count;

    /**
     * Zero-based page sent with the next request. onLoadMoreRequested increments it before
     * fetching, and onNext treats 0 as a fresh list.
     */
    private int pageIndex = 0;
    /**
     * Red packet passed in under the "data" argument; its id selects which records the server
     * returns.
     */
    private RedPacket redPacket;
    private AudienceRedPacketParticipationAdapter adapter;
    /**
     * Collects the record requests so that onDestroyView can cancel them as a group.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Clearing cancels any request still in flight, so its callbacks never write to views that
        // are being torn down. clear() leaves the composite usable, unlike dispose().
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content must be set before initView, because findViewById searches this layout.
        dialog.setContentView(R.layout.dialog_fragment_audience_red_packet_participation);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centred horizontally and vertically, spanning the full screen width.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView(dialog);

        // The caller must supply arguments holding a RedPacket under "data". It is read before
        // initAdapter and the first fetch because both use redPacket.
        redPacket =(RedPacket) getArguments().getSerializable("data");

        // The layout manager is set before initAdapter attaches the adapter and its load-more
        // listener to this RecyclerView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        initAdapter();

        // First fetch, with pageIndex still at 0.
        getLiveRedEnvelopeRecordList();


        return dialog;
    }

    private void initView(Dialog dialog) {

        mRecyclerView = dialog.findViewById(R.id.recycler);
        headImg = dialog.findViewById(R.id.head_image);
        nickname = dialog.findViewById(R.id.nick_name);
        status = dialog.findViewById(R.id.status);
        count = dialog.findViewById(R.id.count);
        dialog.findViewById(R.id.close).setOnClickListener(this);
        dialog.findViewById(R.id.container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the container view dismiss the dialog.
        if (v.getId() == R.id.close) {
            this.dismiss();
        }
        if (v.getId() == R.id.container) {
            this.dismiss();
        }
    }

    private void initAdapter() {

        adapter = new AudienceRedPacketParticipationAdapter(new ArrayList());

        adapter.setRedPacket(redPacket);

        // Binds the load-more listener to the RecyclerView, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        // The adapter shows this inflated placeholder while its data list is empty.
        View emptyView = (LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null));
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("当前直播间您还没有发过红包～\n发红包和鸽友们互动哦！");
        adapter.setEmptyView(emptyView);

        // Item clicks are caught but do nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    public void getLiveRedEnvelopeRecordList() {

        // Fetches one page of records for redPacket.id at the current pageIndex. The work runs on
        // the IO scheduler and the results are delivered on the main thread, where views can be
        // changed.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveRedEnvelopeRecordList(TaskManager.getInstance().getUserKey(), redPacket.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RedPacketRecordDetail>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        // Switches the load-more footer into its failed state. The page index is
                        // rolled back so a retry requests the same page.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<RedPacketRecordDetail> blubBean) {
                        // When the status is not "success", only the server's errorTip is shown;
                        // pageIndex is not rolled back.
                        if ("success".equals(blubBean.status)) {

                            // The avatar and nickname are filled only when the response includes
                            // the current user's record.
                            if (blubBean.value.redEnvelopeRecordDTO != null) {
                                RequestOptions options = new RequestOptions().optionalCircleCrop();
                                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),
                                        blubBean.value.redEnvelopeRecordDTO.headImg, headImg, options);
                                nickname.setText(blubBean.value.redEnvelopeRecordDTO.nickName);
                            }


                            // "已参与" is shown only when a record exists and its status is not
                            // "RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO". A missing record or that
                            // status both give "未参与".
                            if(blubBean.value.redEnvelopeRecordDTO != null && !"RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO".equals(blubBean.value.redEnvelopeRecordDTO.redEnvelopeReceiveStatusEnum)) {
                                status.setText("已参与");
                            }
                            else {
                                status.setText("未参与");
                            }
                            // The participant total comes from the task's joinCount, not from the
                            // size of the list.
                            count.setText("已参与" + blubBean.value.redEnvelopeTask.joinCount +"人");

                            // An empty page ends paging, and returns before the adapter's red
                            // packet or data is touched. The second call passes true, so the end
                            // footer is hidden.
                            if (blubBean.value.page.list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                return;
                            } else {

                                // The adapter switches to the task object returned by the server,
                                // in place of the RedPacket from the arguments.
                                adapter.setRedPacket(blubBean.value.redEnvelopeTask);

                                adapter.loadMoreComplete();
                                // Page 0 replaces the list and later pages are appended. For
                                // example, a load at index 0 followed by one at index 1 gives the
                                // rows of both pages in order.
                                if (pageIndex == 0) {
                                    adapter.setNewData(blubBean.value.page.list);
                                } else {
                                    adapter.addData(blubBean.value.page.list);
                                }
                            }
                        } else {
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), blubBean.errorTip);
                        }
                    }
                }));
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after page 0, scrolling to the end sets pageIndex to 1 and requests page 1. If
        // that request errors, onError drops pageIndex back to 0, so the next load-more asks for
        // page 1 again.
        pageIndex++;
        getLiveRedEnvelopeRecordList();
    }
}
