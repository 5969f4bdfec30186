/*
 * Shows the seller's wallet page. It loads one wallet-info response per visit and uses it to
 * switch three sections between not-opened, in-review and opened states, then routes each button
 * tap to an opening, review-status or withdrawal screen. getInfo stores the wx wallet, the ali
 * merchant and the zfb wallet in fields and calls the matching update method for each part that is
 * present. The click handlers read those same fields later, so a tap before the first successful
 * response only produces a toast. onResume and onNewIntent both trigger the load, and
 * startByNewIntent keeps them from requesting twice. After each successful load an intro dialog
 * may appear, but it is held back if one was already shown on the same calendar day.
 */
package com.belrorel.souge.ui.seller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.AliWalletM;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.seller.merchant.OpenAliMerchantsActivity;
import com.belrorel.souge.ui.seller.merchant.OpenAliMerchantsStatusActivity;
import com.belrorel.souge.ui.seller.merchant.SellerAliPayWithdrawalActivity;
import com.belrorel.souge.ui.seller.merchant.SellerBindAliPayActivity;
import com.belrorel.souge.ui.seller.merchant.SellerWeChatWithdrawalActivity;
import com.belrorel.souge.ui.seller.merchant.SellerWithdrawalListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnClickListener itself, so every clickable view registered in initView shares the
 * single switch in onClick.
 */
