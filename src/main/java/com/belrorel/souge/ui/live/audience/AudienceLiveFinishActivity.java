/*
 * Shows a viewer the summary of a live stream that has ended. The Live in the "data" extra
 * supplies the round avatar, a blurred cover as background and the host name, while a request for
 * end info fills in duration, viewer count, gift total and follow state. The follow button either
 * sends an add-attention request for the host or, when logged out, hands off to TaskManager's
 * login. Both requests share one CompositeDisposable cleared in onDestroy, and each shows a
 * loading dialog from subscription until it ends.
 */
package com.belrorel.souge.ui.live.audience;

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
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveAudienceFinishInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideBlurformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own click listener; initView registers it on the close and follow views
 * only, and onClick dispatches on the view id.
 */
public class AudienceLiveFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in initView, which must run after setContentView or every lookup returns null.
     */
    ImageView headImgView;
    TextView name;
    TextView time;
    TextView count;
    TextView gift;
    TextView follow;
    ImageView closeBtn;
    ImageView liveFinishBg;

    /**
     * Read by both requests (live.id and live.eUserId) and by the header setup in onCreate.
     */
    private Live live;

    /**
     * Holds both network subscriptions so onDestroy can cancel whatever is still pending; clear
     * disposes them while leaving the container usable.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live_finish);
        initView();
        // Must be assigned before getLiveUserEndInfo, which reads live.id when it builds the
        // request.
        live = (Live) getIntent().getExtras().get("data");
        getLiveUserEndInfo();
        // optionalCircleCrop applies the circle crop only to resources that support it instead of
        // failing the load.
        RequestOptions optionalTransform = new RequestOptions().optionalCircleCrop();
        Glide.with(this).load(live.headImg).apply(optionalTransform).into(headImgView);
        // The cover image is blurred and used as the whole-screen background.
        RequestOptions bitmapTransForm = RequestOptions.bitmapTransform(new GlideBlurformation(this, 25));
        Glide.with(this).load(live.faceImgUrlV).apply(bitmapTransForm).into(liveFinishBg);
        name.setText(live.nickName);
        // The close button's top margin becomes the status-bar height plus 10 px; for example, a
        // 24 px bar gives 34 px. This keeps it below the status bar that is made transparent on
        // the next line.
        int statusHeight = BarUtils.getStatusBarHeight(this);
        statusHeight = statusHeight + 10;
        BarUtils.setTransparentStatusBar(this);
        // The cast requires the close button's parent to be a LinearLayout; any other params type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeBtn.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, statusHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
        closeBtn.setLayoutParams(layoutParams);
    }

    private void initView() {
        closeBtn = (ImageView) findViewById(R.id.close);
        headImgView = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        follow = (TextView) findViewById(R.id.follow);
        time = (TextView) findViewById(R.id.time);
        count = (TextView) findViewById(R.id.count);
        gift = (TextView) findViewById(R.id.gift);
        liveFinishBg = (ImageView) findViewById(R.id.live_finish_bg);
        closeBtn.setOnClickListener(this);
        follow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only on devices that report a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing first disposes pending requests so their callbacks never touch views after
        // destruction; dismissLoading then closes any dialog a cancelled request left open.
        compositeDisposable.clear();
        StyledDialog.dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The two ids are distinct, so at most one branch runs per click.
        if (view.getId() == R.id.close) {
            finish();
        }
        if (view.getId() == R.id.follow) {
            // A logged-out tap only starts login; the follow is not resumed afterwards, so the
            // user has to tap again.
            boolean isLogin = TaskManager.getInstance().isLogin();
            if (isLogin) {
                follow();
            } else {
                TaskManager.getInstance().login();
            }
        }
    }

    /**
     * 获取直播结束信息
     */
    private void getLiveUserEndInfo() {
        compositeDisposable.add(RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveUserEndInfo(
                        TaskManager.getInstance().getUserKey(),
                        live.id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver<BaseBean<LiveAudienceFinishInfo>>() {
                            @Override
                            public void onComplete() {
                                StyledDialog.dismissLoading();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the duration, count and gift views keep their layout
                                // defaults.
                                showNetworkError();
                                StyledDialog.dismissLoading();
                            }

                            @Override
                            public void onNext(BaseBean<LiveAudienceFinishInfo> response) {
                                // Comparing from the literal avoids a NullPointerException on a
                                // null status; any other status shows the server's errorTip.
                                if ("success".equals(response.status)) {
                                    time.setText("直播时长：" + response.value.liveTime);
                                    count.setText(String.valueOf(response.value.watchUser));
                                    gift.setText(String.valueOf(response.value.totalGift));
                                    // When the host is already followed, the button is disabled
                                    // and hidden. INVISIBLE still reserves its space, so the
                                    // surrounding layout does not move.
                                    if (response.value.attentioned) {
                                        follow.setEnabled(false);
                                        follow.setText("已关注");
                                        follow.setVisibility(View.INVISIBLE);
                                    } else {
                                        follow.setEnabled(true);
                                        follow.setText("关注");
                                    }
                                } else {
                                    showToast(response.errorTip);
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                StyledDialog.buildLoading(AudienceLiveFinishActivity.this, "加载中...", true, false).show();
                            }
                        }));

    }

    /**
     * 关注主播
     */
    private void follow() {
        // Follows the host identified by live.eUserId, not the stream id used for end info.
        compositeDisposable.add(RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(
                        TaskManager.getInstance().getUserKey(),
                        live.eUserId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver<BaseBean>() {
                            @Override
                            public void onComplete() {
                                StyledDialog.dismissLoading();

                            }

                            @Override
                            public void onError(Throwable e) {
                                StyledDialog.dismissLoading();
                                showNetworkError();
                            }

                            @Override
                            public void onNext(BaseBean response) {
                                // Success only disables the button; its text and visibility stay
                                // as the end-info response left them.
                                if ("success".equals(response.getStatus())) {
                                    follow.setEnabled(false);
                                } else {
                                    showToast(response.errorTip);
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // The loading dialog shows from subscription until onComplete or
                                // onError dismisses it.
                                StyledDialog.buildLoading(AudienceLiveFinishActivity.this, "请稍后...", true, false).show();
                            }
                        }));

    }
}
