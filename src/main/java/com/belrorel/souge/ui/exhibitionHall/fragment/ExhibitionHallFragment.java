/*
 * Shows the exhibition-hall tab: a top auto-playing banner filled from the seller-center slide
 * list, a tab strip bound to a pager of child pages, and upgrade and guide buttons.
 * onCreateViewLazy runs initView, then init, then getSellerCenterSlideList. A successful slide
 * response fills bannerCount, bannerVos and bannerImgs and only then calls initIndicator, which
 * builds the dot row, loads the pages, installs the click and page-change listeners and starts the
 * banner. Those listeners read the shared bannerVos, indicatorImages, bannerCount and
 * lastPosition, so the lists must be filled before initIndicator runs. The upgrade button fetches
 * the user's base info when logged in and opens the plan page with it.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.coupon.PigeonMedicineCouponListActivity;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallPlanActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallIndicatorAdapter;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionHallFragment extends LazyFragment implements View.OnClickListener {
    LinearLayout indicator;
    Banner banner;
    View bannerContainer;
    // 顶部滚动广告
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Number of slides in the last successful response; initIndicator creates one dot per slide
     * and onPageSelected uses it as the modulus that maps pages onto dots.
     */
    private int bannerCount;
    private List<String> bannerImgs = new ArrayList<>();
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * Page index selected last, kept so its dot can be switched back to unselected when another
     * page is chosen; starts at 0, matching the dot initIndicator marks as selected.
     */
    private int lastPosition;
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;

    private IndicatorViewPager indicatorViewPager;
    /**
     * Used as the pager's offscreen limit, so up to two tab pages on each side of the current one
     * stay alive instead of being rebuilt.
     */
    private int pageCount = 2;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragmnet_exhibition_hall);
        // initView must come first because init reads banner, and the request goes last because
        // its callback uses bannerContainer, indicator and banner.
        initView();
        init();
        getSellerCenterSlideList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        bannerContainer = findViewById(R.id.banner_container);
        banner = (Banner) findViewById(R.id.banner);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        findViewById(R.id.upgrade).setOnClickListener(this);
        findViewById(R.id.guide).setOnClickListener(this);
    }



    private void init() {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Height comes from the screen width minus a 20dp margin, divided by 2.84; for example a
        // 1080px-wide screen at density 3 gives (1080 - 60) / 2.84 ≈ 359.15, truncated to 359px.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth()-DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(),20))/2.84);
        banner.setLayoutParams(layoutParams);
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                return false;
            }
        });
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        // Both text sizes are 14, so switching tabs changes only the text colour between white and
        // red, not the size.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#ffffff"),Color.parseColor("#D9483B")).setSize(14,14));
        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
        // The child fragment manager makes the tab pages nested fragments owned by this fragment.
        indicatorViewPager.setAdapter(new ExhibitionHallIndicatorAdapter(getChildFragmentManager(),getActivity()));
        viewPager.setCanScroll(true);
        viewPager.setOffscreenPageLimit(pageCount);
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent before the login check, so it is counted even when the user
        // is sent to log in instead of fetching base info.
        if(v.getId() == R.id.upgrade) {
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"home_showroom_upgrade" );
            if(TaskManager.getInstance().isLogin()){
                getBaseInfo();
            }else {
                TaskManager.getInstance().login();
            }

        }
        if(v.getId() == R.id.guide) {
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"home_showroom_guide" );
            // WebViewActivity receives the page address under "data" and the screen title under
            // "title".
            Bundle baundle = new Bundle();
            baundle.putString("data", "http://m.showroom.example/wap/personal/loadShowHallGuide.html");
            baundle.putString("title", "展厅指南");
            ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), WebViewActivity.class,baundle );
        }

    }

    // 初始化广告栏指示器布局容器
    private void initIndicator() {
        // Old dots are removed first so a repeated slide load does not stack a second row next to
        // the first.
        indicator.removeAllViews();
        indicatorImages.clear();

        for (int i = 0; i < bannerCount; i++) {
            ImageView imgView = new ImageView(TaskManager.getInstance().getCurrentContext());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp, because LayoutParams margins are pixel values.
            params.leftMargin = 5;
            params.rightMargin = 5;
            // Only the first dot starts selected, matching the banner's initial page.
            if (i == 0)
                imgView.setImageResource(mIndicatorSelectedResId);
            else
                imgView.setImageResource(mIndicatorUnselectedResId);
            this.indicatorImages.add(imgView);
            this.indicator.addView(imgView, params);
        }
        // Auto-play advances the banner every 5000 ms.
        banner.setDelayTime(5000);
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).setBannerStyle(0);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"home_showroom_banner" );
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"home_showroom_banner"+(position+1) );
                // Position indexes bannerVos directly, which works because bannerImgs was built
                // from bannerVos in the same order.
                HomeBanner vo = bannerVos.get(position);
                // Dispatch is by homeSlideType: the subject type opens the mall list for one
                // subject, the brand and type category kinds open it for one category, the coupon
                // kind opens the coupon list, "shoppingMall" and "PIGEON_SEARCH" switch the host
                // pager, and any other type except "noOperator" opens BannerSplashActivity with
                // the whole banner.
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(vo.homeSlideType)) {
                    // 跳商城专题列表
                    PigeonMedicineSubject subjectJoin = new PigeonMedicineSubject();
                    // businessId arrives as a string and is parsed into the numeric subject id the
                    // list page expects.
                    subjectJoin.id = Long.parseLong(vo.businessId);
                    subjectJoin.title = vo.title;
                    ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subjectJoin);

                }
                else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(vo.homeSlideType)
                        || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(vo.homeSlideType)) {
                    // 跳商城分类列表
                    PigeonMedicineCategory categoryJoin = new PigeonMedicineCategory();
                    categoryJoin.id = Long.parseLong(vo.businessId);
                    categoryJoin.title = vo.title;
                    ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, categoryJoin);
                }else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(vo.homeSlideType)) {
                    ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
                }else if("shoppingMall".equals(vo.homeSlideType)){
                    // The host activity must be HomeActivity; this moves its pager to page 2 with
                    // animation and switches it to the white status bar, while the search case
                    // below jumps to page 3 without animation.
                    HomeActivity activity = (HomeActivity)getActivity();
                    activity.viewPager.setCurrentItem(2,true);
                    activity.setWhiteStatusBar();
                }
                else if("PIGEON_SEARCH".equals(vo.homeSlideType)){
                    ((HomeActivity)getActivity()).viewPager.setCurrentItem(3,false);
                } else if(!vo.homeSlideType.equals("noOperator")){
                    ActivityUtil.startActivity(getActivity(), BannerSplashActivity.class,vo );
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int pos) {
                // Adding bannerCount before the modulus folds any position from -bannerCount
                // upward into a dot index; with 3 slides, position 4 gives (4 + 3) % 3 = 1 and
                // position -1 gives 2.
                indicatorImages.get((lastPosition + bannerCount) % bannerCount)
                        .setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((pos + bannerCount) % bannerCount)
                        .setImageResource(mIndicatorSelectedResId);
                lastPosition = pos;
            }

        });
        // Started only after the pages and both listeners are set, so the first automatic page
        // change already updates the dots.
        banner.start();
    }

    public void getSellerCenterSlideList() {
        // The request runs on the IO scheduler and delivers on the main thread because onNext
        // touches views; binding until DESTROY drops the callbacks once the fragment is destroyed.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_SHOW_HALL.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> bean) {
                        if (bean.status.equals("success")) {
                            bannerCount = bean.getValue().size();
                            // An empty list hides the whole banner area and returns before
                            // bannerVos, bannerImgs or the dots are touched, so they keep their
                            // earlier contents.
                            if (bannerCount == 0) {
                                bannerContainer.setVisibility(View.GONE);
                                return;
                            }
                            bannerVos = bean.getValue();
                            bannerContainer.setVisibility(View.VISIBLE);

                            // bannerImgs is rebuilt from scratch in bannerVos order, so image
                            // position and click position always refer to the same banner.
                            bannerImgs.clear();
                            for (HomeBanner vo : bannerVos) {
                                bannerImgs.add(vo.img);
                            }
                            initIndicator();

                        } else {
                            // A non-success status leaves the banner as it was and only shows the
                            // server's errorTip.
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure hides the banner area instead of leaving an
                        // empty frame.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getBaseInfo() {
        // Reads the current user's uid and key, so it is reached only from the logged-in branch of
        // onClick; the loading dialog opened in onStart is closed by either onError or onComplete.
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).getBaseInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionBaseInfo>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后...",false,false).show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionBaseInfo> bean) {

                        if ("success".equals(bean.status)) {
                            Bundle data = new Bundle();
                            // The plan page receives the base info under "data" together with a
                            // true flag under "boolean".
                            data.putSerializable("data", bean.value);
                            data.putBoolean("boolean", true);
                            ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), ExhibitionHallPlanActivity.class, data);
                        } else {
                            showToast(bean.errorTip);
                        }

                    }
                });
    }

}
