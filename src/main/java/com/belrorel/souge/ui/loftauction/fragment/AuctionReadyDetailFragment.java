/*
 * Shows one auctioned pigeon's detail: title, image, current and starting price, recent bids, and
 * a proposed bid the user can step down or up before placing it. onCreateViewLazy binds the views,
 * reads the arguments and calls getDatas, which copies the host activity's bid config and loads
 * the detail. updateInfo then builds a LoftAuctionPriceUtils that the step buttons and the offer
 * button read. Placing a bid runs checkDepositEnough, then either a confirm dialog leading to
 * requestAddAPrice and a reload, or a dialog that opens the deposit screen. The host must be a
 * LoftAuctionHallActivity, because checkRules and onClick cast mActivity to it.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionAddAPriceResultBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionHallDetailBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.interfaces.listener.OnLoftHallReadyListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionHallActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionHallListAdapter;
import com.belrorel.souge.ui.loftauction.utils.LoftAuctionPriceUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 公棚拍卖预告详情
 **/

public class AuctionReadyDetailFragment extends LazyFragment implements View.OnClickListener {

    LinearLayout layoutBack;
    TextView tvHeadText;
    ImageView imgPigeon;
    TextView tvTitle;
    TextView tvCurrentPrice;
    TextView tvPriceCount;
    LinearLayout layoutPrice;
    TextView tvStartPriceTitle;
    TextView tvStartPrice;
    TextView tvEachAddPrice;
    RecyclerView mRecy;
    TextView tvReducePrice;
    TextView tvPrice;
    TextView tvBidIncrement;
    TextView tvOfferAPrice;

    /**
     * pigeonId is sent when loading the detail and when bidding. liveId is sent to the deposit
     * check and parsed as the deposit screen's id.
     */
    private String pigeonId;
    private String liveId;
    private int curReadyMoney;
    /**
     * Set in onAttach and cast to LoftAuctionHallActivity wherever the host's bid config or
     * merchant id is needed.
     */
    private Activity mActivity;
    private OnLoftHallReadyListener listener;
    private LoftAuctionHallListAdapter mAdapter;
    private String eUserId;
    /**
     * The server's current price divided by 100, truncated to whole yuan. It is handed to the
     * price helper on each step click.
     */
    private long curMoney;
    /**
     * Stays null until the first successful detail load. Every click path checks it before use,
     * and each reload replaces it.
     */
    private LoftAuctionPriceUtils utils;
    /**
     * The full number of bid records from the last load, not the three shown in the list.
     */
    private int bidRecordCount;
    /**
     * Filled once from the host activity by checkRules and reused on every later reload.
     */
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = new ArrayList<>();

