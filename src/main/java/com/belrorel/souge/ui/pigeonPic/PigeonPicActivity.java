/*
 * Builds the entry screen for pigeon-photo design. On create it wires the buttons and loads a
 * banner slide list once; on every resume it reloads the user's design record into the psLog field
 * and fills the status and count labels. When that record lists pending welfare, the screen claims
 * the first item, shows a reward dialog and reloads the record, repeating while the list stays
 * non-empty. The start buttons need psLog and check a draft stored locally as JSON before entering
 * the three-step design flow. Network calls run on io threads, deliver results on the main thread
 * and are disposed when the activity is destroyed.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.hss01248.dialog.StyledDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonWelfare;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.pigeonPic.service.PigeonPicSaveAndUploadService;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All network callbacks run on the main thread, so the fields below are only read and written from
 * the UI thread.
 */
public class PigeonPicActivity extends BaseActivity {

    //Banner
    private Banner banner;
    /**
     * Parent of the banner and its dots; it is hidden when the slide list is empty or fails to
     * load, and shown otherwise.
     */
    private View bannerContainer;
    /**
     * One dot view per slide, in slide order; initIndicator rebuilds the list and onPageSelected
     * indexes into it.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * Slides from the server, kept in the same order as bannerImgs and indicatorImages so one
     * position indexes all three.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<>();
    /**
     * Image URLs handed to the banner; each successful slide load appends one entry per slide.
     */
    private List<String> bannerImgs = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * Banner page last reported as selected, so its dot can be switched back to the unselected
     * drawable on the next page change.
     */
    private int lastPosition = 0;
    private LinearLayout indicator;

    /**
     * User design record from the server; null until the first successful userPsLogAndSave, and
     * replaced by each later successful load.
     */
    private BeautyPigeonUserPsLog psLog;

    private TextView status;
    private TextView count;
    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("鸽照设计");

        // Views and listeners must be bound before the requests below start, because their
        // callbacks write into these views.
        init();

