/*
 * Drives the home screen of the photo feature, which has three parts: a slide banner with page
 * dots, a package card showing the user's membership state, and the flow that starts a new photo.
 * onCreateViewLazy binds the views and loads the slides, and it checks for a free-ticket offer
 * when the user is logged in. onResumeLazy refetches the package info on each resume. That info
 * lands in beautyPigeonPackageInfo, which every tap handler reads to choose between login, the
 * package list, the member page or the photo flow. The photo flow runs in order: fetch the draft
 * records, then either offer the first draft or show the photo-source sheet, then the tip dialog,
 * the gallery, and finally onActivityResult, which opens the test screen with the picked image.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackage;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberPhotoLevelEnum;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonContentFillInActivity;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonHistoryActivity;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonImageTestActivity;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonMemberActivity;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonPackageListActivity;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.coupon.PigeonMedicineCouponListActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.widget.proxy.FragmentBannerProxy;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LazyFragment, so view setup happens in onCreateViewLazy rather than onCreateView, and
 * setContentView and findViewById come from that base class.
 */
public class BeautyPigeonHomeFragment extends LazyFragment {
    private Banner banner;

    /**
     * Raw ViewPager position of the last selected page. It is reduced modulo bannerCount to find
     * the dot to clear. It starts at 0, which matches the first dot being drawn as selected.
     */
    private int lastPosition;
    /**
     * Holds the current slide list. The banner click handler indexes into its list by page
     * position, so it must be filled before clicks arrive.
     */
    private FragmentBannerProxy bannerProxy;
    /**
     * Number of slides in the last successful load. It sets both the number of dots and the
     * modulus used to map page positions to dots.
     */
    private int bannerCount;
    /**
     * Banner界面控件container
     */
    private View bannerContainer;
    /**
     * banner指示器;
     */
    private LinearLayout indicator;
    /**
     * banner指示器图片;
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * banner指示器选中图片资源;
     */
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    /**
     * banner指示器未选中图片资源;
     */
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;

    /**
     * The package card. Its background image is swapped by setPackageView and onResumeLazy
     * according to membership status, and tapping it routes by that status.
     */
    private View packageContentContainer;
    /**
     * Main start button. Its image is loaded through Glide in init.
     */
    private ImageView btn;
    private TextView packageTitle;
    private TextView packageDescribe;
    private TextView packageCount;
    private TextView packageExpire;
    /**
     * Purchase button. It is shown only in the non-member and logged-out states and hidden for
     * active or expired members.
     */
    private View openBtn;
    /**
     * Null until getInfo succeeds. Tap handlers treat a null value as "status unknown" and call
     * getInfo instead of navigating, so the first tap may only trigger a fetch.
     */
    private BeautyPigeonPackageInfo beautyPigeonPackageInfo;
    /**
     * Dialog fields are kept so that click listeners built before show() can dismiss the dialog
     * later. Each is reassigned every time its dialog is shown.
     */
    private Dialog selectImageTipDialog;

    private Dialog draftTipsDialog;