    /**
     * The listener is kept only in a field, not in the bundle. A fragment rebuilt from its
     * arguments alone has no listener until setListener is called, and clickBack tolerates that.
     */
    public static AuctionReadyDetailFragment getInstance(String pigeonId, String liveId, OnLoftHallReadyListener listener) {
        AuctionReadyDetailFragment fragment = new AuctionReadyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pigeonId", pigeonId);
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(OnLoftHallReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: initRecy uses mRecy from initView, and getDatas needs pigeonId from
        // the arguments.
        setContentView(R.layout.fragment_auction_hall_ready_detail);
        initView();
        pigeonId = getArguments().getString("pigeonId");
        liveId = getArguments().getString("liveId");
        initRecy();
        getDatas();
    }

    private void initView() {
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        tvHeadText = (TextView) findViewById(R.id.tv_head_text);
        imgPigeon = (ImageView) findViewById(R.id.img_pigeon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvPriceCount = (TextView) findViewById(R.id.tv_price_count);
        layoutPrice = (LinearLayout) findViewById(R.id.layout_price);
        tvStartPriceTitle = (TextView) findViewById(R.id.tv_start_price_title);
        tvStartPrice = (TextView) findViewById(R.id.tv_start_price);
        tvEachAddPrice = (TextView) findViewById(R.id.tv_each_add_price);
        mRecy = (RecyclerView) findViewById(R.id.recy_hall_ready_detail);
        tvReducePrice = (TextView) findViewById(R.id.tv_reduce_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBidIncrement = (TextView) findViewById(R.id.tv_bid_increment);
        tvOfferAPrice = (TextView) findViewById(R.id.tv_offer_a_price);

        layoutBack.setOnClickListener(this);
        imgPigeon.setOnClickListener(this);
        tvReducePrice.setOnClickListener(this);
        tvBidIncrement.setOnClickListener(this);
        tvOfferAPrice.setOnClickListener(this);
    }

    private void getDatas() {
        // Runs before the request so that bidConfigList is filled when updateInfo builds the price
        // helper.
        checkRules();
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftAuctionService.class)
                .getLoftAuctionHallDetail(pigeonId, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LoftAuctionHallDetailBean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and closes in
                        // onError or onComplete.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<LoftAuctionHallDetailBean> baseBean) {
                        // A non-success status only shows the server's error tip. The views and
                        // utils keep their previous values.
                        if ("success".equals(baseBean.getStatus())) {
                            updateInfo(baseBean.getValue());
                        } else {
                            ToastUtils.showShortToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void checkRules() {
        // Copies only while the list is empty. If the activity has returned nothing yet, the copy
        // is tried again on the next load.
        if (bidConfigList.size() == 0) {
            bidConfigList.clear();
            bidConfigList.addAll(((LoftAuctionHallActivity) mActivity).getBidConfigList());
        }
    }

    /**
     * 界面控件赋值
     */
    private void updateInfo(LoftAuctionHallDetailBean value) {
        // Integer division drops the remainder. A current price of 150050 gives curMoney 1500.
        curMoney = value.getCurrentPrice() / 100L;
        bidRecordCount = value.getAuctionBidRecordList().size();
        // A fresh helper on every load discards any stepping the user did before a reload.
        utils = new LoftAuctionPriceUtils(bidConfigList, value.getCurrentPrice() / 100L, bidRecordCount);
        // tvPrice shows the helper's proposed bid, which can differ from the plain current price
        // in tvCurrentPrice.
        tvPrice.setText("¥" + utils.getCurMoney());
        ImageLoadUtils.loadImgRound(TaskManager.getInstance().getCurrentContext(), value.getTitleImg(), imgPigeon, 5);
        tvTitle.setText(value.getAuctionTitle());
        tvCurrentPrice.setText("¥" + value.getCurrentPrice() / 100);
        tvPriceCount.setText("/" + value.getBidTimes() + "次出价");
        tvStartPrice.setText("¥" + value.getBeginPrice() / 100);
        // The per-step increment shown is whatever the helper gives for the current price in yuan.
        tvEachAddPrice.setText("¥" + utils.getCurEachAddPrice(value.getCurrentPrice() / 100));

        // Only the first three bid records are shown. clickReduce and clickIncrease use the full
        // count kept in bidRecordCount.
        List<AuctionBidRecord> list = new ArrayList<>();
        for (int i = 0; i < value.getAuctionBidRecordList().size(); i++) {
            if (i < 3) {
                list.add(value.getAuctionBidRecordList().get(i));
            }
        }
        mAdapter.setNewData(list);

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The root view must be focusable and focused to receive key events through the
        // OnKeyListener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press-down of the back key is consumed, so its release and all other
                // keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    clickBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void initRecy() {
        // The adapter starts empty, and updateInfo replaces its data after each load.
        mAdapter = new LoftAuctionHallListAdapter(new ArrayList<>());
        mRecy.setAdapter(mAdapter);
        mRecy.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                clickBack();
                break;
            case R.id.tv_reduce_price:
                clickReduce();
                break;
            case R.id.tv_bid_increment:
                clickIncrease();
                break;
            case R.id.tv_offer_a_price:
                //保证金校验
                if (TextUtils.isEmpty(eUserId) && mActivity != null && !mActivity.isFinishing()) {
                    eUserId = ((LoftAuctionHallActivity) mActivity).geteUserId();
                }
                // The analytics event is logged even when the tap then does nothing because the
                // detail has not loaded.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_project_auction_hall_tab3_pigeon_bid");
                if (utils == null) break;
                // The amount offered is the helper's proposed bid in yuan, not the server's
                // current price.
                checkDepositEnough(utils.getCurMoney(), pigeonId);
                break;
        }
    }


    /**
     * 检查用户保证金是否够用
     *
     * @param curReadyMoney 单位：元
     */
    private void checkDepositEnough(long curReadyMoney, String pigeonId) {
        // Without a merchant id the deposit check cannot be made, so the user gets a retry hint
        // and no request is sent.
        if (TextUtils.isEmpty(eUserId)) {
            ToastUtils.showShortToastSafe("没有获取到公棚商户信息，请重试");
            return;
        }
        // The amount goes to the server multiplied by 100, the reverse of the division applied to
        // prices read in updateInfo.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftAuctionService.class)
                .checkDepositIsEnough(TaskManager.getInstance().getUserKey(),
                        (int) curReadyMoney * 100,
                        eUserId,
                        liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // The boolean result selects the path: true opens the bid confirmation
                            // for the same amount, false opens the deposit prompt.
                            if (baseBean.getValue()) { //够,直接跳出加价核验弹窗
                                showFinalCheckAddMoneyDialog(curReadyMoney, pigeonId);

                            } else {    //不够，提示缴纳保证金
                                showNotEnoughMoneyDialog();
                            }
                        } else {
                            ToastUtils.showShortToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 保证金不足弹窗，跳转缴纳保证金
     */
    private void showNotEnoughMoneyDialog() {
        View notEnoughMoneyDialog = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView title = (TextView) notEnoughMoneyDialog.findViewById(R.id.title);
        TextView content = (TextView) notEnoughMoneyDialog.findViewById(R.id.content);
        title.setText("保证拍卖金不足");
        content.setText("保证金比例1:4");
        TextView cancel = (TextView) notEnoughMoneyDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) notEnoughMoneyDialog.findViewById(R.id.ok);
        // The dialog reference is captured by both button listeners so that either one can close
        // it.
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), notEnoughMoneyDialog, Gravity.CENTER)
                .show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid_go_caution_money");
                LoftAuctionLoft loft = new LoftAuctionLoft();
                // Long.parseLong throws NumberFormatException if liveId is null or not numeric.
                loft.id = Long.parseLong(liveId);
                ActivityUtil.startActivity(getActivity(), DepositLoftAuctionActivity.class, loft);
                dialog.dismiss();
            }
        });
    }