        // Slides load only here, once per creation, while the user record reloads in onResume.
        getSellerCenterSlideList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return from another screen, so counts, ticket status and
        // pending welfare stay current.
        userPsLogAndSave();
    }

    private void init() {
        banner = findViewById(R.id.banner);
        bannerContainer = findViewById(R.id.banner_container);
        indicator = findViewById(R.id.indicator);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Gives the banner a fixed 2.7:1 width-to-height ratio; for example, a 1080-pixel-wide
        // screen gives a height of 400 pixels.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() / 2.7f);
        banner.setLayoutParams(layoutParams);
        indicator = findViewById(R.id.indicator);

        status = findViewById(R.id.status);
        count = findViewById(R.id.count);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PigeonPicActivity.this, "home_design_start");
                // With no record loaded yet, a tap only starts a load; the user must tap again
                // once psLog is set to move on.
                if (psLog == null) {
                    userPsLogAndSave();
                } else {
                    // Reads the local draft on each tap, so a draft saved or deleted by the design
                    // screens is seen without reloading the record.
                    psLog.psTask = getLocalDraft();
                    if (psLog.psTask != null) {
                        showUnDonePsTipsDialog(psLog.psTask);
                    } else {
                        // With no draft, a fresh empty task is attached to the record before it is
                        // passed as the start of step one.
                        psLog.psTask = new BeautyPigeonPsTask();
                        ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepOneSelectPigeonActivity.class, psLog);
                    }
                }
            }
        });

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PigeonPicActivity.this, "home_design_help");
                // WebViewActivity receives a title, a page address under "data" and a false flag
                // under "boolean".
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮助");
                bundle.putString("data", "http://m.help.example/ps/query/psHelp.html");
                bundle.putBoolean("boolean", false);
                ActivityUtil.startActivity(PigeonPicActivity.this, WebViewActivity.class, bundle);
            }
        });

        findViewById(R.id.member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PigeonPicActivity.this, "home_design_mypackage");
                // The package screen also needs the record, so it follows the same rule as the
                // start button: load first when it is missing.
                if (psLog == null) {
                    userPsLogAndSave();
                } else {
                    ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicMemberActivity.class, psLog);
                }
            }
        });

        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PigeonPicActivity.this, "home_design_history");
                ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicListActivity.class);
            }
        });
    }

    /**
     * Needs a non-null psLog. The status label has three cases: no end time means the service was
     * never opened, an end time before the server's current time means it has expired, and
     * otherwise the remaining ticket count is shown.
     */
    private void setView() {
        count.setText("共" + psLog.count + "张>>");
        if (psLog.photoEndTime == null) {
            status.setText("未开通>>");
        } else if (psLog.photoEndTime < psLog.currentTime) {
            status.setText("已失效>>");
        } else {
            status.setText("剩余" + psLog.residueTicket + "券>>");
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Clears old dots before adding new ones, so calling this again does not duplicate them.
        indicator.removeAllViews();
        indicatorImages.clear();
        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView imageView = new ImageView(TaskManager.getInstance().getCurrentContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            // The first dot starts selected to match page 0, which lastPosition also starts at.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
        // The offscreen limit equals the slide count, so every slide page stays created and is not
        // rebuilt while the banner scrolls.
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>(){
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).setBannerStyle(0);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Adding the size before the modulo maps any position from minus size upward into
                // range; with 3 slides, position 4 gives (4+3)%3 = 1 and position -1 gives 2.
                indicatorImages.get((lastPosition + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Chooses a destination by slide type: a medicine subject, a brand or type category, the
        // mall opened with index 10, or a splash page for any other type except "noOperator",
        // which does nothing.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                HomeBanner banner = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(banner.homeSlideType)) {
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    // businessId must be a decimal number string here, because Long.parseLong
                    // throws NumberFormatException otherwise.
                    pigeonMedicineSubject.id = Long.parseLong(banner.businessId);
                    pigeonMedicineSubject.title = banner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineSubject);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(banner.homeSlideType) || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(banner.homeSlideType)) {
                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    pigeonMedicineCategory.id = Long.parseLong(banner.businessId);
                    pigeonMedicineCategory.title = banner.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, pigeonMedicineCategory);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(banner.homeSlideType)) {
                    Bundle args = new Bundle();
                    args.putInt("index", 10);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MallActivity.class, args);
                } else if (!banner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(PigeonPicActivity.this, BannerSplashActivity.class, banner);
                }
            }
        });
        banner.start();
    }

    //获取商家首页轮播
    public void getSellerCenterSlideList() {
        // Loads the slides for the beauty-pigeon target. A response with an empty list, or a
        // failed request, hides the banner area. A failure status shows the server's error tip and
        // leaves the area as it is.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.SLIDE_TARGET_BEAUTY_P.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> response) {
                        if (response.status.equals("success")) {
                            if(response.getValue().size() == 0){
                                bannerContainer.setVisibility(View.GONE);
                            }else {
                                // The received list replaces bannerVos, but its images are
                                // appended to bannerImgs, which relies on this running once per
                                // creation to keep both lists aligned.
                                bannerVos = response.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                for (HomeBanner bannerVo : bannerVos) {
                                    bannerImgs.add(bannerVo.img);
                                }
                                // Called only after both lists are filled, because it builds one
                                // dot per slide and hands the images to the banner.
                                initIndicator();
                            }
                        } else {
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure hides the banner area without a toast, so the rest of
                        // the screen still works.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the user's design record and refreshes the labels. When pending welfare is listed, it
     * claims the first item. A claim that succeeds calls this method again, so items are claimed
     * one at a time while the server keeps returning a non-empty list.
     */
    public void userPsLogAndSave() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .userPsLogAndSave(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> response) {
                        if (response.status.equals("success")) {
                            // psLog is replaced before setView, because setView reads only this
                            // field.
                            psLog = response.value;
                            setView();
                            // Only the first pending item is claimed here; the rest are handled by
                            // the reload that follows a successful claim.
                            if (psLog.waitWelfareList != null && !psLog.waitWelfareList.isEmpty()) {
                                receivePsWaitWelfare(psLog.waitWelfareList.get(0).id);
                            }
                        } else {
                            showToast(response.errorTip);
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
     * Claims one pending welfare item with no loading dialog. On success it shows a reward dialog
     * for the first item in the current psLog, unless one is already showing, and then reloads the
     * record to pick up any items still pending.
     */
    public void receivePsWaitWelfare(long userWelfareId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .receivePsWaitWelfare(TaskManager.getInstance().getUserKey(), userWelfareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(final BaseBean response) {
                        if (response.status.equals("success")) {
                            // Uses the psLog held before the reload, so the dialog describes the
                            // item that was just claimed.
                            if (psLog.waitWelfareList != null
                                    && !psLog.waitWelfareList.isEmpty()) {
                                // The null or not-showing check keeps several rewards claimed in a
                                // row from stacking dialogs on top of each other.
                                if (welfareDialog == null || !welfareDialog.isShowing()) {
                                    showWelfareDialog(psLog.waitWelfareList.get(0), psLog.currentTime);
                                }
                                // The reload is what drives the next claim, so it runs whether or
                                // not a dialog was opened.
                                userPsLogAndSave();
                            }
                        } else {
                            showToast(response.errorTip);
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
     * The open reward dialog, or null; its start button clears this field, while its close button
     * only dismisses it, which isShowing then reports.
     */
    private Dialog welfareDialog;
    /**
     * Fills the reward dialog from one welfare item. The expiry date is the server's current time
     * plus the validity length in days, weeks, 30-day months or 365-day years. Any other time kind
     * uses the item's fixed endDate. Outside touches do not close the dialog; its start button
     * opens step one with a fresh task.
     */
    private void showWelfareDialog(BeautyPigeonWelfare welfare, long currentTime) {
        View welfareDialogView  = getLayoutInflater().inflate(R.layout.dialog_beauty_pigeon_welfare, null);
        TextView title = welfareDialogView.findViewById(R.id.title);
        TextView count = welfareDialogView.findViewById(R.id.count);
        TextView content = welfareDialogView.findViewById(R.id.content);
        TextView expire = welfareDialogView.findViewById(R.id.expire);
        title.setText(welfare.title);
        count.setText(String.valueOf(welfare.num));
        content.setText("恭喜获得" + welfare.num + "次鸽照设计机会");
        long end;
        switch (welfare.timeEnum) {
            case DAY:
                // The long literals force 64-bit math; for example, validity 3 adds 3 × 86,400,000
                // = 259,200,000 ms, and one year adds 31,536,000,000 ms, which is more than an int
                // can hold.
                end = currentTime + welfare.validity * 24l * 60l * 60l * 1000l;
                break;
            case WEEK:
                end = currentTime + welfare.validity * 7l * 24l * 60l * 60l *1000l;
                break;
            case MONTH:
                end = currentTime + welfare.validity * 30l * 24l * 60l * 60l * 1000l;
                break;
            case YEAR:
                end = currentTime + welfare.validity * 365l * 24l * 60l * 60l * 1000l;
                break;
            default:
                end = welfare.endDate;
        }
        // The end time is in milliseconds and is shown as a year-month-day date.
        expire.setText("有效期至 " + TimeUtils.millis2String(end, "yyyy-MM-dd"));
        welfareDialog = StyledDialog.buildCustom(
                TaskManager.getInstance().getCurrentContext(),
                welfareDialogView,
                Gravity.CENTER).show();
        // Set after show() returns the dialog, so only its own buttons can close it.
        welfareDialog.setCanceledOnTouchOutside(false);
        welfareDialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the reward skips the local draft check and always begins step one
                // with an empty task.
                psLog.psTask = new BeautyPigeonPsTask();
                ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepOneSelectPigeonActivity.class, psLog);
                welfareDialog.dismiss();
                welfareDialog = null;
            }
        });
        welfareDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welfareDialog.dismiss();
            }
        });
    }

    /**
     * Claims one welfare item behind a loading dialog that is dismissed on both success and error.
     * It shows a success toast or the server's error tip, and unlike the one-argument form it
     * neither reloads the record nor opens the reward dialog.
     */
    public void receivePsWaitWelfare(long userWelfareId, final boolean share) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .receivePsWaitWelfare(TaskManager.getInstance().getUserKey(), userWelfareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonPicActivity.this, "请稍后", true, false).show();
                    }

                    @Override
                    public void onNext(final BaseBean response) {
                        // Dismissed before branching, so the loading dialog closes on both success
                        // and failure statuses.
                        StyledDialog.dismissLoading();
                        if (response.status.equals("success")) {
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), "领取成功");
                        } else {
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a delete request for one design record, tied to the activity lifecycle; the response
     * and any error do not change this screen.
     */
    public void deleteUserPsLog(long psLogId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .deleteUserPsLog(TaskManager.getInstance().getUserKey(), psLogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if (response.status.equals("success")) {
                        } else {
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
     * Becomes true once the draft prompt has been built and shown.
     */
    private boolean hasTipped = false;

    /**
     * Asks whether to resume a local draft. Choosing to give it up deletes the local copy and
     * starts step one with an empty task. Choosing to resume opens the first step whose data is
     * still missing, with psLog carrying the draft as its task.
     */
    private void showUnDonePsTipsDialog(final BeautyPigeonPsTask psTask) {
        View unDoneDialogView  = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = unDoneDialogView.findViewById(R.id.content);
        TextView cancel = unDoneDialogView.findViewById(R.id.cancel);
        TextView ok = unDoneDialogView.findViewById(R.id.ok);
        content.setText("您有未完成的鸽照设计，是否继续编辑？");
        cancel.setText("放弃");
        ok.setText("继续");
        final Dialog unDoneDialog = StyledDialog.buildCustom(
                TaskManager.getInstance().getCurrentContext(),
                unDoneDialogView,
                Gravity.CENTER).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local copy is deleted before step one opens, so the next tap on the start
                // button finds no draft.
                unDoneDialog.dismiss();
                PigeonPicSaveAndUploadService.deleteFromLocal();
                psLog.psTask = new BeautyPigeonPsTask();
                ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepOneSelectPigeonActivity.class, psLog);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unDoneDialog.dismiss();
                // Choosing the step: no pigeon image goes to step one, a pigeon image without an
                // eye image goes to step two, and both present go to step three.
                if (TextUtils.isEmpty(psTask.pigeonPath)) {
                    ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepOneSelectPigeonActivity.class, psLog);
                } else if (TextUtils.isEmpty(psTask.pigeonEyePath)) {
                    ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepTwoSelectPigeonEyeActivity.class, psLog);
                } else {
                    ActivityUtil.startActivity(PigeonPicActivity.this, PigeonPicStepThreeFormActivity.class, psLog);
                }
            }
        });
        hasTipped = true;
    }

    /**
     * Returns the draft saved as JSON in local preferences, or null when no text is stored. The
     * button handler treats null as having no draft to resume.
     */
    private BeautyPigeonPsTask getLocalDraft() {
        // The preference file and key must match the ones the draft's save and delete code uses,
        // or drafts will not be found.
        String localJson = new SPUtils("sougetianxia").getString("beauty_pigeon", "");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing entry also gives null.
        if (!TextUtils.isEmpty(localJson)) {
            return JSON.parseObject(localJson, BeautyPigeonPsTask.class);
        } else {
            return null;
        }
    }
}
