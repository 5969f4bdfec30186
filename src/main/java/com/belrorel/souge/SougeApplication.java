/*
 * Application subclass that sets up process-wide services when the app starts. onCreate first
 * registers the application with SGTXTaskManager and installs CrashHandler. It then compares the
 * "first_boot" int in the "sougetianxia" preferences with the app's version code. If the stored
 * value is lower, it only turns off JCollection authorization and pre-initializes UM. Otherwise
 * initSDK runs all third-party setup on a background thread with its own Looper: WebView
 * directory, vendor push channels, Rong IM, analytics, downloads and crash reporting, plus three
 * Retrofit requests that write server settings back into the same preferences.
 */
package com.belrorel.souge;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.arialyy.aria.core.Aria;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushClient;
import com.hjq.permissions.XXPermissions;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.belrorel.souge.bean.base.AuctionConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.helper.UMHelper;
import com.belrorel.souge.model.locate.BaiduLocation;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.NotifyUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.belrorel.souge.utils.Utils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.DialogLogoutActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends MultiDexApplication and also calls MultiDex.install in attachBaseContext, so secondary
 * dex files are loaded before onCreate runs.
 */
public class SougeApplication extends MultiDexApplication {

    private final static String TAG = "SougeApplication";

    /**
     * Callback passed to HeytapPushManager.register in initOppoPush. Every method here only logs.
     * A code and status pair of 0 and 0 is logged as the normal state, and any other pair is
     * logged as an error.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onGetPushStatus(final int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("OPPOPush状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("OPPOPush状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("OPPO通知状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("OPPO通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onError(int errorCode, String s, String s1, String s2) {
            Log.e("OPPO OPPO", "onError() :errorCode:" + errorCode + " message:" + s
                    + " packageName:" + s1 + " miniPackageName:" + s2);

        }

        @Override
        public void onRegister(int responseCode, String registerID, String s1, String s2) {
            Log.e("OPPO OPPO", "onRegister() :responseCode:" + responseCode + " " + "registerID:" + registerID + " " +
                    "packageName:" + s1 + " miniPackageName:" + s2);
        }

        @Override
        public void onUnRegister(int responseCode, String s, String s1) {
            Log.e("OPPO OPPO", "onUnRegister() :responseCode:" + responseCode + " packageName:" + s
                    + " miniPackageName:" + s1);
        }

        @Override
        public void onSetPushTime(int code, String s) {
            Log.e("OPPOSetPushTime", "code=" + code + ",result:" + s);
        }
    };

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Called for each SmartRefreshLayout that has no header of its own. It sets the
            // primary colors on that layout before returning a MaterialHeader.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Called for each SmartRefreshLayout that has no footer of its own, giving a
            // ClassicsFooter with a 20 size drawable.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the version check, so crash handling and the SGTXTaskManager reference are
        // in place on both branches.
        init();
        Utils.init(this);
        SPUtils spUtils = new SPUtils("sougetianxia");
        // A missing "first_boot" key reads as 0. With a version code of 25, 0 < 25 takes the
        // pre-init branch. A stored 25 or higher runs initSDK instead. Nothing in this class
        // writes "first_boot".
        if (spUtils.getInt("first_boot",0) < AppUtils.getAppVersionCode(SougeApplication.this)) {
            // On this branch, JCollection authorization is set to false and only UM pre-init runs;
            // none of the push, IM or network setup in initSDK happens.
            JCollectionAuth.setAuth(this, false);
            UMHelper.preInit(this);
        } else {
            initSDK();
        }
    }

    /**
     * Runs every SDK setup step in order on one new thread. Looper.prepare gives that thread a
     * message queue, so SDK code that creates Handlers on it does not fail. Looper.loop at the end
     * blocks for as long as the thread lives, so any step added after it would never run.
     */
    public void initSDK(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Must stay first: Android only accepts a WebView data directory suffix before any
                // WebView is used in the process.
                webviewSetPath(SougeApplication.this);
                initJpush();
                initOppoPush();
                initVivoPush();
                initMiPush();
                initRongyaoPush();
                initRongIM();
                getAuctionConfig();
                getCustomerServiceInfo();
                getImageStatus();
                initUM();
                Aria.init(SougeApplication.this);
                String appId = "BUGLY_APP_ID_PLACEHOLDER"; // Bugly 的 AppId
                boolean isDebug = false; // true代表App处于调试阶段，false代表App发布阶段
                // Bugly crash reporting starts with the application context and isDebug set to
                // false.
                CrashReport.initCrashReport(getApplicationContext(), appId, isDebug);
                Looper.loop();
            }
        }).start();
    }

    //Android 9.0及以上，非主进程的WebView使用独立的数据目录
    public void webviewSetPath(Context context) {
        // From Android 9 (API 28), processes may not share one WebView data directory. Each
        // process other than the main one (whose name equals the package name) gets a suffix equal
        // to its own process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the current process name by matching this process's pid against the running app
     * processes. It returns null when context is null or no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * The first call initializes StreamingEnv with the current user key and sets log level 6, then
     * records the initialized flag on the TaskManager singleton. Later calls only update the uid,
     * so StreamingEnv.init runs at most once while that flag stays true. This method is not called
     * from within this class.
     */
    public void initStreamingEnv(){
        if(!TaskManager.getInstance().isInitStreamingEnv()){
            StreamingEnv.init(getApplicationContext(), TaskManager.getInstance().getUserKey());
            StreamingEnv.setLogLevel(6);
            TaskManager.getInstance().setInitStreamingEnv(true);
        }else {
            StreamingEnv.updateUid(TaskManager.getInstance().getUserKey());
        }
    }

    /**
     * Not called from within this class. setAgreePrivacy must come before initialize.
     * BaiduLocation is marked initialized only when initialize does not throw; a
     * BaiduMapSDKException is logged and setup goes on. The BD09LL coordinate type is set in both
     * cases.
     */
    public void initBaiduMap(){
            SDKInitializer.setAgreePrivacy(this, true);
            try {
                SDKInitializer.initialize(this);
                BaiduLocation.getInstance().setInitialized(true);
            } catch (BaiduMapSDKException e) {
                Log.e(TAG, "SDKInitializer.initialize failed", e);
            }
            //设置使用的坐标类型
            SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //解决65535方法Bug
        MultiDex.install(this);

    }

    /**
     * UM is pre-initialized and then initialized, with SDK logging turned off. preInit runs again
     * here even if onCreate already called it on the first-boot branch.
     */
    private void initUM() {
        UMHelper.preInit(this);
        UMHelper.init(this);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * CrashHandler gets the application context rather than this instance.
     */
    private void init() {
        SGTXTaskManager.getInstance().setApplication(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    private void initPush() {

    }

    //极光推送初始化
    private void initJpush() {
        // JCollection authorization is set to true before JPushInterface.init, which reverses the
        // false set on the first-boot branch of onCreate.
        JPushInterface.setDebugMode(false);
        JCollectionAuth.setAuth(this, true);
        JPushInterface.init(this);
        JPushUPSManager.turnOnPush(SougeApplication.this, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                tokenResult.getReturnCode();
            }
        });
        // The JPush registration ID is read right after init and saved on TaskManager for other
        // code to use.
        TaskManager.getInstance().setJpushRegId(JPushInterface.getRegistrationID(this));
    }

    private void initHUAWEIPush() {

    }

    private void initOppoPush() {
        // The Heytap SDK is initialized with debug logging off, and registration results go to
        // mPushCallback.
        HeytapPushManager.init(this, false);
        HeytapPushManager.register(this, "OPPO_APP_KEY_PLACEHOLDER",
                "OPPO_APP_SECRET_PLACEHOLDER", mPushCallback);

    }

    //vivo推送 初始化
    private void initVivoPush() {
        try {
            // The privacy statement is marked as agreed before initialize. If initialize throws
            // VivoPushException, the stack trace is printed and the method goes on to the on/off
            // step.
            PushConfig pushConfig = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();
            PushClient.getInstance(this).initialize(pushConfig);
        } catch (VivoPushException e) {
            e.printStackTrace();
        }

        SPUtils spUtils = new SPUtils("sougetianxia");
        // A missing "push_opened" key defaults to true, so vivo push is switched on unless the
        // preference has been set to false. Neither listener reacts to state changes.
        if (spUtils.getBoolean("push_opened",true)){
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {

                }
            });
        } else {
            PushClient.getInstance(getApplicationContext()).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {

                }
            });
        }
    }

    //小米推送初始化
    private void initMiPush() {
        // Registers with Mi push only when shouldInit is true, meaning a Xiaomi device and the
        // main process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "MI_APP_ID_PLACEHOLDER", "MI_APP_KEY_PLACEHOLDER");
        }

        // Logger that writes each message and throwable to Log.d under this class's tag; setTag
        // has no effect.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
    }

    /**
     * Returns false on any device that SimulatorVerifyDevice does not report as Xiaomi. Otherwise
     * it returns true only if the running process whose pid matches this one has the application's
     * main process name, so secondary processes skip Mi registration.
     */
    private boolean shouldInit() {
        if (!SimulatorVerifyDevice.isXiaomiDevice()) {
            return false;
        }

        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initRongyaoPush() {
        // Honor push is initialized only on devices that report Honor push support. The true flag
        // is passed to init as given.
        if (HonorPushClient.getInstance().checkSupportHonorPush(getApplicationContext())) {
            HonorPushClient.getInstance().init(getApplicationContext(), true);
        }
    }

    private void initRongIM() {
        // ChatRoomKit is set up before the listener is attached. The listener field is an instance
        // field initializer, so it is already set when onCreate runs.
        ChatRoomKit.init(this);
        RongCoreClient.addConnectionStatusListener(connectionStatusListener);
    }

    /**
     * Shared listener for Rong connection changes. When another client kicks this one offline and
     * a user is logged in, it logs out, shows DialogLogoutActivity and clears the HomeActivity
     * badge. On CONNECTED it reinstalls the conversation click handlers. Every other status is
     * ignored.
     */
    private IRongCoreListener.ConnectionStatusListener connectionStatusListener = new IRongCoreListener.ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    if (TaskManager.getInstance().isLogin()) {
                        TaskManager.getInstance().logout();
                        // A zero-second timer observed on the main thread moves the activity
                        // launch off the Rong callback thread onto the UI thread.
                        Observable.timer(0, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                               @Override
                                               public void accept(Long aLong) throws Exception {
                                                   Intent intent = new Intent(getApplicationContext(), DialogLogoutActivity.class);
                                                   // FLAG_ACTIVITY_NEW_TASK is needed because the
                                                   // activity is started from the application context,
                                                   // which has no task of its own.
                                                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                   startActivity(intent);
                                               }
                                           }
                                );
                        // The badge is cleared only if TaskManager still tracks a HomeActivity.
                        Activity activity = TaskManager.getInstance().getActivity(HomeActivity.class);
                        if(activity != null && activity instanceof HomeActivity){
                            ((HomeActivity)activity).setBadgeGone();
                        }
                    }
                    break;
                case CONNECTED:
                    setOnRongyunHeadImageClickListener();
                    break;
            }
        }
    };

    /**
     * Fetches auction timing settings and stores each one multiplied by 1000. For example,
     * secondPointX 30 is stored as 30000 under "second_point". A null body or an error leaves the
     * earlier stored values unchanged.
     */
    public void getAuctionConfig() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getAuctionConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionConfig>() {
                    @Override
                    public void onNext(AuctionConfig config) {
                        if(config != null){
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            spUtils.put("second_point",config.secondPointX*1000);
                            spUtils.put("before_period",config.beforePeriodY*1000);
                            spUtils.put("after_period",config.afterPeriodZ*1000);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Stores the customer service nickname, uid and head image only when the response status is
     * exactly "success". Any other status or an error leaves the earlier values unchanged.
     */
    public void getCustomerServiceInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getCustomerServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Rongyun>>() {


                    @Override
                    public void onNext(BaseBean<Rongyun> customerServiceInfoBaseBean) {
                        if ("success".equals(customerServiceInfoBaseBean.status)) {
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            spUtils.put("medicine_service_nickname",customerServiceInfoBaseBean.value.nickName);
                            spUtils.put("medicine_service_id",customerServiceInfoBaseBean.value.uid);
                            spUtils.put("medicine_service_head_img",customerServiceInfoBaseBean.value.headImg);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Stores the server's image compression flag under "image_compress" only when the status is
     * "success". An error is ignored, so the last stored value stays.
     */
    public void getImageStatus() {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class).getImageStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {


                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        if ("success".equals(booleanBaseBean.status)) {
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            spUtils.put("image_compress", booleanBaseBean.value.booleanValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }



    /**
     * Fetches a user's profile by target id together with the current user key. On a non-null
     * result it registers that uid, name and head image with ChatRoomKit, then opens a
     * conversation on TaskManager's current context cast to Activity.
     */
    private void loadUserInfo(String targetId) {
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class).loadUserInfo(
                targetId, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<IntroducePigeonSeller>() {


                    @Override
                    public void onNext(IntroducePigeonSeller introducePigeonSeller) {
                        if (introducePigeonSeller != null) {
                            ChatRoomKit.setUserInfoProvider(introducePigeonSeller.uid, introducePigeonSeller.nickName, introducePigeonSeller.headImg);
                            ChatRoomKit.startConversation((Activity) TaskManager.getInstance().getCurrentContext(), introducePigeonSeller.uid, introducePigeonSeller.nickName);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    //监听融云头像点击
    private void setOnRongyunHeadImageClickListener(){
        // Handles conversation list taps. With no cached UserInfo for the target, it returns false
        // so Rong's default handling runs. With a cached entry missing its id or name,
        // loadUserInfo fetches it and opens the chat when the response arrives. With both present,
        // the chat opens at once. Both of those cases return true, which consumes the tap. For
        // example, a cached user with an id but an empty name takes only the fetch path.
        IMCenter.setConversationListBehaviorListener(new ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation baseUiConversation) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(baseUiConversation.getConversationIdentifier().getTargetId());
                if(userInfo == null){
                    return false;
                }
                if((TextUtils.isEmpty(userInfo.getUserId())||TextUtils.isEmpty(userInfo.getName())) && !TextUtils.isEmpty(baseUiConversation.getConversationIdentifier().getTargetId())){
                    loadUserInfo(baseUiConversation.getConversationIdentifier().getTargetId());
                }
                if(!TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getName())){
                    ChatRoomKit.startConversation((Activity) TaskManager.getInstance().getCurrentContext(), userInfo.getUserId(), userInfo.getName());
                }

                return true;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, BaseUiConversation baseUiConversation) {
                return false;
            }
        });
        // Tapping a user's portrait in a conversation opens personalExhibition for that user with
        // mode 1 and consumes the tap. All other message and portrait events return false, leaving
        // Rong's default behaviour.
        IMCenter.setConversationClickListener(new ConversationClickListener() {

            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                TaskManager.getInstance().personalExhibition(userInfo.getUserId(),userInfo.getName(),1);
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                return false;
            }
        });
    }

    /**
     * 判断app通知权限是否开启（android 13以上检查通知权限，以下检查通知开关）
     */
    private boolean hasNotifyPermission(){
        // The permission array is built on every call but only checked on API 33 and above; below
        // that the result comes from NotifyUtils alone.
        String permission[]= {Manifest.permission.POST_NOTIFICATIONS};
        if(Build.VERSION.SDK_INT >= 33){
            if(XXPermissions.isGranted(this,permission)){
                return true;
            } else {
                return false;
            }
        } else {
            if(NotifyUtils.isNotificationEnabled(this)){
                return true;
            } else {
                return false;
            }
        }
    }

}
