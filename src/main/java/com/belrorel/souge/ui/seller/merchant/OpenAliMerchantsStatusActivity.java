/*
 * Shows the review status of the user's Alipay secondary merchant application and offers the next
 * step. A status passed in the "data" extra, if any, is shown at once; aliStatus then fetches the
 * current status, shows it, and stores its signUrl. aliWalletM and signUrl are shared between that
 * reply and the button handler. When the status is rejected, the button reopens the application
 * form; when signing is needed, it opens signUrl in a browser. A separate method runs an Alipay
 * PayTask and passes its result string to a main-thread Handler that logs it.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.AliWalletM;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * @description:   二级商户审核状态页
 */
public class OpenAliMerchantsStatusActivity extends BaseActivity {
    ImageView img;
    TextView tvStatus;
    TextView tvContent;
    TextView tvBtn;

    /**
     * Latest known status: null until it comes from the intent extra or a successful server reply,
     * and while null, button taps are ignored.
     */
    private AliWalletM aliWalletM;
    /**
     * Set only from the server reply, never from the extra, so it stays null until aliStatus
     * succeeds.
     */
    private String signUrl;
    /**
     * Message code that marks PayTask results for mHandler.
     */
    private static final int SDK_PAY_FLAG = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ali_merchants_status);
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("开通支付宝二级商户");

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra is cast straight to AliWalletM, so whatever is stored under "data" must be
            // of that type.
            aliWalletM = (AliWalletM) getIntent().getExtras().get("data");
        }
        // Views are bound first, because setLogo writes into them.
        initView();

        if (aliWalletM != null) {
            setLogo(aliWalletM);
        }
        aliStatus();
    }


    private void initView() {
        img = findViewById(R.id.img);
        tvStatus = findViewById(R.id.tv_status);
        tvContent = findViewById(R.id.tv_content);
        tvBtn = findViewById(R.id.tv_btn);

        tvBtn.setOnClickListener(v -> {
            if (aliWalletM == null) {
                return;
            }
            String applyStatus = aliWalletM.applyStatus;
            // Only the rejected and need-sign statuses trigger an action; for any other status,
            // setLogo hides this button.
            if (WallerInfoBean.STATUS_REJECTED.equals(applyStatus)) {
                //驳回 重新申请
                ActivityUtil.startActivity(this, OpenAliMerchantsActivity.class);
                finish();
            } else if (WallerInfoBean.STATUS_NEED_SIGN.equals(applyStatus)) {
                //需要去签约，通过 SignUrl
                if (TextUtils.isEmpty(signUrl)) {
                    // Shown when signing is needed but no sign URL has arrived yet, e.g. when the
                    // server reply failed or had no signUrl.
                    ToastUtils.showShortToastSafe("未获取到签约地址，请退出页面重试~");
                } else {
                    openWebpage(signUrl);
                }
            }
        });
    }

    /***
     * 显示默认数据
     */
    private void aliStatus() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .aliStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<AliWalletM>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new DisposableObserver<BaseBean<AliWalletM>>() {

                            @Override
                            public void onNext(BaseBean<AliWalletM> model) {
                                if ("success".equals(model.getStatus())) {
                                    if (model.getValue() != null) {
                                        // A null value leaves the earlier status, from the extra,
                                        // unchanged.
                                        aliWalletM = model.getValue();
                                        setLogo(model.getValue());
                                        signUrl = model.getValue().signUrl;
                                    }
                                } else {
                                    showToast(model.getErrorTip());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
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
                                StyledDialog.buildLoading(OpenAliMerchantsStatusActivity.this,
                                        "正在加载", false, false);
                            }
                        });
    }

    /**
     * Maps applyStatus to one of three looks; any status other than rejected or need-sign, null
     * included, falls into the in-review look with the button hidden.
     */
    private void setLogo(AliWalletM aliWalletM) {
        if (aliWalletM == null) {
            return;
        }
        String applyStatus = aliWalletM.applyStatus;
        if (WallerInfoBean.STATUS_REJECTED.equals(applyStatus)) {
            //审核驳回
            img.setImageResource(R.drawable.ic_wallet_reset);
            tvStatus.setText("已驳回");
            tvBtn.setText("重新申请");
            tvBtn.setVisibility(View.VISIBLE);
            // The rejection reason from the server is shown as the body text.
            tvContent.setText(aliWalletM.reason);
        } else if (WallerInfoBean.STATUS_NEED_SIGN.equals(applyStatus)) {
            //审核通过,需要用户签约
            tvStatus.setText("待签约");
            img.setImageResource(R.drawable.ic_wallet_need_sign);
            tvBtn.setText("立即签约");
            tvBtn.setVisibility(View.VISIBLE);
            tvContent.setText("恭喜您审核通过，立即签约完成开通");
        } else {
            //申请中
            img.setImageResource(R.drawable.ic_wallet_checking);
            tvBtn.setVisibility(View.GONE);
            tvStatus.setText("资料校验中");
            tvContent.setText("请耐心等待");
        }
    }


    /**
     * Passes orderInfo to PayTask.pay with true as its second argument, then sends the returned
     * string to mHandler in a Message tagged SDK_PAY_FLAG.
     */
    public void startAlipaySignProcess(String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OpenAliMerchantsStatusActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // runOnUiThread runs the Runnable on the main thread, so pay() and sendMessage run there
        // too.
        runOnUiThread(payRunnable);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on that thread's Looper; it only logs pay results and ignores other codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String result = (String) msg.obj;
                    Log.e("result", result);
                    break;
                default:
                    break;
            }
        }
    };

    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // resolveActivity returns null when no installed app can handle ACTION_VIEW for this URI;
        // then a toast asks the user to install a browser instead of starting the activity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Intent 可以被解析而启动
            startActivity(intent);
            // The screen closes once the browser opens, so returning from signing does not land on
            // this page.
            finish();
        } else {
            showToast("请下载浏览器");
        }
    }
}
