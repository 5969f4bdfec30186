/*
 * Lists the user's loft live broadcasts and lets the user start one that is live. onCreate builds
 * the adapter and its empty view before getDatas sends the request, so the response callbacks
 * always have an adapter to fill. The request runs on an IO thread and delivers on the main
 * thread. A loading dialog opens when the observer subscribes and closes on completion or error. A
 * row's liveStatusEnum picks the action: advance shows a notice, live asks for confirmation and
 * then opens LoftAuctionLiveActivity, and ended does nothing.
 */
package com.belrorel.souge.ui.loftauction;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLiveListBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.adapter.LoftPublishListAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LoftPublishLiveListActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    RecyclerView recyLoftAuctionLive;


    private LoftPublishListAdapter mAdapter;
    /**
     * Holds the list request so onDestroy can cancel it if the screen closes before the response
     * arrives.
     */
    private Disposable mDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);


        setContentView(R.layout.activity_loft_publish_live_list);

        initView();
        initRecycler();

        setCustomTitle("公棚直播");

        getDatas();
    }

    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        recyLoftAuctionLive = findViewById(R.id.recy_loft_auction_live);

        layoutTopbarBack.setOnClickListener(this);

    }

    private void getDatas() {
        // The request sends the user key held by TaskManager.
        mDisposable = RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .getLoftLiveList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<List<LoftAuctionLiveListBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<LoftAuctionLiveListBean>> listBaseBean) {
                        // Only status "success" fills the list; any other status shows the
                        // response's error tip as a toast.
                        if ("success".equals(listBaseBean.getStatus())){
                            // A null or empty value leaves the adapter's empty list in place, so
                            // the empty view stays visible.
                            if (listBaseBean.getValue() == null || listBaseBean.getValue().size() == 0) {
                                return;
                            }

                            mAdapter.setNewData(listBaseBean.getValue());
                            return;
                        }

                        ToastUtils.showShortToast(listBaseBean.getErrorTip());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is closed on both error and completion. An error
                        // also shows a short failure message.
                        StyledDialog.dismissLoading();
                        ToastUtils.showShortToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs on subscription, before any result, so the loading dialog
                        // covers the whole request until onComplete or onError closes it.
                        StyledDialog.buildLoading(LoftPublishLiveListActivity.this,"正在加载...",true,false).show();
                    }
                });
    }

    private void initRecycler() {
        // The adapter starts on an empty list, so the empty view with the text set below shows
        // until data arrives.
        mAdapter = new LoftPublishListAdapter(new ArrayList<>());
        // The empty view is inflated from TaskManager's current context rather than from this
        // activity.
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img,null);
        TextView emptyText = emptyView.findViewById(R.id.text);
        emptyText.setText("暂时没有内容哦~");

        mAdapter.setEmptyView(emptyView);

        recyLoftAuctionLive.setAdapter(mAdapter);
        recyLoftAuctionLive.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LoftAuctionLiveListBean bean = mAdapter.getData().get(position);
                // The constant is compared first, so a null status matches none of the branches
                // and the tap does nothing.
                if ("LIVE_ADVANCE".equals(mAdapter.getData().get(position).getLiveStatusEnum())) {
                    showAdavanceDialog();
                    return;
                }

                if ("LIVE_NOW".equals(mAdapter.getData().get(position).getLiveStatusEnum())){
                    // The numeric id is turned into a string by concatenation before being passed
                    // to the dialog.
                    showOpenLivingDialog(bean.getTitle(),bean.getId()+"",bean.getHeadImg(),bean.getNickName(),bean.getGongPengLiveRecordId());
                    return;
                }

                // Ended lives match this branch but take no action.
                if ("LIVE_END".equals(mAdapter.getData().get(position).getLiveStatusEnum())){

                }
            }
        });
    }

    /**
     * 开播弹窗提醒
     */
    private void showOpenLivingDialog(String title, String id, String imgHaed, String nickName, String gongpengLiveId) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content,null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView dialogTitle;
        TextView ok;
        TextView cancel;

        dialogTitle = view.findViewById(R.id.title);
        ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);

        // The live's title is quoted inside the confirmation question.
        dialogTitle.setText("确定开始“"+title+"”的直播吗？");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens LoftAuctionLiveActivity with this row's id, head image, nick
                // name, title and live record id plus a final true, then dismisses; cancel only
                // dismisses.
                LoftAuctionLiveActivity.getInstance(LoftPublishLiveListActivity.this,id,imgHaed,nickName,title,gongpengLiveId,true);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showAdavanceDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic,null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView content;
        TextView ok;

        content = view.findViewById(R.id.content);
        ok = view.findViewById(R.id.ok);

        content.setText("该场直播拍卖会尚未开始，请到公棚直播后台确认开始直播");
        // The single button only dismisses; nothing else changes.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_topbar_back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending request from delivering to a destroyed activity, and the
        // loading dialog is closed in case the request had not finished.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        StyledDialog.dismissLoading();
        super.onDestroy();
    }
}