    /**
     * 最后核验弹窗 调用加价
     */
    private void showFinalCheckAddMoneyDialog(long finalMoney, String pigeonId) {
        View finalCheckAddMoneyDialog = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView title = (TextView) finalCheckAddMoneyDialog.findViewById(R.id.title);
        // The title shows finalMoney in yuan, the same value requestAddAPrice later multiplies by
        // 100.
        title.setText("确定以" + finalMoney + "元出价参与本次竞拍?");

        TextView cancel = (TextView) finalCheckAddMoneyDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) finalCheckAddMoneyDialog.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), finalCheckAddMoneyDialog, Gravity.CENTER)
                .show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog closes. The dialog closes whatever the
                // request's outcome.
                requestAddAPrice(finalMoney, pigeonId);
                dialog.dismiss();
            }
        });

    }

    /**
     * 请求加价
     */
    private void requestAddAPrice(long finalMoney, String pigeonId) {
        // No loading dialog is shown for the bid itself. On success, getDatas shows its own dialog
        // while it reloads.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftAuctionService.class)
                .bidPigeons(TaskManager.getInstance().getUserKey(),
                        pigeonId,
                        (int) (finalMoney * 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LoftAuctionAddAPriceResultBean>>() {
                    @Override
                    public void onNext(BaseBean<LoftAuctionAddAPriceResultBean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // Reloading rebuilds the price helper, so the proposed bid is
                            // recomputed from the new current price and bid count.
                            getDatas();
                            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid_success");
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "加价竞拍成功");
                        } else {
                            ToastUtils.showShortToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void clickReduce() {
        if (utils == null) return;
        // Only the helper's proposal changes. curMoney stays at the last loaded price, so every
        // step is computed against that same base.
        utils.reduceMoney(curMoney, bidRecordCount);
        tvPrice.setText("" + utils.getCurMoney());
    }

    private void clickIncrease() {
        if (utils == null) return;
        utils.addMoney(curMoney, bidRecordCount);
        tvPrice.setText("" + utils.getCurMoney());
    }


    private void clickBack() {
        // With no listener, back does nothing, though the back key is still consumed in
        // onResumeLazy.
        if (listener == null) return;
        listener.removeDetailFragment();
    }
}
