/*
 * Runs an auction hall screen. It polls the hall state for one live session, refreshes the current
 * lot's title, prices, bid records and bid button, and takes the user through placing a bid.
 * getDatas fetches the hall and updateInfo applies it. Each finished or failed fetch queues a
 * POLL_GET_DATA message that calls getDatas again after pollTime seconds, and the requesting flag
 * keeps only one fetch in flight. Price state is shared by curMoney, the ready-bid fields and a
 * LoftAuctionPriceUtils that exists only after the first successful update, which the step buttons
 * and bidding depend on. A bid goes through a login check, a server deposit check, a confirmation
 * dialog and then the bid request; amounts are whole yuan on screen and cents in requests.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.belrorel.souge.bean.event.EnterLoftAuctionDetailEvent;
import com.belrorel.souge.bean.loftAuction.LoftAuctionAddAPriceResultBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionHallBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionHallActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionHallListAdapterNew;
import com.belrorel.souge.ui.loftauction.listener.OnChangeImgListener;
import com.belrorel.souge.ui.loftauction.utils.LoftAuctionPriceUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity must implement OnChangeImgListener and be a LoftAuctionHallActivity, because
 * onAttach, offerAPrice and getDatas cast it to these types.
 */
public class AuctionHallFrament extends LazyFragment implements View.OnClickListener {

    ImageView imgReduce;
    TextView tvPrice;
    ImageView imgIncrease;
    LinearLayout tvOfferAPrice;
    TextView tvDepositMoreMoney;
    RecyclerView recyLoftAuctionDetail;
    TextView tvCanUsedMoney;
    LinearLayout layoutPrice;
    TextView tvTitle, tvCurrentPrice,tvWantPrice;
    TextView tvStartPriceTitle, tvStartPrice, tvEachAddPrice;
    LinearLayout layoutCanCusedMoney;

    private int curReadyMoney;//当前准备出价的金额
    private long curMinMoney;//当前最低出价
    /**
     * These three hold whole yuan: updateInfo derives them by dividing the server's cent price by
     * 100 with integer division, so 50050 becomes 500.
     */
    private long curMoney;//当前领先价

    /**
     * This starts as the adapter's empty list; updateInfo later hands each poll's record list to
     * the adapter through setNewData.
     */
    private List<AuctionBidRecord> mDatas = new ArrayList<>();
    private LoftAuctionHallListAdapterNew mAdapter;

    private Activity mActivity;
    private String liveId;
    /**
     * Set in getDatas' onSubscribe and disposed in onDestroyViewLazy; it only ever holds the
     * latest hall fetch.
     */
    private Disposable disposable;
    private LoftAuctionPriceUtils utils;
    /**
     * Id of the lot shown now, as a string. A change in it makes updateInfo reset the title, image
     * and ready price.
     */
    private String pigeonId;
    /**
     * Fetched lazily from the host activity the first time a bid is attempted; the deposit check
     * refuses to run while it is empty.
     */
    private String eUserId;
    /**
     * True while a hall fetch is in flight, so polls and outside calls never overlap. It is
     * cleared in every observer callback and when the view is destroyed.
     */
    private boolean requesting;
    private OnChangeImgListener onChangeImgListener;
    private String imgUrl;

    /**
     * Stores liveId in the arguments bundle so it survives fragment recreation; onCreateViewLazy
     * and getDatas read it back from there.
     */
    public static AuctionHallFrament getInstance(String liveId) {


        AuctionHallFrament fragment = new AuctionHallFrament();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts throw ClassCastException if the host does not implement these types, so this
        // fragment can only live in a matching activity.
        mActivity = (Activity) context;
        onChangeImgListener = (OnChangeImgListener) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_auction_hall);
        initView(getContentView());
        // liveId is read here rather than in onAttach, and getDatas reads it again if it is still
        // empty.
        liveId = getArguments().getString("liveId");

