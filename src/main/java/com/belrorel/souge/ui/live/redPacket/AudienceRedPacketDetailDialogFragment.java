/*
 * Shows one red packet's claim record in a centred dialog: the viewer's own result in a header and
 * a paged list of records below it. onCreateDialog binds the views, reads the RedPacket passed
 * under "data", builds the adapter and requests page 0. onLoadMoreRequested bumps pageIndex and
 * calls the same request again. Every successful response redraws the whole header from that
 * response, then replaces or extends the list, while a network error rolls pageIndex back. Pending
 * requests are held in disposables and dropped in onDestroyView.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.belrorel.souge.ui.live.redPacket.adapter.AudienceRedPacketDetailAdapter;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AudienceRedPacketDetailDialogFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Starts over an empty list. It is filled by setNewData on page 0 and by addData on later
     * pages, and it drives paging by calling onLoadMoreRequested through its load-more listener.
     */
    private AudienceRedPacketDetailAdapter adapter;
    /**
     * Read from the arguments in onCreateDialog. Its id keys every page request, so it must be set
     * before the first fetch.
     */
    private RedPacket redPacket;
    /**
     * Page to request next. Page 0 replaces the list; later pages are appended. It grows
     * through onLoadMoreRequested and steps back when a later page fails.
     */
    private int pageIndex = 0;
    /**
     * Holds each page request so onDestroyView can cancel whatever is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Bound in initView from the dialog's content; the header views below are rewritten on each
     * successful page.
     */
    RecyclerView mRecyclerView;
    ImageView headImg;
    TextView nickname;
    TextView status;
    TextView count;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_audience_red_packet_detail);
        dialog.setCancelable(true);
        // Both back and a touch outside the window cancel this dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centres the window and stretches it to the screen width; the edited params take effect
        // only through setAttributes.
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Views are bound before any later line touches mRecyclerView or the header fields.
        initView(dialog);
        Bundle bundle = getArguments();
        // The caller must supply arguments carrying a RedPacket under "data". If the bundle is
        // missing this line throws, and a missing packet makes the request below throw on
        // redPacket.id.
        redPacket = (RedPacket) bundle.getSerializable("data");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // The adapter is built after redPacket is known, because initAdapter hands the packet to
        // it, and before the request, so the first response has a target.
        initAdapter();
        getLiveRedEnvelopeRecordList();
        return dialog;
    }

    private void initView(Dialog dialog) {
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);
        headImg = (ImageView) dialog.findViewById(R.id.head_image);
        nickname = (TextView) dialog.findViewById(R.id.nick_name);
        status = (TextView) dialog.findViewById(R.id.status);
        count = (TextView) dialog.findViewById(R.id.count);
        // The close button and the container both dismiss the dialog; onClick tells them apart by
        // view id.
        dialog.findViewById(R.id.close).setOnClickListener(this);
        dialog.findViewById(R.id.container).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        }
        if (view.getId() == R.id.container) {
            dismiss();
        }
    }


    /**
     * Creates the adapter over a mutable empty list and wires load-more to this fragment against
     * mRecyclerView. It also installs an empty view with a fixed message, which shows while the
     * list has no rows.
     */
    private void initAdapter() {
        adapter = new AudienceRedPacketDetailAdapter(new ArrayList<>());
        adapter.setRedPacket(redPacket);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        textView.setText("当前直播间您还没有发过红包～\n发红包和鸽友们互动哦！");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Requests page pageIndex of the records for redPacket.id with the current user key, running
     * on the io scheduler and delivering on the main thread. Each successful reply refreshes both
     * the header and the list, so the header reflects the most recent successful page.
     */
    public void getLiveRedEnvelopeRecordList() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        disposables.add(liveService.getLiveRedEnvelopeRecordList(TaskManager.getInstance().getUserKey(), redPacket.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RedPacketRecordDetail>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<RedPacketRecordDetail> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            RequestOptions options = new RequestOptions()
                                    .optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), baseBean.value.redEnvelopeRecordDTO.headImg, headImg, options);
                            nickname.setText(baseBean.value.redEnvelopeRecordDTO.nickName);
                            // The status line depends on the viewer's receive state. Received
                            // shows the amount, formatted by MoneyLongToString for cash and
                            // suffixed with 鸽币 otherwise. Not received and taken up get fixed
                            // texts, and any other value leaves the previous text in place.
                            if ("RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_YES".equals(baseBean.value.redEnvelopeRecordDTO.redEnvelopeReceiveStatusEnum)) {
                                if ("RED_ENVELOPE_TYPE_CASH".equals(baseBean.value.redEnvelopeTask.redEnvelopeTypeEnum)) {
                                    status.setText(MoneyLongToString.convertWithY(baseBean.value.redEnvelopeRecordDTO.receiveAmount));
                                } else {
                                    status.setText(baseBean.value.redEnvelopeRecordDTO.receiveAmount + "鸽币");
                                }
                            } else if ("RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_NO".equals(baseBean.value.redEnvelopeRecordDTO.redEnvelopeReceiveStatusEnum)) {
                                status.setText("未领取");
                            } else if ("RED_ENVELOPE_RECEIVE_STATUS_TAKE_UP".equals(baseBean.value.redEnvelopeRecordDTO.redEnvelopeReceiveStatusEnum)) {
                                status.setText("未抢到红包");
                            }

                            // The claimed count is number minus backNumber. With number 10 and
                            // backNumber 3 the text starts 已领取7/10人, followed by the total amount,
                            // formatted the same way as the status amount.
                            count.setText("已领取" + (baseBean.value.redEnvelopeTask.number - baseBean.value.redEnvelopeTask.backNumber) + "/" + baseBean.value.redEnvelopeTask.number + "人  (合计" + ("RED_ENVELOPE_TYPE_CASH".equals(baseBean.value.redEnvelopeTask.redEnvelopeTypeEnum) ? MoneyLongToString.convertWithY(baseBean.value.redEnvelopeTask.amount) : baseBean.value.redEnvelopeTask.amount + "鸽币") + ")");

                            // An empty page ends paging, and loadMoreEnd(true) hides the load-more
                            // footer. If this happens on page 0 the list stays empty, so the
                            // adapter's empty view shows.
                            if (baseBean.value.page.list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
                                // A non-empty page replaces the adapter's packet with the task
                                // from the response and marks the load complete before rows are
                                // added.
                                adapter.setRedPacket(baseBean.value.redEnvelopeTask);
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(baseBean.value.page.list);
                                } else {
                                    adapter.addData(baseBean.value.page.list);
                                }
                            }
                        } else {
                            // A non-success status shows the server's errorTip as a toast.
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        // Rolling back makes the next onLoadMoreRequested ask for the same page
                        // again: a failed page 2 leaves pageIndex at 1, and the retry requests 2.
                        // Page 0 is never pushed below zero. loadMoreFail then switches the footer
                        // to its failed state.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending request so no callback writes to the destroyed views, and it
        // leaves the container usable if the view is created again.
        disposables.clear();
    }


    @Override
    public void onLoadMoreRequested() {
        // Increments first, so the request below asks for the next page.
        pageIndex++;
        getLiveRedEnvelopeRecordList();
    }
}
