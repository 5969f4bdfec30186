/*
 * Shows a full-screen splash ad image with a skip button that counts down five seconds, then sends
 * the user on to another screen. The launching intent must carry a SplashADInfo under "data". An
 * optional "ad" extra switches the fallback destination from HomeActivity to SplashActivity. When
 * the countdown ends or skip is pressed, the screen goes to that fallback. Tapping the image stops
 * the countdown and dispatches on splashRedirectEnum: some redirects open a screen at once, while
 * the article and auction ones fetch data first. connectTimer and requestDisposable are shared
 * with onDestroy, which cancels both.
 */
package com.belrorel.souge.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.ad.SplashADInfo;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.SplashActivity;
import com.belrorel.souge.view.impl.auction.AuctionBuyerAuctioningDetailActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ADGuideActivity extends BaseActivity {

    /**
     * The ad being shown and the source of the tap redirect. onCreate dereferences it at once for
     * the image URL, so the "data" extra is required.
     */
    private SplashADInfo splashADInfo;
    /**
     * Second ad from the optional "ad" extra. Only whether it is null matters here: non-null sends
     * both the timer end and the skip button to SplashActivity instead of HomeActivity.
     */
    private SplashADInfo ttADInfo;

    //倒计时
    private CountDownTimer connectTimer;
    private TextView btn;
    /**
     * The article or auction request started by a tap. It is kept so onDestroy can dispose it,
     * which stops its callbacks from starting activities after this screen is destroyed. Only the
     * latest request is held.
     */
    private Disposable requestDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        setContentView(R.layout.activity_adguide);
        super.onCreate(savedInstanceState);
        BarUtils.setTransparentStatusBar(this);
        // getExtras() returns null for an intent without extras, so the launcher must always
        // supply them. The "data" entry is cast to SplashADInfo without a type check.
        Bundle bundle = getIntent().getExtras();
        splashADInfo = (SplashADInfo) bundle.get("data");

        if (bundle.containsKey("ad")) {
            ttADInfo = (SplashADInfo) bundle.get("ad");
        }

        ImageView imageView = (ImageView) findViewById(R.id.img);
        btn = (TextView) findViewById(R.id.btn);
        GlideLoadUtils.getInstance().glideLoad(this, splashADInfo.imageUrl, imageView);
        //设置btn距离顶部的距离
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        // The status bar is made transparent, so content starts under it; the button is pushed
        // down by the bar height. Example: a 72 px bar and a 30 px top margin give a new top
        // margin of 102 px.
        int hint = BarUtils.getStatusBarHeight(this) + btnLp.topMargin;
        btnLp.setMargins(btnLp.leftMargin, hint, btnLp.rightMargin, btnLp.bottomMargin);

        // Seeds the label with 5 to match the 5000 ms timer, so it is not blank before the first
        // tick.
        btn.setText(5 + "  跳过");

        // Runs for 5000 ms and ticks every 1000 ms. onFinish falls through to the same destination
        // choice as the skip button.
        connectTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, truncated by integer division. Example:
                // 3980 ms left shows "3  跳过".
                btn.setText((l / 1000) + "  跳过");
            }

            @Override
            public void onFinish() {
                // With no second ad the user goes straight to HomeActivity; otherwise
                // SplashActivity handles the "ad" case.
                if (ttADInfo == null) {
                    Intent intent = new Intent(ADGuideActivity.this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ADGuideActivity.this, SplashActivity.class);
                    startActivity(intent);
                }
                ADGuideActivity.this.finish();
                connectTimer.cancel();
            }
        };
        connectTimer.start();

        // A tap on the image follows the ad's own redirect rather than the fallback.
        findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADGuideActivity.this.onClick();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so onFinish cannot later start a second activity after this
                // click has already navigated.
                connectTimer.cancel();
                if (ttADInfo == null) {
                    Intent intent = new Intent(ADGuideActivity.this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ADGuideActivity.this, SplashActivity.class);
                    startActivity(intent);
                }

                ADGuideActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // requestDisposable stays null unless a tap started an article or auction request, so both
        // fields are checked.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Logs the analytics event, stops the countdown, then compares splashRedirectEnum against
     * fixed strings. The medicine project and category branches call Long.parseLong on businessId,
     * so those redirects need numeric ids, or a NumberFormatException is thrown. The article and
     * auction branches do not finish here; their request callbacks do.
     */
    private void onClick() {
        MobclickAgent.onEvent(this, "home_loadpage");
        connectTimer.cancel();
        if ("SPLASH_REDIRECT_ARTICLE".equals(splashADInfo.splashRedirectEnum)) {
            loadNews();
        } else if ("SPLASH_REDIRECT_PIGEON_MEDICINE_PROJECT".equals(splashADInfo.splashRedirectEnum)) {
            PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
            pigeonMedicineSubject.id = Long.parseLong(splashADInfo.businessId);
            pigeonMedicineSubject.title = splashADInfo.title;
            ActivityUtil.startActivity(ADGuideActivity.this, PigeonMedicineListActivity.class, pigeonMedicineSubject);
            finish();
        } else if ("SPLASH_REDIRECT_PIGEON_MEDICINE_HOME".equals(splashADInfo.splashRedirectEnum)) {
            Intent intent = new Intent(this, HomeActivity.class);
            // The two HomeActivity redirects differ only in the "index" extra: 200 here and 20 for
            // the live list. This screen only passes the value along.
            intent.putExtra("index", 200);
            startActivity(intent);
            finish();
        } else if ("SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_ONE".equals(splashADInfo.splashRedirectEnum)) {
            // The three category redirects build the same PigeonMedicineCategory: businessId
            // parsed as the id and the ad title as the name.
            PigeonMedicineCategory category = new PigeonMedicineCategory();
            category.id = Long.parseLong(splashADInfo.businessId);
            category.name = splashADInfo.title;
            ActivityUtil.startActivity(ADGuideActivity.this, PigeonMedicineListActivity.class, category);
            finish();
        } else if ("SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_TYPE".equals(splashADInfo.splashRedirectEnum)) {
            PigeonMedicineCategory category = new PigeonMedicineCategory();
            category.id = Long.parseLong(splashADInfo.businessId);
            category.name = splashADInfo.title;
            ActivityUtil.startActivity(ADGuideActivity.this, PigeonMedicineListActivity.class, category);
            finish();
        } else if ("SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_BRAND".equals(splashADInfo.splashRedirectEnum)) {
            PigeonMedicineCategory category = new PigeonMedicineCategory();
            category.id = Long.parseLong(splashADInfo.businessId);
            category.name = splashADInfo.title;
            ActivityUtil.startActivity(ADGuideActivity.this, PigeonMedicineListActivity.class, category);
            finish();
        } else if ("SPLASH_REDIRECT_LIVE_LIST".equals(splashADInfo.splashRedirectEnum)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("index", 20);
            startActivity(intent);
            finish();
        } else if ("SPLASH_REDIRECT_PIGEON_AUCTION_PROJECT".equals(splashADInfo.splashRedirectEnum)) {
            getAuctionProjectDetail();
        } else if ("SPLASH_REDIRECT_NO".equals(splashADInfo.splashRedirectEnum)) {
            ActivityUtil.startActivity(ADGuideActivity.this, HomeActivity.class);
            finish();
        }
    }

    /**
     * Fetches the article by businessId on an IO thread and handles the result on the main thread.
     * Success opens ArticleDetailActivity with the article's id and type. An error shows a long
     * network-error toast and falls back to HomeActivity; both paths finish this screen.
     */
    private void loadNews() {
        requestDisposable = RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .loadNews(TaskManager.getInstance().getUserKey(), splashADInfo.businessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TodayNews>() {
                    @Override
                    public void onNext(TodayNews value) {
                        Bundle bundle = new Bundle();
                        // ArticleDetailActivity receives the id under "newId" and the model type
                        // under "type".
                        bundle.putLong("newId", value.getId());
                        bundle.putString("type", value.getNewsModelEnum());
                        ActivityUtil.startActivity(ADGuideActivity.this, ArticleDetailActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ADGuideActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        ActivityUtil.startActivity(ADGuideActivity.this, HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    private void getAuctionProjectDetail() {
        // The project id is parsed from businessId before subscribing, so a non-numeric id throws
        // here and no request starts. A "success" status opens the auction detail with the
        // returned project; any other status opens HomeActivity. Network errors call
        // showNetworkError and also fall back to HomeActivity.
        requestDisposable = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionProjectDetail(TaskManager.getInstance().getUserKey(), Long.parseLong(splashADInfo.businessId), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AuctionProjectDetail>() {
                    @Override
                    public void onNext(AuctionProjectDetail value) {
                        if (value.getStatus().equals("success")) {
                            AuctionProject project = value.getProject();
                            ActivityUtil.startActivity(ADGuideActivity.this, AuctionBuyerAuctioningDetailActivity.class, project);
                        } else {
                            ActivityUtil.startActivity(ADGuideActivity.this, HomeActivity.class);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        ActivityUtil.startActivity(ADGuideActivity.this, HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

}
