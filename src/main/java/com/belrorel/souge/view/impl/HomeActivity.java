/*
 * Runs the app's five-tab main screen and its background housekeeping. onCreate builds the tabs
 * and the unread badge in init, registers this activity for Aria download callbacks, may check for
 * a newer version, and may ask for notification permission. Each onResume uploads push
 * registration tokens for whichever vendor services the device supports, and, when the user is
 * logged in, refreshes the profile from the server and syncs it into the cached User and the
 * RongIM session. Update downloads report back through running, taskFail and taskComplete, and the
 * permission dialogs share one top banner that their callbacks close. Every preference is read and
 * written through SPUtils under the same store name.
 */
package com.belrorel.souge.view.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.PushPhoneTypeEnum;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.adapter.MainIndicatorAdapter;
import com.belrorel.souge.model.locate.BaiduLocation;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.service.download.DownloadService;
import com.belrorel.souge.ui.forum.fragment.ForumAndCJGAndSSZBFragment;
import com.belrorel.souge.ui.forum.fragment.ForumFragment;
import com.belrorel.souge.ui.forum.fragment.ForumNewestFragment;
import com.belrorel.souge.ui.home.fragment.GexiuPageFragment;
import com.belrorel.souge.ui.live.host.HostLiveActivity;
import com.belrorel.souge.ui.live.host.HostLiveEntranceActivity;
import com.belrorel.souge.ui.live.host.HostLiveOvertimeActivity;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ConstUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.NotifyUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.weibo.NewWeiboFragment;
import com.belrorel.souge.widget.NumberProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.vivo.push.PushClient;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhl.userguideview.UserGuideView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity {
    private static final int STORAGE = 15;//存储
    private static final int LOCATION = 54;//定位
    public MainIndicatorAdapter mainIndicatorAdapter;
    public SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    /**
     * APK saved by the in-app forced download. taskComplete sets it, the install prompt installs
     * from it, and it is cleared when the user declines to install.
     */
    private File file;
    /**
     * Progress bar of the forced-update dialog. It stays null until updateVersionDialog runs, so
     * running and taskComplete check it before use.
     */
    private NumberProgressBar progressBar;
    /**
     * Latest version fetched by checkNewVersion. The download buttons, the storage permission
     * callbacks and the browser fallback all read this field rather than a parameter.
     */
    private Version mVersion;
    private Dialog installDialog;
    /**
     * Holds the optional update dialog built in downloadNewVersion, so that download can dismiss
     * it after starting DownloadService.
     */
    private Dialog dialog;
    private Dialog previewDialog;
    private Dialog notifyOpenDialog;
    private Dialog permissionTipsDialog;
    private Dialog permissionInstructionDialog;
    /**
     * Top banner shown while a system permission request is open; permissionTopDialogDismiss
     * closes it and resets the field to null.
     */
    private Dialog permissionTopDialog;
    private Dialog storagePermissionDialog;
    private FixedIndicatorView indicator;
    /**
     * Analytics event names indexed by tab position 0 to 4 and sent on tab clicks. Position 2 goes
     * through the login check instead, so its entry is never sent.
     */
    private String[] tabOnEvent = {"home", "forum_navlist", "mall", "search", "me"};
    /**
     * Holds one flag per tab, the same count as tabOnEvent. onPageSelected uses these flags so
     * that tabs 1 and 4 are refreshed only on repeat visits.
     */
    private boolean[] firstSelected = new boolean[5];//各页面是否已选中过
    private View bottomContainer;
    /**
     * Unread counter drawn over the bottom tab bar. The unread observer sets it to the sum of the
     * server counts and RongIM's private unread count.
     */
    private Badge badge;
    /**
     * Profile from the last successful getUserInfo. It is assigned before the unread observer is
     * added, and it is set to null only after logout has removed that observer.
     */
    private UserInfo mUserInfo;
    /**
     * 未读消息监听
     */
    UnReadMessageManager.IUnReadMessageObserver unReadMessageObserver = new UnReadMessageManager.IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int count) {
            int total = mUserInfo.unDealMessageNums + mUserInfo.sellerOrderNums + mUserInfo.buyerOrderNums + count;
            // 用于更改Badge的数量
            badge.setBadgeNumber(total);
        }
    };
    /**
     * True for two seconds after a first back press; a second press inside that window exits the
     * app.
     */
    boolean isExit;
    /**
     * Preferences wrapper that many methods reassign. checkNewVersion writes through it without
     * creating one; in onCreate, isCheckUpdate sets it just before checkNewVersion runs.
     */
    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off swipe-to-go-back for the main screen; the call is made before super.onCreate.
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BarUtils.setColor(this, Color.parseColor("#D9483B"), 0);
        BarUtils.setStatusTextColor(false, this);
        for (int i = 0; i < firstSelected.length; i++) {
            firstSelected[i] = false;
        }
        // Tab 0 starts out marked as visited. Only tabs 1 and 4 do anything when their flag is
        // already set.
        firstSelected[0] = true;
        init();
        // Registers this activity with Aria, so that HomeActivity$$DownloadListenerProxy delivers
        // running, taskFail and taskComplete here; onDestroy unregisters it.
        Aria.download(this).register();
        // The version check runs on start-up only when more than three days have passed since the
        // 'update' timestamp was stored. That timestamp is written only when an optional update is
        // offered.
        if (isCheckUpdate()) {
            checkNewVersion();
        }
        openNotify();
        getUMOAID();
    }

    private void getUMOAID() {
        // Fetches the device OAID asynchronously and hands it to TaskManager when it arrives.
        UMConfigure.getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                TaskManager.getInstance().setOAID(oaid);
            }
        });
    }

    /**
     * Does its work only the first time, because the flag is written before anything else. It
     * reads the location only when coarse, fine and nearby-Wi-Fi permissions are already granted,
     * and never requests them.
     */
    private void openPermissionTipsDialog() {
        spUtils = new SPUtils("sougetianxia");
        if (!spUtils.getBoolean("show_home_first_install_permission_tips", false)) {
            spUtils.put("show_home_first_install_permission_tips", true);
            if (XXPermissions.isGranted(this, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.NEARBY_WIFI_DEVICES)) {
                locate();
            }
        }
    }

    /**
     * 推送权限
     */
    private void openNotify() {
        // Notifications need a runtime grant only from Android 13 (TIRAMISU) on. Older versions
        // check whether notifications are switched on and can only send the user to settings.
        String[] permissions = new String[]{Permission.POST_NOTIFICATIONS};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // needShowNotifyDialog is consulted only when the permission is missing, and at most
            // once per call, because calling it also advances the stored reminder schedule.
            if (XXPermissions.isGranted(this, permissions)) {
                //已授权
            } else if (notifyPermissionDoNotAskAgain()) {
                //禁止后不再询问，提示去设置中开启
                if (needShowNotifyDialog()) {
                    // The user chose never to be asked again, so a system request would not
                    // appear; this dialog leads to the settings screen instead.
                    showNotifyPermissionDeniedTipsDialog(permissions);
                }
            } else if (needShowNotifyDialog()) {
                //申请权限
                showNotifyPermissionTipsDialog(permissions);
            }
        } else {
            if (NotifyUtils.isNotificationEnabled(this)) {
                //已授权
            } else if (needShowNotifyDialog()) {
                //提示去设置中开启
                showNotifyPermissionDeniedTipsDialog(permissions);
            }
        }
    }

    /**
     * Reads the flag that showNotifyPermissionTipsDialog saves when the user denies with
     * never-ask-again.
     */
    private boolean notifyPermissionDoNotAskAgain() {
        spUtils = new SPUtils("sougetianxia");
        return spUtils.getBoolean("notify_permission_time_do_not_ask_again", false);
    }

    /**
     * Decides whether to show a notification reminder and, as a side effect, moves the schedule
     * forward. The first call stores now as the start time and start plus 7 days as the next time,
     * then returns true.
     */
    private boolean needShowNotifyDialog() {
        spUtils = new SPUtils("sougetianxia");
        long timeFirst = spUtils.getLong("first_show_notify_permission_time", 0);
        long timeNext = spUtils.getLong("next_show_notify_permission_time", 0);
        long timeCurrent = System.currentTimeMillis();
        //initial
        if (timeFirst == 0) {
            spUtils.put("first_show_notify_permission_time", timeCurrent);
            spUtils.put("next_show_notify_permission_time", timeCurrent + 7 * 24 * 60 * 60 * 1000);
            //第一次安装直接提示
            return true;
        }

        //超过提示时间后，下次提示间隔加倍
        if (timeNext < timeCurrent) {
            // Once the next time has passed, the offset from the start doubles. An offset of 7
            // days is 1 week and becomes 14 days; on the following pass, 14 days is 2 weeks and
            // becomes 28 days.
            long interval = timeNext - timeFirst;
            long showInterval = interval / (7 * 24 * 60 * 60 * 1000);
            spUtils.put("next_show_notify_permission_time", timeFirst + showInterval * 7 * 24 * 60 * 60 * 1000 * (2));
            //提示
            return true;
        }
        // No reminder is shown until the next scheduled time is reached.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cached user. The profile refresh and the push-token upload below run on
        // every resume, not only when the activity is created.
        SGTXTaskManager.getInstance().getUser();
        //更新用户信息
        if (TaskManager.getInstance().isLogin()) {
            getUserInfo();
        }
        //上传token
        uploadPushRegId();
        // Broadcasts resume over EventBus as a MessageEvent string, with a matching pause event in
        // onPause, for any subscribers that listen for these strings.
        EventBus.getDefault().post(new MessageEvent("HomeActivity_OnResume"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MessageEvent("HomeActivity_onPause"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The 'index' extra packs three levels into decimal digits: hundreds pick the main tab,
        // tens the sub-tab, and units the third-level tab. For example, 123 selects tab 1, sub-tab
        // 2 and page 3.
        int index1, index2, index3;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("index")) {
                index1 = bundle.getInt("index");
                index2 = index1 / 10 % 10;
                index3 = index1 % 10;
                index1 = index1 / 100;
                // Nothing happens if init has not built the pager yet. Each deeper level is
                // applied only when that fragment and its pager already exist.
                if (indicatorViewPager != null) {
                    indicatorViewPager.setCurrentItem(index1, false);
                    Fragment sub = mainIndicatorAdapter.getCurrentFragment();
                    // Only the weibo tab and the forum tab are walked down with index2 and index3;
                    // any other tab ignores those digits.
                    if (sub instanceof NewWeiboFragment) {
                        NewWeiboFragment weiboFragment = ((NewWeiboFragment) sub);
                        if (weiboFragment.indicatorViewPager != null) {
                            weiboFragment.indicatorViewPager.setCurrentItem(index2, false);
                            Fragment subsub = weiboFragment.indicatorAdapter.getCurrentFragment();
                            if (subsub instanceof GexiuPageFragment) {
                                GexiuPageFragment gexiuPageFragment = ((GexiuPageFragment) subsub);
                                if (gexiuPageFragment.indicatorViewPager != null) {
                                    gexiuPageFragment.indicatorViewPager.setCurrentItem(index3, false);
                                }
                            }
                        }
                    }
                    if (sub instanceof ForumAndCJGAndSSZBFragment) {
                        ForumAndCJGAndSSZBFragment forumFragment = (ForumAndCJGAndSSZBFragment) sub;
                        if (forumFragment.indicatorViewPager != null) {
                            forumFragment.indicatorViewPager.setCurrentItem(index2, false);
                            Fragment subsub = forumFragment.indicatorAdapter.getCurrentFragment();
                            if (subsub instanceof ForumFragment) {
                                ForumFragment forumListFragment = ((ForumFragment) subsub);
                                if (forumListFragment.indicatorViewPager != null) {
                                    forumListFragment.indicatorViewPager.setCurrentItem(index3, false);
                                    if (forumListFragment.tabIndicatorAdapter != null) {
                                        Fragment tab = forumListFragment.tabIndicatorAdapter.getCurrentFragment();
                                        // Refreshes the newest-posts list when the deep link ends
                                        // on it.
                                        if (tab instanceof ForumNewestFragment) {
                                            ((ForumNewestFragment) tab).onRefresh();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 初始化
     */
    private void init() {
        // init uses only the hundreds digit, as the start page, and passes the full index to
        // MainIndicatorAdapter. For example, 210 starts on page 2.
        int index = 0, page = 0, index3, index2;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("index")) {
            index = bundle.getInt("index");
            page = index / 100;
            index2 = index / 10;
            index3 = index % 10;
        }
        viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        indicator = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);
        // Selected tab text turns red and unselected tab text grey.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.parseColor("#B5B5B5")));
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Tab 2 requires login. A logged-out click starts login and returns true, so the
                // click counts as handled. The other tabs log their analytics event and return
                // false.
                if (position == 2) {
                    if (TaskManager.getInstance().isLogin()) {
                        return false;
                    } else {
                        TaskManager.getInstance().login();
                        return true;
                    }
                } else {
                    MobclickAgent.onEvent(HomeActivity.this, tabOnEvent[position]);
                    return false;
                }

            }
        });
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        mainIndicatorAdapter = new MainIndicatorAdapter(getSupportFragmentManager(), HomeActivity.this, index);
        indicatorViewPager.setAdapter(mainIndicatorAdapter);
        // Swiping between tabs is disabled, so the page changes only through the indicator or
        // setCurrentItem.
        viewPager.setCanScroll(false);
        // A limit of 4 keeps the other four of the five pages alive, so tab fragments survive
        // switching and stay reachable through the fragment manager.
        viewPager.setOffscreenPageLimit(4);

        //消息圆点
        bottomContainer = findViewById(R.id.container_bottom);
        // The badge is bound to the bottom bar container, anchored to its top end, and starts at
        // 0.
        badge = new QBadgeView(TaskManager.getInstance().getCurrentContext())
                .bindTarget(bottomContainer)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(0xFFDF3031)
                .setBadgeTextColor(0xFFFFFFFF)
                .stroke(0xFFFFFFFF, 1, false)
                .setBadgeGravity(Gravity.TOP | Gravity.END);
        badge.setGravityOffset(11f, 6f, true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A first visit only records the tab. Later visits to tabs 1 and 4 call
                // onFragmentChangeLazy to refresh them, which requires the current fragment to be
                // a LazyFragment.
                if (firstSelected[position]) {
                    //选择过
                    if (position == 1 || position == 4) {
                        //刷新
                        ((LazyFragment) mainIndicatorAdapter.getCurrentFragment()).onFragmentChangeLazy();
                    }
                } else {
                    firstSelected[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the start page decoded from the intent, without animation.
        indicatorViewPager.setCurrentItem(page, false);

    }

    /**
     * 检测权限
     */
    private boolean checkPSPermission() {
        // Checks the three Android 13 media read permissions used for storage access. If any is
        // missing, it shows the explanation dialog and returns false, so the caller has to try
        // again after the grant.
        String[] permissions = new String[]{Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO};
        if (XXPermissions.isGranted(this, permissions)) {
            return true;
        } else {
            showPermissionsPSDialog(permissions);
            return false;
        }
    }

    /**
     * The explanation comes first; only the button click opens the top banner and the system
     * request. A full grant, a partial grant and a denial each close the banner.
     */
    private void showPermissionsPSDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //出现一个顶部转场dialog
                showTopPermissionDialog("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
                //动态权限申请
                XXPermissions.with(HomeActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // The explanation dialog closes as soon as the request starts, leaving only the
                // banner on screen.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Opens the post composer for logged-in users and starts login for everyone else.
     */
    public void showWriteWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment writeWeiboFragment = new WriteWeiboFragment();
            writeWeiboFragment.show(getSupportFragmentManager().beginTransaction(), "fragment_write_weibo");
        } else {
            TaskManager.getInstance().login();
        }
    }

    @Override
    public void onBackPressed() {
        //鸽眼删除内容
        if (mainIndicatorAdapter != null) {
            // SearchFragment gets the first chance at the back key. When it removes an
            // eye-appraisal history page it returns true, and nothing else happens.
            Fragment fragment = mainIndicatorAdapter.getCurrentFragment();
            if (fragment != null && fragment instanceof SearchFragment) {
                boolean result = ((SearchFragment) fragment).removeEyeAppraiseHistoryFragment();
                if (result) {
                    return;
                }
            }
        }
        // Double-press exit: the first press arms isExit and a two-second timer disarms it. A
        // second press before then disconnects RongIM and exits through TaskManager.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    isExit = false;
                }
            });
        } else {
            //断开连接
            RongIM.getInstance().disconnect();
            TaskManager.getInstance().exit(this);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the profile with the user key and the push registration id. The subscription is
        // disposed when the activity is destroyed, and errors are ignored.
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HomeActivity.this.<UserInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The profile is applied only if the user is still logged in when the
                        // response arrives.
                        if (userInfo.status.equals("success") && TaskManager.getInstance().isLogin()) {
                            mUserInfo = userInfo;
                            //初始化未读消息
                            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
                            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.PRIVATE);
                            //更新本地缓存
                            User user = TaskManager.getInstance().getUser();
                            if (user.pigeonCoinFirstRecharge != userInfo.pigeonCoinFirstRecharge) {
                                user.pigeonCoinFirstRecharge = userInfo.pigeonCoinFirstRecharge;
                                TaskManager.getInstance().setUser(user);
                            }
                            //卖家身份
                            if (user.sellerIdentifyEnum == null || !user.sellerIdentifyEnum.equals(userInfo.sellerIdentifyEnum)) {
                                user.sellerIdentifyEnum = userInfo.sellerIdentifyEnum;
                                TaskManager.getInstance().setUser(user);
                            }
                            // A change of name, avatar or cargo count also refreshes RongIM's
                            // cached user info with the new name and avatar.
                            if (!user.nickName.equals(mUserInfo.nickName) || !user.headImg.equals(mUserInfo.headImg) || user.cargoNums != mUserInfo.cargoNums) {
                                user.nickName = mUserInfo.nickName;
                                user.headImg = mUserInfo.headImg;
                                user.cargoNums = mUserInfo.cargoNums;
                                TaskManager.getInstance().setUser(user);
                                //刷新融云用户信息缓存
                                if (RongIM.getInstance() != null) {
                                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(user.uid, user.nickName, Uri.parse(user.headImg)));
                                }
                            }
                            // Text fields that are empty locally are filled from the server;
                            // fields that are not empty are replaced only when they differ.
                            if (TextUtils.isEmpty(user.telephone)) {
                                user.telephone = userInfo.telephone;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.telephone.equals(userInfo.telephone)) {
                                    user.telephone = userInfo.telephone;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }
                            if (TextUtils.isEmpty(user.memberDegree)) {
                                user.memberDegree = userInfo.memberDegree;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.memberDegree.equals(userInfo.memberDegree)) {
                                    user.memberDegree = userInfo.memberDegree;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }
                            //鸽保金
                            if (user.sellerCautionMoney != userInfo.sellerCautionMoney) {
                                user.sellerCautionMoney = userInfo.sellerCautionMoney;
                                TaskManager.getInstance().setUser(user);
                            }
                            if (TextUtils.isEmpty(user.sellerDegree)) {
                                user.sellerDegree = userInfo.sellerDegree;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.sellerDegree.equals(userInfo.sellerDegree)) {
                                    user.sellerDegree = userInfo.sellerDegree;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }
                            if (TextUtils.isEmpty(user.memberDegree)) {
                                user.memberDegree = userInfo.memberDegree;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.memberDegree.equals(userInfo.memberDegree)) {
                                    user.memberDegree = userInfo.memberDegree;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }
                            if (TextUtils.isEmpty(user.liveIdentifyEnum)) {
                                user.liveIdentifyEnum = userInfo.liveIdentifyEnum;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.liveIdentifyEnum.equals(userInfo.liveIdentifyEnum)) {
                                    user.liveIdentifyEnum = userInfo.liveIdentifyEnum;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }

                            if (TextUtils.isEmpty(user.liveUserEnum)) {
                                user.liveUserEnum = userInfo.liveUserEnum;
                                TaskManager.getInstance().setUser(user);
                            } else {
                                if (!user.liveUserEnum.equals(userInfo.liveUserEnum)) {
                                    user.liveUserEnum = userInfo.liveUserEnum;
                                    TaskManager.getInstance().setUser(user);
                                }
                            }

                            if (user.appointMember != userInfo.appointMember || user.appointMemberEndDate != userInfo.appointMemberEndDate) {
                                user.appointMember = userInfo.appointMember;
                                user.appointMemberEndDate = userInfo.appointMemberEndDate;
                                TaskManager.getInstance().setUser(user);
                            }
                            //融云未连接或当前用户不一致时重连
                            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED
                                    || !TaskManager.getInstance().getUser().uid.equals(RongIM.getInstance().getCurrentUserId())) {
                                connectRongIM(TaskManager.getInstance().getRongyunToken());
                            }
                            //开启或者等待直播
                            if (TaskManager.getInstance().getActivity(HostLiveActivity.class) == null) {
                                if (userInfo.liveHostOfflineReminded) {
                                    //直播超时
                                    ActivityUtil.startActivity(HomeActivity.this, HostLiveOvertimeActivity.class, userInfo.liveId);
                                } else if (userInfo.liveId != null) {
                                    if (userInfo.advanceLiveRemindStatus) {
                                        showPreviewDialog(userInfo);
                                    } else {
                                        //开始直播
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("data", userInfo.liveId);
                                        bundle.putBoolean("boolean", false);
                                        ActivityUtil.startActivity(HomeActivity.this, HostLiveEntranceActivity.class, bundle);
                                    }
                                }
                            }
                            if (user.wxApplyStateEnum == null || user.wxApplyStateEnum != userInfo.wxApplyStateEnum) {
                                user.wxApplyStateEnum = userInfo.wxApplyStateEnum;
                                TaskManager.getInstance().setUser(user);
                            }
                        } else if (userInfo.status.equals("forbidden")) {
                            // A frozen account gets an alert whose buttons do nothing, and is
                            // logged out straight away.
                            StyledDialog.buildMdAlert(HomeActivity.this, "提示", "您的账号  " + TaskManager.getInstance().getUser().account + "  因违反相关规定已被冻结，如有问题请联系客服人员！", new MyDialogListener() {
                                @Override
                                public void onFirst() {
                                }

                                @Override
                                public void onSecond() {
                                }
                            }).show();
                            logout();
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

    //把消息清0
    public void setBadgeGone() {
        // The badge comes back on the next unread count change, because the observer recomputes
        // the full total.
        badge.setBadgeNumber(0);
    }

    /**
     * 距上次检查更新是否超过3天
     */
    private boolean isCheckUpdate() {
        // Measures the time since the stored 'update' timestamp in whole days; more than 3, for
        // example 4, allows a check.
        spUtils = new SPUtils("sougetianxia");
        long updateTime = spUtils.getLong("update");
        long span = TimeUtils.getTimeSpanByNow(updateTime, ConstUtils.TimeUnit.DAY);
        return (span > 3) ? true : false;
    }

    public void checkNewVersion() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .loadNewestVersionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HomeActivity.this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            Version version = new Version();
                            // The response value is a map, copied field by field into a Version
                            // through reflection.
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), version);
                            mVersion = version;
                            int currentCode = AppUtils.getAppVersionCode(HomeActivity.this);
                            // Nothing happens unless the installed code is below the newest. Take
                            // newest 52, forced-to 48 and force off: installed 50 gets the
                            // optional dialog and stamps the check time, while installed 45 gets
                            // the forced dialog. With force on, any older version gets the forced
                            // dialog.
                            if (currentCode < version.androidCurrentVersionNum) {
                                //提示更新
                                if (!version.androidForceUpdate && currentCode >= version.androidForcedUpdateToNum) {
                                    //后台下载
                                    spUtils.put("update", System.currentTimeMillis());
                                    downloadNewVersion(version);
                                } else {
                                    //强制下载
                                    updateVersionDialog(version);
                                }
                            }//    无需更新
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
     * 强制更新
     */
    private void updateVersionDialog(Version version) {
        // Builds the forced-update dialog, which the user cannot dismiss. Its ok button either
        // downloads in-app with progress or, once progress reaches 100, offers to install.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_force_update_version, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("检测到新版本");
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(version.versionDetail);
        progressBar = (NumberProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setMax(100);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress of 100, set by running or taskComplete, is treated as a finished
                // download and leads to the install prompt.
                if (progressBar.getProgress() == 100) {
                    //已下载完成，安装新版本
                    installDialog = StyledDialog.buildMdAlert(HomeActivity.this, "提示", "新版本已完成下载，是否现在安装新版本", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            AppUtils.installApp(HomeActivity.this, file, false);
                        }

                        @Override
                        public void onSecond() {
                            // Declining clears the file reference and closes the prompt.
                            file = null;
                            installDialog.dismiss();
                        }
                    }).show();
                } else {
                    //用户本地文件权限
                    if (XXPermissions.isGranted(HomeActivity.this, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                        // With media permissions granted, the download starts here. Otherwise the
                        // permission dialog starts it with forceDownload true after a full grant.
                        downloadAtThis(mVersion);
                    } else {
                        showStoragePermissionTipsDialog(true);
                    }

                }

            }
        });

        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // Neither an outside touch nor cancel closes this dialog. The back key reaches
        // onBackPressed through onKeyListener, so a double back press still exits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Sends the back key's down event to the activity's onBackPressed, then returns false so the
     * dialog's own key handling still runs.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                //点击返回键
                onBackPressed();
            }
            return false;
        }
    };

    private void downloadAtThis(Version version) {
        // Saves into the app's external 'apk' folder, named by version code; code 52 gives
        // belrorel_52.apk.
        final String downloadPath = getExternalFilesDir("apk") + "/belrorel_" + version.androidCurrentVersionNum + ".apk";
        progressBar.setVisibility(View.VISIBLE);
        String url = version.downloadUrl;
        // Creates an Aria task for the version URL, skipping Aria's permission checks; the caller
        // has already checked media permissions. Progress comes back through running.
        Aria.download(this)
                .load(url)     //资源链接
                .setFilePath(downloadPath) //资源保存地址
                .ignoreCheckPermissions()                   //省略权限检测
                .create();
    }

    /**
     * 在这里处理任务执行中的状态，如进度进度条的刷新
     */
    public void running(DownloadTask task) {
        // Percent done is current bytes times 100 over the total size, so 3,000,000 of 12,000,000
        // gives 25. A size of zero or less shows 0 instead of dividing by it.
        long len = task.getFileSize();
        int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;

        if (progressBar != null) {
            progressBar.setProgress(p);
        }

    }

    /**
     * Reached through the Aria listener proxy. Deletes any partial file the task left behind, then
     * reports the failure.
     */
    void taskFail(DownloadTask task) {
        //删除已下载
        if (task != null && task.getDownloadEntity() != null) {
            File file = new File(task.getDownloadEntity().getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
    }

    void taskComplete(DownloadTask task) {
        if (progressBar != null) {
            // Setting 100 here makes the next ok tap in the forced dialog offer to install instead
            // of downloading again.
            progressBar.setProgress(100);
        }
        file = new File(task.getDownloadEntity().getFilePath());
        // Installs at once only when the task's path ends in .apk.
        if (task.getFilePath().endsWith(".apk")) {
            Toast.makeText(getApplicationContext(), task.getDownloadEntity().getFileName() + "，下载完成", Toast.LENGTH_SHORT).show();
            //安装
            AppUtils.installApp(HomeActivity.this, file, false);
        }
    }

    /**
     * 提示新版本
     */
    private void downloadNewVersion(Version version) {
        // Optional update dialog: cancel just closes it, and ok checks media permissions before
        // handing the download to DownloadService in the background.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_check_update_version, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText("检测到新版本");
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setText(version.versionDetail);

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //内存卡读写权限
                if (XXPermissions.isGranted(HomeActivity.this, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    download(mVersion);
                } else {
                    showStoragePermissionTipsDialog(false);
                }
            }
        });

        dialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }

    /**
     * Passes the Version to DownloadService under 'data' and closes the optional dialog; no
     * progress comes back to this activity.
     */
    private void download(Version version) {
        Intent service = new Intent(this, DownloadService.class);
        service.putExtra("data", version);
        startService(service);
        dialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the unread observer, then removes every Aria task of this activity before
        // unregistering, so an unfinished in-app download does not outlive the activity.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        //释放后台下载
        Aria.download(this).removeAllTask(true);
        Aria.download(this).unRegister();
    }

    private void locate() {
        // Requests a single fix and stops location on the first callback.
        BaiduLocation.getInstance().setContext(HomeActivity.this).startLocationOnce(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                BaiduLocation.getInstance().stopLocation();
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getAddress().address;
                String districtP = bdLocation.getDistrict();
                String street = bdLocation.getStreet();
                String address = bdLocation.getAddrStr();
                // Drops a leading two-character country prefix, so '中国广东省…' becomes '广东省…'.
                if (!TextUtils.isEmpty(address) && address.startsWith("中国")) {
                    address = address.substring(2);
                }

                // Uploads only when province, city and address are all non-empty.
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
                    updateLocation(province, city, address);
                }
            }
        });
    }

    public void updateLocation(String province, String city, String area) {
        // The response body is ignored; an error and a completion both just dismiss any
        // StyledDialog loading indicator.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .updateLocation(TaskManager.getInstance().getUserKey(), province, city, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void connectRongIM(String token) {
        //只在主进程时候调用
        if (this.getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(this.getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String userId) {
                    //将用户信息传入融云
                    if (RongIM.getInstance() != null) {
                        // After connecting, the cached user's id, name and avatar become RongIM's
                        // current user, and this info is attached to outgoing messages.
                        RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    //设置用户信息发送在消息里
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {

                }
            });
        }
    }

    /**
     * Preview-live reminder: 'start' opens the entrance with the flag true, unlike the direct path
     * in getUserInfo, which passes false; 'later' just closes the dialog.
     */
    private void showPreviewDialog(UserInfo userInfo) {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView ttitle = (TextView) view.findViewById(R.id.title);
        TextView tContent = (TextView) view.findViewById(R.id.content);
        ttitle.setText("直播提醒");
        tContent.setText("当前您的预直播直播即将开播，点击进入直播间开始和鸽友互动哦！");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText("开始直播");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接开始直播
                Bundle bundle = new Bundle();
                bundle.putLong("data", userInfo.liveId);
                bundle.putBoolean("boolean", true);
                ActivityUtil.startActivity(HomeActivity.this, HostLiveEntranceActivity.class, bundle);
                previewDialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText("稍后直播");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog.dismiss();
            }
        });
        previewDialog = StyledDialog.buildCustom(HomeActivity.this, view, Gravity.CENTER).show();
    }

    public void showExhibitionTip(View view, NestedScrollView nestedScrollView) {
        // Shows the exhibition guide until the user has dismissed it once; the flag is written on
        // dismiss, not when the guide is shown.
        boolean show = new SPUtils("sougetianxia").getBoolean("home_exhibition_guide", false);
        //show
        if (!show) {
            UserGuideView guideView = (UserGuideView) findViewById(R.id.guideView);
            guideView.setStatusBarHeight(BarUtils.getStatusBarHeight(HomeActivity.this));
            guideView.setTouchOutsideDismiss(true);
            guideView.setTipViewGravityCenter(true);
            //是否显示箭头
            guideView.setShowArrow(false);
            //TIP 提示布局
            View tips = getLayoutInflater().inflate(R.layout.guide_exhibition, null);
            // The tip view spans the screen width, with a height of 600.
            guideView.setTipView(tips, ScreenUtils.getScreenWidth(), 600);
            guideView.setOnDismissListener(new UserGuideView.OnDismissListener() {
                @Override
                public void onDismiss(UserGuideView guideView) {
                    // On dismiss, the scroll view returns to the top.
                    nestedScrollView.scrollTo(0, 0);
                    new SPUtils("sougetianxia").put("home_exhibition_guide", true);
                }
            });
            // After 300 ms the scroll view moves down 500 dp and the given view is highlighted, on
            // the main thread.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            nestedScrollView.scrollTo(0, DisplayUtil.dip2px(HomeActivity.this, 500));
                            guideView.setHighLightView(view);
                        }
                    });
        }
    }

    public void showBeautyPigeonGuide(View view) {

    }

    /**
     * Notification prompt: the close and open buttons each log an analytics event, and open also
     * goes to the app's system settings.
     */
    private void showNotifyOpenDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_home_notify_open, null);
        View iv = view.findViewById(R.id.close);
        View btn = view.findViewById(R.id.btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(HomeActivity.this, "home_push_close");
                notifyOpenDialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(HomeActivity.this, "home_push_open");
                notifyOpenDialog.dismiss();
                //打开系统设置页面
                NotifyUtils.toSelfSetting(HomeActivity.this);
            }
        });
        notifyOpenDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Location explanation dialog. Its button opens the top banner and requests coarse, fine and
     * nearby-Wi-Fi permissions, and locates only when all of them are granted.
     */
    private void showPermissionTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_permission_instruction, null);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //出现一个顶部转场dialog
                showTopPermissionDialog("1.方便鸽友互相查看所在城市，获取相关信息；\n2.方便鸽友查看定位城市的相关服务内容；");
                //申请权限
                XXPermissions.with(HomeActivity.this)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.NEARBY_WIFI_DEVICES)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    locate();
                                } else {
                                    showToast("请打开定位功能权限，以便您获取您所在城市的信鸽信息");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("请打开定位功能权限，以便您获取您所在城市的信鸽信息");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionInstructionDialog.dismiss();
            }
        });
        permissionInstructionDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * 提醒赋权
     */
    private void showNotifyPermissionTipsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        // The prompt text is built in three parts, so the middle phrase shows in the primary
        // color.
        text.setText("为了方便您第一时间获取");
        SpannableString textSpan = new SpannableString("清棚直播、赛事奖金");
        textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(textSpan);
        text.append("等信息，请同意开启通知权限哦！");
        // The dialog is shown before its button listener is set; the click closes the dialog once
        // the request has started.
        Dialog tipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //出现一个顶部转场dialog
                showTopPermissionDialog("为了方便您第一时间获取清棚直播、赛事奖金等信息，请同意开启通知权限哦！");
                //动态权限申请
                XXPermissions.with(HomeActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    //权限开启
                                    showToast("通知权限已开启！");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Storing never here makes openNotify switch to the settings
                                // dialog next time, because the system request would no longer
                                // appear.
                                spUtils = new SPUtils("sougetianxia");
                                //never 用户选择了禁止后不再提示
                                spUtils.put("notify_permission_time_do_not_ask_again", never);
                                permissionTopDialogDismiss();
                            }
                        });
                tipsDialog.dismiss();
            }
        });
    }

    /**
     * Settings dialog for notifications: cancel closes it, and 'go' opens notification settings
     * and closes it.
     */
    private void showNotifyPermissionDeniedTipsDialog(String[] permissions) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_primary_title, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        title.setText("温馨提示");
        ok.setText("去开启");
        content.setText("为了方便您第一时间获取");
        SpannableString textSpan = new SpannableString("清棚直播、赛事奖金");
        textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(textSpan);
        content.append("等信息，请同意开启通知权限哦！");
        Dialog deniedDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        dialogView.findViewById(R.id.cancel).setOnClickListener(view -> deniedDialog.dismiss());
        ok.setOnClickListener(view -> {
            NotifyUtils.notifySetting(HomeActivity.this);
            deniedDialog.dismiss();
        });
    }

    /**
     * Once every media permission is granted, forceDownload picks the in-app Aria download of the
     * forced dialog (true) or the DownloadService path of the optional dialog (false).
     */
    private void showStoragePermissionTipsDialog(boolean forceDownload) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("请允许搜鸽天下访问您的设备存储，获取权限后才能够进行下载新版本安装包！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //出现一个顶部转场dialog
                showTopPermissionDialog("请允许搜鸽天下访问您的设备存储，获取权限后才能够进行下载新版本安装包！");
                //动态权限申请
                XXPermissions.with(HomeActivity.this)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .permission(Permission.READ_MEDIA_AUDIO)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    if (forceDownload) {
                                        downloadAtThis(mVersion);
                                    } else {
                                        download(mVersion);
                                    }
                                } else {
                                    showToast("请允许权限访问您的设备存储，以便您下载更新版本！");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial falls back to offering the download page in a browser.
                                showStoragePermissionDeniedDialog();
                                permissionTopDialogDismiss();
                            }
                        });
                storagePermissionDialog.dismiss();
            }
        });
        storagePermissionDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    private void showStoragePermissionDeniedDialog() {
        showToast("下载失败！请允许搜鸽天下访问您的设备，获取权限后才能够进行下载！");
        StyledDialog.buildMdAlert(
                this,
                "提示",
                "使用浏览器进行下载更新新版本",
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // The first alert button opens mVersion's web download URL with
                        // ACTION_VIEW.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mVersion.androidWebSiteDownloadUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                    @Override
                    public void onSecond() {

                    }
                }
        ).show();
    }

    /**
     * Clears the TaskManager login, the RongIM login, the badge, the search state and the profile.
     */
    private void logout() {
        TaskManager.getInstance().logout();
        RongIM.getInstance().logout();
        setBadgeGone();
        //清除搜索
        SearchFragment searchFragment = ((SearchFragment) getSupportFragmentManager().getFragments().get(3));
        searchFragment.removeSearchWebviewFragment();
        searchFragment.mMember = null;
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        mUserInfo = null;
    }

    /**
     * Tries each vendor in turn, and each method checks support itself. Logged-in users upload
     * with their user key; everyone else uploads without one.
     */
    private void uploadPushRegId() {
        uploadOppoPushRegId();
        uploadVivoPushRegId();
        uploadMiPushRegId();
        uploadRongyaoPushRegId();
        uploadHUAWEIPushRegId();
    }

    /**
     * 弹出个窗口 来提示设置权限
     */

    private void showTopPermissionDialog(String tips) {
        // Full-width top banner built on TaskManager's current context. It stays until
        // permissionTopDialogDismiss runs or the user cancels it.
        View v = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), v, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tipsText = (TextView) v.findViewById(R.id.content);
        tipsText.setText(tips);
    }

    /**
     * Resetting to null makes a second dismiss from another callback do nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    /**
     * start -- 推送token
     */

    private void uploadOppoPushRegId() {
        // An empty OPPO id triggers registration and nothing is uploaded this time; the id is
        // picked up on a later resume.
        if (HeytapPushManager.isSupportPush(this)) {
            String regId = HeytapPushManager.getRegisterID();
            if (TextUtils.isEmpty(regId)) {
                HeytapPushManager.getRegister();
            } else if (TaskManager.getInstance().isLogin()) {
                pushRegId(regId, PushPhoneTypeEnum.OPPO.name());
            } else {
                pushRegIdNoLogin(regId, PushPhoneTypeEnum.OPPO.name());
            }
        }
    }

    private void uploadVivoPushRegId() {
        final PushClient pushClient = PushClient.getInstance(this);
        if (pushClient.isSupport()) {
            // The vivo id arrives asynchronously, and failures are ignored.
            pushClient.getRegId(new IPushQueryActionListener() {
                @Override
                public void onSuccess(String regId) {
                    if (TaskManager.getInstance().isLogin()) {
                        pushRegId(regId, PushPhoneTypeEnum.VIVO.name());
                    } else {
                        pushRegIdNoLogin(regId, PushPhoneTypeEnum.VIVO.name());
                    }
                }

                @Override
                public void onFail(Integer integer) {
                }
            });
        }
    }


    private void uploadMiPushRegId() {
        // On devices detected as Xiaomi, the id is read synchronously and uploaded.
        if (SimulatorVerifyDevice.isXiaomiDevice()) {
            String mipushRegId = MiPushClient.getRegId(this);
            if (TaskManager.getInstance().isLogin()) {
                pushRegId(mipushRegId, PushPhoneTypeEnum.XIAO_MI.name());
            } else {
                pushRegIdNoLogin(mipushRegId, PushPhoneTypeEnum.XIAO_MI.name());
            }
        }
    }

    private void uploadRongyaoPushRegId() {
        if (HonorPushClient.getInstance().checkSupportHonorPush(getApplicationContext())) {
            HonorPushClient.getInstance()
                    .getPushToken(new HonorPushCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // Honor tokens are uploaded only when they are non-empty.
                            if (!TextUtils.isEmpty(token)) {
                                if (TaskManager.getInstance().isLogin()) {
                                    pushRegId(token, PushPhoneTypeEnum.HONOR.name());
                                } else {
                                    pushRegIdNoLogin(token, PushPhoneTypeEnum.HONOR.name());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorString) {
                        }
                    });
        }
    }

    private void uploadHUAWEIPushRegId() {
        if (SimulatorVerifyDevice.isHuaweiDevice()) {
            //开启push
            HmsMessaging.getInstance(HomeActivity.this).setAutoInitEnabled(true);
            // The Huawei token is cached in preferences. With none cached, a background thread
            // fetches it, since getToken blocks, then stores and uploads it; later resumes upload
            // the cached token without fetching again.
            spUtils = new SPUtils("sougetianxia");
            String meToken = spUtils.getString("huawei_push_token");
            if (TextUtils.isEmpty(meToken)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String token = HmsInstanceId.getInstance(HomeActivity.this).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                            if (!TextUtils.isEmpty(token)) {
                                //更新token
                                spUtils.put("huawei_push_token", token);
                                if (TaskManager.getInstance().isLogin()) {
                                    pushRegId(token, PushPhoneTypeEnum.HUA_WEI.name());
                                } else {
                                    pushRegIdNoLogin(token, PushPhoneTypeEnum.HUA_WEI.name());
                                }
                            }
                        } catch (ApiException e) {
                        }
                    }
                }.start();

            } else {
                if (TaskManager.getInstance().isLogin()) {
                    pushRegId(meToken, PushPhoneTypeEnum.HUA_WEI.name());
                } else {
                    pushRegIdNoLogin(meToken, PushPhoneTypeEnum.HUA_WEI.name());
                }
            }
        }
    }


    /**
     * 上传推送ID
     */
    private void pushRegId(String regId, String phoneTypeEnum) {
        // Uploads the token with the user key. The result and any errors are ignored, and the
        // request is not tied to the activity lifecycle.
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .pushRegId(TaskManager.getInstance().getUserKey(), regId, phoneTypeEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        //上传结果不做处理
                        baseBean.getStatus().equals("success");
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
     * 上传推送ID   未登录的
     */
    private void pushRegIdNoLogin(String regId, String phoneTypeEnum) {
        // Same upload without a user key, for logged-out users.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .pushRegIdNoLogin(regId, phoneTypeEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        //上传结果不做处理
                        baseBean.getStatus().equals("success");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //--  end -- 推送token

}
