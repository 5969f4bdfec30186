/*
 * A bottom dialog that lets the user step a bid amount up or down and then submit it. The step
 * rules come from bid configuration cached as JSON in shared preferences, and
 * LoftAuctionPriceUtils applies them to a starting amount of initCurMoney divided by 100. On
 * submit, the amount is scaled back by 100 and checked against the user's deposit on the server.
 * The registered listener is then told to show either a final confirm dialog or a not-enough-money
 * dialog. setListener has to be called before the submit button is used.
 */
package com.belrorel.souge.ui.loftauction.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.interfaces.listener.OnLoftAuctionShowDialogListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.loftauction.utils.LoftAuctionPriceUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 专题信息左右增加价格界面
 */
public class LoftAuctionPriceDialog extends DialogFragment implements View.OnClickListener {


    TextView tvLeadPrice;
    ImageView imgReduce;
    TextView tvPrice;
    ImageView imgIncrease;
    TextView tvAddPrice;
    /**
     * This is the caller's raw amount in units 100 times those shown in tvPrice. It stays
     * unchanged and is the base for every step.
     */
    private long initCurMoney;//初始金额
    /**
     * The scaled, displayed amount: for example, an initCurMoney of 150000 becomes 1500.
     */
    private long curMoney;//当前金额
    /**
     * Filled from the cached JSON in onCreateDialog. It stays empty when nothing could be parsed.
     */
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = new ArrayList<>();
    private int bidTimes;//出价次数
    private LoftAuctionPriceUtils utils;
    private String eUserId;
    private OnLoftAuctionShowDialogListener listener;
    private String liveId;


    public static LoftAuctionPriceDialog getInstance(long initCurMoney ,int bidTimes ,String eUserId , String liveId){
        LoftAuctionPriceDialog dialog = new LoftAuctionPriceDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("initCurMoney", initCurMoney);
        bundle.putInt("bidTimes", bidTimes);
        bundle.putString("eUserId", eUserId);
        bundle.putString("liveId", liveId);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long eachAddPrice = getArguments().getLong("eachAddPrice");
        initCurMoney = getArguments().getLong("initCurMoney");
        bidTimes =  getArguments().getInt("bidTimes");
        eUserId =  getArguments().getString("eUserId");
        liveId =  getArguments().getString("liveId");
        //初始化加价配置信息 BaseBean<LoftAuctionSubjectBean>
        BaseBean<LoftAuctionSubjectBean> loftAuctionSubjectBeanBaseBean =
                JSONObject.parseObject(SharedPreferencedUtils.getString(getActivity(), "BEAN_KEY", ""),
                new TypeReference<BaseBean<LoftAuctionSubjectBean>>() {
                });
        if (loftAuctionSubjectBeanBaseBean != null){
            List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = loftAuctionSubjectBeanBaseBean.getValue().getBidConfigList();
            this.bidConfigList.addAll(bidConfigList);
        }

        Dialog dialog = new Dialog(getActivity() ,R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_loft_auction_price);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //根据id查找控件
       initView(dialog);

       //初始化定向加减的管理类
       initMoney(eachAddPrice);

        // The first price shown is the one the utils object starts from, not curMoney directly.
        tvPrice.setText("" + utils.getCurMoney());

        //设置弹出框宽度满屏并显示在底部
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        // -1 is the value of MATCH_PARENT, so the bottom dialog spans the full screen width.
        lp.width = -1;
        window.setAttributes(lp);

        return dialog;
    }

    private void initView(Dialog dialog) {
        tvLeadPrice = (TextView) dialog.findViewById(R.id.tv_lead_price);
        imgReduce = (ImageView) dialog.findViewById(R.id.img_reduce);
        tvPrice = (TextView) dialog.findViewById(R.id.tv_price);
        imgIncrease = (ImageView) dialog.findViewById(R.id.img_increase);
        tvAddPrice = (TextView) dialog.findViewById(R.id.tv_add_price);

        imgReduce.setOnClickListener(this);
        imgIncrease.setOnClickListener(this);
        tvAddPrice.setOnClickListener(this);
    }

    private void initMoney(long eachAddPrice) {
        // The lead price label shows the unscaled initCurMoney, formatted with a currency sign.
        String curPriceString = MoneyLongToString.convertWith¥(initCurMoney);
        tvLeadPrice.setText(curPriceString);
        // Integer division drops the remainder: 150050 becomes 1500.
        curMoney = initCurMoney / 100;
        utils = new LoftAuctionPriceUtils(bidConfigList, curMoney, bidTimes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_reduce:
                clickReduce();
                break;
            case R.id.img_increase:
                clickIncrease();
                break;
            // dismiss runs right after the request is subscribed. The response is therefore
            // handled through the listener after the dialog has closed.
            case R.id.tv_add_price:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext() , "gongpeng_project_group_pigeon_bid");
                clickAddAPrice();
                dismiss();
                break;



        }
    }


    /**
     * "checkDepositIsEnough" 检查余额是否充足
     */
    private void clickAddAPrice() {
        if (TextUtils.isEmpty(eUserId)){
            ToastUtils.showShortToastSafe("没有获取到公棚商户信息，请重试");
            return;
        }
        // Scales the displayed amount back up and narrows it to int: for example, 1500 becomes
        // 150000.
        int totalPrice = (int) (utils.getCurMoney() *100);


        //检查账户余额
        Retrofit RETROFIT = RetrofitProvider.provideRetrofitInstance(0);
        RETROFIT.create(LoftAuctionService.class).checkDepositIsEnough( TaskManager.getInstance().getUserKey(), totalPrice, eUserId , liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // A success with true asks for the final confirm with the chosen amount,
                        // and a success with false asks for the not-enough dialog. Any other
                        // status only shows the server's error tip.
                        if ("success".equals(booleanBaseBean.getStatus())){
                            if (booleanBaseBean.getValue()){
                                listener.showFinalCheckAddMoneyDialog(utils.getCurMoney());
                            } else {
                                listener.showNotEnoughMoneyDialog();
                            }
                        }else {
                            //加价失败

                            ToastUtils.showShortToast(booleanBaseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog shown in onStart is closed on both the error and the
                        // completion path.
                        StyledDialog.dismissLoading();
                        ToastUtils.showShortToastSafe("加价失败，请重试");
                    }

                    @Override public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    // onStart runs when subscribe is called, before the request goes out, so the
                    // loading dialog appears at once.
                    @Override protected void onStart() {
                        super.onStart();
                        //显示正在加载
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext() ,"正在加载...", true, false).show();
                    }
                });




    }

    /**
     * 点击了增加一次价格
     */
    private void clickIncrease() {
        // Each step is computed by the utils object from the initial scaled amount and bidTimes.
        // Its result replaces curMoney and the displayed text.
        curMoney = utils.addMoney(initCurMoney/100, bidTimes);
        tvPrice.setText("" + curMoney);
    }

    /**
     * 点击了减少一次价格
     */
    private void clickReduce() {
        // Mirrors clickIncrease, with the utils object computing the lower amount from the same
        // base and bid count.
        curMoney = utils.reduceMoney(initCurMoney / 100, bidTimes);
        tvPrice.setText("" + curMoney);
    }

    /**
     * The listener is used without a null check in the deposit response, so it must be set before
     * the dialog is shown.
     */
    public void setListener(OnLoftAuctionShowDialogListener listener) {
        this.listener = listener;
    }


}
