/*
 * Shows where the current user's WeChat secondary merchant application stands and offers the next
 * step. onCreate binds the views, sets the title and back handling, then getInfo loads the
 * application state. getInfo fetches it on an IO thread and handles the reply on the main thread.
 * A successful reply fills mResultBean and signUrl, and setLogo draws the image, status text and
 * button for that state. The button handler in onClick reads mResultBean: a rejected application
 * reopens the application form, and one waiting to be signed opens a dialog that shares signUrl to
 * WeChat. Both back paths return to SellerWalletActivity.
 */
package com.belrorel.souge.ui.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.ApplyResultBean;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.ui.seller.fragment.WXSignIntroduceDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WxOpenStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 路由跳转
     *
     * @param baseActivity
     * @param walletBean
     */
    public static void createWxOpenStatusActivity(BaseActivity baseActivity, WallerInfoBean.WalletBean walletBean) {
        Intent intent = new Intent(baseActivity, WxOpenStatusActivity.class);
        intent.putExtra("WalletBean", walletBean);
        baseActivity.startActivity(intent);
    }

    /**
     * Top bar views are looked up in initView, so they stay null until initView has run.
     */
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitleCancel;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    TextView layoutTopbarTitleRightTextviewButton;
    RelativeLayout layoutTopTitleBar;

    ImageView img;
    TextView tvStatus;
    TextView tvContent;
    TextView tvBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_wx_open_status);
        // Must run before the title and back listener below, which dereference fields that
        // initView assigns.
        initView();
        BarUtils.setColor(WxOpenStatusActivity.this, Color.parseColor("#FFFFFF"), 0);
        layoutTopbarTitle.setText("开通微信二级商户");
        // Leaving always lands on the wallet screen: it is started explicitly and this activity
        // finishes, instead of simply popping back.
        layoutTopbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(WxOpenStatusActivity.this, SellerWalletActivity.class);
                finish();
            }
        });
        // Called last because its callbacks write into the views bound above.
        getInfo();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitleCancel = (TextView) findViewById(R.id.layout_topbar_title_cancel);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = (TextView) findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = (ImageView) findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = (TextView) findViewById(R.id.layout_topbar_textview_done_button);
        layoutTopbarTitleRightTextviewButton = (TextView) findViewById(R.id.layout_topbar_title_right_textview_button);
        layoutTopTitleBar = (RelativeLayout) findViewById(R.id.layout_top_title_bar);

        img = (ImageView) findViewById(R.id.img);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        // Clicks before the status reply arrives are ignored, because onClick returns while
        // mResultBean is null.
        tvBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startActivity(WxOpenStatusActivity.this, SellerWalletActivity.class);
        finish();
    }

    private void getInfo() {
        // The request runs on an IO thread and is observed on the main thread. Binding until
        // DESTROY ends the subscription with the activity, so no callback touches views after
        // destruction.
        OpenWXMerchantsService service = RetrofitProvider.provideRetrofitInstance(0).create(OpenWXMerchantsService.class);
        service.getUserApplyStatus(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ApplyResultBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ApplyResultBean>>() {

                    @Override
                    public void onNext(BaseBean<ApplyResultBean> baseBean) {
                        // Only a "success" reply with a non-null value changes state; a success
                        // with a null value leaves mResultBean and signUrl null, so the screen
                        // keeps its layout defaults and the button does nothing.
                        if ("success".equals(baseBean.getStatus())) {
                            if (baseBean.getValue() != null) {
                                mResultBean = baseBean.getValue();
                                setLogo(baseBean.getValue());
                                signUrl = baseBean.getValue().signUrl;
                            }
                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog opened in onStart is closed here and in onComplete,
                        // since the stream ends through exactly one of the two.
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
                        StyledDialog.buildLoading(WxOpenStatusActivity.this, "正在加载", false, false);
                    }
                });
    }

    /**
     * 根据审核情况设置内容及按钮
     *
     * @param walletBean
     */
    private void setLogo(ApplyResultBean walletBean) {
        // Any state other than rejected or waiting to sign, including null, falls through to the
        // waiting branch.
        if (walletBean == null) return;

        String status = walletBean.state;
        if (WallerInfoBean.STATUS_REJECTED.equals(status)) {
            //已驳回
            img.setImageResource(R.drawable.ic_wallet_reset);
            tvStatus.setText("已驳回");
            tvBtn.setText("重新申请");

            // Each audit note is followed by a newline, so ["a", "b"] becomes "a\nb\n"; a null
            // list leaves the content empty.
            String str = "";
            if (walletBean.auditDetailList != null) {
                for (int i = 0; i < walletBean.auditDetailList.size(); i++) {
                    str += walletBean.auditDetailList.get(i) + "\n";
                }
            }

            tvContent.setText(str);
        } else if (WallerInfoBean.STATUS_NEED_SIGN.equals(status)) {
            // 待签约
            tvStatus.setText("待签约");
            img.setImageResource(R.drawable.ic_wallet_need_sign);

            tvBtn.setText("立即签约");
            tvContent.setText("恭喜您审核通过，立即签约完成开通");

        } else {
            img.setImageResource(R.drawable.ic_wallet_checking);
            // Hiding the button means onClick is reachable only in the two actionable states;
            // tvStatus is not set here and keeps its layout text.
            tvBtn.setVisibility(View.GONE);
            tvContent.setText("请耐心等待");
        }
    }

    /**
     * Written only by the success path of getInfo and read by onClick to pick the button's action.
     */
    private ApplyResultBean mResultBean;

    @Override
    public void onClick(View v) {
        if (mResultBean == null) {
            return;
        }

        String status = mResultBean.state;
        if (WallerInfoBean.STATUS_REJECTED.equals(status)) {
            //已驳回
            ActivityUtil.startActivity(WxOpenStatusActivity.this, OpenWXMerchantsActivity.class);
            finish();
        } else if (WallerInfoBean.STATUS_NEED_SIGN.equals(status)) {
            // 待签约
            WXSignIntroduceDialog dialog = new WXSignIntroduceDialog();
            dialog.setOnClickListener(() -> shareWX());
            dialog.show(getSupportFragmentManager(), "WXSignIntroduceDialog");
        }
    }


    /**
     * Comes from the same status reply as mResultBean; it stays null until that reply succeeds.
     */
    private String signUrl;

    /**
     * 分享
     */
    private void shareWX() {

        // Guards against a missing link, such as when the reply failed or carried none, before
        // anything is built.
        if (TextUtils.isEmpty(signUrl)) {
            ToastUtils.showShortToastSafe("未获取到签约地址，请退出页面重试~");
            return;
        }

        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
        image.setThumb(thumb);
        // The shared item is a web link card for signUrl with a title, description and the
        // launcher icon as its thumbnail.
        UMWeb umWeb = new UMWeb(signUrl);
        umWeb.setTitle("微信二级商户");
        umWeb.setThumb(thumb);
        umWeb.setDescription("点击立即签约");
        // The share targets WeChat only, and each callback just logs the outcome; nothing on
        // screen changes afterwards.
        new ShareAction(this)
                .withMedia(umWeb)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        CLogUtils.d("ShareLog", "成功");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CLogUtils.d("ShareLog", "结果");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        CLogUtils.d("ShareLog", "失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        CLogUtils.d("ShareLog", "取消");
                    }
                })
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }

}