    private Dialog freeTicketDialog;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_home);
        init();
        loadHomeSlide();

        if (TaskManager.getInstance().isLogin()) {
            checkFreeTicket();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        if (TaskManager.getInstance().isLogin()) {
            getInfo();
        } else {
            packageTitle.setText("开通套餐");
            packageContentContainer.setBackgroundResource(R.mipmap.item_beauty_pigeon_package_no_vip);
            packageDescribe.setVisibility(View.VISIBLE);
            openBtn.setVisibility(View.VISIBLE);
            packageCount.setVisibility(View.GONE);
            packageExpire.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and wires every tap handler. Most handlers send logged-out users to login
     * first; the three web-page entries do not check login.
     */
    private void init() {
        banner = (Banner) findViewById(R.id.banner);
        bannerContainer = findViewById(R.id.banner_container);
        // Wraps the banner in the fragment-aware proxy. loadHomeSlide later feeds the slide list
        // into this proxy.
        bannerProxy = new FragmentBannerProxy(this, banner, 2.84f, 0f);

        indicator = (LinearLayout) findViewById(R.id.indicator);

        packageContentContainer = findViewById(R.id.content_container);

        btn = (ImageView) findViewById(R.id.btn);
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.drawable.btn_beauty_pigeon,
                btn);
        packageTitle = (TextView) findViewById(R.id.title);
        packageDescribe = (TextView) findViewById(R.id.describe);
        packageCount = (TextView) findViewById(R.id.count);
        packageExpire = (TextView) findViewById(R.id.expire);
        openBtn = findViewById(R.id.open);

        // A logged-in non-member goes to the package list. Any other case goes to the member page,
        // including a null info or an active or expired member.
        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonPackageListActivity.class);
                    } else {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonMemberActivity.class);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        findViewById(R.id.equipment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History needs a logged-in user; otherwise the login flow is started instead.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonHistoryActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        findViewById(R.id.course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web page in WebViewActivity. No login is required for this entry
                // or for the two below.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.pigeon-app.example/wap/personal/photo.html");
            }
        });
        findViewById(R.id.intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.pigeon-app.example/wap/personal/whatPhoto.html");
            }
        });
        findViewById(R.id.guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.pigeon-app.example/wap/personal/howPhoto.html");
            }
        });
        // Purchase button: a logged-in user goes straight to the package list whatever the status.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonPackageListActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. An active member, or anyone with freeTicket above 0, goes
                // into the draft check first. For example, a non-member with freeTicket 2 starts
                // the photo flow instead of seeing the package list. A null info only refetches,
                // so the user must tap again.
                if (TaskManager.getInstance().isLogin()) {
                    if (beautyPigeonPackageInfo != null && (MemberStatusEnum.MEMBER_IN.equals(beautyPigeonPackageInfo.memberStatusEnum) || beautyPigeonPackageInfo.freeTicket > 0)) {
                        getMemberPhotoRecordList();
                    } else if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonPackageListActivity.class);
                    } else if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_EXPIRED.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonMemberActivity.class);
                    } else {
                        getInfo();
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // Card tap: a non-member goes to the package list, an expired or active member goes to the
        // member page, and a null info or any other status just refetches the info.
        packageContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (beautyPigeonPackageInfo != null && MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonPackageListActivity.class);
                    } else if (beautyPigeonPackageInfo != null && (MemberStatusEnum.MEMBER_EXPIRED.equals(beautyPigeonPackageInfo.memberStatusEnum) || MemberStatusEnum.MEMBER_IN.equals(beautyPigeonPackageInfo.memberStatusEnum))) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonMemberActivity.class);
                    } else {
                        getInfo();
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * Rebuilds the page dots from bannerCount. Removing the old views and clearing the list first
     * keeps a reload from stacking extra dots. The click and page listeners are also set here, and
     * then the banner is started.
     */
    private void initIndicator() {
        indicator.removeAllViews();
        indicatorImages.clear();

        for (int i = 0; i < bannerCount; i++) {
            ImageView image = new ImageView(TaskManager.getInstance().getCurrentContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this spacing is 10 px regardless of screen
            // density.
            linearParams.leftMargin = 10;
            linearParams.rightMargin = 10;

            // The first dot is drawn as selected to match the banner's initial page.
            if (i == 0) {
                image.setImageResource(mIndicatorSelectedResId);
            } else {
                image.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(image);
            indicator.addView(image, linearParams);
        }

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Two analytics events are sent: one for any banner tap, and one per position,
                // such as "home_banner_2" for the third slide.
                MobclickAgent.onEvent(getContext(), "home_banner");
                MobclickAgent.onEvent(getContext(), "home_banner_" + position);
                // The position indexes the proxy's list, which is the same list set in
                // loadHomeSlide's onNext.
                HomeBanner item = (HomeBanner) (bannerProxy.getList().get(position));
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(item.homeSlideType)) {
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    // For project and category slides, businessId is parsed as a long id and
                    // passed with the title to the medicine list screen.
                    subject.id = Long.parseLong(item.businessId);
                    subject.title = item.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, subject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(item.homeSlideType) || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(item.homeSlideType)) {
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    category.id = Long.parseLong(item.businessId);
                    category.title = item.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(item.homeSlideType)) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCouponListActivity.class);
                } else if ("shoppingMall".equals(item.homeSlideType)) {
                    // The mall slide reopens HomeActivity with index extra 0.
                    Intent to_shoppingMall_intent = new Intent(TaskManager.getInstance().getCurrentContext(), HomeActivity.class);
                    to_shoppingMall_intent.putExtra("index", 0);
                    startActivity(to_shoppingMall_intent);
                } else if (!item.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(getActivity(), BannerSplashActivity.class, item);
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps raw positions to dot indices with (bannerCount + position) % bannerCount.
                // For example, with 3 slides, position 4 maps to dot 1, and a previous position of
                // 3 maps to dot 0. Adding bannerCount keeps the result non-negative for positions
                // down to -bannerCount.
                indicatorImages.get((lastPosition + bannerCount) % bannerCount).setImageResource(
                        mIndicatorUnselectedResId);
                indicatorImages.get((bannerCount + position) % bannerCount).setImageResource(
                        mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }


        });
        // Started only after both listeners are attached, so the first page change already updates
        // the dots.
        banner.start();
    }

    /**
     * 获取首页轮播
     */
    public void loadHomeSlide() {
        // The request runs on the io scheduler and the result is delivered on the main thread. It
        // is bound until the DESTROY event, so no callback touches views after the fragment is
        // destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .loadHomeSlide(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<HomeBanner>>>bindUntilEvent(FragmentEvent.DESTROY))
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
                        // On a network failure the whole banner area is hidden instead of showing
                        // an empty banner.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> result) {
                        if (result.status.equals("success")) {
                            // The list is handed to the proxy before bannerCount is set and the
                            // dots are built, so clicks and dots see the same data. An empty list
                            // hides the banner and builds no dots.
                            bannerProxy.setHomeDate(result.getValue());
                            bannerCount = result.getValue().size();
                            if (result.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                bannerContainer.setVisibility(View.VISIBLE);
                                initIndicator();
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }
                });
    }

    /**
     * Fetches the user's package info. On success it stores the info and redraws the card. A
     * non-success status shows the server's errorTip and leaves the previous info in place; a
     * network error shows a retry toast.
     */
    private void getInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .getInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BeautyPigeonPackageInfo>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPackageInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPackageInfo> result) {
                        if (result.status.equals("success")) {
                            beautyPigeonPackageInfo = result.value;
                            setPackageView();
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Draws the card from beautyPigeonPackageInfo. It relies on getInfo having just stored a
     * value.
     */
    private void setPackageView() {
        if (MemberStatusEnum.MEMBER_NOT.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
            packageTitle.setText("开通套餐");
            // The title gets a grey background only in the non-member branch. The member branch
            // below does not change it.
            packageTitle.setBackgroundColor(Color.parseColor("#CECECE"));
            packageContentContainer.setBackgroundResource(R.mipmap.item_beauty_pigeon_package_no_vip);
            packageDescribe.setVisibility(View.VISIBLE);
            openBtn.setVisibility(View.VISIBLE);
            packageCount.setVisibility(View.GONE);
            packageExpire.setVisibility(View.GONE);
        } else {
            // Only MEMBER_IN gets the active background. Every other non-MEMBER_NOT status, such
            // as expired, gets the expired background.
            if (MemberStatusEnum.MEMBER_IN.equals(beautyPigeonPackageInfo.memberStatusEnum)) {
                packageContentContainer.setBackgroundResource(R.mipmap.item_beauty_pigeon_package_vip);
            } else {
                packageContentContainer.setBackgroundResource(R.mipmap.item_beauty_pigeon_package_vip_expire);
            }
            // Shows used and total tickets. For example, usedTicket 3 and totalTicket 10 give
            // "已使用3/10张图券". The end time is shown as the server sends it.
            packageCount.setText("已使用" + beautyPigeonPackageInfo.usedTicket + "/" + beautyPigeonPackageInfo.totalTicket + "张图券");
            packageExpire.setText(beautyPigeonPackageInfo.endTime);

            // Three separate checks pick the title by photo level. A level outside V0, V1 and V2
            // leaves whatever title text was already set.
            if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V0.equals(beautyPigeonPackageInfo.memberPhotoLevelEnum)) {
                packageTitle.setText("普通套餐");
            }
            if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V1.equals(beautyPigeonPackageInfo.memberPhotoLevelEnum)) {
                packageTitle.setText("高级套餐");
            }
            if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V2.equals(beautyPigeonPackageInfo.memberPhotoLevelEnum)) {
                packageTitle.setText("钻石套餐");
            }

            // These visibilities are the exact inverse of the non-member branch: usage and expiry
            // are shown, and the description and purchase button are hidden.
            packageDescribe.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            packageCount.setVisibility(View.VISIBLE);
            packageExpire.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks whether a free-ticket package is on offer. The dialog appears only when the value is
     * non-null. Network errors are ignored silently here, unlike the other requests.
     */
    private void checkFreeTicket() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .checkFreeTicket(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<BeautyPigeonPackage>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPackage>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPackage> result) {
                        if (result.status.equals("success")) {
                            if (result.value != null) {
                                showFreeTicketDialog(result.value);
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Claims the offered package by id. Success only shows a toast; the card and freeTicket count
     * are refreshed on the next getInfo, such as the next resume.
     */
    private void getFreeTicket(long id) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .getFreeTicket(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Boolean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> result) {
                        if (result.status.equals("success")) {
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "领取成功");
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the member's photo records with the flag set to true. A loading dialog opens in
     * onStart and closes in onError or onComplete. The first record is offered as a draft, and an
     * empty or null list goes straight to the photo-source sheet.
     */
    private void getMemberPhotoRecordList() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .getMemberPhotoRecordList(TaskManager.getInstance().getUserKey(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<BeautyPigeonContent>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonContent>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", true, true).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonContent>> result) {
                        if (result.status.equals("success")) {
                            if (result.value != null && result.value.size() > 0) {
                                // Only the first record is used. Its remote image URLs are mapped
                                // to local paths under the temp folder, the scale is copied from
                                // getScale, and isNew is set to false so it is treated as an
                                // existing draft.
                                BeautyPigeonContent content = result.value.get(0);
                                content.pigeon = getImgPath(content.firstUrl);
                                content.eye = getImgPath(content.pigeonEyeUrl);
                                content.scale = content.getScale();
                                content.isNew = false;
                                showDraftTipsDialog(content);
                            } else {
                                bottomSheetDialog();
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Deletes records by a string of ids. It is called here with one id when the user declines the
     * draft. The loading dialog is handled the same way as in the record fetch.
     */
    private void deleteMemberPhotoRecords(String ids) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .deleteMemberPhotoRecords(TaskManager.getInstance().getUserKey(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", true, true).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        // On success the photo source sheet opens, otherwise the error is shown.
                        boolean success = ((result.status.equals("success")));
                        if (success) {
                            bottomSheetDialog();
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Returns the external files "belrorel" directory plus "/temp/" plus the last segment of the
     * URL path. For example, "a/b/c.jpg" gives ".../temp/c.jpg". A null or empty URL returns null.
     */
    public String getImgPath(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) return null;
        String[] split = imgUrl.split("/");
        // String.split drops trailing empty strings, so "a/b/" gives "b". A query string stays in
        // the name, so "c.jpg?x=1" gives "c.jpg?x=1".
        String imgName = split[split.length - 1];
        // Only builds the path string. Nothing here checks that the file exists or creates the
        // temp folder.
        String dir = TaskManager.getInstance().getCurrentContext().getExternalFilesDir("belrorel") + "/temp/";
        return dir + imgName;
    }


    /**
     * Shows the offered package's title and ticket number in a centred custom dialog.
     */
    private void showFreeTicketDialog(BeautyPigeonPackage beautyPigeonPackage) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_beauty_pigeon_free_ticket, null);

        TextView title = contentView.findViewById(R.id.title);
        TextView count = contentView.findViewById(R.id.count);
        TextView content = contentView.findViewById(R.id.content);

        title.setText(beautyPigeonPackage.title);
        count.setText(String.valueOf(beautyPigeonPackage.number));
        content.setText("您有" + beautyPigeonPackage.number + "次免费艺术照P图机会");

        contentView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The claim request is asynchronous, so the dialog closes at once and the result
                // arrives later as a toast.
                getFreeTicket(beautyPigeonPackage.id);
                freeTicketDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeTicketDialog.dismiss();
            }
        });
        // The field is assigned after the listeners are built. This works because the listeners
        // read it only when clicked, after show() has returned.
        freeTicketDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.CENTER).show();
    }


    /**
     * Shares its name with the method below. Java keeps fields and methods in separate namespaces,
     * so both can exist.
     */
    Dialog bottomSheetDialog;

    /**
     * Builds the photo-source bottom sheet. btn_2 closes it and opens the image tip dialog, which
     * leads to the gallery; btn_1 and cancel only close it.
     */
    private void bottomSheetDialog() {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_bottom_sheet_take_phote_pic, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                showSelectImageTipDialog();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        // creating the custom dialog with the specified style
        bottomSheetDialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), view).show();
        // Lets a tap outside the sheet dismiss it.
        bottomSheetDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                case 909:
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    LocalMedia localMedia = selectList.get(0);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", beautyPigeonPackageInfo);
                    bundle.putString("image", localMedia.getRealPath());
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonImageTestActivity.class, bundle);
                    break;
            }
        }
    }

    private void showSelectImageTipDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_beauty_pigeon_pigeon_select_tip, null);
        // The dialog is fixed at 294 by 363 dp, converted to pixels for the layout params.
        int w = DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 294);
        int h = DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 363);
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageTipDialog.dismiss();
                // The picker is created with this fragment, so the result returns to this
                // fragment's onActivityResult under code 188. It allows exactly one image and
                // hides the camera entry.
                PictureSelector.create(BeautyPigeonHomeFragment.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setLanguage(-1)
                        .setMaxSelectNum(1)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4)
                        .setSelectionMode(1)
                        .isPreviewImage(true)
                        .isPreviewVideo(true)
                        .isDisplayCamera(false)
                        .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(activity))
                        .isOpenClickSound(false)
                        .isMaxSelectEnabledMask(true)
                        .isPreviewFullScreenMode(true)
                        .isWithSelectVideoImage(false)
                        .isOnlyObtainSandboxDir(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });
        selectImageTipDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Offers the fetched draft. Declining deletes that record, and its success path then opens the
     * photo-source sheet. Accepting passes the draft and the package info to the fill-in screen.
     */
    private void showDraftTipsDialog(BeautyPigeonContent content) {
        View contentView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);

        TextView title = contentView.findViewById(R.id.title);
        TextView content1 = contentView.findViewById(R.id.content);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView ok = contentView.findViewById(R.id.ok);

        title.setText("您有一个草稿待完成");
        content1.setText("使用草稿可继续编辑艺术照");
        cancel.setText("不使用");
        ok.setText("使用草稿");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftTipsDialog.dismiss();
                // The record id is sent as a single-id string to the delete request.
                deleteMemberPhotoRecords(String.valueOf(content.id));
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftTipsDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", content);
                bundle.putSerializable("info", beautyPigeonPackageInfo);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BeautyPigeonContentFillInActivity.class, bundle);
            }
        });
        // As with the other dialogs, the field is set after its listeners are built and read only
        // when a button is clicked.
        draftTipsDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.CENTER).show();
    }
}
