/*
 * Shows the end-of-broadcast summary for the signed-in host. onCreate binds the views, reads a
 * LiveHostFinishInfo from the "data" extra and a live ID from the "id" extra, and then does one of
 * two things: if a summary came with the intent it renders it at once, otherwise it fetches the
 * summary from LiveService. The avatar and nickname always come from the current user held by
 * TaskManager, not from the summary. The request runs on an IO thread and delivers on the main
 * thread, so setView only touches views from the main thread, and only after liveHostFinishInfo
 * has been set.
 */
package com.belrorel.souge.ui.live.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveHostFinishInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideBlurformation;
import com.belrorel.souge.utils.MoneyLongToString;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 主播直播结束
 */
public class HostLiveFinishActivity extends BaseActivity {

    /**
     * Bound by initView; every view field is null until initView runs after setContentView.
     */
    ImageView closeBtn;
    ImageView headImgView;
    TextView  name;
    TextView  time;
    TextView  gift;
    TextView  gebi;
    TextView  giftCount;
    TextView  pigeon;
    TextView money;
    TextView participate;
    TextView audience;
    TextView prise;
    ImageView liveFinishBg;
    /**
     * Summary that setView reads; it is filled from the intent extra or from a successful
     * getLiveEndInfo response and is null until then.
     */
    private LiveHostFinishInfo liveHostFinishInfo;
    /**
     * Sent to getLiveEndInfo; it stays 0 when the "id" extra is absent.
     */
    private long liveID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.activity_host_live_finish);

        initView();

        Intent intent = getIntent();
        // The "data" extra is cast to LiveHostFinishInfo, so the sender must store that type under
        // this key or the cast throws.
        if(intent.hasExtra("data")){
            liveHostFinishInfo = (LiveHostFinishInfo) getIntent().getExtras().get("data");
        }
        if(intent.hasExtra("id")){
            liveID = getIntent().getExtras().getLong("id");
        }
        // With no summary in the intent, the stats are fetched by liveID and rendered later by the
        // response handler; otherwise they are rendered now.
        if(liveHostFinishInfo==null){
            getLiveEndInfo();
        }else{
            setView();
        }

        // optionalCircleCrop crops the host avatar into a circle.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(this)
                .load(TaskManager.getInstance().getUser().headImg)
                .apply(options)
                .into(headImgView);

        // 数据可能仍在异步加载中
        if(liveHostFinishInfo!=null){
            // Draws the summary's face image, blurred with radius 25, as the page background; this
            // runs only when the summary came with the intent.
            Glide.with(this).load(liveHostFinishInfo.getFaceImgUrlV())
                    .apply(RequestOptions.bitmapTransform(new GlideBlurformation(this, 25))).into(liveFinishBg);
        }

        name.setText(TaskManager.getInstance().getUser().nickName);

        // Because the status bar is made transparent, the close button is pushed down by the
        // status bar height plus 10 px; for example, a 72 px bar gives a top margin of 82. The
        // cast requires closeBtn's parent to be a LinearLayout.
        int top = BarUtils.getStatusBarHeight(this) + 10;
        BarUtils.setTransparentStatusBar(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeBtn.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        closeBtn.setLayoutParams(layoutParams);
    }

    /**
     * Looks up every view by id and makes the close button finish the activity.
     */
    private void initView() {
        closeBtn = (ImageView) findViewById(R.id.close);
        headImgView = (ImageView)findViewById(R.id.img);
        name = (TextView)findViewById(R.id.name);
        time = (TextView)findViewById(R.id.time);
        gift = (TextView)findViewById(R.id.gift);
        gebi = (TextView)findViewById(R.id.gebi);
        giftCount = (TextView)findViewById(R.id.gift_count);
        pigeon = (TextView)findViewById(R.id.pigeon);
        money = (TextView)findViewById(R.id.money);
        participate = (TextView)findViewById(R.id.participate);
        audience = (TextView) findViewById(R.id.audience);
        prise = (TextView) findViewById(R.id.prise);
        liveFinishBg = (ImageView) findViewById(R.id.live_finish_bg);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and only on devices that report a navigation bar, so the content
        // view's layout accounts for that bar.
        if(AndroidWorkaround.checkDeviceHasNavigationBar(this)){
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    /**
     * Copies each counter into its TextView with String.valueOf, and formats totalPrice with
     * MoneyLongToString.convertWithY; it dereferences liveHostFinishInfo, so it must not run
     * before that field is set.
     */
    private void setView(){
        time.setText("直播时长："+liveHostFinishInfo.liveTime);
        gift.setText(String.valueOf(liveHostFinishInfo.totalGift));
        gebi.setText(String.valueOf(liveHostFinishInfo.totalPigeonCoin));
        giftCount.setText(String.valueOf(liveHostFinishInfo.totalSendGiftUser));
        pigeon.setText(String.valueOf(liveHostFinishInfo.totalGetPigeon));
        money.setText(MoneyLongToString.convertWithY(liveHostFinishInfo.totalPrice));
        participate.setText(String.valueOf(liveHostFinishInfo.joinAuctionUser));
        participate.setText(String.valueOf(liveHostFinishInfo.joinAuctionUser));
        audience.setText(String.valueOf(liveHostFinishInfo.watchUser));
        prise.setText(String.valueOf(liveHostFinishInfo.totalPraise));
    }


    /**
     * Fetches the summary for liveID with the user key through Retrofit instance 0. A loading
     * dialog opens in onStart and is dismissed on completion or error.
     */
    private void getLiveEndInfo(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveEndInfo(TaskManager.getInstance().getUserKey(),liveID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveHostFinishInfo>>() {
                    @Override
                    public void onNext(BaseBean<LiveHostFinishInfo> baseBean) {
                        // Only the exact status "success" counts; any other status, null included,
                        // shows the server's errorTip and leaves the stats empty.
                        if("success".equals(baseBean.status)){
                            // Storing the value before setView is needed because setView reads the
                            // field, not the argument.
                            liveHostFinishInfo = baseBean.value;
                            HostLiveFinishActivity.this.setView();
                        }else{
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the network error and dismisses the loading
                        // dialog; it does not retry.
                        HostLiveFinishActivity.this.showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostLiveFinishActivity.this,
                                "正在结算...",
                                true,
                                false).show();
                    }
                });
    }
}
