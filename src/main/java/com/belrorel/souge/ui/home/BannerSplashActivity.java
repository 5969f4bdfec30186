/*
 * A transit screen that turns a tapped home banner into navigation. It reads a HomeBanner from the
 * "data" extra and dispatches on homeSlideType. Some types open their screen at once, and others
 * first fetch the target with Retrofit and RxJava. The fetch methods show a loading dialog in
 * onStart, dismiss it in onComplete or onError, and finish this screen once the response arrives.
 * Every recognised branch ends by finishing the screen, either directly or in a callback.
 */
package com.belrorel.souge.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.bo.AuctionPigeonDetail;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.ui.other.HomeBannerWebLinkActivity;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerAuctioningDetailActivity;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.NewWeiboDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BannerSplashActivity extends BaseActivity {

    /**
     * Banner read from the intent. homeSlideType selects the destination, and businessId is the
     * key that is passed on or parsed as a long.
     */
    private HomeBanner homeBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_splash);
        // Requires intent extras; the "data" entry is cast to HomeBanner unchecked.
        homeBanner = (HomeBanner) getIntent().getExtras().get("data");
        dealBannerType();
    }

    /**
     * Compares homeSlideType in order, calling equals on it, so it must be non-null before the
     * first test. Branches that need no data finish immediately; fetching branches leave finishing
     * to their callbacks. An unrecognised type just closes the screen.
     */
    private void dealBannerType() {
        if (homeBanner.homeSlideType.equals("weibo")) {
            getWeiBoDetail();
        } else if (homeBanner.homeSlideType.equals("sellPigeon")) {
            getSellPigeonDetail();
        } else if (homeBanner.homeSlideType.equals("auctionProject")) {
            getAuctionProjectDetail();
        } else if (homeBanner.homeSlideType.equals("auctionPigeon")) {
            getAuctionPigeonDetail();
        } else if (homeBanner.homeSlideType.equals("news")) {
            loadNews();
        } else if (homeBanner.homeSlideType.equals("shopGood")) {
            getGeyaoDetail();
        } else if (homeBanner.homeSlideType.equals("user")) {
            // The three profile branches call personalExhibition with businessId, an empty string
            // and a different code: 1 for "user", 3 for "userSellePigeon" and 2 for
            // "userAuctionPigeon".
            TaskManager.getInstance().personalExhibition(homeBanner.businessId, "", 1);
            finish();
        } else if (homeBanner.homeSlideType.equals("userSellePigeon")) {
            TaskManager.getInstance().personalExhibition(homeBanner.businessId, "", 3);
            finish();
        } else if (homeBanner.homeSlideType.equals("userAuctionPigeon")) {
            TaskManager.getInstance().personalExhibition(homeBanner.businessId, "", 2);
            finish();
        } else if (homeBanner.homeSlideType.equals("webLink")) {
            Intent intent = new Intent(this, HomeBannerWebLinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The web link gets businessId as a string, while both live entrances parse it as a
            // long, so those types need numeric ids.
            intent.putExtra("data", homeBanner.businessId);
            startActivity(intent);
            finish();
        } else if (homeBanner.homeSlideType.equals("liveEntranceNow")) {
            Intent intent = new Intent(this, AudienceLiveEntranceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Long.parseLong throws NumberFormatException for a non-numeric businessId, before any
            // activity is started.
            intent.putExtra("data", Long.parseLong(homeBanner.businessId));
            startActivity(intent);
            finish();
        } else if (homeBanner.homeSlideType.equals("liveEntranceAdvance")) {
            Intent intent = new Intent(this, AudienceLivePreviewEntranceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", Long.parseLong(homeBanner.businessId));
            startActivity(intent);
            finish();
        } else if ("SELLER_WALLET".equals(homeBanner.homeSlideType)) {
            ActivityUtil.startActivity(this, SellerWalletActivity.class);
            finish();
        } else {//默认
            finish();
        }
    }

    /**
     * Loads the Blog for businessId and opens NewWeiboDetailActivity with it. Errors show a short
     * network-error toast and close the screen.
     */
    private void getWeiBoDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getWeiBoDetail(TaskManager.getInstance().getUserKey(), homeBanner.businessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Blog>() {
                    @Override
                    public void onNext(Blog value) {
                        ActivityUtil.startActivity(BannerSplashActivity.this, NewWeiboDetailActivity.class, value);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs when the observer is subscribed, before the request goes
                        // out, so the dialog covers the whole fetch. onComplete and onError
                        // dismiss it.
                        StyledDialog.buildLoading(BannerSplashActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Loads a sale listing by businessId, with both optional arguments null. The response is a
     * generic BaseBean, so a "success" payload is copied into a GoodsRecord before
     * SalePigeonDetailActivity opens. Any other status shows the network-error toast and closes
     * the screen.
     */
    private void getSellPigeonDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .loadGood(TaskManager.getInstance().getUserKey(), homeBanner.businessId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        if ("success".equals(value.getStatus())) {
                            GoodsRecord pigeon = new GoodsRecord();
                            // getValue() must hold a Map here, or the cast throws. mapToObject
                            // fills the empty GoodsRecord from its entries.
                            ReflectUtil.mapToObject((Map) value.getValue(), pigeon);
                            ActivityUtil.startActivity(BannerSplashActivity.this, SalePigeonDetailActivity.class, pigeon);
                            finish();
                        } else {
                            Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BannerSplashActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Same article lookup as the ad screen, with keys "newId" and "type". Here an error only
     * closes the screen and does not route to a home page.
     */
    private void loadNews() {
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .loadNews(TaskManager.getInstance().getUserKey(), homeBanner.businessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TodayNews>() {
                    @Override
                    public void onNext(TodayNews value) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("newId", value.getId());
                        bundle.putString("type", value.getNewsModelEnum());
                        ActivityUtil.startActivity(BannerSplashActivity.this, ArticleDetailActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BannerSplashActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * 鸽子详情
     */
    public void getAuctionPigeonDetail() {
        // Only a "success" status opens the detail page. Other statuses, and errors, close this
        // screen without opening anything.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionPigeonDetail(TaskManager.getInstance().getUserKey(), Long.parseLong(homeBanner.businessId), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionPigeonDetail>() {
                    @Override
                    public void onNext(AuctionPigeonDetail value) {
                        if (value.getStatus().equals("success")) {
                            // Only the response's pigeon field is handed to the detail page, not
                            // the whole response.
                            ActivityUtil.startActivity(BannerSplashActivity.this, AuctionBuyerPigeonDetailActivity.class, value.pigeon);
                            finish();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Finishes here, like the news, sale and goods lookups.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BannerSplashActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Fetches the auction project. Any onNext result finishes this screen, and only "success"
     * opens the detail page. An error closes the screen after the dialog is dismissed.
     */
    private void getAuctionProjectDetail() {
        // businessId is parsed as a long while the call is built, so a non-numeric id throws
        // before onStart and no dialog appears. The third argument is passed as null.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionProjectDetail(TaskManager.getInstance().getUserKey(), Long.parseLong(homeBanner.businessId), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionProjectDetail>() {
                    @Override
                    public void onNext(AuctionProjectDetail value) {
                        if (value.getStatus().equals("success")) {
                            AuctionProject project = value.getProject();
                            ActivityUtil.startActivity(BannerSplashActivity.this, AuctionBuyerAuctioningDetailActivity.class, project);
                        } else {
                            StyledDialog.dismissLoading();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BannerSplashActivity.this, "正在加载...", true, false).show();
                    }
                });
    }

    /**
     * Uses the same loadGood request and Map-to-GoodsRecord copy as getSellPigeonDetail, but for
     * "shopGood" banners it opens PigeonMedicineDetailActivity.
     */
    private void getGeyaoDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .loadGood(TaskManager.getInstance().getUserKey(), homeBanner.businessId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        if ("success".equals(value.getStatus())) {
                            GoodsRecord pigeon = new GoodsRecord();
                            ReflectUtil.mapToObject((Map) value.getValue(), pigeon);
                            ActivityUtil.startActivity(BannerSplashActivity.this, PigeonMedicineDetailActivity.class, pigeon);
                            finish();
                        } else {
                            // A non-"success" status reuses the network-error toast even though
                            // the request itself returned a response.
                            Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(BannerSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BannerSplashActivity.this, "加载中...", true, false).show();
                    }
                });
    }


}
