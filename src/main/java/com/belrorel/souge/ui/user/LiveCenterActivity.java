/*
 * Runs the "my live" hub screen, with entry views for authentication, host, audience, recharge and
 * the blacklist, plus an ad carousel filled from the network. onCreate binds the entry views,
 * shows the host entry and blacklist only for users whose liveIdentifyEnum is one of two
 * live-identity values, then sizes the banner and requests its slides. A successful, non-empty
 * response fills bannerVos and bannerImgs in the same order and calls initIndicator. initIndicator
 * builds one dot per slide, feeds the images to the banner, and installs a page listener that
 * moves the selected dot through indicatorImages and lastPosition. It also installs a click
 * listener that opens a screen chosen by each slide's homeSlideType.
 */
package com.belrorel.souge.ui.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.live.LivePigeonCoinRechargeActivity;
import com.belrorel.souge.ui.live.audience.AudienceMyLiveActivity;
import com.belrorel.souge.ui.live.host.HostMyLiveActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveCenterActivity extends BaseActivity implements View.OnClickListener {

    View authentication;//申请认证
    View hostView;//我的主播
    View audienceView;//我的观众
    View rechargeView;//充值
    View hostContainer;//主播入口
    View bannerContainer;//轮播图隐藏容器
    LinearLayout layoutBlackList;//黑名单

    private Banner banner;//广告页轮播图
    /**
     * One dot per slide, in bannerVos order, so a page position reduced modulo the slide count
     * indexes both lists.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();//指示器
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();//轮播图内容
    private List<String> bannerImgs = new ArrayList<>();//轮播图图片
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    private LinearLayout indicator;
    /**
     * Page index from the last onPageSelected call, used to switch that dot back to unselected; it
     * starts at 0 to match the first dot, which initIndicator draws selected.
     */
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_center);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("我的直播");

        // With no cached user neither branch runs, so the host entry and blacklist keep the
        // visibility set in the layout.
        if (TaskManager.getInstance().getUser()!=null){
            if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)
                    || "LIVE_IDENTIFY_USER_COMMON".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)){
                hostContainer.setVisibility(View.VISIBLE);
                layoutBlackList.setVisibility(View.VISIBLE);
            }else {
                hostContainer.setVisibility(View.GONE);
                layoutBlackList.setVisibility(View.GONE);
            }
        }
        // Must follow initView, because the slide request's callbacks change bannerContainer,
        // which initView binds.
        init();
    }

    private void initView(){

        authentication = findViewById(R.id.authentication);
        hostView = findViewById(R.id.host);
        audienceView = findViewById(R.id.audience);
        rechargeView = findViewById(R.id.recharge);
        hostContainer = findViewById(R.id.host_container);
        bannerContainer = findViewById(R.id.banner_container);
        layoutBlackList = findViewById(R.id.layout_blacklist);

        // All five entries share this activity's onClick, which dispatches on the clicked view's
        // id.
        authentication.setOnClickListener(this);
        hostView.setOnClickListener(this);
        audienceView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        layoutBlackList.setOnClickListener(this);
    }

    private void init(){
        banner = findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        //按比例绘制轮播图
        layoutParams.height = (int) (screenWidth / 2.7f);
        banner.setLayoutParams(layoutParams);
        indicator = findViewById(R.id.indicator);
        // The request is asynchronous, so the dots and pages are built later in its onNext
        // callback, not here.
        getLiveCenterSlideList();
    }

    private void initIndicator(){
        //移除指示器
        indicator.removeAllViews();
        // Both the views and the list are cleared so the new dots match bannerVos one-to-one.
        indicatorImages.clear();
        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView indicatorIcon = new ImageView(TaskManager.getInstance().getCurrentContext());
            indicatorIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this spacing does not scale with screen
            // density.
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            // Only the first dot starts selected, matching lastPosition's initial value of 0.
            if (i == 0) {
                indicatorIcon.setImageResource(mIndicatorSelectedResId);
            } else {
                indicatorIcon.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(indicatorIcon);
            indicator.addView(indicatorIcon, lp);
        }
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);
        //设置自定义滑动监听，主要进行小圆点的切换
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Adding the size before the modulo keeps the index in range for positions from
                // minus the size upward; with 3 slides, lastPosition 2 and position 3, dot 2 is
                // cleared and dot (3 + 3) % 3 = 0 is selected. initIndicator only runs for a
                // non-empty list, so the modulo never divides by zero.
                indicatorImages.get((lastPosition + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorSelectedResId);
                // Saved so the next selection can clear this dot.
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //设置点击监听
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The click position indexes bannerVos directly, so it must lie between 0 and the
                // slide count minus one.
                HomeBanner banner = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(banner.homeSlideType)){
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    // businessId is parsed as the numeric id of the subject passed to the list
                    // screen, along with the slide title.
                    pigeonMedicineSubject.id = Long.parseLong(banner.businessId);
                    pigeonMedicineSubject.title = banner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineSubject);
                }else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(banner.homeSlideType)
                        || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(banner.homeSlideType)){
                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    pigeonMedicineCategory.id = Long.parseLong(banner.businessId);
                    pigeonMedicineCategory.title = banner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineCategory);
                }else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(banner.homeSlideType)){
                    Bundle bundle = new Bundle();
                    // The mall screen is opened with an "index" extra of 10.
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MallActivity.class, bundle);
                }else {
                    // Every other type except "noOperator" opens BannerSplashActivity with the
                    // whole slide; "noOperator" slides do nothing when tapped.
                    if (!banner.homeSlideType.equals("noOperator")) ActivityUtil.startActivity(LiveCenterActivity.this, BannerSplashActivity.class, banner);
                }
            }
        });
        // Started only after the pages and both listeners are in place.
        banner.start();
    }

    /*
     * 获取直播中心轮播图
     * */
    public void getLiveCenterSlideList(){
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_MY_LIVE.getTypeId())
                .subscribeOn(Schedulers.io())//被观察者工作在子线程
                .observeOn(AndroidSchedulers.mainThread())//观察者工作在主线程
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the whole carousel area.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> bannerBeanBaseBean) {
                        // A status other than "success" only shows errorTip, leaving the
                        // carousel's visibility as the layout set it.
                        if (bannerBeanBaseBean.status.equals("success")){
                            if (bannerBeanBaseBean.getValue().size()==0){
                                bannerContainer.setVisibility(View.GONE);
                            }else {
                                // The response list replaces bannerVos, and its images are
                                // appended to bannerImgs in the same order, so image i belongs to
                                // slide i.
                                bannerVos = bannerBeanBaseBean.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                for (HomeBanner banner : bannerVos) {
                                    bannerImgs.add(banner.img);
                                }
                                initIndicator();
                            }
                        }else {
                            showToast(bannerBeanBaseBean.errorTip);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.authentication://申请认证
                // Each entry logs its own MobclickAgent event before navigating.
                MobclickAgent.onEvent(this, "me_live_liveauth");//直播入口点击
                ActivityUtil.startActivity(LiveCenterActivity.this, AuctionAndLiveAuthenticationActivity.class);
                break;
            case R.id.host://我的主播
                MobclickAgent.onEvent(this, "me_live_liver");//直播入口点击
                ActivityUtil.startActivity(LiveCenterActivity.this, HostMyLiveActivity.class);
                break;
            case R.id.audience://我的观众
                MobclickAgent.onEvent(this, "me_live_fans");//直播入口点击
                ActivityUtil.startActivity(LiveCenterActivity.this, AudienceMyLiveActivity.class);
                break;
            case R.id.recharge://充值
                MobclickAgent.onEvent(this, "me_live_pay");//直播入口点击
                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "");
                ActivityUtil.startActivity(LiveCenterActivity.this, LivePigeonCoinRechargeActivity.class, bundle);
                break;
            case R.id.layout_blacklist://黑名单
                BlackListActivity.getInstance(this,"");
                break;
        }
    }
}