        initRecy();
    }

    private void initView(View contentView) {
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvCurrentPrice = (TextView) contentView.findViewById(R.id.tv_current_price);
        layoutPrice = (LinearLayout) contentView.findViewById(R.id.layout_price);
        tvStartPriceTitle = (TextView) contentView.findViewById(R.id.tv_start_price_title);
        tvStartPrice = (TextView) contentView.findViewById(R.id.tv_start_price);
        tvEachAddPrice = (TextView) contentView.findViewById(R.id.tv_each_add_price);
        imgReduce = (ImageView) contentView.findViewById(R.id.img_reduce);
        tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        imgIncrease = (ImageView) contentView.findViewById(R.id.img_increase);
        tvOfferAPrice = (LinearLayout) contentView.findViewById(R.id.tv_offer_a_price);
        tvCanUsedMoney = (TextView) contentView.findViewById(R.id.tv_can_used_money);
        tvDepositMoreMoney = (TextView) contentView.findViewById(R.id.tv_deposit_more_money);
        recyLoftAuctionDetail = (RecyclerView) contentView.findViewById(R.id.recy_loft_auction_detail);
        layoutCanCusedMoney = (LinearLayout) contentView.findViewById(R.id.layout_can_cused_money);
        tvWantPrice = (TextView)contentView.findViewById(R.id.tv_want_to_price);

        imgReduce.setOnClickListener(this);
        imgIncrease.setOnClickListener(this);
        tvOfferAPrice.setOnClickListener(this);
        tvDepositMoreMoney.setOnClickListener(this);
    }

    private void initRecy() {

        mAdapter = new LoftAuctionHallListAdapterNew(mDatas);
        recyLoftAuctionDetail.setAdapter(mAdapter);
        recyLoftAuctionDetail.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        CLogUtils.d("devuser", "执行了移除datingfragment的view，同时移除消息");
        // Removing pending POLL_GET_DATA messages stops the polling loop, so getDatas is not
        // called again after the view is gone.
        handler.removeCallbacksAndMessages(null);
        disposable.dispose();
        // Resetting the flag lets a later getDatas start even if the disposed fetch never reached
        // a callback.
        requesting = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reduce:
                clickReduce();
                break;
            case R.id.img_increase:
                clickIncrease();
                break;
            case R.id.tv_offer_a_price:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid");
                offerAPrice();
                break;
            case R.id.tv_deposit_more_money:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_go_caution_money");
                LoftAuctionLoft loftAuctionLoft = new LoftAuctionLoft();
                // Long.parseLong throws NumberFormatException if liveId is not numeric.
                loftAuctionLoft.id = Long.parseLong(liveId);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), DepositLoftAuctionActivity.class, loftAuctionLoft);
                break;
        }
    }

    //马上出价
    private void offerAPrice() {
        // When not logged in, the event is posted and login starts, and this tap then ends without
        // a bid.
        if (!TaskManager.getInstance().isLogin()) {
            EventBus.getDefault().post(new EnterLoftAuctionDetailEvent());
            TaskManager.getInstance().login();
            return;
        }


        // The merchant id is only fetched while the host is not finishing; if it stays empty,
        // checkDepositEnough shows a retry toast instead of calling the server.
        if (TextUtils.isEmpty(eUserId)) {
            if (mActivity != null && !mActivity.isFinishing())
                eUserId = ((LoftAuctionHallActivity) mActivity).geteUserId();
        }

        checkDepositEnough(pigeonId);

    }

    private void checkDepositEnough(String pigeonId) {
        if (TextUtils.isEmpty(eUserId)) {
            ToastUtils.showShortToastSafe("没有获取到公棚商户信息，请重试");
            return;
        }

        // The amount sent is in cents: the cast applies to utils.getCurMoney() before the
        // multiply, so a ready price of 550 is sent as 55000.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .checkDepositIsEnough(TaskManager.getInstance().getUserKey(), (int) utils.getCurMoney() * 100, eUserId, liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe and closes in onError or
                        // onComplete, so onNext's dialogs open while it is still visible.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // On success, the Boolean value picks between the confirmation dialog and
                        // the low-deposit dialog; any other status shows the server's error tip.
                        if ("success".equals(booleanBaseBean.getStatus())) {

                            if (booleanBaseBean.getValue()) {
                                //保证金充足的情况下
                                showFinalCheckAddMoneyDialog((int) utils.getCurMoney(), pigeonId);

                            } else {
                                showNotEnoughMoneyDialog();
                            }
                        } else {
                            ToastUtils.showShortToast(booleanBaseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void showNotEnoughMoneyDialog() {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView textTitle = (TextView) view.findViewById(R.id.title);
        ((TextView) view.findViewById(R.id.content)).setText("保证金比例1:4");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        textTitle.setText("保证拍卖金不足");

        // The dialog is captured by both button listeners, and each of them dismisses it.
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();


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
                LoftAuctionLoft loftAuctionLoft = new LoftAuctionLoft();
                loftAuctionLoft.id = Long.parseLong(liveId);

                // Opens the deposit screen for this live session with an id parsed from liveId,
                // the same way as the deposit button in onClick.
                ActivityUtil.startActivity(getActivity(), DepositLoftAuctionActivity.class, loftAuctionLoft);
                dialog.dismiss();
            }
        });


    }

    private void showFinalCheckAddMoneyDialog(final double finalMoney, final String pigeonId) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView textTitle = (TextView) view.findViewById(R.id.title);
        // The amount is formatted to two decimals, so a ready price of 550 reads as 550.00.
        textTitle.setText("确定以" + String.format("%.2f", finalMoney) + "元出价参与本次竞拍?");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        Dialog dialog = StyledDialog.buildCustom(mActivity, view, Gravity.CENTER).show();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bid request is started before the dialog is dismissed; the request shows its
                // own loading dialog.
                requestAddAPrice(finalMoney, pigeonId);
                dialog.dismiss();
            }
        });

    }

    private void requestAddAPrice(double finalMoney, String pigeonId) {
        //真正开始出价
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).bidPigeons(TaskManager.getInstance().getUserKey(), pigeonId, (int) (finalMoney * 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LoftAuctionAddAPriceResultBean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<LoftAuctionAddAPriceResultBean> loftAuctionAddAPriceResultBeanBaseBean) {

                        // Nothing here refreshes the hall, so the new leading price only appears
                        // after a later poll.
                        if ("success".equals(loftAuctionAddAPriceResultBeanBaseBean.getStatus())) {

                            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "gongpeng_auction_hall_bid_success");

                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "加价竞拍成功");
                        } else {
                            //竞拍失败
                            ToastUtils.showShortToast(loftAuctionAddAPriceResultBeanBaseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Only network-level failures reach this toast; a refused bid arrives
                        // through onNext with a failure status.
                        ToastUtils.showShortToastSafe("出价失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    //增加价格
    private void clickIncrease() {

        //操作价格时，因为数据源可能存在更新的时候，因此，应该使用方法中的值来参与算法的
        long tempMoney = utils.addMoney(curMoney, mAdapter.getItemCount());
        // Only the displayed text changes here; the amount sent on bidding is read from
        // utils.getCurMoney().
        tvPrice.setText(tempMoney + "");
    }

    //减少价格
    private void clickReduce() {

        // Mirrors clickIncrease: it steps down from the last polled leading price using the
        // current record count.
        long tempMoney = utils.reduceMoney(curMoney, mAdapter.getItemCount());

        tvPrice.setText(tempMoney + "");
    }



    public void getDatas() {
        // The poll handler uses this overload, so routine refreshes pass false and keep the user's
        // ready price unless the lot changes.
        getDatas(false);
    }

    public void getDatas(boolean initTempPrice) {
        // A call made while a fetch is in flight is dropped, not queued; the running fetch will
        // schedule the next poll itself.
        if (requesting)
            return;
        requesting = true;
        if (TextUtils.isEmpty(liveId)) {
            // Covers calls that arrive before onCreateViewLazy has read the argument.
            liveId = getArguments().getString("liveId");
        }

        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .getLoftAuctionHall(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LoftAuctionHallBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseBean<LoftAuctionHallBean> bean) {
                        requesting = false;
                        if ("success".equals(bean.getStatus())) {
                            // The live status toggles the host's end-of-live view; any other
                            // status leaves that view as it was.
                            if ("LIVE_ADVANCE".equals(bean.getValue().getLive().getLiveStatusEnum())) {
                                ToastUtils.showLongToast("现场直播竞拍已结束");
                                ((LoftAuctionHallActivity) mActivity).showLiveEndView(true);
                            } else if ("LIVE_NOW".equals(bean.getValue().getLive().getLiveStatusEnum())) {
                                ((LoftAuctionHallActivity) mActivity).showLiveEndView(false);
                            }
                            // Exceptions from updateInfo are caught here, so a malformed response
                            // does not stop polling; onComplete still queues the next fetch.
                            try {
                                updateInfo(bean.getValue(), initTempPrice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(bean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requesting = false;
                        showNetworkError();
                        CLogUtils.d("devuser", e.getMessage());
                        // The cast applies to pollTime before the multiply, so a pollTime of 1.5
                        // gives a 1000 ms delay and 0.5 gives 0 ms.
                        handler.sendEmptyMessageDelayed(POLL_GET_DATA, (int) pollTime * 1000);
                    }

                    @Override
                    public void onComplete() {
                        requesting = false;
                        // This runs after onNext whatever the status was, so polling continues
                        // even after a failure status.
                        handler.sendEmptyMessageDelayed(POLL_GET_DATA, (int) pollTime * 1000);
                    }
                });

    }

    /**
     * Seconds between polls; it stays at 1 until the first update copies the server's value.
     */
    private float pollTime = 1;
    /**
     * The same list object is given to LoftAuctionPriceUtils and to the host activity.
     */
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = new ArrayList<>();

    //更新下竞拍主页的信息
    private void updateInfo(LoftAuctionHallBean hallBean, Boolean initTempPrice) throws Exception {

        //刷新竞拍大厅其他数据
        if (bidConfigList.size() == 0) {
            // The rules are copied only once, from the first response with a non-empty list; later
            // responses never replace them.
            if (hallBean.getBidConfigList() != null && hallBean.getBidConfigList().size() > 0) {
                bidConfigList.clear();
                bidConfigList.addAll(hallBean.getBidConfigList());
            }
        }
        if (mActivity != null)
            ((LoftAuctionHallActivity) mActivity).setRulesList(bidConfigList);

        if (null == utils) {
            // Created once, seeded with the leading price in yuan and the bid-record count; later
            // updates only refresh it on the next line.
            utils = new LoftAuctionPriceUtils(bidConfigList, hallBean.getPigeon().getCurrentPrice() / 100, hallBean.getPigeon().getAuctionBidRecordList().size());
        }
        utils.updateLeadingMoney(hallBean.getPigeon().getCurrentPrice() / 100, hallBean.getPigeon().getAuctionBidRecordList().size());

        //更新周期
        pollTime = hallBean.getLive().getPollTime();
        // 更新UI

        if (!isAdded()) {
            // getResources throws IllegalStateException when the fragment is not attached, so the
            // UI work below is skipped.
            CLogUtils.d("devuser", "AuctionHallFrament刷新数据的时候，发现isAdded()为false");
            return;
        }

        // Only a published lot enables the bid button. An ended lot is labelled as ended; any
        // other status disables the button and keeps the previous label.
        if ("已发布".equals(hallBean.getPigeon().getStatus())) {
            tvOfferAPrice.setBackground(getResources().getDrawable(R.drawable.bg_red_radius_5));
            tvOfferAPrice.setEnabled(true);
            tvWantPrice.setText("我要出价");
        }else if ("已结束".equals(hallBean.getPigeon().getStatus())){
            tvWantPrice.setText("已结束");
            tvOfferAPrice.setBackground(getResources().getDrawable(R.drawable.bg_gray_radius_5));
            tvOfferAPrice.setEnabled(false);
        } else {
            tvOfferAPrice.setBackground(getResources().getDrawable(R.drawable.bg_gray_radius_5));
            tvOfferAPrice.setEnabled(false);
        }

        curMoney = hallBean.getPigeon().getCurrentPrice() / 100;
        // curMinMoney starts at the leading price and is raised by one increment below when bids
        // exist.
        curMinMoney = curMoney;
        // A different lot id, or no lot yet, resets the title, the image sent to the listener and
        // the ready price.
        if (pigeonId == null || !pigeonId.trim().equals(String.valueOf(hallBean.getPigeon().getId()))) {

            pigeonId = String.valueOf(hallBean.getPigeon().getId());
            imgUrl = hallBean.getPigeon().getTitleImg();
            if (null != onChangeImgListener)
                onChangeImgListener.updatePigeonUrl(imgUrl);

            tvTitle.setText(hallBean.getPigeon().getAuctionTitle());

            // Example: leading price 500 with existing bids and an increment of 50 gives
            // curMinMoney 550, so curReadyMoney goes from 500 up to 550. With no bids it stays at
            // 500, the opening bid.
            curReadyMoney = (int) curMinMoney;

            //如果当前没有竞拍记录，竞拍金额是起拍金额，如果有记录，只用递增一次，而不用恢复原样
            if (hallBean.getPigeon().getAuctionBidRecordList() == null || hallBean.getPigeon().getAuctionBidRecordList().size() == 0) {
            } else {
                curMinMoney += utils.getCurEachAddPrice(curMoney);
            }

            if (curReadyMoney < (int) curMinMoney) {
                curReadyMoney = (int) curMinMoney;
            }

            utils.setCurMoney(curReadyMoney);

        } else if (initTempPrice) {
            curReadyMoney = (int) curMinMoney;

            //如果当前没有竞拍记录，竞拍金额是起拍金额，如果有记录，只用递增一次，而不用恢复原样
            if (hallBean.getPigeon().getAuctionBidRecordList() == null || hallBean.getPigeon().getAuctionBidRecordList().size() == 0) {
            } else {
                curMinMoney += utils.getCurEachAddPrice(curMoney);
            }

            if (curReadyMoney < (int) curMinMoney) {
                curReadyMoney = (int) curMinMoney;
            }

            utils.setCurMoney(curReadyMoney);
        }


        // tvPrice is rewritten from utils on every poll.
        tvPrice.setText("" + utils.getCurMoney());

        tvCurrentPrice.setText("" + hallBean.getPigeon().getCurrentPrice() / 100);
        tvStartPrice.setText(hallBean.getPigeon().getBeginPrice() / 100 + "");
        // The displayed increment is computed from the current leading price, so it follows the
        // rules' tiers as the price rises.
        long eachAddMoney = utils.getCurEachAddPrice(hallBean.getPigeon().getCurrentPrice() / 100);
        tvEachAddPrice.setText(eachAddMoney + "");


        if (TaskManager.getInstance().isLogin()) {
            layoutCanCusedMoney.setVisibility(View.VISIBLE);

            // Without the deposit data, the available-money text keeps its previous value.
            if (hallBean.getGongPengCautionMoneyDTO() != null) {
                tvCanUsedMoney.setText(hallBean.getGongPengCautionMoneyDTO().getLeftBidMoney() / 100 + "");
            }
        } else {
            layoutCanCusedMoney.setVisibility(View.GONE);
        }

        // The adapter's list is replaced, and the step buttons read their bid count from it.
        mAdapter.setNewData(hallBean.getPigeon().getAuctionBidRecordList());
    }

    public static final int POLL_GET_DATA = 1021;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
     * getDatas runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case POLL_GET_DATA:
                    getDatas();
                    break;
            }
            // Returning false still lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });
}