public class SellerWalletActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;

    LinearLayout layoutWxNoOpen;
    LinearLayout layoutWxOpen;
    TextView tvWxBtn;
    TextView tvWxOpenStatus;
    TextView tvWxMoney;

    LinearLayout layoutZfbNoOpen;
    LinearLayout layoutZfbOpen;
    TextView tvZfbBtn;
    TextView tvZfbOpenStatus;
    TextView tvZfbMoney;
    TextView tvMoneyRecord;
    View wxDetailBtn;
    View aliDetailBtn;
    /**
     * Last wx wallet from a successful response. It is null until then, and a later response that
     * omits it leaves the earlier value in place; clickWXBtn and checkShowDialog read it.
     */
    private WallerInfoBean.WalletBean wxWallet;

    /**
     * Merchant application record. Its applyStatus drives the separate merchant row (the views
     * ending in M), clickAliBtn and checkShowDialog.
     */
    private AliWalletM aliMerchant;
    /**
     * zfb wallet read by updateZFBWallet, clickZFBBtn and checkShowDialog; like the other two
     * fields, it is null until loaded.
     */
    private WallerInfoBean.WalletBean zfbWallet;
    /**
     * Set by onNewIntent so the onResume that follows it does not send a second wallet request.
     * The skipping onResume clears it again, as does onCreate.
     */
    private boolean startByNewIntent = false;
    /**
     * Row for the zfb wallet. It is hidden in initView and made visible only when that wallet is
     * finished and holds a non-zero usable balance.
     */
    View zfbOld;
    /**
     * Views of the merchant row, written only by updateAliWallet.
     */
    TextView tvZfbBtnM;
    TextView tvZfbOpenStatusM;
    View aliDetailBtnM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_wallet);
        // Views must be bound before initDatas writes the title and button text into them.
        initView();
        // Colors the status bar white.
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initDatas();
        startByNewIntent = false;
    }

    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = findViewById(R.id.layout_topbar_done);

        layoutWxNoOpen = findViewById(R.id.layout_wx_no_open);
        layoutWxOpen = findViewById(R.id.layout_wx_open);
        tvWxBtn = findViewById(R.id.tv_wx_btn);
        layoutZfbNoOpen = findViewById(R.id.layout_zfb_no_open);
        layoutZfbOpen = findViewById(R.id.layout_zfb_open);
        tvZfbBtn = findViewById(R.id.tv_zfb_btn);
        tvMoneyRecord = findViewById(R.id.tv_money_record);

        tvWxOpenStatus = findViewById(R.id.tv_wx_open_status);
        tvZfbOpenStatus = findViewById(R.id.tv_zfb_open_status);

        tvWxMoney = findViewById(R.id.tv_wx_money);
        tvZfbMoney = findViewById(R.id.tv_zfb_money);

        wxDetailBtn = findViewById(R.id.wx_detail);
        aliDetailBtn = findViewById(R.id.ali_detail);

        zfbOld = findViewById(R.id.zfb_old);
        tvZfbBtnM = findViewById(R.id.tv_zfb_btn_m);
        tvZfbOpenStatusM = findViewById(R.id.tv_zfb_open_status_m);
        aliDetailBtnM = findViewById(R.id.ali_detail_m);

        // Hidden until a wallet response gives a reason to show it; updateZFBWallet is the only
        // place that reveals it.
        zfbOld.setVisibility(View.GONE);

        layoutTopbarBack.setOnClickListener(this);
        tvWxBtn.setOnClickListener(this);
        tvZfbBtn.setOnClickListener(this);
        tvZfbBtnM.setOnClickListener(this);
        tvMoneyRecord.setOnClickListener(this);
        layoutTopbarDone.setOnClickListener(this);
        wxDetailBtn.setOnClickListener(this);
        aliDetailBtn.setOnClickListener(this);
        aliDetailBtnM.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a new intent has set the flag, onNewIntent has already requested the data, so
        // this resume skips the refresh once and clears the flag for later resumes.
        if (startByNewIntent == false) getInfo();
        else startByNewIntent = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startByNewIntent = true;
        getInfo();
    }

    /**
     * Requests wallet info for the current user key on an io thread and handles the result on the
     * main thread. The subscription is bound to DESTROY, so callbacks stop once the activity is
     * destroyed. A loading dialog shows from subscription start until onComplete or onError
     * dismisses it.
     */
    private void getInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .getSellerWalletInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<WallerInfoBean>>() {
                    @Override
                    public void onNext(BaseBean<WallerInfoBean> baseBean) {
                        // Only a "success" status is read. Anything else shows the server's error
                        // tip and leaves the fields and views as they were.
                        if ("success".equals(baseBean.getStatus())) {
                            // Each part is stored and rendered only if present, so a response
                            // missing one part keeps that part's earlier field and views.
                            if (baseBean.getValue() != null && baseBean.getValue().getWxWallet() != null) {
                                wxWallet = baseBean.getValue().getWxWallet();
                                updateWXWallet(baseBean.getValue().getWxWallet());
                            }
                            if (baseBean.getValue() != null && baseBean.getValue().getAliMerchant() != null) {
                                aliMerchant = baseBean.getValue().getAliMerchant();
                                updateAliWallet(aliMerchant);
                            }
                            if (baseBean.getValue() != null && baseBean.getValue().getAlipayWallet() != null) {
                                zfbWallet = baseBean.getValue().getAlipayWallet();
                                updateZFBWallet(baseBean.getValue().getAlipayWallet());
                            }
                            // Runs after all three fields are updated because checkShowDialog
                            // decides from them.
                            showIntroduceDialog();
                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path dismisses the loading dialog itself, because RxJava does
                        // not call onComplete after onError.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerWalletActivity.this, "正在加载", true, false).show();
                    }
                });
    }

    /**
     * Only a finished zfb wallet with a non-zero usable balance reveals its row, swaps in the
     * opened layout with the balance and relabels the button for withdrawal; any other state hides
     * the row. For example, a finished wallet with 0 usable money returns early with the row
     * hidden and the other zfb views untouched.
     */
    private void updateZFBWallet(WallerInfoBean.WalletBean alipayWalletBean) {
        String status = alipayWalletBean.getState();
        if (WallerInfoBean.STATUS_FINISH.equals(status)) {
            if (alipayWalletBean.getUsableMoney() == 0) {
                zfbOld.setVisibility(View.GONE);
                return;
            }
            zfbOld.setVisibility(View.VISIBLE);
            layoutZfbOpen.setVisibility(View.VISIBLE);
            layoutZfbNoOpen.setVisibility(View.GONE);
            aliDetailBtn.setVisibility(View.VISIBLE);
            try {
                // An exception from the conversion is caught, so neither the balance nor the
                // button label is set in that case.
                tvZfbMoney.setText(MoneyLongToString.convertWithY(alipayWalletBean.getUsableMoney()));
                tvZfbBtn.setText("提现");
            } catch (Exception ex) {

            }
        } else {
            zfbOld.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the wx wallet state to one of three layouts. Finished shows the opened layout with the
     * balance and the detail button. STATUS_NOT shows the not-opened layout with an open button.
     * Every other state, including a null state, is treated as submitted and offers the review
     * result. clickWXBtn branches on the same three cases, so labels and actions stay aligned.
     */
    private void updateWXWallet(WallerInfoBean.WalletBean wallet) {
        String status = wallet.getState();
        if (WallerInfoBean.STATUS_FINISH.equals(status)) {
            layoutWxOpen.setVisibility(View.VISIBLE);
            layoutWxNoOpen.setVisibility(View.GONE);
            wxDetailBtn.setVisibility(View.VISIBLE);
            try {
                tvWxMoney.setText(MoneyLongToString.convertWithY(wallet.getUsableMoney()));
                tvWxBtn.setText("提现");
            } catch (Exception e) {

            }
        } else if (WallerInfoBean.STATUS_NOT.equals(status)) {
            layoutWxOpen.setVisibility(View.GONE);
            layoutWxNoOpen.setVisibility(View.VISIBLE);
            wxDetailBtn.setVisibility(View.GONE);
            tvWxOpenStatus.setText("未开通");
            tvWxBtn.setText("开通微信二级商户");
        } else {
            layoutWxOpen.setVisibility(View.GONE);
            layoutWxNoOpen.setVisibility(View.VISIBLE);
            wxDetailBtn.setVisibility(View.GONE);
            tvWxOpenStatus.setText("已提交");
            tvWxBtn.setText("查看审核结果");
        }
    }

    /**
     * Empty or STATUS_NOT shows the open button. Finished hides the button and marks the row as
     * opened. STATUS_REJECTED, STATUS_NEED_SIGN and STATUS_AUDITING keep the open button visible
     * while the status text names the state. An unrecognised status changes nothing, so the row
     * keeps its earlier text.
     */
    private void updateAliWallet(AliWalletM aliMerchant) {
        String status = aliMerchant.applyStatus;
        // Checked first because TextUtils.isEmpty also covers null, which every equals check below
        // would simply fail.
        if (TextUtils.isEmpty(status) || WallerInfoBean.STATUS_NOT.equals(status)) {
            tvZfbBtnM.setVisibility(View.VISIBLE);
            tvZfbOpenStatusM.setText("未开通");
            tvZfbBtnM.setText("开通支付宝二级商户");
            return;
        }
        if (WallerInfoBean.STATUS_FINISH.equals(status)) {
            try {
                tvZfbBtnM.setVisibility(View.GONE);
                tvZfbOpenStatusM.setText("已开通");
            } catch (Exception ex) {
            }
        } else if (WallerInfoBean.STATUS_REJECTED.equals(status)) {
            try {
                tvZfbBtnM.setVisibility(View.VISIBLE);
                tvZfbBtnM.setText("开通支付宝二级商户");
                tvZfbOpenStatusM.setText("已驳回");
            } catch (Exception e) {
            }
        } else if (WallerInfoBean.STATUS_NEED_SIGN.equals(status)) {
            try {
                tvZfbBtnM.setVisibility(View.VISIBLE);
                tvZfbBtnM.setText("开通支付宝二级商户");
                tvZfbOpenStatusM.setText("待签约");
            } catch (Exception ex) {
            }
        } else if (WallerInfoBean.STATUS_AUDITING.equals(status)) {
            try {
                tvZfbBtnM.setVisibility(View.VISIBLE);
                tvZfbBtnM.setText("开通支付宝二级商户");
                tvZfbOpenStatusM.setText("审核中");
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Sets the fixed title and reveals the top-bar done button, which onClick routes to the
     * instructions page.
     */
    private void initDatas() {
        layoutTopbarTitle.setText("卖家钱包");
        layoutTopbarDone.setText("说明");
        layoutTopbarDone.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a one-button dialog with a fixed explanatory message. ali_detail_m opens this
     * message rather than the withdrawal list that the other detail buttons open.
     */
    private void showIntroduceAli() {
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        TextView title = dialogContent.findViewById(R.id.title);
        TextView content = dialogContent.findViewById(R.id.content);
        title.setText("支付宝二级商户");
        content.setText("提现说明：\n支付宝收入将直接结算到您的支付宝，无需提现操作！");
        Dialog dialog = StyledDialog.buildCustom(this, dialogContent, Gravity.CENTER).show();
        dialogContent.findViewById(R.id.ok)
                .setOnClickListener(v -> {
                    dialog.dismiss();
                });
    }

    /**
     * Shows the wallet-opening intro dialog when checkShowDialog allows it, then records the
     * current time under "showTime" for checkShowDialog to compare on later loads.
     */
    private void showIntroduceDialog() {
        if (!checkShowDialog()) {
            return;
        }
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_seller_wallet_open, null);
        TextView tvOk = dialogContent.findViewById(R.id.tv_ok);
        Dialog dialog = StyledDialog.buildCustom(this, dialogContent, Gravity.CENTER).show();
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Uses the same yyyy-MM-dd HH:mm:ss pattern that checkShowDialog parses. If the two
        // patterns differ, parsing fails there and the dialog shows on every load.
        SharedPreferencedUtils.setString(this, "showTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * Returns false when the wx wallet, the ali merchant and the zfb wallet are all finished, or
     * when the saved showTime falls on today's calendar day; otherwise it returns true. A field
     * that is still null counts as not finished. A saved time that cannot be parsed is ignored, so
     * the dialog shows.
     */
    private boolean checkShowDialog() {
        boolean wxIsOpen = false;
        if (wxWallet != null) {
            wxIsOpen = WallerInfoBean.STATUS_FINISH.equals(wxWallet.getState());
        }
        boolean aliIsOpen = false;
        if (aliMerchant != null) {
            aliIsOpen = WallerInfoBean.STATUS_FINISH.equals(aliMerchant.applyStatus);
        }
        boolean zfbIsOpen = false;
        if (zfbWallet != null) {
            zfbIsOpen = WallerInfoBean.STATUS_FINISH.equals(zfbWallet.getState());
        }

        if (wxIsOpen && aliIsOpen && zfbIsOpen) {
            return false;
        }
        String oldDateTime = SharedPreferencedUtils.getString(this, "showTime", "");
        if (TextUtils.isEmpty(oldDateTime) == false) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(oldDateTime);
                Calendar oldCalendar = Calendar.getInstance();
                oldCalendar.setTime(date);
                int year1 = oldCalendar.get(Calendar.YEAR);
                int month1 = oldCalendar.get(Calendar.MONTH) + 1;
                int day1 = oldCalendar.get(Calendar.DAY_OF_MONTH);

                oldCalendar.setTime(new Date());
                int year2 = oldCalendar.get(Calendar.YEAR);
                int month2 = oldCalendar.get(Calendar.MONTH) + 1;
                int day2 = oldCalendar.get(Calendar.DAY_OF_MONTH);

                // Compares calendar fields rather than elapsed time. A time saved late yesterday
                // and a load early today differ in day, so the dialog shows again, while two loads
                // on the same day show it only once.
                if (year1 == year2 && month1 == month2 && day1 == day2)
                    return false;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Each registered view id maps to one action; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.tv_money_record:
                ActivityUtil.startActivity(SellerWalletActivity.this, MoneyRecordActivity.class);
                break;
            case R.id.tv_wx_btn:
                clickWXBtn();
                break;
            case R.id.tv_zfb_btn:
                clickZFBBtn();
                break;
            case R.id.layout_topbar_done:
                // The top-bar done button opens the instructions page in the in-app web view.
                ActivityUtil.startActivity(this, WebViewActivity.class, "http://m.wallet-help.example/wap/wallet/instructions.html");
                break;
            case R.id.wx_detail:
                // Both detail buttons open the same withdrawal list, passing 1 for the wx detail
                // and 2 for the zfb detail.
                ActivityUtil.startActivity(this, SellerWithdrawalListActivity.class, 1);
                break;
            case R.id.ali_detail:
                ActivityUtil.startActivity(this, SellerWithdrawalListActivity.class, 2);
                break;
            case R.id.ali_detail_m:
                showIntroduceAli();
                break;
            case R.id.tv_zfb_btn_m:
                clickAliBtn();
                break;
        }
    }

    /**
     * Checks in order. No zfb wallet loaded yet gives a retry toast. Any state other than finished
     * opens the bind screen with the wallet. Finished without bank data gives the same toast. Only
     * a finished wallet with bank data opens the withdrawal screen.
     */
    private void clickZFBBtn() {
        if (zfbWallet == null) {
            ToastUtils.showShortToastSafe("未获取到支付宝钱包信息，请退出当前页面重试！");
            return;
        }
        String status = zfbWallet.getState();
        if (WallerInfoBean.STATUS_FINISH.equals(status) == false) {
            ActivityUtil.startActivity(this, SellerBindAliPayActivity.class, zfbWallet);
            return;
        }
        if (zfbWallet.bank == null) {
            ToastUtils.showShortToastSafe("未获取到支付宝钱包信息，请退出当前页面重试！");
            return;
        }
        ActivityUtil.startActivity(this, SellerAliPayWithdrawalActivity.class, zfbWallet);
    }

    /**
     * Mirrors updateWXWallet. Finished opens the WeChat withdrawal screen when bank data is
     * present, STATUS_NOT opens the merchant opening form, and every other state opens the
     * review-status screen through its factory method with the wallet.
     */
    private void clickWXBtn() {
        if (wxWallet == null) {
            ToastUtils.showShortToastSafe("未获取到微信钱包信息，请退出当前页面重试！");
            return;
        }
        String status = wxWallet.getState();
        if (WallerInfoBean.STATUS_FINISH.equals(status)) {
            if (wxWallet.bank == null) {
                ToastUtils.showShortToastSafe("未获取到微信钱包信息，请退出当前页面重试！");
                return;
            }
            ActivityUtil.startActivity(this, SellerWeChatWithdrawalActivity.class, wxWallet);
        } else if (WallerInfoBean.STATUS_NOT.equals(status)) {
            ActivityUtil.startActivity(this, OpenWXMerchantsActivity.class);
        } else {
            WxOpenStatusActivity.createWxOpenStatusActivity(SellerWalletActivity.this, wxWallet);
        }
    }

    /**
     * A finished merchant does nothing here, matching updateAliWallet hiding this button. Empty or
     * STATUS_NOT opens the application form, and any other status opens the status page with the
     * merchant record.
     */
    private void clickAliBtn() {
        if (aliMerchant == null) {
            ToastUtils.showShortToastSafe("未获取到支付宝二级商户信息，请退出当前页面重试！");
            return;
        }
        String status = aliMerchant.applyStatus;
        if (WallerInfoBean.STATUS_FINISH.equals(status)) {
            return;
        }
        if (TextUtils.isEmpty(status) || WallerInfoBean.STATUS_NOT.equals(status)) {
            //去开通
            ActivityUtil.startActivity(this, OpenAliMerchantsActivity.class);
        } else {
            // 查看审核详情
            ActivityUtil.startActivity(this, OpenAliMerchantsStatusActivity.class, aliMerchant);
        }
    }
}
