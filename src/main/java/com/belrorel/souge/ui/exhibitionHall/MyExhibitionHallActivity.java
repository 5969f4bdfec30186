/*
 * Shows the signed-in user's exhibition hall dashboard and routes its buttons to the related
 * management screens. Each resume fetches the user info and the hall's base info, and each
 * successful base-info reply calls setCardView, which restyles the card by membership level, fills
 * the directory and exhibit counters, and enables or greys out the four action buttons by forbid
 * and expiry status. onClick checks the cached exhibitionBaseInfo before every hall action: it
 * re-fetches while the info is null, otherwise it shows a forbidden, expired or capacity dialog or
 * starts the next screen. Publishing also goes through a media-permission explanation dialog and a
 * permission request. A four-step guide overlay walks through publish, manage, intro and grade,
 * and a preference flag set at its last step stops later refreshes from showing it again.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.binioter.guideview.GuideBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionPerfectionDescDialogFragment;
import com.belrorel.souge.ui.exhibitionHall.guideComponet.IOnComponentClickListener;
import com.belrorel.souge.ui.exhibitionHall.guideComponet.MyExhibitionHallGradeBtnGuideComponent;
import com.belrorel.souge.ui.exhibitionHall.guideComponet.MyExhibitionHallIntroBtnGuideComponent;
import com.belrorel.souge.ui.exhibitionHall.guideComponet.MyExhibitionHallManageBtnGuideComponent;
import com.belrorel.souge.ui.exhibitionHall.guideComponet.MyExhibitionHallPublishBtnGuideComponent;
import com.belrorel.souge.ui.forum.ForumManageActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.seller.SellerCenterActivity;
import com.belrorel.souge.ui.video.VideoMangeActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MyExhibitionHallActivity extends BaseActivity implements View.OnClickListener {

    ImageView cardView;
    TextView name;
    TextView address;
    TextView listCount;
    ProgressBar listCountProgressBar;
    TextView count;
    ProgressBar countProgressBar;
    TextView expire;
    TextView upgradeBtn;
    TextView renewBtn;
    TextView publishBtn;
    TextView manageBtn;
    TextView introBtn;
    TextView gradeBtn;
    TextView perfection;
    /**
     * Each dialog field holds the most recently shown instance of its kind, so the dialog's own
     * button listeners can dismiss it.
     */
    private Dialog forbiddenDialog;
    private Dialog expireDialog;
    private Dialog dialog;
    private Dialog permissionTipsDialog;

    /**
     * Stays null until the first successful base-info reply, and keeps the last good value when
     * later fetches fail; every hall action in onClick checks it first.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    private Dialog fullDialog;
    private Dialog dirFullDialog;
    /**
     * Cached from getUserInfo on success only; the seller and forum entries need it and re-fetch
     * while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Customer-service chat account, loaded by getSystemRongYunAccount and used by the forbidden
     * dialog's contact button.
     */
    private Rongyun rongyun;
    /**
     * Limits the automatic expired-hall dialog in setCardView to once per activity instance, since
     * setCardView runs on every resume; button taps still show it each time.
     */
    private boolean hasShowExpireDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exhibition_hall);
        setWhiteStatusBar();
        initView();
        setCustomTitle("我的展厅");
        setBackListener();

        // Buttons start activated so they look usable before base info arrives; setCardView later
        // switches them off for forbidden or expired halls.
        publishBtn.setActivated(true);
        manageBtn.setActivated(true);
        introBtn.setActivated(true);
        gradeBtn.setActivated(true);
    }

    private void initView() {
        cardView = findViewById(R.id.bg);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        listCount = findViewById(R.id.list_count);
        listCountProgressBar = findViewById(R.id.list_progress_bar);
        count = findViewById(R.id.count);
        countProgressBar = findViewById(R.id.count_progress_bar);
        expire = findViewById(R.id.expire);
        upgradeBtn = findViewById(R.id.upgrade);
        renewBtn = findViewById(R.id.renew);
        publishBtn = findViewById(R.id.publish);
        manageBtn = findViewById(R.id.manage);
        introBtn = findViewById(R.id.intro);
        gradeBtn = findViewById(R.id.grade);
        perfection = findViewById(R.id.perfection);

        upgradeBtn.setOnClickListener(this);
        renewBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        introBtn.setOnClickListener(this);
        gradeBtn.setOnClickListener(this);
        perfection.setOnClickListener(this);

        findViewById(R.id.seller).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.forum).setOnClickListener(this);
        findViewById(R.id.course).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made on the plan, publish or manage screens.
        // When logged out nothing is fetched, so exhibitionBaseInfo stays null and each hall
        // button only triggers another fetch.
        if (TaskManager.getInstance().isLogin()) {
            getUserInfo();
            getBaseInfo();
        }
    }

    /**
     * Requires a non-null exhibitionBaseInfo and is called only from the success branch of
     * getBaseInfo. The three level checks are independent ifs, so a level other than V0, V1 or V2
     * leaves the previous card styling in place.
     */
    private void setCardView() {
        // Free level: no expiry line and no renew button, and the upgrade button is shown
        // unselected.
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            cardView.setImageResource(R.mipmap.bg_exhibition_hall_card_free);
            listCountProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_free_count_progressbar_bg));
            countProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_free_count_progressbar_bg));
            expire.setVisibility(View.GONE);
            upgradeBtn.setVisibility(View.VISIBLE);
            upgradeBtn.setSelected(false);
            renewBtn.setVisibility(View.GONE);
        }
        // V1 shows the expiry date and both buttons, with upgrade selected and renew unselected.
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
            cardView.setImageResource(R.drawable.bg_exhibition_hall_card_gold_selector);
            listCountProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_gold_count_progressbar_bg));
            countProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_gold_count_progressbar_bg));
            expire.setVisibility(View.VISIBLE);
            // expiredTime is treated as epoch milliseconds and formatted as a year-month-day date.
            expire.setText("有效期至：" + TimeUtils.millis2String(exhibitionBaseInfo.expiredTime, "yyyy年MM月dd日"));
            upgradeBtn.setVisibility(View.VISIBLE);
            upgradeBtn.setSelected(true);
            renewBtn.setVisibility(View.VISIBLE);
            renewBtn.setSelected(false);
        }
        // V2 hides upgrade and shows renew selected.
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
            cardView.setImageResource(R.drawable.bg_exhibition_hall_card_diamond_selector);
            listCountProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_diamond_count_progressbar_bg));
            countProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_diamond_count_progressbar_bg));
            expire.setVisibility(View.VISIBLE);
            expire.setText("有效期至：" + TimeUtils.millis2String(exhibitionBaseInfo.expiredTime, "yyyy年MM月dd日"));
            upgradeBtn.setVisibility(View.GONE);
            upgradeBtn.setSelected(false);
            renewBtn.setVisibility(View.VISIBLE);
            renewBtn.setSelected(true);
        }

        name.setText(exhibitionBaseInfo.name);
        address.setText(exhibitionBaseInfo.locationInfo);
        listCount.setText("已建目录" + exhibitionBaseInfo.usedDirectoryNum + "/" + exhibitionBaseInfo.totalDirectoryNum + "个");
        // The max is set before the progress so the new value is not clamped against an older max;
        // with 3 of 10 directories used the bar gets max 10 and progress 3.
        listCountProgressBar.setMax(exhibitionBaseInfo.totalDirectoryNum);
        listCountProgressBar.setProgress(exhibitionBaseInfo.usedDirectoryNum);
        count.setText("已上传展品" + exhibitionBaseInfo.usedShowNum + "/" + exhibitionBaseInfo.totalShowNum + "个");
        countProgressBar.setMax(exhibitionBaseInfo.totalShowNum);
        countProgressBar.setProgress(exhibitionBaseInfo.usedShowNum);

        // Runs after the level styling so that it can replace the level-coloured bar drawables
        // with the expired ones. A forbidden hall takes precedence over an expired one, and only
        // the expired branch pops a dialog on its own.
        if (exhibitionBaseInfo.forbidStatus) {
            publishBtn.setActivated(false);
            manageBtn.setActivated(false);
            introBtn.setActivated(false);
            gradeBtn.setActivated(false);
            cardView.setEnabled(false);
            listCountProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_expire_count_progressbar_bg));
            countProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_expire_count_progressbar_bg));
        } else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
            publishBtn.setActivated(false);
            manageBtn.setActivated(false);
            introBtn.setActivated(false);
            gradeBtn.setActivated(false);
            cardView.setEnabled(false);
            listCountProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_expire_count_progressbar_bg));
            countProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.exhibition_hall_expire_count_progressbar_bg));
            if (!hasShowExpireDialog) {
                hasShowExpireDialog = true;
                showExpireDialog();
            }
        } else {
            publishBtn.setActivated(true);
            manageBtn.setActivated(true);
            introBtn.setActivated(true);
            gradeBtn.setActivated(true);
            cardView.setEnabled(true);
        }

        // The renew reminder is limited to once per calendar day through a timestamp in the
        // preference file. The timestamp is written before showRenewDialog runs, so the day is
        // used up even when that method returns early for a negative countdown.
        if (exhibitionBaseInfo.alerted) {
            SPUtils instance = new SPUtils("sougetianxia");
            long last = instance.getLong("show_exhibition_expire_tips_date");
            if (!TimeUtils.isSameDay(last)) {
                instance.put("show_exhibition_expire_tips_date", System.currentTimeMillis());
                showRenewDialog();
            }
        }

        // The completeness hint is shown only for free-level halls with a non-empty integrity
        // string. setText resets the text, and the integrity value is then appended in the primary
        // colour between the prefix and the closing bracket.
        if (!TextUtils.isEmpty(exhibitionBaseInfo.integrity) && exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            perfection.setText("（展厅信息越完善，首页展示位置越靠前，当前");
            SpannableString ss = new SpannableString(exhibitionBaseInfo.integrity);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            ss.setSpan(span, 0, exhibitionBaseInfo.integrity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            perfection.append(ss);
            perfection.append("）");
            perfection.setVisibility(View.VISIBLE);
        } else {
            perfection.setVisibility(View.GONE);
        }

        // posting defers the guide until publishBtn has been laid out, so the overlay can measure
        // its target. Because setCardView runs on each resume, the guide starts again on later
        // resumes until its last step writes the flag.
        if (!(new SPUtils("sougetianxia").getBoolean("my_exhibition_guide", false))) {
            publishBtn.post(new Runnable() {
                @Override
                public void run() {
                    showExhibitionTip();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs rather than else-ifs, but each view id matches at most
        // one of them.
        int id = v.getId();
        // Upgrade and renew both open ExhibitionHallPlanActivity with the current info; the
        // "boolean" extra is true on upgrade paths and false on renew and expiry paths.
        if (id == R.id.upgrade) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_upgrade");
            // A null value means base info has not loaded yet or the fetch failed; the tap only
            // starts a fetch, and the user must tap again once it arrives.
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", true);
                ActivityUtil.startActivity(this, ExhibitionHallPlanActivity.class, data);
            }
        }
        if (v.getId() == R.id.renew) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_renew");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else {
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", false);
                ActivityUtil.startActivity(this, ExhibitionHallPlanActivity.class, data);
            }
        }
        // Publish checks run in order: forbidden, expired, exhibit capacity, then permissions.
        // Capacity counts as full once usedShowNum reaches totalShowNum, so 50 of 50 shows the
        // upgrade prompt.
        if (id == R.id.publish) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_release");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                showExpireDialog();
            } else if (exhibitionBaseInfo.usedShowNum >= exhibitionBaseInfo.totalShowNum) {
                showFullDialog();
            } else {
                // All three media-read permissions must already be granted for isGranted to pass;
                // otherwise the explanation dialog comes first.
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                if (XXPermissions.isGranted(this, permissions)) {
                    //已经申请过权限，做想做的事
                    if (exhibitionBaseInfo == null) {
                        getBaseInfo();
                    } else {
                        ActivityUtil.startActivity(this, ExhibitionPublishActivity.class, exhibitionBaseInfo);
                    }
                } else {
                    showPermissionsDialog(permissions);
                }
            }

        }
        // Manage, intro and grade use the same forbidden and expired gating as publish, without
        // the capacity or permission steps.
        if (id == R.id.manage) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_exhibitmanage");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                showExpireDialog();
            } else {
                ActivityUtil.startActivity(this, ExhibitionManageActivity.class, exhibitionBaseInfo);
            }
        }
        if (id == R.id.intro) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_introduct");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                showExpireDialog();
            } else {
                ActivityUtil.startActivity(this, ExhibitionHallIntroPublishActivity.class, exhibitionBaseInfo);
            }
        }
        if (id == R.id.grade) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_grade");
            if (exhibitionBaseInfo == null) {
                getBaseInfo();
            } else if (exhibitionBaseInfo.forbidStatus) {
                showForbiddenDialog();
            } else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                showExpireDialog();
            } else {
                ActivityUtil.startActivity(this, ExhibitionGradeActivity.class, exhibitionBaseInfo);
            }
        }

        // The seller centre needs a login and the cached user info, from which it passes the
        // seller order counts; a missing cache starts a fetch instead.
        if (id == R.id.seller) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_ordercenter");
            if (TaskManager.getInstance().isLogin()) {
                if (mUserInfo == null) {
                    getUserInfo();
                } else {
                    ActivityUtil.startActivity(MyExhibitionHallActivity.this, SellerCenterActivity.class, mUserInfo.sellerOrderNums);
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
        // Video management opens without any login, info or status checks.
        if (id == R.id.video) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_pigeonshow");
            ActivityUtil.startActivity(MyExhibitionHallActivity.this, VideoMangeActivity.class);
        }
        if (id == R.id.forum) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_forummange");
            if (TaskManager.getInstance().isLogin()) {
                if (mUserInfo == null) {
                    getUserInfo();
                } else {
                    ActivityUtil.startActivity(MyExhibitionHallActivity.this, ForumManageActivity.class);
                }
            } else {
                TaskManager.getInstance().login();
            }
        }
        // Opens the hall tutorial page in WebViewActivity, passing the page address and title
        // under the "data" and "title" keys.
        if (id == R.id.course) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_guide");
            Bundle data = new Bundle();
            data.putString("data", "http://m.app.example/wap/personal/loadShowHallTutorial.html");
            data.putString("title", "展厅使用教程");
            ActivityUtil.startActivity(this, WebViewActivity.class, data);
        }
        if (v.getId() == R.id.perfection) {
            showPerfectionDescDialogFragment();
        }
    }

    /**
     * The permission request is deferred until the user taps the explanation dialog's button.
     * During the system prompt a top banner repeats the reason, and each callback removes that
     * banner.
     */
    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = inflate.findViewById(R.id.text);
        text.setText("发布需要您允许存储权限，以方便您选取照片！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //顶部弹窗
                showTopPermissionDialog("发布需要您允许存储权限，以方便您选取照片！");
                // The request is asynchronous, so the explanation dialog is dismissed straight
                // away while the system prompt is still pending.
                XXPermissions.with(MyExhibitionHallActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                //通过权限
                                if (all) {
                                    if (exhibitionBaseInfo == null) {
                                        getBaseInfo();
                                    } else {
                                        ActivityUtil.startActivity(MyExhibitionHallActivity.this, ExhibitionPublishActivity.class, exhibitionBaseInfo);
                                    }
                                } else {
                                    showToast("发布展品需先获取手机存储权限,您需要到系统设置里打开");
                                }
                                //顶部弹窗取消
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                //沒通过权限且控制台被勾选不再提醒
                                if (never) {
                                    showDialog();
                                } else {
                                    showToast("发布展品需先获取手机存储权限,您需要到系统设置里打开");
                                }
                                //顶部弹窗取消
                                permissionTopDialogDismiss();
                            }
                        });
                // permissionTipsDialog is assigned when the dialog is shown, before any tap can
                // reach this listener.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    private void showDialog() {
        // Guards against stacking copies: a new dialog is built only when none exists or the
        // previous one has closed.
        if (dialog == null || !dialog.isShowing()) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_popularize, null);
            TextView title = inflate.findViewById(R.id.title);
            TextView content = inflate.findViewById(R.id.content);
            Button ok = inflate.findViewById(R.id.ok);
            title.setText("提示");
            content.setText("发布展品需先获取手机存储相应权限,您需要到系统设置里打开");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        }
    }

    /**
     * The response is delivered only until DESTROY, so no views are touched after the activity is
     * gone. Errors and non-success statuses leave the previous exhibitionBaseInfo and card
     * unchanged; a network error shows a network-error message.
     */
    private void getBaseInfo() {
        // The request sends the user's uid and user key and is bound to the activity's DESTROY
        // event.
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .getBaseInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionBaseInfo>>() {
                    @Override
                    public void onNext(BaseBean<ExhibitionBaseInfo> value) {
                        // Comparing from the literal side means a null status falls through
                        // without an exception.
                        if ("success".equals(value.status)) {
                            exhibitionBaseInfo = value.value;
                            // For a forbidden hall the customer-service account is preloaded, so
                            // the forbidden dialog's contact button can open the chat on its first
                            // tap.
                            if (exhibitionBaseInfo.forbidStatus) {
                                getSystemRongYunAccount();
                            }
                            setCardView();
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
     * Errors are ignored silently, so mUserInfo stays null and the seller or forum tap re-requests
     * it. A "forbidden" status shows an account-frozen alert whose buttons do nothing beyond
     * closing it.
     */
    private void getUserInfo() {
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo value) {
                        if (value.status.equals("success")) {
                            mUserInfo = value;
                        } else if (value.status.equals("forbidden")) {
                            StyledDialog.buildMdAlert(MyExhibitionHallActivity.this, "提示", "您的账号  " + TaskManager.getInstance().getUser().account + "  因违反相关规定已被冻结，如有问题请联系客服人员！", new MyDialogListener() {
                                @Override
                                public void onFirst() {
                                }

                                @Override
                                public void onSecond() {
                                }
                            }).show();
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
     * First of four chained guide steps: publish, manage, intro, grade. Each step starts the next
     * either when its overlay is dismissed or when its component is clicked.
     */
    public void showExhibitionTip() {
        //设置蒙层
        GuideBuilder builder = new GuideBuilder();
        //设置目标
        builder.setTargetView(publishBtn)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showExhibition1Tip();
            }
        });
        MyExhibitionHallPublishBtnGuideComponent myExhibitionHallPublishBtnGuideComponent = new MyExhibitionHallPublishBtnGuideComponent();
        myExhibitionHallPublishBtnGuideComponent.setListener(new IOnComponentClickListener() {
            @Override
            public void onClick(View view) {
                showExhibition1Tip();
            }
        });
        builder.addComponent(myExhibitionHallPublishBtnGuideComponent);
        builder.createGuide().show(this);
    }

    public void showExhibition1Tip() {
        //设置蒙层
        GuideBuilder builder = new GuideBuilder();
        //设置目标
        builder.setTargetView(manageBtn)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showExhibition2Tip();
            }
        });
        // The screen density and the target view are passed to the component for its own layout.
        float density = getResources().getDisplayMetrics().density;
        MyExhibitionHallManageBtnGuideComponent myExhibitionHallManageBtnGuideComponent = new MyExhibitionHallManageBtnGuideComponent(manageBtn, density);
        myExhibitionHallManageBtnGuideComponent.setListener(new IOnComponentClickListener() {
            @Override
            public void onClick(View view) {
                showExhibition2Tip();
            }
        });
        builder.addComponent(myExhibitionHallManageBtnGuideComponent);
        builder.createGuide().show(this);
    }

    public void showExhibition2Tip() {
        //设置蒙层
        GuideBuilder builder = new GuideBuilder();
        //设置目标
        builder.setTargetView(introBtn)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showExhibition3Tip();
            }
        });
        float density = getResources().getDisplayMetrics().density;
        MyExhibitionHallIntroBtnGuideComponent myExhibitionHallIntroBtnGuideComponent = new MyExhibitionHallIntroBtnGuideComponent(introBtn, density);
        myExhibitionHallIntroBtnGuideComponent.setListener(new IOnComponentClickListener() {
            @Override
            public void onClick(View view) {
                showExhibition3Tip();
            }
        });
        builder.addComponent(myExhibitionHallIntroBtnGuideComponent);
        builder.createGuide().show(this);
    }

    /**
     * Final step. Either dismissing the overlay or clicking its component stores
     * my_exhibition_guide as true, which is the flag setCardView checks before starting the guide.
     */
    public void showExhibition3Tip() {
        //设置蒙层
        GuideBuilder builder = new GuideBuilder();
        //设置目标
        builder.setTargetView(gradeBtn)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                new SPUtils("sougetianxia").put("my_exhibition_guide", true);
            }
        });
        MyExhibitionHallGradeBtnGuideComponent myExhibitionHallGradeBtnGuideComponent = new MyExhibitionHallGradeBtnGuideComponent();
        myExhibitionHallGradeBtnGuideComponent.setListener(new IOnComponentClickListener() {
            @Override
            public void onClick(View view) {
                new SPUtils("sougetianxia").put("my_exhibition_guide", true);
            }
        });
        builder.addComponent(myExhibitionHallGradeBtnGuideComponent);
        builder.createGuide().show(this);
    }

    /**
     * Builds a fresh dialog on every call and overwrites expireDialog, so the button listeners
     * dismiss the instance they belong to.
     */
    private void showExpireDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = inflate.findViewById(R.id.content);
        content.setText("展厅已过期，将影响您正常使用，建议您赶紧续费哦~");
        TextView ok = inflate.findViewById(R.id.ok);
        ok.setText("去续费");
        TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the plan screen opens with the renew flag
                // (false).
                expireDialog.dismiss();
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", false);
                ActivityUtil.startActivity(MyExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, data);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDialog.dismiss();
            }
        });
        expireDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    private void showRenewDialog() {
        // countdown is treated as remaining milliseconds, and a negative value skips the reminder
        // entirely.
        if (exhibitionBaseInfo.countdown < 0) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_exhibition_renew, null);
        TextView day = inflate.findViewById(R.id.day);
        CountdownView countdown = inflate.findViewById(R.id.countdown);
        TextView content = inflate.findViewById(R.id.content);
        countdown.start(exhibitionBaseInfo.countdown);
        // Whole days come from long integer division before the cast; 277,200,000 ms (3 days 5
        // hours) gives 277200000/24/60/60/1000 = 3, so "3" plus the day suffix is shown.
        day.setText((int) (exhibitionBaseInfo.countdown / 24 / 60 / 60 / 1000) + "天");
        content.setText(exhibitionBaseInfo.alertContent);
        // When the countdown view reaches zero it closes the reminder itself.
        countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                renewDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renewDialog.dismiss();
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", false);
                ActivityUtil.startActivity(MyExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, data);
            }
        });
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renewDialog.dismiss();
            }
        });
        renewDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    /**
     * Assigned when showRenewDialog shows its dialog, before any of that dialog's listeners can
     * fire.
     */
    private Dialog renewDialog;

    /**
     * Opens the description of how hall completeness is judged, reached from the completeness hint
     * under the card.
     */
    public void showPerfectionDescDialogFragment() {
        ExhibitionPerfectionDescDialogFragment dialogFragment = new ExhibitionPerfectionDescDialogFragment();
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "ExhibitionPerfectionDescDialogFragment");
    }

    /**
     * Directory-limit prompt. Its confirm button opens the plan screen with the upgrade flag
     * (true), like the upgrade button, then dismisses the dialog.
     */
    private void showDirFullDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = inflate.findViewById(R.id.content);
        content.setText("目录数量已达到上限，升级展厅可获得更多权限");
        TextView ok = inflate.findViewById(R.id.ok);
        ok.setText("去升级");
        TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText("不了，谢谢");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", true);
                ActivityUtil.startActivity(MyExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, data);
                dirFullDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirFullDialog.dismiss();
            }
        });
        dirFullDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    /**
     * Exhibit-limit prompt, reached from publish when usedShowNum has reached totalShowNum;
     * confirm leads to the upgrade plan with the flag set to true.
     */
    private void showFullDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = inflate.findViewById(R.id.content);
        content.setText("展品数量已达到上限，升级展厅可获得更多权限");
        TextView ok = inflate.findViewById(R.id.ok);
        ok.setText("去升级");
        TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText("不了，谢谢");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putSerializable("data", exhibitionBaseInfo);
                data.putBoolean("boolean", true);
                ActivityUtil.startActivity(MyExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, data);
                fullDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });
        fullDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    /**
     * Shows the server-supplied forbidMsg. If the service account has not loaded yet, contact only
     * starts the fetch and the dialog still closes, so a second tap is needed to open the chat.
     */
    private void showForbiddenDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = inflate.findViewById(R.id.content);
        content.setText(exhibitionBaseInfo.forbidMsg);
        TextView ok = inflate.findViewById(R.id.ok);
        ok.setText("联系客服");
        TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rongyun == null) {
                    getSystemRongYunAccount();
                } else {
                    ChatRoomKit.startConversation(MyExhibitionHallActivity.this, rongyun.eUserId, rongyun.nickName);
                }
                forbiddenDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenDialog.dismiss();
            }
        });
        forbiddenDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    /**
     * 获取服务人员账号
     *
     */
    private void getSystemRongYunAccount() {
        // The reply value arrives as a Map and is copied into a new Rongyun by
        // ReflectUtil.mapToObject.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map) value.getValue(), rongyun);
                            // Registers the account's id, nickname and avatar with ChatRoomKit so
                            // conversations can show that account's details.
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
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
     * Set by showTopPermissionDialog and cleared by permissionTopDialogDismiss.
     */
    private Dialog permissionTopDialog;

    /**
     * 动态申请权限提示
     *
     * @param content 内容
     */
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // The banner is built on TaskManager's current context at top gravity and can be closed by
        // back or by an outside touch, independently of the permission callbacks.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(content);
    }

    /**
     * 关闭顶部动态申请权限提示
     */
    private void permissionTopDialogDismiss() {
        // The null check and reset make repeated calls harmless, for example when the user has
        // already closed the banner.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
