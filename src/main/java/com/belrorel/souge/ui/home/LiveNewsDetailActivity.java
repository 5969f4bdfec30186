/*
 * Shows the header of one competition's live results and hosts its tab pages, and can export the
 * screen as share images. onCreate binds views, reads the intent extras, starts the header request
 * and sets up the tab pager, in that order. The request's success callback fills the header and
 * passes the title and url to the tab adapter. One dialog field is shared by the loading request
 * and the share capture; clickShare uses it to avoid starting twice. Sharing renders layoutRoot
 * into two PNG files and hands their paths to GameLiveShareFragment.
 */
package com.belrorel.souge.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveDetailIndicatorAdapter;
import com.belrorel.souge.ui.home.fragment.GameLiveShareFragment;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.utils.Utils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class LiveNewsDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView icBack;
    TextView tvTitle;
    ImageView icShare;
    LinearLayout layoutTitle;
    TextView tag;
    TextView tvTotalCount;
    TextView tvAllCount;
    TextView tvHomeRate;
    TextView tvMinSpeed;
    TextView tvTime;
    TextView tvAddress;
    TextView tvDistance;
    SViewPager vpager;
    LinearLayout layoutRoot;

    private long competitionId;

    private String competitionName;

    private String url;
    private int type;

    private IndicatorViewPager indicatorViewPager;
    private GameLiveDetailIndicatorAdapter liveNewsDetailAdapter;

    /**
     * Packs the four values under the keys that getIntentData reads back. Changing a key here
     * requires the same change there.
     */
    public static void goActivity(Context context, long competitionId, String competitionName, int type, String url) {
        Intent intent = new Intent(context, LiveNewsDetailActivity.class);
        intent.putExtra("competitionId", competitionId);
        intent.putExtra("url", url);
        intent.putExtra("competitionName", competitionName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_news_detail);
        // setStatusBarColor exists only from API 21. The flags let the layout draw under a
        // transparent status bar, with dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Views are bound first because getIntentData writes to tag. The extras are read before
        // the request and the adapter, since both use competitionId and type.
        initView();
        getIntentData();
        // The result is delivered through observeOn(mainThread), so it arrives after onCreate has
        // created the adapter that the success handler updates.
        getTopData();
        //初始化IndicatorViewPager
        initIndicatorVpager();
    }

    private void initView() {
        icBack = (ImageView) findViewById(R.id.ic_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        icShare = (ImageView) findViewById(R.id.ic_share);
        layoutTitle = findViewById(R.id.layout_title);
        tvTotalCount = findViewById(R.id.tv_total_count);
        tvAllCount = findViewById(R.id.tv_all_count);
        tvHomeRate = findViewById(R.id.tv_home_rate);
        tvMinSpeed = findViewById(R.id.tv_min_speed);
        tvTime = findViewById(R.id.tv_time);
        tvAddress = findViewById(R.id.tv_address);
        tvDistance = findViewById(R.id.tv_distance);
        vpager = (SViewPager) findViewById(R.id.vpager);
        layoutRoot = findViewById(R.id.layout_root);
        tag = findViewById(R.id.tag);
        icBack.setOnClickListener(this);
        icShare.setOnClickListener(this);
    }

    private void getIntentData() {
        // Missing extras fall back to 0 for the id and type and to null for both strings.
        competitionId = getIntent().getLongExtra("competitionId", 0);
        url = getIntent().getStringExtra("url");
        competitionName = getIntent().getStringExtra("competitionName");
        type = getIntent().getIntExtra("type",0);
        if (type == 0){
            // For type 0 a "。" is appended to whatever text tag already holds.
            tag.append("。");
        }
    }


    private void initIndicatorVpager() {
        FixedIndicatorView tab_indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        tab_indicator.setSelectedItemBoldType(true);
        tab_indicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        int selectColor = Color.parseColor("#222222");
        int unSelectColor = Color.parseColor("#666666");
        tab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(17, 15));
        // The adapter gets the id, name, url and type from the intent; the name and url are
        // replaced later once the header loads.
        indicatorViewPager = new IndicatorViewPager(tab_indicator, vpager);
        liveNewsDetailAdapter = new GameLiveDetailIndicatorAdapter(getSupportFragmentManager(), this, competitionId, competitionName, url, type);
        indicatorViewPager.setAdapter(liveNewsDetailAdapter);
        //禁止viewpager的滑动事件
        vpager.setCanScroll(false);
        //设置viewpager保留界面不重新加载的页面数量
        vpager.setOffscreenPageLimit(4);
        // The first tab is selected without a scroll animation.
        indicatorViewPager.setCurrentItem(0, false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_share:
                // Taps that Utils.isFastClick() flags are dropped before any capture starts.
                if (Utils.isFastClick()) {
                    return;
                }
                clickShare();
                break;

        }
    }

    /**
     * Holds either the header loading dialog or the share progress dialog, never both. Each path
     * checks it before showing a new one.
     */
    private Dialog dialog;

    private void getTopData() {
        // Only one loading dialog is created even if the request is started again while one
        // exists.
        if (dialog == null) {
            dialog = StyledDialog.buildLoading(LiveNewsDetailActivity.this, "加载中...", true, true).show();
        }

        RetrofitProvider.provideRetrofitInstance(8)
                .create(GameLiveService.class)
                .getGameTopDetail(TaskManager.getInstance().getUserKey(), competitionId,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<CompetitionLive>>() {
                    @Override
                    public void accept(BaseBean<CompetitionLive> competitionLiveBaseBean) throws Exception {
                        // The header is filled before the dialog closes. The field is then nulled,
                        // so clickShare builds its own dialog.
                        getTopDataSuccess(competitionLiveBaseBean);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures show a toast with the exception message, and the header
                        // text stays as laid out.
                        ToastUtils.showShortToast("网络异常：" + throwable.getMessage());
                        CLogUtils.d("tester", "" + throwable.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });

    }

    private void getTopDataSuccess(BaseBean<CompetitionLive> competitionLiveBaseBean) {
        // Anything other than status "success" only shows errorTip; a null errorTip prints as
        // "null".
        if ("success".equals(competitionLiveBaseBean.status)) {
            tvTitle.setText(competitionLiveBaseBean.value.title);
            liveNewsDetailAdapter.updateCompitionName(competitionLiveBaseBean.value.title);
            tvTotalCount.setText("归巢羽数：" + competitionLiveBaseBean.value.backNum + "羽");
            // Empty counts and fields below are shown as "-". For the reference speed the unit is
            // inside the condition, so an empty value shows "-" without it.
            tvAllCount.setText("上笼羽数：" + (TextUtils.isEmpty(competitionLiveBaseBean.value.data_num) ? "-" : competitionLiveBaseBean.value.data_num) + "羽");
            try {
                // The home rate needs data_num as a number. A non-numeric string throws
                // NumberFormatException, the catch below swallows it, and the rate text is left
                // unset. A zero count also sets no text.
                Double l = Double.parseDouble(competitionLiveBaseBean.value.data_num);
                if (l == null || l == 0) {
                } else {
                    // Example: backNum 2 with data_num "3" gives 66.666…, which HALF_UP at scale 2
                    // turns into 66.67, shown as "归巢率：66.67%".
                    double rate = competitionLiveBaseBean.value.backNum / l * 100;
                    BigDecimal bd = new BigDecimal(rate);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    double result = bd.doubleValue();
                    tvHomeRate.setText("归巢率：" + result + "%");
                }
            } catch (Exception e) {
            }

            tvTime.setText("司放时间：" + (TextUtils.isEmpty(competitionLiveBaseBean.value.data_time) ? "-" : competitionLiveBaseBean.value.data_time));
            tvAddress.setText("司放地点：" + (TextUtils.isEmpty(competitionLiveBaseBean.value.data_address) ? "-" : competitionLiveBaseBean.value.data_address));
            tvDistance.setText("空距：" + (TextUtils.isEmpty(competitionLiveBaseBean.value.likeDistance) ? "-" : competitionLiveBaseBean.value.likeDistance) + "公里");
            tvMinSpeed.setText("参考分速：" + (TextUtils.isEmpty(competitionLiveBaseBean.value.referenceSpeed) ? "-" : competitionLiveBaseBean.value.referenceSpeed + "米/分"));
            // The tab adapter gets the url returned by the server, replacing the one from the
            // intent.
            liveNewsDetailAdapter.updateUrl(competitionLiveBaseBean.value.url);
        } else {
            ToastUtils.showShortToast("" + competitionLiveBaseBean.errorTip);
        }
    }


    /**
     * A showing dialog means a load or capture is in progress, so the tap is ignored. Otherwise
     * two PNGs are rendered in a task posted to layoutRoot. The share fragment then gets both paths under
     * "string" and "imgWithLogo".
     */
    private void clickShare() {
        // After a load completes the field is null, so a new non-dismissable progress dialog is
        // built. After an earlier share it still holds that dismissed dialog, which is shown
        // again.
        if (dialog == null) {
            dialog = StyledDialog.buildLoading(this, "加载中...", false, false).show();
        } else {
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        }
        // Posting to layoutRoot queues the capture on the main thread after the current work, once
        // the progress dialog has been shown.
        layoutRoot.post(() -> {
            String shareImage = shareImage();
            String imgWithLogo = shareImageWithLogo();
            // Dismissed but not nulled, so the next share reuses this dialog instance.
            dialog.dismiss();
            GameLiveShareFragment gameLiveShareFragment = new GameLiveShareFragment();
            Bundle bundle = new Bundle();
            bundle.putString("string", shareImage);
            bundle.putString("imgWithLogo", imgWithLogo);
            gameLiveShareFragment.setArguments(bundle);
            // The share fragment is added without a container under the tag "share_fragment".
            // commitAllowingStateLoss lets the commit go through even if the queued task runs
            // after state has been saved.
            getSupportFragmentManager().beginTransaction().add(gameLiveShareFragment, "share_fragment").commitAllowingStateLoss();
        });

    }

    private String shareImageWithLogo() {
        // Saved under the app's external "share" directory. The millisecond timestamp and the
        // "_logo_" prefix keep this name apart from the plain image written just before.
        String liveNewsDetail = getExternalFilesDir("share") + "/game_live_detail_logo_" + System.currentTimeMillis() + ".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        // The capture spans the measured width and the measured height minus the bottom padding,
        // so the padding strip is left out.
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(), 0, 0, layoutRoot.getMeasuredWidth(), layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        layoutRoot.setDrawingCacheEnabled(false);
        // The cache is turned off and released right after copying, so it does not stay allocated
        // between shares.
        layoutRoot.destroyDrawingCache();
        Bitmap live_share_logo = ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom);
        // The cropped capture and the pic_share_live_bottom bitmap go to mergeTopBottomBitmap, and
        // its result is what gets saved.
        Bitmap bitmap1 = ImageUtils.mergeTopBottomBitmap(bitmap, live_share_logo);
        ImageUtils.save(bitmap1, liveNewsDetail, Bitmap.CompressFormat.PNG);
        return liveNewsDetail;
    }

    /**
     * Same capture and crop as shareImageWithLogo, saved without the extra bitmap under the
     * "game_live_detail_" name.
     */
    private String shareImage() {
        String liveNewsDetail = getExternalFilesDir("share") + "/game_live_detail_" + System.currentTimeMillis() + ".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(), 0, 0, layoutRoot.getMeasuredWidth(), layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        layoutRoot.setDrawingCacheEnabled(false);
        layoutRoot.destroyDrawingCache();
        ImageUtils.save(bitmap, liveNewsDetail, Bitmap.CompressFormat.PNG);
        return liveNewsDetail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog is still open so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }
}
