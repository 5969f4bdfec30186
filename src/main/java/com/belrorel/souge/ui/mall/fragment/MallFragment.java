/*
 * Builds the pigeon-medicine mall home screen. After lazy view creation it wires up the banner,
 * the category grid, the subject list, the recommended-goods grid, the cart badge, the chat button
 * and the coupon entrance. It then fires independent Retrofit requests whose main-thread callbacks
 * either fill those views or hide them. Banner data lives in mallBannerVos and bannerImgs, built
 * in the same order so that indicator dots and click positions line up. A one-shot TaskManager
 * flag decides whether the popup coupon list is fetched; the dialog is built on the first
 * non-empty result and later results only redraw its rows.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineBannerVo;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.ui.coupon.PigeonMedicineCouponListActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.mall.PigeonMedicineCartActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineCategoryActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineSearchActivity;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineItemAdapter;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineSubjectAdapter;
import com.belrorel.souge.ui.mall.adapter.MallTypeGridAdapter;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 赛鸽商城
 */
public class MallFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {
    /**
     * Sized in init to the full screen width, with a height derived from that width, before any
     * banner data arrives.
     */
    private View bannerContainer;
    private Banner banner;
    private LinearLayout indicator;
    private View categoryBtn;
    private View searchBtn;
    private RecyclerView typeListView;
    private View subject;
    private RecyclerView subjectListView;
    private View recommendContainer;
    private RecyclerView recommendRecycler;
    private View cartBtn;
    private Badge cartBadgeView;
    private TextView privateMsgView;
    private ImageView couponEntranceImage;
    /**
     * Replaced wholesale by each successful banner response. Index i here matches bannerImgs index
     * i and indicatorImages index i, and the banner click handler looks entries up by page
     * position.
     */
    private List<PigeonMedicineBannerVo> mallBannerVos = new ArrayList<>();
    /**
     * One dot per banner entry, rebuilt on every initIndicator call; onPageSelected flips dots by
     * index.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * Image URLs copied from mallBannerVos in the same order; they are the only data handed to the
     * banner pages.
     */
    private List<String> bannerImgs = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * The last page position reported by onPageSelected, kept so that its dot can be switched back
     * to the unselected image when the next page is selected.
     */
    private int lastPosition = 0;
    private MallTypeGridAdapter mallTypeGridAdapter;
    private MallPigeonMedicineSubjectAdapter mallPigeonMedicineSubjectAdapter;
    private MallPigeonMedicineItemAdapter recommendAdapter;
    /**
     * Stays null until the first non-empty popup coupon result. Once it is set, later fetches only
     * redraw the rows inside it rather than building a second dialog.
     */
    private Dialog couponDialog;
    /**
     * The latest coupon list from the popup fetch or the claim-all response; setCouponItems draws
     * its rows from this list.
     */
    private ArrayList<Coupon> coupons;
    /**
     * Assigned only inside showCouponDialog, so setCouponItems can run only after that method has
     * inflated the dialog.
     */
    private LinearLayout couponContainer;
    /**
     * The claim-all button in the dialog; setCouponItems hides it when no coupon is left
     * unclaimed.
     */
    private TextView btn;
    /**
     * Reset to zero and recounted on every setCouponItems pass.
     */
    private int notGetNum = 0;//未领取优惠券数量
    /**
     * Comma-joined IDs of the unclaimed coupons, rebuilt by setCouponItems and sent by the
     * claim-all button.
     */
    private String ids;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_mall);
        init();
        getPigeonMedicineTopSlideList();
        getPigeonMedicineTopCategoryList();
        getPigeonMedicineProjectList();
        getPigeonMedicineRecommendGoodList();
        getCouponEntranceImageUrl();
        // This is a one-shot flag: it is cleared before the fetch, so the popup coupon list is
        // requested only while the flag is true.
        if(TaskManager.getInstance().showHomeMallCouponDialog()){
            TaskManager.getInstance().setShowHomeMallCouponDialog(false);
            getPopupCouponList();
        }
        // Registers this fragment so that being selected again refreshes the cart badge.
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isInit check skips the bar change when the hint arrives before the lazy view exists.
        if (isVisibleToUser && isInit) {
            BarUtils.setColor(activity, Color.parseColor("#FFFFFF") ,0);
            BarUtils.setStatusTextColor(true, activity);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        setCartBadgeViewNum();
    }

    @Override
    public void onFragmentSelected() {
        setCartBadgeViewNum();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        banner.startAutoPlay();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner.stopAutoPlay();
    }

    /**
     * Looks up the views, sizes the banner, sets up the three lists with empty adapters and
     * attaches the click handlers. It fetches no data.
     */
    private void init() {
        bannerContainer = findViewById(R.id.banner_container);
        banner = (Banner) findViewById(R.id.banner);
        ViewGroup.LayoutParams bannerContainerLayoutParams = bannerContainer.getLayoutParams();
        bannerContainerLayoutParams.width = ScreenUtils.getScreenWidth();
        // The banner height is the screen width divided by 2.14; for example, a 1080-pixel width
        // gives (int)(504.67) = 504 pixels.
        bannerContainerLayoutParams.height = (int)(ScreenUtils.getScreenWidth() / 2.14);
        bannerContainer.setLayoutParams(bannerContainerLayoutParams);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        categoryBtn = findViewById(R.id.category);
        searchBtn = findViewById(R.id.search);
        typeListView = (RecyclerView) findViewById(R.id.type_list_view);
        // The category grid uses four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 4);
        typeListView.setLayoutManager(layoutManager);
        subject = findViewById(R.id.subject);
        // Hidden until getPigeonMedicineProjectList returns a non-empty list.
        subject.setVisibility(View.GONE);
        subjectListView = (RecyclerView) findViewById(R.id.subject_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        subjectListView.setLayoutManager(linearLayoutManager);
        categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "mall_classbtn");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCategoryActivity.class);
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "mall_search");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineSearchActivity.class);
            }
        });
        mallTypeGridAdapter = new MallTypeGridAdapter(new ArrayList<PigeonMedicineCategory>());
        typeListView.setAdapter(mallTypeGridAdapter);
        typeListView.setHasFixedSize(true);
        typeListView.setNestedScrollingEnabled(false);
        mallTypeGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext(), "mall_home_class");
                MobclickAgent.onEvent(getContext(), "mall_home_class_" + (position + 1));
                PigeonMedicineCategory pigeonMedicineCategory = (PigeonMedicineCategory) adapter.getItem(position);
                // The item flagged as "more" opens the full category screen; every other item
                // opens the product list for that category.
                if("RECOMMEND_PIGEON_MEDICINE_CATEGORY_MORE".equals(pigeonMedicineCategory.pigeonMedicineTopCategoryEnum)){
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCategoryActivity.class);
                }else{
                    Bundle bundle = new Bundle();
                    // The index is passed 1-based: the first cell sends 1.
                    bundle.putInt("index", position + 1);
                    bundle.putSerializable("data", pigeonMedicineCategory);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, bundle);
                }
            }
        });
        mallPigeonMedicineSubjectAdapter = new MallPigeonMedicineSubjectAdapter(new ArrayList<PigeonMedicineSubject>());
        subjectListView.setAdapter(mallPigeonMedicineSubjectAdapter);
        subjectListView.setHasFixedSize(true);
        subjectListView.setNestedScrollingEnabled(false);
        // Only taps on the item's image child open the subject's product list; other child views
        // fall through and do nothing.
        mallPigeonMedicineSubjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img:
                        MobclickAgent.onEvent(getContext(), "mall_home_topic_pic");
                        PigeonMedicineSubject pigeonMedicineSubject = (PigeonMedicineSubject) adapter.getItem(position);
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineSubject);
                        break;
                    default:
                        break;
                }
            }
        });

        recommendContainer = findViewById(R.id.recommend);
        recommendRecycler = (RecyclerView) findViewById(R.id.recommend_recycler);
        // Stays hidden until the recommended-goods request returns items.
        recommendContainer.setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recommendRecycler.setLayoutManager(gridLayoutManager);
        recommendAdapter = new MallPigeonMedicineItemAdapter(new ArrayList<GoodsRecord>());
        recommendAdapter.setFromMallHome(true);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext(), "mall_home_single");
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (GoodsRecord) adapter.getItem(position));
                bundle.putBoolean("mall_pigeon_medicine", true);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineDetailActivity.class, bundle);
            }
        });
        recommendAdapter.setAddCartSuccessListener(new MallPigeonMedicineItemAdapter.IOnAddCartSuccessListener() {
            @Override
            public void addCartSuccess(int cargoNums) {
                // The count is taken from the logged-in user held by TaskManager, not from the
                // callback argument. A logged-out user shows 0.
                if (TaskManager.getInstance().isLogin()) {
                    cartBadgeView.setBadgeNumber((int) TaskManager.getInstance().getUser().cargoNums);
                } else {
                    cartBadgeView.setBadgeNumber(0);
                }
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);
        // Puts a 5dp transparent gap around the recommended-goods cells.
        recommendRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5), Color.parseColor("#00FFFFFF")));
        cartBtn = findViewById(R.id.cart);
        // The badge is bound to the cart button and starts at 0. setCartBadgeViewNum and the
        // add-to-cart callback update it later.
        cartBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(cartBtn)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(Color.WHITE)
                .setBadgeTextColor(Color.parseColor("#DF3031"))
                .stroke(Color.parseColor("#DF3031"), 1, true)
                .setBadgeGravity(Gravity.TOP | Gravity.END)
                .setGravityOffset(16, 0, true);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "mall_cart");
                // Logged-out users are sent to login instead of the cart.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCartActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        privateMsgView = (TextView) findViewById(R.id.private_msg);
        privateMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getContext(), "mall_home_olservice");
                    // The chat also requires login; startPrivateChat checks that the stored
                    // service contact is present.
                    if (TaskManager.getInstance().isLogin()) {
                        startPrivateChat();
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
        });
        couponEntranceImage = (ImageView) findViewById(R.id.img);
        // Hidden until getCouponEntranceImageUrl returns a non-empty image URL.
        couponEntranceImage.setVisibility(View.GONE);
        couponEntranceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
            }
        });
    }

    /**
     * Rebuilds the indicator dots and feeds bannerImgs to the banner. It must run after
     * mallBannerVos and bannerImgs are filled, because the dot count and the pages come from them.
     */
    private void initIndicator() {
        // Clearing the old dots first keeps repeated calls from stacking duplicates.
        indicator.removeAllViews();
        indicatorImages.clear();
        for (int i = 0; i < mallBannerVos.size(); i++) {
            ImageView point = new ImageView(TaskManager.getInstance().getCurrentContext());
            point.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 设置每个点的左右距离
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            // Only the first dot starts out selected, matching the banner's first page.
            if (i == 0) {
                // 默认选择第一个页面
                point.setImageResource(mIndicatorSelectedResId);
            } else {
                point.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(point);
            indicator.addView(point, params);
        }

        // 设置数据
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is wrapped into the dot range. With three banners, position 4 gives
                // (4 + 3) % 3 = 1, and position 2 gives 5 % 3 = 2.
                indicatorImages.get((lastPosition + mallBannerVos.size()) % mallBannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + mallBannerVos.size()) % mallBannerVos.size()).setImageResource(mIndicatorSelectedResId);
                // Stored so that the next selection can clear this dot.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                MobclickAgent.onEvent(getContext(), "mall_home_banner");
                MobclickAgent.onEvent(getContext(), "mall_home_banner" + (position + 1));
                // The entry is chosen by the raw click position. Its slide type string then picks
                // the target: a subject list, a brand or type category list, the coupon list,
                // nothing, or a news page.
                PigeonMedicineBannerVo pigeonMedicineBannerVo = mallBannerVos.get(position);
                if (pigeonMedicineBannerVo != null && "PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum)) {//专题
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    // Only the ID and title are copied into a fresh subject object, which is
                    // enough for the list screen to open it.
                    pigeonMedicineSubject.id = pigeonMedicineBannerVo.businessId;
                    pigeonMedicineSubject.title = pigeonMedicineBannerVo.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineSubject);
                }
                else if (pigeonMedicineBannerVo != null && ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum) || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum))) {//品牌、类型
                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    // Brand and type slides share this path; both open the product list with a
                    // category holding just the business ID and title.
                    pigeonMedicineCategory.id = pigeonMedicineBannerVo.businessId;
                    pigeonMedicineCategory.title = pigeonMedicineBannerVo.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineCategory);
                }
                else if (pigeonMedicineBannerVo != null && "PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum)) {//优惠券
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
                }
                else if (pigeonMedicineBannerVo != null && "PIGEON_MEDICINE_TOP_SLIDE_NO_JUMP".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum)) {//无跳转
                }
                //资讯
                else if (pigeonMedicineBannerVo != null && "PIGEON_MEDICINE_TOP_SLIDE_ARTICLE".equals(pigeonMedicineBannerVo.pigeonMedicineTopSlideEnum)) {
                    HomeBanner homeBanner = new HomeBanner();
                    homeBanner.homeSlideType = "news";
                    // HomeBanner takes the business ID as a string, so the value is converted with
                    // String.valueOf.
                    homeBanner.businessId = String.valueOf(pigeonMedicineBannerVo.businessId);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BannerSplashActivity.class, homeBanner);
                }
            }
        });
        // Called last, after the pages and listeners have been set.
        banner.start();
    }

    /**
     * 获取用药记录轮播图列表
     */
    public void getPigeonMedicineTopSlideList(){
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class)
                .getPigeonMedicineTopSlideList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineBannerVo>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineBannerVo>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            // An empty list hides the banner and leaves the old data and dots in
                            // place.
                            if(baseBean.getValue().size() == 0){
                                banner.setVisibility(View.GONE);
                            }else{
                                banner.setVisibility(View.VISIBLE);
                                // The list object from the response replaces the previous one, and
                                // bannerImgs is rebuilt from it in the same order.
                                mallBannerVos = baseBean.getValue();
                                bannerImgs.clear();
                                for(PigeonMedicineBannerVo mallBannerVo: mallBannerVos){
                                    bannerImgs.add(mallBannerVo.getImageUrl());
                                }
                                // The indicator is built only after both lists hold the new data.
                                initIndicator();
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error hides the banner, whatever it showed before.
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取用药顶部分类列表
     */
    public void getPigeonMedicineTopCategoryList(){
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class)
                .getPigeonMedicineTopCategoryList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineCategory>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineCategory>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            // setNewData replaces the adapter contents rather than appending to
                            // them.
                            if(baseBean.getValue().size() != 0){
                                mallTypeGridAdapter.setNewData(baseBean.getValue());
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    // Network errors are ignored here, so the grid keeps its current items.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取用药专题精选列表
     */
    public void getPigeonMedicineProjectList(){
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class)
                .getPigeonMedicineProjectList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineSubject>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineSubject>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            // An empty success result leaves the section in its current state,
                            // which is hidden after init.
                            if(baseBean.getValue().size() != 0){
                                subject.setVisibility(View.VISIBLE);
                                mallPigeonMedicineSubjectAdapter.setNewData(baseBean.getValue());
                            }
                        } else {
                            // A failure status hides the section and shows the server tip.
                            subject.setVisibility(View.GONE);
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        subject.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取用药推荐商品列表
     */
    public void getPigeonMedicineRecommendGoodList(){
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class)
                .getPigeonMedicineRecommendGoodList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GoodsRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<GoodsRecord>> baseBean) {
                        if (baseBean.status.equals("success")) {
                            if(baseBean.getValue().size() != 0){
                                recommendContainer.setVisibility(View.VISIBLE);
                                recommendAdapter.setNewData(baseBean.getValue());
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 显示优惠券弹出框
     */
    private void showCouponDialog(){
        View dialogView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_mall_coupon, null);
        View titleBgView = dialogView.findViewById(R.id.title_bg);
        View bottomBgView = dialogView.findViewById(R.id.bottom_bg);
        couponContainer = (LinearLayout) dialogView.findViewById(R.id.coupon_container);
        ViewGroup.LayoutParams titleBgLayoutParams = titleBgView.getLayoutParams();
        // The dialog width is the screen width minus 80dp, applied to both background views.
        titleBgLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 80);
        // The title background height is the width divided by the constant. For example, a width
        // of 1000 pixels gives (int)(534.12) = 534 pixels.
        titleBgLayoutParams.height = (int)(titleBgLayoutParams.width / 1.8722466960352422);
        titleBgView.setLayoutParams(titleBgLayoutParams);
        ViewGroup.LayoutParams bottomBgLayoutParams = bottomBgView.getLayoutParams();
        bottomBgLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 80);
        bottomBgView.setLayoutParams(bottomBgLayoutParams);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses; the dialog object is kept, so later results
                // still go through setCouponItems.
                couponDialog.dismiss();
            }
        });
        btn = (TextView) dialogView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "mall_coupon_getall");
                if(TaskManager.getInstance().isLogin()){
                    // Claims every unclaimed coupon at once using the comma-joined IDs built by
                    // setCouponItems.
                    addCouponUserRecordList(ids);
                }else{
                    // When logged out, loginListener is stored in TaskManager before login starts,
                    // so the badge can be refreshed afterwards.
                    TaskManager.getInstance().setData(loginListener);
                    TaskManager.getInstance().login();
                }
            }
        });
        // The rows are drawn before show so the dialog opens already filled. This must follow the
        // couponContainer and btn lookups above.
        setCouponItems();
        // The shown dialog is kept in couponDialog; its non-null state marks the popup as already
        // built.
        couponDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER, 0).show();
    }

    /**
     * When invoked after a login, it removes itself from TaskManager's shared data slot if an
     * ILoginListener is still stored there, then refreshes the cart badge.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void login() {
            Object data = TaskManager.getInstance().getData();
            // The data slot is cleared only when it holds a listener, so other stored values are
            // left alone.
            if (null != data && data instanceof ILoginListener) {
                TaskManager.getInstance().setData(null);
            }
            setCartBadgeViewNum();
        }
    };

    /**
     * Redraws every coupon row and recounts unclaimed ones. For coupons 7 (claimed), 9 and 12, it
     * gives ids "9,12" and notGetNum 2, so the claim-all button shows; if all are claimed, ids
     * stays null and the button hides.
     */
    private void setCouponItems(){
        couponContainer.removeAllViews();
        notGetNum = 0;
        ids = null;
        for(Coupon coupon: coupons){
            if(!coupon.couponUserGot){
                // The first unclaimed ID starts the string; each later ID is added after a comma.
                if(TextUtils.isEmpty(ids)){
                    ids = coupon.couponId + "";
                }else{
                    ids += "," + coupon.couponId;
                }
                notGetNum++;
            }
            couponContainer.addView(couponItem(coupon));
        }
        if(notGetNum == 0){
            btn.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one coupon row. It shows the reduction amount, the threshold amount, the details
     * and the scope name, plus one of two buttons depending on whether the user already holds the
     * coupon.
     */
    private View couponItem(final Coupon coupon){
        View view = getLayoutInflater().inflate(R.layout.item_dailog_mall_coupon , null);
        TextView moneyView = (TextView) view.findViewById(R.id.money);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView detailView = (TextView) view.findViewById(R.id.detail);
        TextView btn1View = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2View = (TextView) view.findViewById(R.id.btn_2);
        // Both amounts are formatted through MoneyLongToString.convertWithoutPoint before display.
        moneyView.setText(MoneyLongToString.convertWithoutPoint(coupon.reduceMoney));
        contentView.setText("满" + MoneyLongToString.convertWithoutPoint(coupon.reachMoney) + "元使用");
        titleView.setText(coupon.couponDetails);
        detailView.setText(coupon.couponScopeName);
        // A claimed coupon shows the second button, which just closes the dialog. An unclaimed one
        // shows the first button, which claims this single coupon.
        if(coupon.couponUserGot){
            btn1View.setVisibility(View.GONE);
            btn2View.setVisibility(View.VISIBLE);
            btn2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponDialog.dismiss();
                }
            });
        }else{
            btn1View.setVisibility(View.VISIBLE);
            btn2View.setVisibility(View.GONE);
            btn1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TaskManager.getInstance().isLogin()){
                        // A single claim; on success or failure its callback re-fetches the popup
                        // list, which redraws the rows.
                        addCouponUserRecord(coupon.couponId);
                    }else{
                        TaskManager.getInstance().setData(loginListener);
                        TaskManager.getInstance().login();
                    }
                }
            });
        }
        return  view;
    }

    /**
     * Fetches the popup coupon list. A success with a non-empty list replaces coupons and either
     * builds the dialog or redraws the existing one. An empty list, null value or failure status
     * does nothing, and network errors show the generic network error.
     */
    private void getPopupCouponList(){
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getPopupCouponList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // Guarding against null and empty here means no dialog is created for
                            // an empty coupon list.
                            if(baseBean.value != null && baseBean.value.size() > 0){
                                coupons = baseBean.value;
                                // The first result builds the dialog; later results, such as those
                                // after a single claim, only refresh its rows.
                                if(couponDialog == null){
                                    showCouponDialog();
                                }else{
                                    setCouponItems();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Claims all listed coupons in one request. On success the response list replaces coupons and
     * the rows are redrawn, so claimed coupons switch to their claimed button.
     */
    private void addCouponUserRecordList(String couponIds){
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .addCouponUserRecordList(TaskManager.getInstance().getUserKey(), couponIds)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog is shown for the request; onError and onComplete both
                        // dismiss it, covering both ways the stream ends.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            showToast("优惠券领取成功");
                            // The response's list, not the old one, drives the redraw.
                            coupons = baseBean.value;
                            setCouponItems();
                        } else {
                            showToast(baseBean.errorTip);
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
                });
    }

    /**
     * Claims one coupon by ID and shows the same loading dialog as the claim-all request.
     */
    private void addCouponUserRecord(long couponId){
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .addCouponUserRecord(TaskManager.getInstance().getUserKey(), couponId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.status)) {
                            showToast("优惠券领取成功");
                        } else {
                            showToast(baseBean.errorTip);
                        }
                        // The list is re-fetched whatever the status, so the rows reflect the
                        // server's current claim state.
                        getPopupCouponList();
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
                });
    }


    /**
     * Fetches the coupon entrance image URL without a user key. The image is shown and loaded
     * through Glide only for a non-empty URL, and hidden on an empty URL, a failure status or a
     * network error.
     */
    private void getCouponEntranceImageUrl(){
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getCouponEntranceImageUrl()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            if(TextUtils.isEmpty(baseBean.value)){
                                couponEntranceImage.setVisibility(View.GONE);
                            }else{
                                couponEntranceImage.setVisibility(View.VISIBLE);
                                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), baseBean.value, couponEntranceImage);
                            }
                        }else{
                            couponEntranceImage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        couponEntranceImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Logged-in users see their cart count from TaskManager, cast to int; logged-out users see 0.
     * Resume, selection and the login listener all go through this method.
     */
    private void setCartBadgeViewNum(){
        if (TaskManager.getInstance().isLogin()) {
            cartBadgeView.setBadgeNumber((int) TaskManager.getInstance().getUser().cargoNums);
        } else {
            cartBadgeView.setBadgeNumber(0);
        }
    }

    /**
     * Opens a chat with the medicine service account whose nickname, ID and avatar URL are read
     * from SPUtils under the name shown.
     */
    private void startPrivateChat(){
        SPUtils spUtils = new SPUtils("sougetianxia");
        String name = spUtils.getString("medicine_service_nickname");
        String id = spUtils.getString("medicine_service_id");
        String imgUrl = spUtils.getString("medicine_service_head_img");
        // If any of the three values is empty, no chat is started and a toast points the user to
        // another contact channel.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(imgUrl)) {
            showToast("请用其他方式联系客服");
        } else {
            // The user info is registered before the conversation starts, so the chat can show the
            // service's name and avatar.
            ChatRoomKit.setUserInfoProvider(id, name, imgUrl);
            ChatRoomKit.startConversation(activity, id, name);
        }
    }

}
