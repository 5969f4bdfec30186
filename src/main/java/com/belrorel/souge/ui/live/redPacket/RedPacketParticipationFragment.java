/*
 * Shows, in a bottom dialog two-thirds of the screen tall, the people who joined the red packet
 * passed in the "data" argument. onCreateDialog builds the window, reads the packet, sets up the
 * adapter and sends the first page request. After that, the adapter's load-more callback bumps
 * pageIndex and sends the same request again. Each reply rewrites the header count and either
 * replaces the list (page 0) or appends to it, and an empty page stops further paging. Requests
 * live in one CompositeDisposable, which onDestroyView clears together with the shared loading
 * dialog.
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

import androidx.annotation.Nullable;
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
import com.belrorel.souge.ui.live.redPacket.adapter.RedPacketParticipationAdapter;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Bottom dialog that lists who joined one red packet, loaded page by page. pageIndex starts at 0
 * and grows by one for each load-more request, stepping back when that request fails.
 */
public class RedPacketParticipationFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private int pageIndex = 0;
    RecyclerView mRecyclerView;
    TextView count;
    private  RedPacketParticipationAdapter adapter;
    private RedPacket redPacket;
    /**
     * Holds every in-flight list request so onDestroyView can dispose them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The order below matters: views are looked up before the adapter is bound to the
        // RecyclerView, and redPacket is read before initAdapter and the request, since both use
        // it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_participation);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Divides before multiplying with integer arithmetic, so a 1920 px screen gives 640 * 2 =
        // 1280, and 1921 px gives the same 1280.
        lp.height = ScreenUtils.getScreenHeight() / 3 * 2;
        win.setAttributes(lp);
        initView(dialog);
        // Needs a non-null arguments Bundle holding a RedPacket under "data"; if it is absent,
        // redPacket stays null and the request fails on redPacket.id.
        redPacket = (RedPacket) getArguments().getSerializable("data");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        initAdapter();
        getLiveRedEnvelopeRecordList();
        return dialog;
    }

    private void initView(Dialog dialog){
        mRecyclerView = dialog.findViewById(R.id.recycler);
        count = dialog.findViewById(R.id.count);
    }

    private void initAdapter() {
        adapter = new RedPacketParticipationAdapter(new ArrayList<>());
        adapter.setRedPacket(redPacket);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the user scrolls to the footer.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // Shown by the adapter whenever its data list is empty, including when the first page
        // comes back with no entries.
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
        TextView text = emptyView.findViewById(R.id.text);
        text.setText("还没有人参与~");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    public void getLiveRedEnvelopeRecordList(){
        // Runs the call on the IO scheduler and delivers results on the main thread, so the
        // callbacks below can touch views and the adapter.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveRedEnvelopeRecordList(TaskManager.getInstance().getUserKey(),redPacket.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<RedPacketRecordDetail>>() {
                    // onComplete does not follow onError, so the loading dialog must be dismissed
                    // here as well.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        // Steps back to the page that failed, so the next load-more asks for the
                        // same page rather than skipping it.
                        if (pageIndex > 0) pageIndex--;
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<RedPacketRecordDetail> bean) {
                        // Only the exact status "success" counts; any other status shows the
                        // server's errorTip and is handled like a failed page.
                        if("success".equals(bean.status)){
                            // Header from the reply: join count, packet count and total. Cash
                            // amounts go through convertWithY; coin amounts are shown raw with a
                            // coin suffix. For example, joinCount 3, number 10 and a coin amount
                            // of 500 read 已参与3人  (共10个红包，合计500鸽币).
                            count.setText("已参与"+bean.value.redEnvelopeTask.joinCount+"人  (共"+bean.value.redEnvelopeTask.number+"个红包，合计"+("RED_ENVELOPE_TYPE_CASH".equals(bean.value.redEnvelopeTask.redEnvelopeTypeEnum)?MoneyLongToString.convertWithY(bean.value.redEnvelopeTask.amount):bean.value.redEnvelopeTask.amount+"鸽币")+")");
                            // An empty page ends paging without touching the list, and pageIndex
                            // is not rolled back.
                            if(bean.value.page.list.size()< 1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.loadMoreComplete();
                                // Page 0 replaces whatever the adapter holds, and later pages
                                // append; this relies on pageIndex still being the page that was
                                // just requested.
                                if (pageIndex == 0) {
                                    adapter.setNewData(bean.value.page.list);
                                } else {
                                    adapter.addData(bean.value.page.list);
                                }

                            }
                        }else{
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(),bean.errorTip);
                            if (pageIndex > 0) pageIndex--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog on the success path, including a non-success
                        // status.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each request, load-more included, opens the loading dialog before the
                        // call is made.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests so no callback reaches the adapter or views after they are
        // torn down, and closes any loading dialog still showing.
        disposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the call because the request reads pageIndex as the page to fetch.
        pageIndex++;
        getLiveRedEnvelopeRecordList();
    }
}
