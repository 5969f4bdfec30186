/*
 * Shows a bottom dialog with the claim records of one red packet, a summary line and a paged list.
 * onCreateDialog chooses the height and the back button's visibility from the arguments, reads the
 * RedPacket, builds the adapter and fetches page 0. Each onLoadMoreRequested call advances the
 * shared pageIndex, which decides replace or append, and rolls it back on failure. Each request
 * shows a StyledDialog loading indicator, which is dismissed on completion, on error and in
 * onDestroyView.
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecordDetail;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.redPacket.adapter.HostRedPacketRecordDetailAdapter;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HostRedPacketRecordDetailFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    RecyclerView mRecyclerView;
    TextView count;
    /**
     * Back button; its visibility depends on whether the caller passed a height.
     */
    View backBtn;

    /**
     * Window height in pixels, taken from the "int" argument or set to two thirds of the screen
     * height.
     */
    private int height;

    /**
     * Zero-based page for the next request; 0 means the result replaces the list.
     */
    private int pageIndex = 0;
    private RedPacket redPacket;
    private HostRedPacketRecordDetailAdapter adapter;
    /**
     * Holds the record requests so that onDestroyView can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.fragment_host_red_packet_record_detail);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Runs before the argument check, because that branch sets the visibility of backBtn.
        initView(dialog);

        Bundle bundle = getArguments();
        // When a height is passed, as HostRedPacketRecordFragment does, the back button is shown.
        // Without one, the button stays INVISIBLE, so it keeps its layout space.
        if (bundle.containsKey("int")) {
            height = bundle.getInt("int");
            backBtn.setVisibility(View.VISIBLE);
        } else {
            // For example, a 1920-pixel screen gives 1920 / 3 * 2 = 1280.
            height = (int) (ScreenUtils.getScreenHeight() / 3 * 2);
            backBtn.setVisibility(View.INVISIBLE);
        }


        // Must be read before initAdapter and the first fetch, both of which use redPacket.
        redPacket = (RedPacket) bundle.getSerializable("data");

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        window.setAttributes(lp);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        initAdapter();

        getLiveRedEnvelopeRecordList();

        return dialog;
    }

    private void initView(Dialog dialog) {

        mRecyclerView = dialog.findViewById(R.id.recycler);
        count = dialog.findViewById(R.id.count);
        backBtn = dialog.findViewById(R.id.back);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        // Cancels pending requests and removes a loading indicator that a cancelled request would
        // otherwise leave on screen.
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }

    private void initAdapter() {

        adapter = new HostRedPacketRecordDetailAdapter(new ArrayList());

        adapter.setRedPacket(redPacket);

        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        View emptyView = (LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null));
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("还没有人领取~");
        adapter.setEmptyView(emptyView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    public void getLiveRedEnvelopeRecordList() {

        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveRedEnvelopeRecordList(TaskManager.getInstance().getUserKey(), redPacket.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RedPacketRecordDetail>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading indicator is built for every page request, including load-more
                        // requests.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "加载中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        // Rolls back the increment made by onLoadMoreRequested, so the next
                        // load-more asks for the same page again.
                        pageIndex--;
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<RedPacketRecordDetail> blubBean) {
                        if ("success".equals(blubBean.status)) {


                            // Summary shows claimed slots as number minus backNumber, out of
                            // number. Example: number 10 and backNumber 3 give "已领取7/10人". Cash
                            // packets format the amount with MoneyLongToString.convertWithY; other
                            // types append "鸽币" to the raw amount.
                            count.setText("已领取" + (blubBean.value.redEnvelopeTask.number - blubBean.value.redEnvelopeTask.backNumber) + "/" +
                                    blubBean.value.redEnvelopeTask.number + "人  (合计" +
                                    ("RED_ENVELOPE_TYPE_CASH".equals(blubBean.value.redEnvelopeTask.redEnvelopeTypeEnum) ?
                                            MoneyLongToString.convertWithY(blubBean.value.redEnvelopeTask.amount) : blubBean.value.redEnvelopeTask.amount + "鸽币")
                                    + ")");

                            // An empty page ends paging, and the true argument hides the end
                            // footer. Unlike the other red-packet lists, this does not return
                            // early, but nothing follows the if/else.
                            if (blubBean.value.page.list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the list and later pages are appended.
                                if (pageIndex == 0) {
                                    adapter.setNewData(blubBean.value.page.list);
                                } else {
                                    adapter.addData(blubBean.value.page.list);
                                }
                            }
                        } else {
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), blubBean.errorTip);
                            // A non-success status is handled like a network error: pageIndex is
                            // rolled back and the footer switches to its failed state.
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                    }
                }));
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments first, so the request asks for the next page.
        pageIndex++;
        getLiveRedEnvelopeRecordList();
    }
}
