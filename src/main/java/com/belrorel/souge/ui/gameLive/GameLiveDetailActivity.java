/*
 * Shows the live detail of one competition, starting from a CompetitionLive passed under the
 * intent extra "data". onCreate fills a header (bird counts, return rate, release time, place,
 * distance, reference speed) and a tabbed pager from that object, then asks the server for fuller
 * detail and redraws the header with it. The membership price label comes from a config cached in
 * GameLiveVipUtil, or from memberConfig when none is cached. Each onResume fetches server time to
 * choose between the price text and the "opened" text. The share button snapshots the header into
 * two PNG files for a share fragment, and the line view checks trajectory access before opening a
 * web page or a membership prompt. Every request is bound to the activity's DESTROY event.
 */
package com.belrorel.souge.ui.gameLive;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.bean.gameLive.GameLiveMemberConfig;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveDetailIndicatorAdapter;
import com.belrorel.souge.ui.gameLive.dialog.GameLiveVipUtil;
import com.belrorel.souge.ui.home.fragment.GameLiveShareFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.Utils;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.widget.CircleProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 赛况直播详情
 */
public class GameLiveDetailActivity extends BaseActivity {

    private AppBarLayout appbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout layoutRoot;
    private TextView title;
    private ImageView share;
    private TextView backNum;
    private TextView totalNum;
    private CircleProgressBar progressBar;
    private TextView rate;
    private TextView startTime;
    private TextView speed;
    private TextView distance;
    private IndicatorViewPager indicatorViewPager;
    private SViewPager viewPager;
    private GameLiveDetailIndicatorAdapter indicatorAdapter;
    /**
     * Starts as the object from the intent and is replaced whole by the getTopData result.
     * setView, trajectoryList and the adapter setup all read whichever instance is current.
     */
    private CompetitionLive competitionLive;
    private TextView address;
    //分享
    private Dialog dialog;
    /**
     * Membership label. memberConfig, onCreate and setGameLiveVipStatusView all write it, and the
     * text seen is whichever write ran last.
     */
    private TextView gameLiveVipInfo;
    private View gameLiveVipView;
    private View gameLiveLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initIndicatorViewpager, because it looks up viewPager.
        // initIndicatorViewpager must run before setView, because setView calls the adapter it
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live_detail);
        setBackListener();
        // The caller must put a CompetitionLive under "data". Its title, id, url and type are read
        // at once by initView and the adapter.
        competitionLive = (CompetitionLive) getIntent().getExtras().get("data");
        initView();
        initIndicatorViewpager();
        setView();
        getTopData();
        // With no cached config, memberConfig fetches one and writes the label when it arrives.
        // Otherwise the price text is built right away from the static config.
        if (GameLiveVipUtil.getConfig(this) == null) {
            memberConfig();
        } else {
            // Price text format, e.g. a converted money string "98" and year 1 give
            // "低至¥98/1年,去开通>>".
            gameLiveVipInfo.setText("低至¥" + MoneyLongToString.convertWithoutPoint(GameLiveVipUtil.config.money) + "/" + GameLiveVipUtil.config.year + "年,去开通>>");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen requests server time again and
        // recomputes the membership label.
        getServerCurrentTime();
    }

    /**
     * Shows "已开通>>" only when the user is a member and the end date is strictly after the given
     * server time. For example, end 1000 and time 999 show opened, while equal values show the
     * price. Without a config it changes nothing.
     */
    private void setGameLiveVipStatusView(long currentTimeMillis) {
        if (GameLiveVipUtil.config == null) {
            return;
        }
        User user = TaskManager.getInstance().getUser();
        if (user.appointMember) {
            if (user.appointMemberEndDate > currentTimeMillis) {
                gameLiveVipInfo.setText("已开通>>");
            } else {
                gameLiveVipInfo.setText("低至¥" + MoneyLongToString.convertWithoutPoint(GameLiveVipUtil.config.money) + "/" + GameLiveVipUtil.config.year + "年,去开通>>");
            }
        } else {
            gameLiveVipInfo.setText("低至¥" + MoneyLongToString.convertWithoutPoint(GameLiveVipUtil.config.money) + "/" + GameLiveVipUtil.config.year + "年,去开通>>");
        }
    }

    /**
     * 初始化信息
     */
    private void initView() {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        title = (TextView) findViewById(R.id.title);
        share = (ImageView) findViewById(R.id.share);
        backNum = (TextView) findViewById(R.id.back_num);
        totalNum = (TextView) findViewById(R.id.total_num);
        progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        rate = (TextView) findViewById(R.id.rate);
        startTime = (TextView) findViewById(R.id.start_time);
        speed = (TextView) findViewById(R.id.speed);
        distance = (TextView) findViewById(R.id.distance);
        address = (TextView) findViewById(R.id.address);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        gameLiveVipView = findViewById(R.id.vip);
        gameLiveVipInfo = findViewById(R.id.vip_info);
        gameLiveLine = findViewById(R.id.line);
        title.setText(competitionLive.title);
        // On API 21 and above, the app bar gets no outline and the collapsing toolbar is outlined
        // by its bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appbar.setOutlineProvider(null);
            collapsingToolbar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that come too soon after the previous one, so one burst of taps does
                // not start several captures.
                if (Utils.isFastClick()) {
                    return;
                }
                clickShare();
            }
        });
        gameLiveVipView.setOnClickListener(view -> ActivityUtil.startActivity(this, GameLiveMemberActivity.class));
        // Tapping the line does not open trajectories directly; access is first checked on the
        // server.
        gameLiveLine.setOnClickListener(view -> trajectoryFree());
    }

    /**
     * 更新界面
     */
    private void setView() {
        // Called twice: once with the intent data and again after getTopData replaces
        // competitionLive. Only the adapter's name and url are refreshed here, not its id or type.
        indicatorAdapter.updateCompitionName(competitionLive.title);
        backNum.setText("归巢羽数：" + competitionLive.rowNums + "羽");
        // data_num is shown as received; only an empty value becomes "-".
        totalNum.setText("上笼羽数：" + (TextUtils.isEmpty(competitionLive.data_num) ? "-" : (competitionLive.data_num + "羽")));
        try {
            // Rate is rowNums divided by data_num, times 100, truncated to an int. For example, 45
            // of "300" gives 15.0, so "15%" and progress 15. Zero shows "未知", and an empty or
            // non-numeric data_num makes parseDouble throw, which also ends in "未知".
            Double dataNum = Double.parseDouble(competitionLive.data_num);
            if (dataNum == null || dataNum == 0) {
                rate.setText("未知");
            } else {
                double rateInt = competitionLive.rowNums / dataNum * 100;
                rate.setText((int) rateInt + "%");
                progressBar.setProgress((int) rateInt);
            }
        } catch (Exception E) {
            rate.setText("未知");
        }
        startTime.setText("司放：" + (TextUtils.isEmpty(competitionLive.data_time) ? "-" : competitionLive.data_time));
        address.setText("地点：" + (TextUtils.isEmpty(competitionLive.data_address) ? "-" : competitionLive.data_address));
        distance.setText("空距：" + (TextUtils.isEmpty(competitionLive.likeDistance) ? "-" : competitionLive.likeDistance) + "公里");
        speed.setText("参考分速：" + (TextUtils.isEmpty(competitionLive.referenceSpeed) ? "-" : (competitionLive.referenceSpeed + "米/分")));
        // Passes the possibly new url to the tab pages after the server data arrives.
        indicatorAdapter.updateUrl(competitionLive.url);
    }

    /**
     * 初始化tab章标
     */
    private void initIndicatorViewpager() {
        FixedIndicatorView tacView = findViewById(R.id.tab_indicator);
        tacView.setSelectedItemBoldType(true);
        // Selected tabs use this red and unselected tabs white, both at size 13, with the selected
        // title drawn bold.
        int clickColor = Color.parseColor("#AF2424");
        int normalColor = Color.parseColor("#FFFFFF");
        tacView.setOnTransitionListener(new OnTransitionTextListener().setColor(clickColor, normalColor).setSize(13, 13));
        indicatorViewPager = new IndicatorViewPager(tacView, viewPager);
        // The adapter is built from the intent object's id, title, url and type; later only the
        // title and url are pushed to it through update methods.
        indicatorAdapter = new GameLiveDetailIndicatorAdapter(getSupportFragmentManager(), this, competitionLive.id, competitionLive.title, competitionLive.url, competitionLive.type);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // Swipe paging is turned off, so only the tabs switch pages. An offscreen limit of 4 keeps
        // up to four pages on each side alive instead of recreating them.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(4);
    }

    //查询是否可免费查看轨迹，否则提示开通会员
    private void trajectoryFree() {
        RetrofitProvider.provideRetrofitInstance(7).create(GameLiveService.class).trajectoryFree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // value is a Boolean unboxed here, so the server must send it whenever
                            // status is "success".
                            if (baseBean.value) {
                                trajectoryList();
                            } else {
                                GameLiveVipUtil.showOpenVipDialog(GameLiveDetailActivity.this);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //查询赛况轨迹列表
    private void trajectoryList() {
        RetrofitProvider.provideRetrofitInstance(7).create(GameLiveService.class).trajectoryList(TaskManager.getInstance().getUserKey(), competitionLive.id, competitionLive.organazittion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The URL is wrapped in a Link and handed to LinkWebViewActivity.
                            Link link = new Link();
                            link.url = baseBean.value;
                            ActivityUtil.startActivity(GameLiveDetailActivity.this, LinkWebViewActivity.class, link);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取数据
     */
    private void getTopData() {
        RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class).getGameTopDetail(TaskManager.getInstance().getUserKey(), competitionLive.id, competitionLive.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<CompetitionLive>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<CompetitionLive> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            competitionLive = baseBean.value;
                            setView();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取当前服务器时间
     */
    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<Long> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            TaskManager.getInstance().setCurrentSystemTime(baseBean.value);
                            // The price config may still be loading from onCreate. A single
                            // one-second timer gives it that long; if config is still null then,
                            // setGameLiveVipStatusView returns without touching the label.
                            if (GameLiveVipUtil.config == null) {
                                Observable.timer(1000, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                // Uses the server time captured when the response
                                                // came, not a time one second later.
                                                setGameLiveVipStatusView(baseBean.value);
                                            }
                                        });
                            } else {
                                setGameLiveVipStatusView(baseBean.value);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Takes the first entry whose rank is 1, caches it through GameLiveVipUtil and writes the
     * price text. It writes the price text even for members; the "opened" text comes only from
     * setGameLiveVipStatusView. With no rank-1 entry or a non-success status, nothing changes.
     */
    private void memberConfig() {
        RetrofitProvider.provideRetrofitInstance(0).create(GameLiveService.class).memberConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GameLiveMemberConfig>>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<GameLiveMemberConfig>> baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.status.equals("success")) {
                            for (int i = 0; i < baseBean.value.size(); i++) {
                                if (baseBean.value.get(i).rank == 1) {
                                    GameLiveVipUtil.setConfig(baseBean.value.get(i));
                                    gameLiveVipInfo.setText("低至¥" + MoneyLongToString.convertWithoutPoint(GameLiveVipUtil.config.money) + "/" + GameLiveVipUtil.config.year + "年,去开通>>");
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reuses the one loading dialog and leaves if it is already showing, so a second share cannot
     * start while one runs.
     */
    private void clickShare() {
        if (dialog == null) {
            dialog = StyledDialog.buildLoading(this, "加载中...", false, false).show();
        } else {
            if (dialog.isShowing()) {
                return;
            } else {
                dialog.show();
            }
        }
        // Both screenshots are captured and written to files on the main thread. The share fragment receives
        // the plain path as "string" and the logo version as "imgWithLogo".
        String path = shareImage();
        String imgWithLogo = shareImageWithLogo();
        // Both image paths exist by this point. The fragment, shown with the tag "share_fragment",
        // only receives the two path strings.
        dialog.dismiss();
        GameLiveShareFragment shareFragment = new GameLiveShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("string", path);
        bundle.putString("imgWithLogo", imgWithLogo);
        shareFragment.setArguments(bundle);
        shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }


    //截图 带logo
    private String shareImageWithLogo() {
        // A millisecond timestamp in the name gives each capture its own file under the app's
        // external "share" directory. The "_logo_" part separates it from the plain capture.
        String path = getExternalFilesDir("share") + "/game_live_detail_logo_" + System.currentTimeMillis() + ".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        // Crops the drawing cache to the measured width and the height minus bottom padding. For
        // example, height 1200 with padding 40 keeps 1160 rows.
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(), 0, 0, layoutRoot.getMeasuredWidth(), layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        // The cache is turned off and destroyed after copying, so the next capture rebuilds it
        // from the current layout.
        layoutRoot.setDrawingCacheEnabled(false);
        layoutRoot.destroyDrawingCache();
        Bitmap bitmapTest = ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom);
        // The banner bitmap from resources is joined below the header capture, and the result is
        // saved as PNG.
        Bitmap mergeBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bitmapTest);
        ImageUtils.save(mergeBitmap, path, Bitmap.CompressFormat.PNG);
        return path;
    }

    //正常分享
    private String shareImage() {
        // Same capture and crop as shareImageWithLogo, but saved without the banner. Being called
        // first, it makes a separate capture of the same layout.
        String path = getExternalFilesDir("share") + "/game_live_detail_" + System.currentTimeMillis() + ".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(), 0, 0, layoutRoot.getMeasuredWidth(), layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        layoutRoot.setDrawingCacheEnabled(false);
        layoutRoot.destroyDrawingCache();
        // The saved path is returned even though the save call's outcome is not checked.
        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
        return path;
    }
}
