/*
 * Decides where the app goes after its splash screen. On a cold start it reads the boot flag,
 * tries a silent login from saved credentials and, when the installed version code is newer than
 * the one stored at consent time, shows a consent dialog that leads to the guide screen. Otherwise
 * it fetches splash ads and, after 1.5 seconds, opens either the ad screen or the home screen.
 * When the flag is not set it waits 3 seconds, then finishes or opens home. Login connects RongIM
 * and may set a JPush alias.
 */
package com.belrorel.souge.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.ad.SplashADInfo;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.home.ADGuideActivity;
import com.belrorel.souge.ui.home.GuideActivity;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Filled by getSplashInfo when the splash request succeeds and read by the 1.5 second timer in
     * onCreate; it stays null until a successful response arrives.
     */
    private ArrayList<SplashADInfo> adInfoList;
    private SPUtils spUtils;
    /**
     * Number of times a picture or GIF splash ad has been counted today, including the current
     * launch, as computed in getSplashInfo.
     */
    private int showAdTime;
    private boolean today;
    /**
     * Copied from TaskManager in onCreate before the shared flag is cleared, so this instance
     * keeps the cold-start answer.
     */
    private boolean isBoot;
    /**
     * Read only by goToMainActivity together with isBoot.
     */
    private boolean initialized = false;

    /**
     * Held in fields so the dialogs' own button listeners, created before the dialogs exist, can
     * dismiss them.
     */
    Dialog userProtectDialog;
    Dialog userProtectDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setEnableSlidingBack(false);
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);

        // The boot flag is read first and then reset, so any later SplashActivity in the same
        // process takes the non-boot branch below.
        isBoot = TaskManager.getInstance().isBoot();

        spUtils = new SPUtils("sougetianxia");
        // Stores the version code saved when the user accepted the consent dialog, or 0 if it was
        // never accepted.
        int firstBoot = spUtils.getInt("first_boot", 0);
        // True on a fresh install and after any upgrade: for example, a stored 0 or 11 against a
        // current version 12 gives true, while a stored 12 gives false until the next version.
        boolean firstInstall = firstBoot < AppUtils.getAppVersionCode(this);

        if (this.isBoot) {
            TaskManager.getInstance().setBoot(false);
        }
        TextView textView = findViewById(R.id.text);
        textView.setText("©");
        textView.append(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy"));
        textView.append(" Yunyi. Copy All Right");

        if (this.isBoot) {
            // Login starts on both cold-start paths, before the consent dialog or the ad decision,
            // and runs in the background.
            autoLogin();
            if (firstInstall) {
                // Resets the stored notification-permission prompt time to 0 whenever consent is
                // asked for again.
                spUtils.put("first_show_notify_permission_time", 0L);
                showUserProtectDialog();
            } else {
                // The ad request and the timer below run in parallel; if no successful response
                // has arrived within 1.5 seconds, adInfoList is still null and the home screen is
                // chosen.
                getSplashInfo();
                // bindUntilEvent ties the timer to DESTROY, so the navigation callback does not
                // fire after the activity is gone.
                Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (adInfoList == null || adInfoList.size() == 0) {
                                    //无广告 跳转到主界面
                                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Only the first entry decides the route, and only picture and
                                    // GIF types lead to the ad screen; any other type goes
                                    // straight to home.
                                    if ("SPLASH_PICTURE".equals(adInfoList.get(0).splashEnum)
                                            || "SPLASH_GIF".equals(adInfoList.get(0).splashEnum)) {
                                        // Cap check on today's count: with showTimes 3 the ad
                                        // screen opens for counts 1 to 3, and the fourth launch
                                        // that day goes to home.
                                        if (showAdTime <= adInfoList.get(0).showTimes) {
                                            Intent intent = new Intent(SplashActivity.this, ADGuideActivity.class);
                                            intent.putExtra("data", adInfoList.get(0));
                                            // A second list entry, when present, is passed along
                                            // as an extra ad.
                                            if (adInfoList.size() > 1) {
                                                intent.putExtra("ad", adInfoList.get(1));
                                            }
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            //展示到达次数 跳转到主界面
                                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        });
            }
        } else {
            // Non-boot start: the 3 second wait is also tied to DESTROY.
            Observable.timer(3000, TimeUnit.MILLISECONDS)
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // With more than one running activity the app already has screens
                            // behind this one, so finishing returns to them; otherwise home is
                            // started.
                            if (TaskManager.getInstance().getRunningActivities().size() > 1) {
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saved account and password take priority and trigger a fresh login; without them, an
     * existing logged-in state just reconnects RongIM with the cached token.
     */
    private void autoLogin() {
        SPUtils spUtils = new SPUtils("sougetianxia");
        String account = spUtils.getString("account", "");
        String password = spUtils.getString("password", "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            login(account, password);
        } else if (TaskManager.getInstance().isLogin()) {
            connectRongIM(TaskManager.getInstance().getRongyunToken());
        }
    }

    /**
     * Logs in on an IO thread and handles the reply on the main thread. Success stores the user,
     * token and key in TaskManager before the IM connection and alias steps that read them. Any
     * non-success status logs out. onError is empty, so a network failure leaves the cached
     * session as it was.
     */
    private void login(String account, String password) {
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .login(account, password, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(UserBaseBean userBaseBean) {
                        if (userBaseBean.getStatus().equals("success")) {
                            User user = new User();
                            // The response value is treated as a map and copied field by field
                            // into the new User by reflection, then the login-specific fields are
                            // added.
                            ReflectUtil.mapToObject((Map) userBaseBean.getValue(), user);
                            user.liveIdentifyEnum = userBaseBean.getLiveIdentifyEnum();
                            user.account = account;
                            TaskManager.getInstance().setUser(user);
                            TaskManager.getInstance().setRongyunToken(userBaseBean.getRongyunToken());
                            TaskManager.getInstance().setKey(userBaseBean.getKey());

                            // Registers the account with Umeng analytics as the signed-in profile.
                            MobclickAgent.onProfileSignIn(account);

                            connectRongIM(TaskManager.getInstance().getRongyunToken());
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            String defaultAlias = spUtils.getString("JPUSH_ALIAS", "");
                            // The alias is the uid with every slash removed, for example "a/b/c"
                            // becomes "abc".
                            String alias = user.uid.replaceAll("/", "");
                            // The alias is set only when it differs from the stored JPUSH_ALIAS
                            // value, and only after a 7 second delay on an IO thread.
                            if (!alias.equals(defaultAlias))
                                Observable.timer(7, TimeUnit.SECONDS)
                                        .observeOn(Schedulers.io())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                setJPushAlias(alias);
                                            }
                                        });
                        } else {
                            TaskManager.getInstance().logout();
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
     * Asks the server for splash ads using the current user key and stores the list. The first
     * picture or GIF entry triggers one update of the daily counter: if the last stored show date
     * is today the count is incremented, otherwise it restarts at 1. Other entries, a non-success
     * status and errors leave the counter unchanged.
     */
    private void getSplashInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .getSplashInfo2(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<SplashADInfo>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<SplashADInfo>> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            adInfoList = baseBean.value;
                            for (SplashADInfo item : baseBean.value) {
                                if ("SPLASH_PICTURE".equals(item.splashEnum) || "SPLASH_GIF".equals(item.splashEnum)) {
                                    // The stored date is checked before it is overwritten with
                                    // now; this order is what lets the next launch tell whether it
                                    // falls on the same day.
                                    today = TimeUtils.isSameDay(spUtils.getLong("show_ad_date"));
                                    showAdTime = spUtils.getInt("show_ad_times", 0);
                                    spUtils.put("show_ad_date", System.currentTimeMillis());
                                    if (today) {
                                        // Example: a stored count of 2 from earlier today becomes
                                        // 3, and on the first launch of a new day it becomes 1.
                                        showAdTime++;
                                        spUtils.put("show_ad_times", showAdTime);
                                    } else {
                                        showAdTime = 1;
                                        spUtils.put("show_ad_times", 1);
                                    }
                                    break;
                                }
                            }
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
     * Connects only in the main process, which has the same name as the package, so any other
     * process of the app that runs this code makes no connection.
     */
    private void connectRongIM(String rongToken) {
        String packageName = getApplicationInfo().packageName;

        String curProcessName = ThreadUtils.getCurProcessName(getApplicationContext());
        if (packageName.equals(curProcessName)) {
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }

                @Override
                public void onSuccess(String userId) {
                    // On success the current IM user is set from the TaskManager user, so the uid,
                    // nickname and avatar come from the last login.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance()
                                .setCurrentUserInfo(
                                        new UserInfo(TaskManager.getInstance().getUser().uid,
                                                TaskManager.getInstance().getUser().nickName,
                                                Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    // Asks RongIM to attach the current user info to outgoing messages.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Reports the result of a tag and alias request as a toast and branches on the code: 0 means
     * success, 6002 schedules another attempt, and any other code shows the numeric code.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    showToast(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    showToast(logs);
                    // A zero-second timer simply moves the retry onto an IO thread at once; it
                    // sets the alias again only if the user is still logged in.
                    Observable.timer(0, TimeUnit.SECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (TaskManager.getInstance().isLogin()) {
                                        String alias = TaskManager.getInstance().getUser().uid.replaceAll("/", "");    // String | 别名
                                        setJPushAlias(alias);
                                    }
                                }
                            });
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    showToast(logs);
            }
        }
    };

    /**
     * Slashes are removed here as well, so callers may pass a raw uid.
     */
    private void setJPushAlias(String alias) {
        alias = alias.replaceAll("/", "");
        // Uses the JPush setAlias overload that takes a context, a fixed int and the alias string.
        JPushInterface.setAlias(getApplicationContext(), 3, alias);
    }

    /**
     * Builds the first consent dialog: plain text with two clickable agreement links, and two
     * buttons that both lead to the guide screen. Only the confirm button starts the SDKs and
     * stores the current version code, so declining brings this dialog back on the next cold
     * start.
     */
    private void showUserProtectDialog() {
        View secondFloatView = LayoutInflater.from(this).inflate(R.layout.dialog_first_install_user_protect, null);

        TextView textView = (TextView) secondFloatView.findViewById(R.id.content);
        textView.setText("欢迎使用“云翼”！在您使用“云翼”服务之前，请仔细阅读");
        SpannableString servicesProtocolString = new SpannableString("《用户协议》");
        // The span covers the whole agreement title, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps text appended later from being pulled into the link.
        servicesProtocolString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.yunyi.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // updateDrawState is overridden so the link is drawn in red with no underline
                // instead of the default link style.
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, servicesProtocolString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(servicesProtocolString);

        textView.append("与");

        SpannableString privacyPolicyString = new SpannableString("《云翼隐私政策》");
        privacyPolicyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.yunyi.example/help/privacyAndroidRules.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(privacyPolicyString);

        textView.append("，我们将严格按照经您同意的各项条款使用您的个人信息，以使为您提供更好的服务。");
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Returning true consumes long presses, so the text view does not start its own long-press
        // handling.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        secondFloatView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSDK();
                userProtectDialog.dismiss();
                // Saving the version code makes firstInstall false for this version, so later
                // launches skip the dialog.
                spUtils.put("first_boot", AppUtils.getAppVersionCode(SplashActivity.this));
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
        });

        secondFloatView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The dialog cannot be closed by back or an outside tap, so the user has to choose one of
        // the two buttons.
        userProtectDialog = StyledDialog.buildCustom(this, secondFloatView, Gravity.CENTER).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }

    /**
     * Second consent prompt with the same links and layout but stricter wording. Confirming starts
     * the SDKs and opens the guide without saving the version code. The cancel button is
     * relabelled and exits the whole app through TaskManager instead of moving on.
     */
    private void showUserProtectDialogAgain() {
        View secondFloatView = LayoutInflater.from(this).inflate(R.layout.dialog_first_install_user_protect, null);

        TextView textView = (TextView) secondFloatView.findViewById(R.id.content);
        textView.setText("使用“云翼”前，请认真阅读");
        SpannableString servicesProtocolString = new SpannableString("《用户协议》");
        servicesProtocolString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.yunyi.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, servicesProtocolString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(servicesProtocolString);

        textView.append("与");

        SpannableString privacyPolicyString = new SpannableString("《云翼隐私政策》");
        privacyPolicyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.yunyi.example/help/privacyAndroidRules.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(privacyPolicyString);
        textView.append("，您同意并接受全部条款后方可开始使用“云翼”");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        secondFloatView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSDK();
                userProtectDialog1.dismiss();
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView cancel = secondFloatView.findViewById(R.id.cancel);
        cancel.setText("不同意并退出");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().exit(SplashActivity.this);
            }
        });
        // Stored in its own field so the confirm listener dismisses this dialog and not the first
        // one.
        userProtectDialog1 = StyledDialog.buildCustom(this, secondFloatView, Gravity.CENTER).show();
        userProtectDialog1.setCanceledOnTouchOutside(false);
        userProtectDialog1.setCancelable(false);
    }

    /**
     * Starts home only when initialization is marked or this is not a cold start, and only if no
     * HomeActivity is already running. The splash screen finishes in every case.
     */
    private void goToMainActivity() {
        if (initialized || !isBoot)
            if (TaskManager.getInstance().getActivity(HomeActivity.class) == null) {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        finish();
    }

    /**
     * SDK setup goes through the application object, which is why it runs only after the user
     * confirms consent.
     */
    private void initSDK() {
        SougeApplication application = (SougeApplication) getApplication();
        application.initSDK();
    }

    public void openWebpage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(webpage);
        // resolveActivity checks first whether any app can open the link; if none can, a toast
        // asks the user to install a browser instead of starting an intent that has no target.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }
}
