/*
 * Runs the broadcaster's side of a live room. It configures the camera streaming manager, starts
 * the stream, joins the room's chat channel, and turns incoming chat traffic into list rows,
 * banners, gift animations, countdowns and red-packet state. initView builds the camera setting
 * that initStreamingManager later hands to the streaming manager, and the READY state then starts
 * the stream. Chat messages reach handleMessage through the Handler registered with ChatRoomKit,
 * and custom payloads fan out in dealCustomMessage to the auction, gift and red-packet helpers,
 * several of which call the server through Retrofit and RxJava bound to the DESTROY event. The
 * liveRoom object and msgList carry state between these paths, and onDestroy tears down the
 * streaming manager, chat registration, timers and EventBus subscription.
 */
package com.belrorel.souge.ui.live.host;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventRedPacketCreateSuccess;
import com.belrorel.souge.bean.event.EventRedPacketShareActionSelected;
import com.belrorel.souge.bean.live.LiveHostFinishInfo;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecord;
import com.belrorel.souge.bean.live.SGTXLiveMsg;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.StreamingBaseActivity;
import com.belrorel.souge.ui.live.adapter.LiveMultiMsgItemAdapter;
import com.belrorel.souge.ui.live.customMessageView.CustomMessageView;
import com.belrorel.souge.ui.live.fragment.LiveGiftBillboardFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostAuctionPigeonListFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostIntroDialogFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostSendSpeechFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostThisLiveGiftFragment;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoHostFragment;
import com.belrorel.souge.ui.live.fragment.ShareLiveLinkFragment;
import com.belrorel.souge.ui.live.fragment.fragment.BlackListDialogFragment;
import com.belrorel.souge.ui.live.gift.GiftView;
import com.belrorel.souge.ui.live.gles.FBO;
import com.belrorel.souge.ui.live.message.ChatroomLike;
import com.belrorel.souge.ui.live.message.ChatroomUserQuit;
import com.belrorel.souge.ui.live.message.ChatroomWelcome;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.plain.CameraConfig;
import com.belrorel.souge.ui.live.rankingList.RankingListActivity;
import com.belrorel.souge.ui.live.redPacket.HostRedPacketRecordDetailFragment;
import com.belrorel.souge.ui.live.redPacket.HostSendRedPacketFragment;
import com.belrorel.souge.ui.live.redPacket.RedPacketParticipationFragment;
import com.belrorel.souge.ui.live.ui.BidSuccessBg;
import com.belrorel.souge.ui.live.ui.CameraPreviewFrameView;
import com.belrorel.souge.ui.live.ui.RotateLayout;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.live.utils.EnterEffectAnimView;
import com.belrorel.souge.ui.live.utils.SVGAImageUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CommonDialogUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.widget.LiveAuctionPigeonHostDragLayout;
import com.belrorel.souge.widget.TriangleDrawable;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.JoinChatRoomResponse;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity implements the preview-frame, preview-view, surface-texture and Handler callbacks
 * itself, so the streaming manager, the preview view and ChatRoomKit all call back into this one
 * object. It also overrides the hooks StreamingBaseActivity defines: initView,
 * initStreamingManager, startStreaming, stopStreaming and onStateChanged.
 */
public class HostLiveActivity extends StreamingBaseActivity implements StreamingPreviewCallback, CameraPreviewFrameView.Listener,
        SurfaceTextureCallback, Handler.Callback {

    /**
     * Log tag used for the camera-switch message in onStateChanged.
     */
    private static final String TAG = "AVStreamingActivity";

    /**
     * Created in initStreamingManager. Every camera, zoom, focus, beauty and start/stop call below
     * goes through it, so those paths assume it already exists; onDestroy destroys it.
     */
    private MediaStreamingManager mMediaStreamingManager;
    /**
     * Built by buildCameraStreamingSetting inside initView and passed to prepare in
     * initStreamingManager, so initView has to run before initStreamingManager or prepare receives
     * null.
     */
    private CameraStreamingSetting mCameraStreamingSetting;

    /**
     * Looked up on the first tap-to-focus only, then handed once to the streaming manager as the
     * focus indicator.
     */
    private RotateLayout mRotateLayout;

    /**
     * Camera position that Switcher advances modulo the number of cameras. initView sets it to 1
     * for the front camera, and Switcher matches it against CAMERA_FACING_ID ordinals.
     */
    private int mCurrentCamFacingIndex;
    /**
     * Holds the camera choices made in buildCameraStreamingSetting. Later code reads it for the
     * size ratio, the initial facing index and whether custom face beauty is active; the popup
     * beauty toggle flips that last flag.
     */
    private CameraConfig mCameraConfig;

    /**
     * Zoom value last sent to the camera, always kept within 0..mMaxZoom by onZoomValueChanged.
     */
    private int mCurrentZoom = 0;
    /**
     * Read from the streaming manager when the READY state arrives; it stays 0 until then.
     */
    private int mMaxZoom = 0;
    /**
     * normalPause quits this handler's looper whenever the field is set.
     */
    private Handler mHandler;


    /**
     * Off-screen render target for custom face beauty. The four SurfaceTextureCallback methods
     * initialize, resize, draw and release it, and the manager only calls them when
     * mIsCustomFaceBeauty was true at initStreamingManager.
     */
    private FBO mFBO = new FBO();

    private GiftView giftView;
    private EasyPopup easyPopup;
    private TextView beautyText;
    private EnterEffectAnimView enterEffectAnimView;
    private ImageView headView;
    private TextView name;
    private TextView online;
    private TextView bigFontText;
    private TextView cameraSwitchText;
    private ImageView btnFullScreen;
    /**
     * Set on the first successful chat-room join so the welcome message is sent once, even though
     * the connect timer and onResume keep joining again.
     */
    private boolean haveJoinedRoom = false;
    private LiveMultiMsgItemAdapter msgItemAdapter;//消息列表适配器
    private RecyclerView msgListView;
    private TextView unread;
    private CustomMessageView customMessageView;
    /**
     * Number of handled chat messages that arrived while the user had dragged the list away from
     * the bottom. It is reset when the list reaches the bottom again or the unread badge is
     * tapped.
     */
    private int unreadNum = 0;
    /**
     * Rows shown by msgItemAdapter, oldest first. initView puts the admin message at index 0, and
     * handleMessage trims the list to 100 rows by dropping from the front.
     */
    private List<SGTXLiveMsg> msgList = new ArrayList<>();
    /**
     * Passes the activity as the Handler.Callback, so messages that ChatRoomKit posts to this
     * handler run handleMessage. The field is set while the activity is constructed on the main
     * thread, so the handler uses the main looper and UI updates there are allowed.
     */
    private Handler handler = new Handler(this);
    private TextView speechBtn;
    /**
     * Viewer count shown in the top bar and quoted in the exit dialog. SGTX_ONLINE_NUMBER messages
     * and the server count query overwrite it.
     */
    private int onLine = 1;//观看人数
    private ImageView closeBtn;
    private TextView giftBtn;
    private TextView followBtn;
    private ImageView moreBtn;
    private View bottomBar;
    private View topBar;
    private TextView amount;
    private View amountContainer;
    private View hostContainer;
    private CountdownView countdownView;
    // CountdownView 2.1.6 has no getter for its end listener: the one set is kept here
    private CountdownView.OnCountdownEndListener countdownEndListener;
    /**
     * Estimated current time used to size both the auction countdown and the red-packet countdown;
     * each computation overwrites it.
     */
    private long localTime = 0l;
    /**
     * Device time when the last server-time request succeeded; 0 means no sync has completed yet,
     * which selects the plain branch in topAuctionStartCountDown.
     */
    private long responseTime = 0L;
    /**
     * Device time when the last server-time request started.
     */
    private long requestTime;
    private LiveHostThisLiveGiftFragment giftFragment;
    /**
     * True from the moment showGiftDialogFragment runs until the fragment is hidden, so
     * onBackPressed hides it before anything else.
     */
    private boolean giftFragmentShow = false;
    /**
     * Assigned only on the first creation of the gift fragment, then committed to add it.
     */
    private FragmentTransaction transaction;
    /**
     * Assigned when the gift fragment is first created. The later show and hide calls reuse it,
     * and giftFragmentShow can only be true after this assignment.
     */
    private FragmentManager fragmentManager;
    /**
     * One reusable Runnable, so the camera-switch button can cancel a pending switch before
     * posting again.
     */
    private Switcher mSwitcher = new Switcher();
    private View rankinglist;
    private BidSuccessBg bidSuccessBg;
    /**
     * True while the top and bottom bars are hidden; fullScreen() flips it.
     */
    private boolean fullScreen = false;
    /**
     * True once the user starts dragging the message list and false again once it is scrolled to
     * the bottom. While it is true, new messages raise the unread badge instead of auto-scrolling.
     */
    private boolean msgListViewDragging = false;
    private boolean firstTimeCheckInChatRoom = false;
    private LiveAuctionPigeonHostDragLayout auctionDragLayout;
    private LiveHostAuctionPigeonListFragment auctionPigeonListFragment;
    /**
     * 30-second timer started when a top auction ends; it hides the custom message banner when it
     * finishes. A later top-auction message cancels it.
     */
    private CountDownTimer timer;
    /**
     * Repeating three-second chat connection check started in onCreate and cancelled in onDestroy.
     */
    private CountDownTimer connectTimer;
    /**
     * Repeating three-second price check, created at most once by dealTopPigeonPrice.
     */
    private CountDownTimer priceTimer;
    /**
     * Id and price that the price timer compares against the pigeon shown in the auction panel.
     */
    private long currentTopPigeonId;
    private long currentTopPigeonPrice;
    private View countdownContainer;
    private SVGAImageView imgSVGA;
    private ImageView giftUserListImg1;
    private ImageView giftUserListImg2;
    private ImageView giftUserListImg3;
    private View giftBillboardBtnContainer;
    private SVGAImageUtils svgaImageUtils;
    private SVGAParser svgaParser;
    /**
     * The three ranking avatar views in display order. Index i shows headImgList.get(i) in
     * SGTX_GIFT_USER_LIST handling.
     */
    private List<ImageView> giftUserList = new ArrayList<>();
    /**
     * Shared by the exit, cannot-finish, rule-break and timeout dialogs. Each show overwrites it,
     * so their buttons dismiss whichever dialog was created last.
     */
    private Dialog exitDialog;
    /**
     * True from confirming the end of the live until the end request fails. While true, an
     * SGTX_LIVE_END message does not open the timeout dialog.
     */
    private boolean finished = false;
    private Dialog existUnbidPigeonDialog;
    /**
     * Repeat count for the final red-packet countdown animation, derived from the remaining
     * milliseconds.
     */
    private int redPacketCountSeconds;
    private CountdownView redPacketCountdownView;
    private TextView redPacketCountDownText;
    private TextView redPacketCountDownTips;
    private View redPacketBtn;
    private TextView redPacketParticipatNum, redPacketTips;
    private ImageView redPacketTip;
    /**
     * Device time when the red-packet detail request started, later stamped onto the returned
     * RedPacket.
     */
    private long redPacketRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation-bar layout helper is applied to the content view only on devices that
        // actually have a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        // A length of Long.MAX_VALUE with 3000 ms ticks means the timer never reaches onFinish in
        // practice. CountDownTimer delivers its first tick right after start, so a connection
        // check runs at once and then every three seconds until onDestroy cancels the timer.
        connectTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                checkConnect();//检查融云是否链接成功，直到链接成功
                if (!firstTimeCheckInChatRoom) {
                    firstTimeCheckInChatRoom = true;
                }
            }

            @Override
            public void onFinish() {
                connectTimer.cancel();
            }
        };
        connectTimer.start();
        // Registers the two @Subscribe red-packet handlers, which run on the main thread;
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes camera and streaming, which assumes initStreamingManager has already created the
        // manager.
        mMediaStreamingManager.resume();
        // Every return to the foreground checks the chat connection again and refreshes the viewer
        // count from the server.
        checkConnect();
        getLiveOnLineCountByRC();
    }

    /**
     * When the chat client is not connected and the user is logged in, it reconnects with the
     * stored token, then refreshes user info and joins the room. When the user is logged out
     * nothing happens until the next tick. When already connected it joins directly, so every call
     * while connected sends a new join request.
     */
    private void checkConnect() {
        if (RongIM.getInstance().getCurrentConnectionStatus() !=
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {//未连接时进行重连
            if (TaskManager.getInstance().isLogin()) {
                ChatRoomKit.connect(TaskManager.getInstance().getRongyunToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {//重连成功后，刷新融云用户信息
                        ChatRoomKit.setUserInfo();
                        joinChatRoom();
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode e) {
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {

                    }
                });
            }
        } else {
            //链接成功的话，则进入主播直播间
            joinChatRoom();
        }
    }

    private void joinChatRoom() {
        // On success it registers the handler for this room's messages and sends the welcome
        // message only after the first success; on failure it only shows a toast, and the connect
        // timer's next tick tries again.
        ChatRoomKit.joinChatRoom(liveRoom.live.chatroomId, -1, new IRongCoreCallback.ResultCallback<JoinChatRoomResponse>() {
            @Override
            public void onSuccess(JoinChatRoomResponse joinChatRoomResponse) {
                ChatRoomKit.addEventHandler(handler, liveRoom.live.chatroomId);//监听接收到的消息
                synchronized (this) {//首次进入直播间成功后发送欢迎消息
                    if (!haveJoinedRoom) {
                        haveJoinedRoom = true;
                        ChatRoomKit.sendWelcome(liveRoom);
                    }
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode e) {
                showToast("主播加入聊天室失败");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        normalPause();
    }

    /**
     * Clearing mIsReady makes onSingleTapUp and onZoomValueChanged ignore input until streaming is
     * ready again.
     */
    private void normalPause() {
        mIsReady = false;
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
        // You must invoke pause here.
        mMediaStreamingManager.pause();
    }

    @Override
    public void onBackPressed() {
        // Back dismisses one layer per press, in this order: an expanded auction panel, the gift
        // fragment, full-screen mode, and finally the exit confirmation. It never finishes the
        // activity directly.
        if (auctionDragLayout.getVisibility() == View.VISIBLE && auctionDragLayout.expand) {
            auctionDragLayout.close();
        }else if (giftFragmentShow){
            giftFragmentShow=false;
            fragmentManager.beginTransaction().hide(giftFragment).commit();
        } else if (fullScreen) {
            fullScreen();
        } else {
            showExitDialog();
        }
    }


    @Override
    protected void onDestroy() {
        // The streaming manager is destroyed first. Leaving the chat room is asynchronous, and the
        // handler is removed in both outcomes so it stops receiving messages whether or not the
        // quit succeeds.
        mMediaStreamingManager.destroy();
        ChatRoomKit.quitChatRoom(liveRoom.live.chatroomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ChatRoomKit.removeEventHandler(handler);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ChatRoomKit.removeEventHandler(handler);
            }

        });
        super.onDestroy();

        // Each timer is cancelled and nulled so its callbacks cannot touch views after
        // destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }

        if (priceTimer != null) {//取消竞价刷新的定时器
            priceTimer.cancel();
            priceTimer = null;
        }

        // Drops queued banner, gift and animation data, then stops EventBus delivery to this
        // activity.
        customMessageView.clearData();
        giftView.clearData();
        svgaImageUtils.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initStreamingManager() {
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

        mMediaStreamingManager = new MediaStreamingManager(this, cameraPreviewFrameView, mEncodingConfig.mCodecType);

        MicrophoneStreamingSetting microphoneStreamingSetting = null;
        // When stereo is off, the microphone setting stays null and null is passed to prepare.
        if (mAudioStereoEnable) {
            microphoneStreamingSetting = new MicrophoneStreamingSetting();
            microphoneStreamingSetting.setChannelConfig(AudioFormat.CHANNEL_IN_STEREO);
        }
        mMediaStreamingManager.prepare(mCameraStreamingSetting, microphoneStreamingSetting, buildWatermarkSetting(), mProfile);

        // The surface-texture callback, and so the FBO path, is only registered when custom face
        // beauty is chosen at this moment; toggling the flag later does not register it.
        if (mCameraConfig.mIsCustomFaceBeauty) {
            mMediaStreamingManager.setSurfaceTextureCallback(this);
        }

        cameraPreviewFrameView.setListener(this);
        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setStreamStatusCallback(this);
        mMediaStreamingManager.setAudioSourceCallback(this);
        mMediaStreamingManager.setStreamingStateListener(this);
    }

    @Override
    protected boolean startStreaming() {
        return mMediaStreamingManager.startStreaming();
    }

    @Override
    protected boolean stopStreaming() {
        return mMediaStreamingManager.stopStreaming();
    }

    /**
     * Together with the next three methods, forwards the GL surface lifecycle to the FBO.
     * onDrawFrame returns the texture id the FBO produces.
     */
    @Override
    public void onSurfaceCreated() {
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        mFBO.release();
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] transformMatrix) {
        return mFBO.drawFrame(texId, width, height);
    }

    /**
     * Returns null when the watermark is disabled. Otherwise it uses the configured alpha and
     * size, and either a preset corner or custom X/Y coordinates depending on
     * mIsWatermarkLocationPreset.
     */
    private WatermarkSetting buildWatermarkSetting() {
        if (!mEncodingConfig.mIsWatermarkEnabled) {
            return null;
        }

        WatermarkSetting watermarkSetting = new WatermarkSetting(this);
        watermarkSetting.setResourceId(R.drawable.water_mark_souge);
        watermarkSetting.setAlpha(mEncodingConfig.mWatermarkAlpha);
        watermarkSetting.setSize(mEncodingConfig.mWatermarkSize);

        if (mEncodingConfig.mIsWatermarkLocationPreset) {
            watermarkSetting.setLocation(mEncodingConfig.mWatermarkLocationPreset);
        } else {
            watermarkSetting.setCustomPosition(mEncodingConfig.mWatermarkLocationCustomX, mEncodingConfig.mWatermarkLocationCustomY);
        }

        return watermarkSetting;
    }

    private CameraStreamingSetting buildCameraStreamingSetting() {
        // The choices are stored in mCameraConfig as well as in the returned setting, because
        // other code reads them back: the size ratio in onPreviewSizeSelected, the facing in
        // initView, and the custom-beauty flag in initStreamingManager and the popup toggle.
        mCameraConfig = new CameraConfig();

        mCameraConfig.mFrontFacing = true;
        mCameraConfig.mSizeLevel = CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM;
        mCameraConfig.mSizeRatio = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;
        mCameraConfig.mFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        mCameraConfig.mContinuousAutoFocus = true;
        mCameraConfig.mPreviewMirror = false;
        mCameraConfig.mEncodingMirror = false;
        mCameraConfig.mIsCustomFaceBeauty = false;
        mCameraConfig.mIsFaceBeautyEnabled = true;

        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(mCameraConfig.mFrontFacing ?
                Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)
                .setCameraPrvSizeLevel(mCameraConfig.mSizeLevel)
                .setCameraPrvSizeRatio(mCameraConfig.mSizeRatio)
                .setFocusMode(mCameraConfig.mFocusMode)
                .setContinuousFocusModeEnabled(mCameraConfig.mContinuousAutoFocus)
                .setFrontCameraPreviewMirror(mCameraConfig.mPreviewMirror)
                .setFrontCameraMirror(mCameraConfig.mEncodingMirror)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setBuiltInFaceBeautyEnabled(!mCameraConfig.mIsCustomFaceBeauty)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.5f, 0.5f, 0.5f));

        // mIsFaceBeautyEnabled picks the beauty filter or no filter; here it is always true, so
        // the beauty filter is applied.
        if (mCameraConfig.mIsFaceBeautyEnabled) {
            setting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        } else {
            setting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        }

        return setting;
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        return true;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Returns the first size in list order that is at least as wide and as tall as the
        // encoding size for the configured ratio, and only when the video size is preset. For
        // example, with an encoding size of 1280x720 and a list [960x540, 1280x720, 1920x1080], it
        // returns 1280x720. It returns null for a null list, when no size fits, or when the preset
        // flag is off.
        if (list == null) {
            return null;
        }

        StreamingProfile.VideoEncodingSize ret = mProfile.getVideoEncodingSize(mCameraConfig.mSizeRatio);
        Iterator<Camera.Size> iter = list.iterator();
        while (iter.hasNext()) {
            Camera.Size size = iter.next();
            if (size.width >= ret.width && size.height >= ret.height) {
                if (mEncodingConfig.mIsVideoSizePreset) {
                    return size;
                }
            }
        }

        return null;
    }

    //当SDK运行状态改变就会回调这个方法，然后就可以动态处理各状态了。
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // The base class handles the state first; this override then adds the READY and
        // camera-switch handling.
        super.onStateChanged(streamingState, extra);

        switch (streamingState) {
            case READY://SDK已准备就绪可以开始直接,在这个地方开始视频流的传输
                // The maximum zoom is only known once the camera is ready, and streaming starts
                // automatically at that point.
                mMaxZoom = mMediaStreamingManager.getMaxZoom();
                startStreaming();
                break;
            case CAMERA_SWITCHED:
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                break;
            case TORCH_INFO:
                if (extra != null) {
                    boolean isSupportedTorch = (Boolean) extra;
                }
                break;
            default:
                break;
        }
    }

    protected void setFocusAreaIndicator() {
        // Runs only on the first tap: it finds the rotate layout and registers it and its inner
        // indicator with the streaming manager, and later taps reuse that registration.
        if (mRotateLayout == null) {
            mRotateLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // A tap focuses the camera at the tap point only while streaming is ready, and returns
        // true to consume the event; otherwise it returns false.
        if (mIsReady) {
            setFocusAreaIndicator();
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    //放大缩小
    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            // The zoom factor is scaled by the maximum and clamped. With mMaxZoom 60, a factor of
            // 0.5 gives 30 and a factor of 1.2 gives 72, which is clamped to 60. Returning false
            // leaves the event to other handlers.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);
            mMediaStreamingManager.setZoomValue(mCurrentZoom);
        }
        return false;
    }

    @Override
    protected void initView() {
        // The camera setting is built first because mCameraConfig is read just below and by
        // initStreamingManager.
        mCameraStreamingSetting = buildCameraStreamingSetting();

        mIsEncOrientationPort = mEncodingConfig.mVideoOrientationPortrait;
        // The front camera maps to index 1 and the back camera to index 0. This is the starting
        // point for Switcher.
        mCurrentCamFacingIndex = mCameraConfig.mFrontFacing ? 1 : 0;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Orientation follows the encoding orientation so the preview matches the stream.
        setRequestedOrientation(mIsEncOrientationPort ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_host_live);

        // The status bar is made transparent, so the top bar and the full-screen button are pushed
        // down by its height plus 10 px further below.
        int statusBarHeight = BarUtils.getStatusBarHeight(this) + 10;

        BarUtils.setTransparentStatusBar(this);

        enterEffectAnimView = findViewById(R.id.view_enter_effect);
        imgSVGA = findViewById(R.id.img_svga);
        rankinglist = findViewById(R.id.ranking_list);
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        online = findViewById(R.id.online);
        followBtn = findViewById(R.id.follow);
        closeBtn = findViewById(R.id.close);
        speechBtn = findViewById(R.id.speech);
        auctionDragLayout = findViewById(R.id.drag);
        hostContainer = findViewById(R.id.user_container);
        amount = findViewById(R.id.amount);
        amountContainer = findViewById(R.id.amount_container);
        msgListView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);//从底部开始堆叠显示
        msgListView.setLayoutManager(linearLayoutManager);
        svgaParser = new SVGAParser(this);
        svgaImageUtils = new SVGAImageUtils(imgSVGA, svgaParser);
        //构建一条系统消息加入列表中
        SGTXLiveMsg msg = new SGTXLiveMsg();
        // The admin message goes in at index 0 so it is the oldest row, and the first one dropped
        // when the list passes 100.
        msg.itemType = 8;
        msg.msg = liveRoom.adminMessage;
        msgList.add(0, msg);
        msgItemAdapter = new LiveMultiMsgItemAdapter(msgList, false);
        msgItemAdapter.setHostUID(liveRoom.live.eUserId);
        msgItemAdapter.setLiveId(liveRoom.live.id);
        msgItemAdapter.setChatRoomId(liveRoom.live.chatroomId);
        // The host never sees the follow button, so a follow of the host reported by a row only
        // keeps it hidden and disabled.
        msgItemAdapter.setHostFollowListener(new LiveUserInfoHostFragment.IOnFollowListener() {
            @Override
            public void onFollow(String hostId) {
                if (liveRoom.live.eUserId.equals(hostId)) {
                    followBtn.setVisibility(View.GONE);
                    followBtn.setEnabled(false);
                }
            }
        });
        msgListView.setAdapter(msgItemAdapter);
        msgItemAdapter.setCommonFontSize();
        customMessageView = findViewById(R.id.custom_view);
        // The banner view is set up for one visible item and the gift view for two; both counts
        // are set before init.
        customMessageView.setViewCount(1);
        customMessageView.init();
        countdownContainer = findViewById(R.id.countdown_container);
        countdownContainer.setVisibility(View.GONE);
        countdownView = findViewById(R.id.countdown);
        giftBtn = findViewById(R.id.gift_btn);
        moreBtn = findViewById(R.id.more);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_layout);
        giftView = findViewById(R.id.gift_view);
        giftView.setViewCount(2);
        giftView.init();
        bidSuccessBg = findViewById(R.id.bid_success_bg);
        bidSuccessBg.setVisibility(View.GONE);
        btnFullScreen = findViewById(R.id.full_screen);
        btnFullScreen.setVisibility(View.GONE);
        unread = findViewById(R.id.unread);
        unread.setVisibility(View.GONE);
        giftUserListImg1 = findViewById(R.id.img_1);
        giftUserListImg2 = findViewById(R.id.img_2);
        giftUserListImg3 = findViewById(R.id.img_3);
        giftUserList.add(giftUserListImg1);
        giftUserList.add(giftUserListImg2);
        giftUserList.add(giftUserListImg3);
        giftBillboardBtnContainer = findViewById(R.id.billboard_container);
        redPacketTip = findViewById(R.id.red_packet_tip);
        // The red-packet hint hides itself after 10 seconds. Binding to DESTROY stops the callback
        // if the activity is destroyed first.
        Observable.timer(10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        redPacketTip.setVisibility(View.GONE);
                    }
                });
        redPacketCountDownText = findViewById(R.id.count_down_text);
        redPacketCountDownTips = findViewById(R.id.count_down_tips);
        redPacketCountDownText.setVisibility(View.GONE);
        redPacketCountDownTips.setVisibility(View.GONE);
        redPacketBtn = findViewById(R.id.red_packet_btn);
        redPacketParticipatNum = findViewById(R.id.participate_num);
        redPacketCountdownView = findViewById(R.id.red_packet_countdown);
        redPacketTips = findViewById(R.id.red_packet_tips);

        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();

        // The host avatar is loaded with an optional circle crop.
        Glide.with(this)
                .load(liveRoom.live.getHeadImg())
                .apply(options)
                .into(headView);
        name.setText(liveRoom.live.nickName);
        // Shows the initial viewer count from the room data until the server count or an
        // online-number message replaces it.
        online.setText(liveRoom.live.getRealWatchUser() + "人观看");
        // The host is viewing their own room, so the follow button starts hidden and disabled.
        followBtn.setVisibility(View.GONE);
        followBtn.setEnabled(false);
        // The close button leaves full-screen mode if it is active; otherwise it asks to end the
        // live.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    fullScreen();
                } else {
                    showExitDialog();
                }
            }
        });

        // Applies the status-bar offset computed above to the top bar and to the full-screen exit
        // button.
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topLayoutParams.setMargins(topLayoutParams.leftMargin, statusBarHeight, topLayoutParams.rightMargin, topLayoutParams.bottomMargin);
        topBar.setLayoutParams(topLayoutParams);//修改完成后再赋值给控件

        RelativeLayout.LayoutParams fullLayoutParams = (RelativeLayout.LayoutParams) btnFullScreen.getLayoutParams();
        fullLayoutParams.setMargins(fullLayoutParams.leftMargin, statusBarHeight, fullLayoutParams.rightMargin, fullLayoutParams.bottomMargin);
        btnFullScreen.setLayoutParams(fullLayoutParams);

        speechBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeechDialogFragment();
            }
        });
        hostContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoDialogFragment(liveRoom.live.eUserId);
            }
        });

        auctionDragLayout.setLiveId(liveRoom.live.id);
        auctionDragLayout.setChatRoomId(liveRoom.live.chatroomId);
        // The auction panel appears only when the room data already has a top auction pigeon.
        if (liveRoom.topAuctionPigeon == null) {
            auctionDragLayout.setVisibility(View.GONE);
        } else {
            auctionDragLayout.setVisibility(View.VISIBLE);
            auctionDragLayout.setAuctionPigeon(liveRoom.topAuctionPigeon);
        }

        rankinglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(HostLiveActivity.this, RankingListActivity.class);
            }
        });

        // The badge counts the room's auction pigeons, showing 0 when the list is null; the list
        // fragment's callback updates it later.
        if (liveRoom.liveAuctionPigeonList == null) {
            amount.setText("0");
        } else {
            amount.setText(String.valueOf(liveRoom.liveAuctionPigeonList.size()));
        }
        amountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().setCurrentContext(HostLiveActivity.this);
                showAuctionPigeonListFragment();
            }
        });

        // Despite its name, the gift button opens the bottom sheet with the red-packet and
        // blacklist options, after checking login.
        giftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {//判断是登录
                    showMoreDialog();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(moreBtn);
            }
        });

        // The popup is built once here. Its items are wired in initEasyPopupItem when its views
        // are created, using the context TaskManager currently holds.
        easyPopup = EasyPopup.create()
                .setContentView(TaskManager.getInstance().getCurrentContext(), R.layout.easy_popup_live_host_opption)
                .setAnimationStyle(R.style.BottomPopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {
                        //处理popupWindow 子View item的点击事件
                        view.findViewById(R.id.arrow)
                                .setBackground(new TriangleDrawable(13, Color.parseColor("#EE353433")));
                        initEasyPopupItem(view);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();

        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        // Tracks whether the user has scrolled away from the newest messages, which decides
        // between auto-scrolling and the unread badge in handleMessage.
        msgListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    msgListViewDragging = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list is at the bottom when extent plus offset reaches the range. For
                // example, 800 + 1200 >= 2000 counts as the bottom, and the dragging flag and
                // unread count are cleared.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    msgListViewDragging = false;
                    unread.setVisibility(View.GONE);
                    unreadNum = 0;
                }
            }
        });

        unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last row and clears the badge without waiting for the scroll
                // callback.
                msgListView.scrollToPosition(msgList.size() - 1);//滚动到Item到底部
                unread.setVisibility(View.GONE);//点击“未读消息”隐藏未读消息控件并且未读数清零
                unreadNum = 0;
            }
        });

        giftBillboardBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGiftBillboardDialogFragment();
            }
        });

        redPacketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only visible when redEnvelopeTask is non-null. A task still in the
                // create state opens the participation view; any other state opens the record
                // detail. Both get the task under "data".
                if ("RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                    RedPacketParticipationFragment participationFragment = new RedPacketParticipationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", liveRoom.redEnvelopeTask);
                    participationFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    String tag = "RedPacketParticipationFragment";
                    participationFragment.show(transaction, tag);
                } else {
                    HostRedPacketRecordDetailFragment fragment = new HostRedPacketRecordDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", liveRoom.redEnvelopeTask);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    String tag = "HostRedPacketRecordDetailFragment";
                    fragment.show(transaction, tag);
                }
            }
        });

        View introView = findViewById(R.id.intro);
        // The intro entry is shown only when the live has a non-empty introduction.
        if (TextUtils.isEmpty(liveRoom.live.introduction)) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
        }
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHostIntroDialogFragment();
            }
        });

        setRedPacketView();
    }

    /**
     * Shows or hides the red-packet button for the current task and restarts its countdown.
     * initView calls it, and so does each successful detail fetch.
     */
    private void setRedPacketView() {
        if (liveRoom.redEnvelopeTask == null) {
            redPacketBtn.setVisibility(View.GONE);
        } else {
            redPacketBtn.setVisibility(View.VISIBLE);
            // The send time is the creation time plus the configured minutes. For example, a task
            // created at T with minutes 3 starts at T + 180000 ms.
            liveRoom.redEnvelopeTask.startTime = liveRoom.redEnvelopeTask.createTime + liveRoom.redEnvelopeTask.minutes * 60 * 1000;
            redPacketParticipatNum.setText(String.valueOf(liveRoom.redEnvelopeTask.joinCount));
            redPacketStartCountDown(liveRoom.redEnvelopeTask);
            redPacketTips.setText("点击查看");
        }
    }

    /**
     * 红包创建成功后的提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketCreateSuccess(EventRedPacketCreateSuccess event) {
        // EventBus delivers this on the main thread, so the toast can be shown directly.
        ToastUtil.show_icon(this, "红包设置成功");
    }

    /**
     * 执行红包分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketShareActionSelected(EventRedPacketShareActionSelected event) {
        // The callback is attached before share() runs so every outcome is reported. Success and
        // failure also log analytics events.
        event.shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                MobclickAgent.onEvent(HostLiveActivity.this, "home_live_entry_share_succ");
                Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                MobclickAgent.onEvent(HostLiveActivity.this, "home_live_entry_share_fail");
                Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        event.shareAction.share();
    }

    /**
     * Shows the big countdown digits and pulses them once per second. Each one-second cycle fades
     * from opaque to clear while scaling from 1x to 1.5x around the center. The repeat count is
     * redPacketCountSeconds, so with 4 the pulse runs 5 times.
     */
    private void showRedPacketCountDownAnim() {
        redPacketCountDownText.setVisibility(View.VISIBLE);
        redPacketCountDownTips.setVisibility(View.VISIBLE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(redPacketCountSeconds);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(redPacketCountSeconds);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        redPacketCountDownText.startAnimation(animationSet);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            // The counter starts one above the repeat count, so each start or repeat shows the
            // next digit down. With redPacketCountSeconds 4 it shows 5, 4, 3, 2 and 1 across the
            // five cycles.
            int i = redPacketCountSeconds + 1;

            @Override
            public void onAnimationStart(Animation animation) {
                redPacketCountDownText.setText(i + "");
                i--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redPacketCountDownText.setVisibility(View.GONE);
                redPacketCountDownTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                redPacketCountDownText.setText(i + "");
                // If the counter drops below zero before the animation ends, it cancels the fade
                // and hides the digits early.
                if (--i < 0) {
                    alphaAnimation.cancel();
                    redPacketCountDownText.setVisibility(View.GONE);
                    redPacketCountDownTips.setVisibility(View.GONE);
                }
            }
        });
    }

    private void redPacketStartCountDown(RedPacket redPacket) {
        // responseTime is 0 when the task came straight from room data or a message rather than a
        // detail fetch; then the server's current time is used as is.
        if (redPacket.responseTime == 0) {//没有本地响应时间，则直接采用服务器返回的当前时间
            localTime = redPacket.currentSystemTime;
        } else {
            // With request time 1000, server time 1100 and response time 1200, the terms are 100 +
            // (100 - 100 - 200) / 2 = 0, so localTime is 1100.
            localTime = redPacket.currentSystemTime + ((redPacket.responseTime - redPacket.currentSystemTime) + (redPacket.currentSystemTime - redPacket.requestTime + (redPacket.currentSystemTime - redPacket.responseTime) - (redPacket.responseTime - redPacket.requestTime)) / 2);
        }
        // The countdown only starts when the send time is still in the future. For example, with
        // localTime 1000 and startTime 6000, it runs for 5000 ms.
        if ((localTime - redPacket.startTime) < 0) {
            redPacketCountdownView.start(Math.abs(localTime - redPacket.startTime));
            redPacketCountdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    // The interval listener fires every second. The first time 6 seconds or less
                    // remain, it starts the big-digit animation and then removes itself so the
                    // animation starts only once.
                    if (remainTime <= 6000) {//判断剩余时间小于6秒
                        redPacketCountDownText.setVisibility(View.VISIBLE);
                        redPacketCountDownTips.setVisibility(View.VISIBLE);
                        // For example, 5800 ms left gives 5 - 1 = 4 repeats. Below 1000 ms the
                        // value would be -1, so it falls back to 4.
                        redPacketCountSeconds = (int) (remainTime / 1000 - 1);
                        if (redPacketCountSeconds < 0) {
                            redPacketCountSeconds = 4;
                        }
                        showRedPacketCountDownAnim();
                        //只执行一次的话，执行完关闭
                        redPacketCountdownView.setOnCountdownIntervalListener(1000, null);
                    }
                }
            });
            // When the countdown reaches zero, the digits are hidden and the host is told the red
            // packet has gone out.
            redPacketCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    redPacketCountDownText.setVisibility(View.GONE);
                    redPacketCountDownTips.setVisibility(View.GONE);
                    ToastUtil.show_icon(HostLiveActivity.this, "红包已发出");
                }
            });
        }

    }


    /**
     * Wires the popup's share, big-font, full-screen, beauty and camera items. Each click performs
     * its action and then dismisses the popup.
     */
    private void initEasyPopupItem(View view) {
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareLiveLinkFragment();
                easyPopup.dismiss();
            }
        });

        bigFontText = view.findViewById(R.id.big_font_text);
        bigFontText.setActivated(false);
        view.findViewById(R.id.big_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activated state of the label mirrors the toggle, and the adapter switches
                // its font size.
                bigFontText.setActivated(!bigFontText.isActivated());
                msgItemAdapter.setFontSize();
                easyPopup.dismiss();
            }
        });

        View btnFullScreen = view.findViewById(R.id.full_screen);
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreen();
                easyPopup.dismiss();
            }
        });

        beautyText = view.findViewById(R.id.beauty_text);
        // The label is active while the SDK's built-in beauty is in use, that is, when custom
        // beauty is off.
        beautyText.setActivated(!mCameraConfig.mIsCustomFaceBeauty);
        view.findViewById(R.id.beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips mIsCustomFaceBeauty. Turning it off applies stronger built-in
                // beauty values with the beauty filter; turning it on applies other values and
                // removes the filter.
                if (mCameraConfig.mIsCustomFaceBeauty) {
                    mCameraConfig.mIsCustomFaceBeauty = false;//原来是true改成false，所以关闭自定义美颜，开启SDK自带美颜
                    beautyText.setActivated(!mCameraConfig.mIsCustomFaceBeauty);

                    mMediaStreamingManager.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f));
                    mMediaStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
                } else {
                    mCameraConfig.mIsCustomFaceBeauty = true;//原来是false改成true，所以关闭SDK自带美颜，开启自定义美颜。
                    beautyText.setActivated(!mCameraConfig.mIsCustomFaceBeauty);

                    mMediaStreamingManager.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(4.0f, 0.4f, 0.4f));
                    mMediaStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                }
                easyPopup.dismiss();
            }
        });

        View cameraSwitch = view.findViewById(R.id.camera_switch);
        cameraSwitchText = view.findViewById(R.id.camera_switch_text);
        cameraSwitchText.setActivated(false);
        cameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a pending Switcher before posting a new one with a 100 ms delay means
                // several taps within 100 ms cause one camera switch.
                cameraSwitchText.setActivated(!cameraSwitchText.isActivated());
                v.removeCallbacks(mSwitcher);
                v.postDelayed(mSwitcher, 100);
                easyPopup.dismiss();
            }
        });
    }

    private void showPop(View anchor) {
        easyPopup.showAtAnchorView(anchor, 1, 0, 0, 0);
    }

    private void fullScreen() {//全屏模式：切换顶部栏、底部栏的显示
        // Hiding the bars also collapses an expanded auction panel, and a floating button is shown
        // to leave full-screen mode.
        fullScreen = !fullScreen;
        if (fullScreen) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            if (auctionDragLayout.getVisibility() == View.VISIBLE && auctionDragLayout.expand) {
                auctionDragLayout.close();
            }
            btnFullScreen.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            btnFullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * 打开主播简介页面
     */
    public void showHostIntroDialogFragment() {
        // Logs an analytics event, then shows the introduction text in a dialog fragment under
        // "data".
        MobclickAgent.onEvent(HostLiveActivity.this, "live_entry_ownerintro");
        LiveHostIntroDialogFragment fragment = new LiveHostIntroDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",liveRoom.live.introduction);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        final String TAG="LiveHostIntroDialogFragment";
        fragment.show(transaction,TAG);
    }

    /**
     * 打开直播间礼物榜单
     */
    public void showGiftBillboardDialogFragment() {
        // Passes the live id, host id and chat room id, plus true under "boolean", to the
        // billboard dialog.
        LiveGiftBillboardFragment billboardFragment=new LiveGiftBillboardFragment();
        Bundle bundle=new Bundle();
        bundle.putLong("data",liveRoom.live.id);
        bundle.putString("uid",liveRoom.live.eUserId);
        bundle.putString("string",liveRoom.live.chatroomId);
        bundle.putBoolean("boolean",true);
        billboardFragment.setArguments(bundle);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        final String TAG="LiveGiftBillboardFragment";
        billboardFragment.show(transaction,TAG);
    }

    /**
     * 主播发起红包的弹窗
     */
    public void showHostSendRedPacketFragment(){
        // Logs an analytics event and opens the send form with the whole liveRoom under "data".
        // EventRedPacketCreateSuccess confirms success later through the subscriber above.
        MobclickAgent.onEvent(this,"live_entry_redenvelope");
        HostSendRedPacketFragment redPacketFragment=new HostSendRedPacketFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("data",liveRoom);
        redPacketFragment.setArguments(bundle);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        final String TAG="HostSendRedPacketFragment";
        redPacketFragment.show(transaction,TAG);
    }




    //打开在此直播间使用礼物的弹窗
    public void showGiftDialogFragment() {
        // The gift fragment is created and added to the root layout once, then shown and hidden
        // with later transactions, so its state survives between openings. The close listener and
        // onBackPressed both hide it through the same fragmentManager field.
        if (TaskManager.getInstance().isLogin()) {
            giftFragmentShow=true;
            if (giftFragment == null) {
                giftFragment = new LiveHostThisLiveGiftFragment();
                Bundle bundle=new Bundle();
                bundle.putSerializable("data", liveRoom);
                giftFragment.setArguments(bundle);
                giftFragment.setCloseClickListener(new LiveHostThisLiveGiftFragment.IOnCloseClickListener() {
                    @Override
                    public void closeClick() {//关闭弹窗
                        fragmentManager.beginTransaction().hide(giftFragment).commit();//隐藏碎片
                        giftFragmentShow=false;
                    }
                });
                fragmentManager=getSupportFragmentManager();
                transaction=fragmentManager.beginTransaction();
                transaction.add(R.id.activity_host_live,giftFragment);//添加到活动根布局中
                transaction.commit();//提交更改
            }else{
                fragmentManager.beginTransaction().show(giftFragment).commit();//显示碎片
            }
        } else {
            TaskManager.getInstance().login();//登录
        }
    }

    //检查用户是否在聊天室中，在则监听消息，不在则重新加入
    private void checkUserIsExist(String userId) {
        // Asks the server whether userId is in the chat room. If it is, only the message handler
        // is registered again; if it is not, or the server answers with an error, the room is
        // joined again. Network errors are ignored.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .checkUserIsExist(liveRoom.live.chatroomId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Boolean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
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

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        if ("success".equals(bean.getStatus())) {
                            if (bean.value) {
                                ChatRoomKit.addEventHandler(handler, liveRoom.live.chatroomId);
                            } else {
                                joinChatRoom();
                            }
                        } else if ("error".equals(bean.status)) {
                            joinChatRoom();
                        }
                    }
                });
    }

    //监听子线程收到的消息，从而进行处理，该方法必须和ChatRoomKit类里的Handler一起使用。
    @Override
    public boolean handleMessage(Message message) {
        // Both what values 0 and 1 carry a chat Message from ChatRoomKit and are handled the same
        // way. Each content type is tested in its own if, so a message adds at most the rows its
        // type produces before the trim, refresh and scroll steps.
        Log.d("dev_tester","--------------------："+message.toString());
        switch (message.what) {
            case 0:
            case 1://将接收到的消息（ChatRoomKit内自定义的消息）处理加入消息列表
                io.rong.imlib.model.Message obj = (io.rong.imlib.model.Message) message.obj;
                // The local variable is named TextMessage. In the instanceof and cast expressions
                // below, the name after instanceof and inside cast parentheses refers to the
                // imported TextMessage class, while the other uses refer to this variable.
                MessageContent TextMessage = obj.getContent();
                String selfUserId = obj.getSenderUserId();
                // A welcome with no user info becomes a generic guest row. Otherwise the name and
                // id are used, and level and effect fields are copied from the JSON extra when it
                // parses to non-null.
                if (TextMessage instanceof ChatroomWelcome) {//用户进入直播间的消息
                    SGTXLiveMsg msg1 = new SGTXLiveMsg();
                    msg1.itemType = 2;
                    if (TextMessage.getUserInfo() == null) {
                        msg1.msg = "游客进入直播间";
                        msgList.add(msg1);
                    } else {
                        msg1.msg = TextMessage.getUserInfo().getName() + "进入直播间";
                        msg1.eUserId = TextMessage.getUserInfo().getUserId();
                        CustomBelrorelMessage customBelrorelMessage =
                                new Gson().fromJson(((ChatroomWelcome) TextMessage).getExtra(), CustomBelrorelMessage.class);
                        if (customBelrorelMessage != null) {
                            msg1.level = customBelrorelMessage.level;
                            msg1.levelSkin = customBelrorelMessage.levelSkin;
                            msg1.enterEffect = customBelrorelMessage.enterEffect;
                            msg1.liveInvisibility = customBelrorelMessage.liveInvisibility;
                            msg1.livePrivilegeTypeEnum = customBelrorelMessage.livePrivilegeTypeEnum;
                            // The entrance animation plays only for users with an enter effect who
                            // are not invisible, and the name passes through the room's anonymous
                            // setting first.
                            if (msg1.enterEffect == true && msg1.liveInvisibility == false) {
                                EnterEffectAnimView.DataBean bean = new EnterEffectAnimView.DataBean();
                                bean.level = msg1.level;
                                bean.name = LiveMultiMsgItemAdapter.getAnonymousName(TextMessage.getUserInfo().getName(), liveRoom.live.anonymous) + "进入直播间";
                                enterEffectAnimView.addData(bean);
                            }
                        }
                        msgList.add(msg1);
                    }
                }
                if (TextMessage instanceof ChatroomUserQuit) {//用户退出直播间的消息
                }
                if (TextMessage instanceof TextMessage) {
                    // A text message with no extra and non-empty content is a plain chat line. Any
                    // other text message is treated as a custom payload carried in the extra.
                    if ((TextUtils.isEmpty(((TextMessage) TextMessage).getExtra()) && !TextUtils.isEmpty(((TextMessage) TextMessage).getContent()))) {//类型是普通消息
                        SGTXLiveMsg msg2 = new SGTXLiveMsg();
                        msg2.itemType = 1;//普通消息
                        msg2.msg = ((TextMessage) TextMessage).getContent();//消息内容
                        // A plain chat line is only added when sender info is present; level data
                        // comes from the sender's extra JSON when that is non-empty.
                        if (TextMessage.getUserInfo() != null) {
                            msg2.eUserId = TextMessage.getUserInfo().getUserId();
                            msg2.nickName = TextMessage.getUserInfo().getName();//用户昵称
                            String extra = TextMessage.getUserInfo().getExtra();//附属消息
                            if (!TextUtils.isEmpty(extra)) {
                                CustomBelrorelMessage extraMessage = new Gson().fromJson(extra, CustomBelrorelMessage.class);
                                msg2.level = extraMessage.level;
                                msg2.levelSkin = extraMessage.levelSkin;
                                msg2.enterEffect = extraMessage.enterEffect;
                                msg2.liveInvisibility = extraMessage.liveInvisibility;
                                msg2.livePrivilegeTypeEnum = extraMessage.livePrivilegeTypeEnum;
                            }
                            msgList.add(msg2);
                        }
                    } else {
                        try {
                            // Custom payloads are parsed with fastjson and their id is set to
                            // "message" before dispatch. A parse failure is printed and the
                            // message is dropped.
                            CustomBelrorelMessage tempCustomBelrorelMessage = JSON.parseObject(((TextMessage) TextMessage).getExtra(), CustomBelrorelMessage.class);
                            if (tempCustomBelrorelMessage != null) {
                                tempCustomBelrorelMessage.id = "message";
                                dealCustomMessage(tempCustomBelrorelMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (TextMessage instanceof ChatroomLike) {//视频直播间点赞消息
                    SGTXLiveMsg msg3 = new SGTXLiveMsg();
                    msg3.itemType = 5;//点赞消息
                    // A like from a sender without user info is shown as coming from a guest.
                    msg3.msg = (TextMessage.getUserInfo() == null ? "游客" : TextMessage.getUserInfo().getName()) + "给主播点亮了♥";
                    CustomBelrorelMessage extraMessage = new Gson()
                            .fromJson(((ChatroomLike) TextMessage).getExtra(), CustomBelrorelMessage.class);
                    if (extraMessage != null) {
                        msg3.level = extraMessage.level;
                        msg3.levelSkin = extraMessage.levelSkin;
                        msg3.enterEffect = extraMessage.enterEffect;
                        msg3.liveInvisibility = extraMessage.liveInvisibility;
                        msg3.livePrivilegeTypeEnum = extraMessage.livePrivilegeTypeEnum;
                    }
                    msgList.add(msg3);
                }

                //消息数量控制
                while (msgList.size() > 100) {
                    msgList.remove(0);
                }
                msgItemAdapter.notifyDataSetChanged();
                // While the user is scrolled up, each handled message adds one to the unread badge
                // instead of scrolling, even if it added several rows.
                if (!msgListViewDragging) {
                    msgListView.scrollToPosition(msgList.size() - 1);
                } else {
                    unreadNum++;
                    unread.setText(unreadNum + "条未读消息");
                    unread.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // This refresh runs for every message, including what values other than 0 and 1.
        msgItemAdapter.notifyDataSetChanged();
        return false;
    }

    //处理自定义的消息（扩展）
    private void dealCustomMessage(CustomBelrorelMessage message) {
        // Routes a custom payload by customType. Each branch can add list rows, update the banner,
        // refresh the auction views, drive countdowns or fetch red-packet data. The rows are shown
        // by the refresh at the end of handleMessage.
        if (message.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON")) {
            add2MsgList(message);
            customMessageView.addCustomMessage(message);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
            // A new top auction cancels any pending 30-second hide, so the banner it just added
            // stays visible.
            if (timer != null) {
                timer.cancel();
            }
        }

        if (message.customType.equals("SGTX_HOST_AUCTION_PIGEON_END")) {
            add2MsgList(message);
            refreshAuctionPigeonListFragment();
        }

        if (message.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON_END")) {
            add2MsgList(message);
            customMessageView.addCustomMessage(message);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
            // The bid-success animation plays only when the payload names a winner, that is, when
            // nickName is non-empty.
            if (!TextUtils.isEmpty(message.nickName)) {
                bidSuccessBg.setText(message, false);
                bidSuccessBg.start();
            }

            if (timer != null) {
                timer.cancel();
            }
            // Replaces any earlier hide timer so the banner disappears 30 seconds after the latest
            // top-auction end.
            timer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    customMessageView.setGone();
                }
            };
            timer.start();
        }

        if (message.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON_COUNTDOWN_START")) {
            customMessageView.addCustomMessage(message);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
            // The countdown first starts from the message's creation time, then starts again once
            // the server time request returns.
            topAuctionStartCountDown(message, message.createTime);
            getServerCurrentTime(message);
        }

        if (message.customType.equals("SGTX_HOST_ADD_AUCTION_PIGEON")) {
            add2MsgList(message);
            refreshAuctionPigeonListFragment();
            // The server-sent count replaces the badge value directly.
            amount.setText(String.valueOf(message.count));
        }

        // Browsing rows are built inline with item type 4 and the viewer's level data.
        if (message.customType.equals("SGTX_USER_BROWSE_AUCTION_PIGEON")) {
            SGTXLiveMsg msg = new SGTXLiveMsg();
            msg.itemType = 4;
            msg.msg = message.content;
            msg.level = message.level;
            msg.levelSkin = message.levelSkin;
            msg.enterEffect = message.enterEffect;
            msg.liveInvisibility = message.liveInvisibility;
            msg.livePrivilegeTypeEnum = message.livePrivilegeTypeEnum;
            msgList.add(msg);
        }

        if (message.customType.equals("SGTX_USER_TOP_BID_AUCTION_PIGEON")) {
            add2MsgList(message);
            customMessageView.addCustomMessage(message);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
        }

        if (message.customType.equals("SGTX_USER_BID_AUCTION_PIGEON")) {
            add2MsgList(message);
            refreshAuctionPigeonListFragment();
        }

        if (message.customType.equals("SGTX_USER_TOP_BID_AUCTION_PIGEON_CANCEL_COUNTDOWN")) {
            add2MsgList(message);
            customMessageView.addCustomMessage(message);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
            countdownContainer.setVisibility(View.GONE);
            // Clearing both the view's end listener and the field lets the next countdown-start
            // message install a fresh listener.
            countdownView.setOnCountdownEndListener(countdownEndListener = null);
        }

        if (message.customType.equals("SGTX_LIVE_END")) {
            // The timeout dialog is skipped while the host's own end request is pending or has
            // succeeded.
            if (!finished) {
                showTimeOutFinishDialog();
            }
        }

        if (message.customType.equals("SGTX_LIVE_HOST_OFFLINE")) {

        }

        if (message.customType.equals("SGTX_LIVE_HOST_ONLINE")) {

        }

        if (message.customType.equals("SGTX_GIFT")) {
            // Privilege gifts play only the full-screen SVGA animation. Other gifts always go to
            // the gift view, and also play the animation when rank is non-zero. Every gift adds a
            // list row.
            if(message.isPrivilegeGift){
                svgaImageUtils.addAnimation(message.giftName);
            }else{
                if (message.rank == 0) {
                    giftView.addGift(message);
                } else {
                    giftView.addGift(message);
                    svgaImageUtils.addAnimation(message.giftName);
                }
            }
            addGift2MsgList(message);
        }

        if (message.customType.equals("SGTX_LIVE_USER_OUT_ROOM")) {

        }

        if (message.customType.equals("SGTX_LIVE_USER_BLACK_LIST")) {

        }

        if (message.customType.equals("SGTX_ATTENTION_HOST")) {
            add2MsgList(message, 9);
        }

        if (message.customType.equals("SGTX_ONLINE_NUMBER")) {
            // The server-sent viewer count also feeds the exit dialog text.
            onLine = message.onlineNumber;
            online.setText(String.valueOf(onLine) + "人观看");
        }

        if (message.customType.equals("SGTX_VIRTUAL_ONLINE_NUMBER")) {
            // Adds one guest row per virtual viewer, at most 100 per message. For example, 250
            // adds 100 rows, which the trim in handleMessage then limits to the newest 100.
            for (int i = 0; i < Math.min(message.virtualOnlineNumber, 100); i++) {
                SGTXLiveMsg msg = new SGTXLiveMsg();
                msg.itemType = 6;
                msg.msg = "游客进入直播间";
                msgList.add(msg);
            }
        }

        if (message.customType.equals("SGTX_LIVE_END_ADMIN")) {
            showBreakRuleFinish();
        }

        if (message.customType.equals("SGTX_GIFT_USER_LIST")) {
            // Fills the three avatar slots in order and hides unused ones. With two image URLs,
            // slots 1 and 2 show them and slot 3 is hidden.
            for (int i = 0; i < giftUserList.size(); i++) {
                if (message.headImgList.size() > i) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12));
                    Glide.with(this)
                            .load(message.headImgList.get(i))
                            .apply(options)
                            .into(giftUserList.get(i));
                    giftUserList.get(i).setVisibility(View.VISIBLE);
                } else {
                    giftUserList.get(i).setVisibility(View.GONE);
                }
            }
        }
        if ("SGTX_LIVE_HOST_REDENVELOPE_CREATE".equals(message.customType)) {
            // Stores the new task, then fetches its details, which restart the countdown through
            // setRedPacketView, and the host's record detail.
            liveRoom.redEnvelopeTask = message.redEnvelopeTask;
            getLiveRedEnvelopeTaskDetail();
            getLiveRedEnvelopeRecordDetail();
            add2MsgList(message, 13);
        }
        // Start and end messages only fetch the task details again, and the refreshed task drives
        // the button and countdown.
        if ("SGTX_LIVE_HOST_REDENVELOPE_START".equals(message.customType)) {
            getLiveRedEnvelopeTaskDetail();
        }
        if ("SGTX_LIVE_HOST_REDENVELOPE_END".equals(message.customType)) {
            getLiveRedEnvelopeTaskDetail();
        }
        if ("SGTX_LIVE_USER_REDENVELOPE_RECEIVE".equals(message.customType)) {
            add2MsgList(message, 11);
        }
        if ("SGTX_LIVE_SHARE".equals(message.customType)) {
            addShare2MsgList(message);
            // The participation count is only updated by share messages that carry a positive
            // joinCount.
            if (message.joinCount > 0) {
                redPacketParticipatNum.setText(String.valueOf(message.joinCount));
            }
        }
    }

    /**
     * Creates the timer at most once. Every three seconds it refreshes the auction list and panel
     * if the panel shows the tracked pigeon at a price below currentTopPigeonPrice. onDestroy
     * cancels it.
     */
    private void dealTopPigeonPrice() {//每3s检查一次，最高价落后时刷新拍卖信息
        if (priceTimer == null) {
            priceTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (auctionDragLayout.getAuctionPigeon() != null &&
                            auctionDragLayout.getAuctionPigeon().id == currentTopPigeonId &&
                            auctionDragLayout.getAuctionPigeon().currentPrice < currentTopPigeonPrice) {
                        refreshAuctionPigeonListFragment();
                        refreshTopAuctionPigeon();
                    }
                }

                @Override
                public void onFinish() {
                    priceTimer.cancel();
                }
            };
            priceTimer.start();
        }
    }

    /**
     * Share rows use item type 12 and also carry the share channel.
     */
    private void addShare2MsgList(CustomBelrorelMessage message) {
        SGTXLiveMsg msg = new SGTXLiveMsg();
        msg.itemType = 12;
        msg.msg = message.content;
        msg.shareChannelEnum = message.shareChannelEnum;
        msg.level = message.level;
        msg.livePrivilegeTypeEnum = message.livePrivilegeTypeEnum;
        msg.enterEffect = message.enterEffect;
        msg.levelSkin = message.levelSkin;
        msg.liveInvisibility = message.liveInvisibility;
        msgList.add(msg);
    }

    /**
     * Gift rows use item type 10 and carry sender, count, name and image so the adapter can draw
     * the gift.
     */
    private void addGift2MsgList(CustomBelrorelMessage message) {
        SGTXLiveMsg msg = new SGTXLiveMsg();
        msg.itemType = 10;
        msg.msg = message.content;
        msg.eUserId = message.eUserId;
        msg.nickName = message.nickName;
        msg.giftCount = message.giftNum;
        msg.giftName = message.giftName;
        msg.giftImgUrl = message.imageUrl;
        msg.level = message.level;
        msg.livePrivilegeTypeEnum = message.livePrivilegeTypeEnum;
        msg.enterEffect = message.enterEffect;
        msg.levelSkin = message.levelSkin;
        msg.liveInvisibility = message.liveInvisibility;
        msgList.add(msg);
    }

    /**
     * Uses the given item type, and copies the sender's level data only for follow and
     * red-packet-receive messages; other types carry content only.
     */
    private void add2MsgList(CustomBelrorelMessage message, int type) {
        SGTXLiveMsg msg = new SGTXLiveMsg();
        msg.itemType = type;
        msg.msg = message.content;
        if ("SGTX_ATTENTION_HOST".equals(message.customType) ||
                "SGTX_LIVE_USER_REDENVELOPE_RECEIVE".equals(message.customType)) {
            msg.level = message.level;
            msg.livePrivilegeTypeEnum = message.livePrivilegeTypeEnum;
            msg.enterEffect = message.enterEffect;
            msg.levelSkin = message.levelSkin;
            msg.liveInvisibility = message.liveInvisibility;
        }
        msgList.add(msg);
    }

    /**
     * Uses item type 6. The sender's level data is copied only for the three user-bid types;
     * host-originated auction messages carry content only.
     */
    private void add2MsgList(CustomBelrorelMessage message) {
        SGTXLiveMsg msg = new SGTXLiveMsg();
        msg.itemType = 6;
        msg.msg = message.content;
        if ("SGTX_USER_TOP_BID_AUCTION_PIGEON".equals(message.customType) ||
                "SGTX_USER_BID_AUCTION_PIGEON".equals(message.customType) ||
                "SGTX_USER_TOP_BID_AUCTION_PIGEON_CANCEL_COUNTDOWN".equals(message.customType)) {
            msg.level = message.level;
            msg.livePrivilegeTypeEnum = message.livePrivilegeTypeEnum;
            msg.enterEffect = message.enterEffect;
            msg.levelSkin = message.levelSkin;
            msg.liveInvisibility = message.liveInvisibility;
        }
        msgList.add(msg);
    }

    private void refreshAuctionPigeonListFragment() {
        // The list reloads only when the fragment exists and is not hidden.
        if (auctionPigeonListFragment != null && !auctionPigeonListFragment.isHidden()) {
            auctionPigeonListFragment.getLivingAuctionPigeon();
        }
    }

    private void refreshTopAuctionPigeon() {
        // Fetches the top pigeon again and expands the panel so the host sees the change.
        auctionDragLayout.getLiveTopAuctionPigeonInfo();
        auctionDragLayout.expand();
    }

    /**
     * Starts the top-auction countdown for the time left until message.countdownEndTime, using
     * currentTime as the server time. getServerCurrentTime calls it again with a fresh server
     * time.
     */
    private void topAuctionStartCountDown(final CustomBelrorelMessage message, long currentTime) {
        if (responseTime == 0) {//尚未同步服务器时间
            // Before any server-time sync, the given time is used directly.
            localTime = currentTime;
        } else {
            // With request time 1000, server time 1100 and response time 1200, the terms are 100 +
            // (100 - 100 - 200) / 2 = 0, so localTime is 1100.
            localTime = currentTime + ((responseTime - currentTime) + (currentTime - requestTime + (currentTime - responseTime) - (responseTime - requestTime)) / 2);
        }
        if ((localTime - message.countdownEndTime) < 0) {//出价倒计时结束时间是未来的情况，然后更新UI显示
            // A zero-delay timer moves the view update to the main thread and drops it if the
            // activity is destroyed first.
            Observable.timer(0, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            countdownContainer.setVisibility(View.VISIBLE);
                            countdownView.start(Math.abs(localTime - message.countdownEndTime));
                        }
                    });

            // The end listener is installed only when none is set. On end it hides the countdown
            // and refreshes the list and the top pigeon.
            if (countdownEndListener == null) {//更新新的倒计时的后续工作
                countdownView.setOnCountdownEndListener(countdownEndListener = new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        countdownContainer.setVisibility(View.GONE);
                        if (auctionPigeonListFragment != null && !auctionPigeonListFragment.isHidden()) {
                            auctionPigeonListFragment.getLivingAuctionPigeon();
                        }
                        auctionDragLayout.getLiveTopAuctionPigeonInfo();
                        auctionDragLayout.expand();
                    }
                });
            }
        }
    }

    /**
     * Records the device time when the request starts and again on success, then restarts the
     * countdown with the server's time. Failures leave the first countdown running.
     */
    private void getServerCurrentTime(final CustomBelrorelMessage message) {//同步时间
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Long>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<Long> bean) {
                        if ("success".equals(bean.status)) {
                            responseTime = TimeUtils.getNowTimeMills();
                            topAuctionStartCountDown(message, bean.value);
                        }
                    }
                });
    }

    /**
     * Opens the send-message dialog for this chat room when logged in, otherwise starts login.
     */
    public void showSpeechDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            LiveHostSendSpeechFragment speechFragment=new LiveHostSendSpeechFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data",liveRoom.live.chatroomId);
            speechFragment.setArguments(bundle);
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction =fragmentManager.beginTransaction();
            final String TAG="LiveHostSendSpeechFragment";
            speechFragment.show(transaction,TAG);
        } else {
            TaskManager.getInstance().login();
        }
    }

    public void showUserInfoDialogFragment(String userId) {
        // Opens the profile of userId, with the host id, live id and chat room id. A follow of the
        // host keeps the follow button hidden.
        if (TaskManager.getInstance().isLogin()) {
            LiveUserInfoHostFragment userInfoFragment=new LiveUserInfoHostFragment();


            userInfoFragment.setFollowListener(new LiveUserInfoHostFragment.IOnFollowListener() {
                @Override
                public void onFollow(String uId) {
                    if (liveRoom.live.eUserId.equals(uId)) {
                        followBtn.setVisibility(View.GONE);
                        followBtn.setEnabled(false);
                    }
                }
            });
            Bundle bundle=new Bundle();
            bundle.putString("uid",liveRoom.live.eUserId);
            bundle.putString("data",userId);
            bundle.putLong("long",liveRoom.live.id);
            bundle.putString("string",liveRoom.live.chatroomId);
            userInfoFragment.setArguments(bundle);
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction =fragmentManager.beginTransaction();
            final String TAG="LiveUserInfoHostFragment";
            userInfoFragment.show(transaction,TAG);
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * 主播直播时，发起分享链接
     */
    public void showShareLiveLinkFragment() {
        // Passes the live under "data" and marks the caller as the host.
        ShareLiveLinkFragment fragment = new ShareLiveLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom.live);
        bundle.putBoolean("isHost", true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "ShareLiveRedPacketFragment";
        fragment.show(transaction, tag);
    }

    //从融云直播间获取在线人数
    private void getLiveOnLineCountByRC() {
        // Fetches the viewer count from the server. A null value keeps the previous count, and
        // errors leave the display unchanged.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveOnLineCountByRC(liveRoom.live.chatroomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {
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

                    @Override
                    public void onNext(BaseBean<Integer> bean) {
                        // Dismisses any loading dialog once the count arrives.
                        StyledDialog.dismissLoading();
                        if (bean.getStatus().equals("success")) {
                            if (bean.value != null) onLine = bean.value;
                            online.setText(String.valueOf(onLine) + "人观看");
                        } else if (bean.getStatus().equals("error")) {
                        }
                    }
                });
    }

    /**
     * Creates a new list fragment each time, seeded with the cached pigeon list. Its callback
     * writes each freshly fetched list back to liveRoom and updates the badge.
     */
    public void showAuctionPigeonListFragment() {
        if (TaskManager.getInstance().isLogin()) {
            auctionPigeonListFragment=new LiveHostAuctionPigeonListFragment();
            Bundle bundle=new Bundle();
            bundle.putLong("long",liveRoom.live.id);
            bundle.putString("id",liveRoom.live.chatroomId);
            auctionPigeonListFragment.setArguments(bundle);
            auctionPigeonListFragment.setAuctionPigeonList(liveRoom.liveAuctionPigeonList);
            auctionPigeonListFragment.setGetAuctionPigeonListListener(new LiveHostAuctionPigeonListFragment.IOnGetAuctionPigeonListListener() {
                @Override
                public void getAuctionPigeonList(ArrayList<AuctionPigeon> auctionPigeonList) {
                    liveRoom.liveAuctionPigeonList = auctionPigeonList;
                    amount.setText(String.valueOf(auctionPigeonList.size()));
                }
            });
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction =fragmentManager.beginTransaction();
            final String TAG="LiveAudienceSendSpeechFragment";
            auctionPigeonListFragment.show(transaction,TAG);
        } else {
            TaskManager.getInstance().login();
        }
    }

    //结束直播前的弹窗
    private void showExitDialog() {
        // The prompt quotes the current viewer count. Confirming sets finished before the end
        // request goes out, so a live-end message that arrives meanwhile does not open the timeout
        // dialog.
        String text = "目前在线人数" + onLine + "人，确定要结束本次直播？（结束直播后所有拍卖鸽将结拍）";
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black,null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(text);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finished = true;
                getLiveHostEndInfo();//结束直播，则向服务器发送结束请求
                exitDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Builds a two-button prompt naming the number of pigeons not yet settled. Cancel dismisses it
     * through existUnbidPigeonDialog, which is assigned when the dialog is shown.
     */
    private void showExistUnbidPigeonDialog(int unbidPigeonCount) {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black,null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText("您还有" + unbidPigeonCount + "只信鸽未结拍，确定要结束本场直播吗？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                existUnbidPigeonDialog.dismiss();
            }
        });
        existUnbidPigeonDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Counts pigeons whose status differs from the ended label, and returns 0 for a null list. For
     * example, three pigeons with one ended give 2.
     */
    private int getUnbidPigeonCount() {
        if (liveRoom.liveAuctionPigeonList == null) {
            return 0;
        }
        int unbidPigeonCount = 0;
        for (AuctionPigeon auctionPigeon : liveRoom.liveAuctionPigeonList) {
            if (!auctionPigeon.status.equals("已结束")) {
                unbidPigeonCount++;
            }
        }
        return unbidPigeonCount;
    }

    /**
     * 主播结束直播
     */
    private void getLiveHostEndInfo() {
        // Asks the server to end the live and settle it, showing a loading dialog during the
        // request.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveHostEndInfo(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<LiveHostFinishInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<LiveHostFinishInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostLiveActivity.this,
                                "正在结算，请稍后...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog closes and finished is cleared, so the
                        // host can try again and live-end messages are handled again.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        finished = false;
                    }

                    @Override
                    public void onNext(BaseBean<LiveHostFinishInfo> bean) {//成功结束则关闭自己，并跳转到直播结束页面
                        if ("success".equals(bean.status)) {
                            // On success the live's cover URL is copied into the result, the
                            // finish screen opens with it, and this activity closes. A non-success
                            // status only shows the server's error tip.
                            bean.value.setFaceImgUrlV(liveRoom.live.getFaceImgUrlV());
                            ActivityUtil.startActivity(HostLiveActivity.this, HostLiveFinishActivity.class, bean.value);
                            finish();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }
                });
    }

    /**
     * 获取红包
     */
    private void getLiveRedEnvelopeTaskDetail() {
        // Fetches the current red-packet task and timestamps the request and response so
        // redPacketStartCountDown can use both times.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveRedEnvelopeTaskDetail(liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<RedPacket>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<RedPacket>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        redPacketRequestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<RedPacket> bean) {
                        // An empty response leaves the current task and view as they are.
                        if (bean.value == null) {
                            return;
                        }
                        // With both times stamped, redPacketStartCountDown takes its adjusted
                        // branch instead of using the server time alone.
                        bean.value.requestTime = redPacketRequestTime;
                        bean.value.responseTime = TimeUtils.getNowTimeMills();
                        liveRoom.redEnvelopeTask = bean.value;
                        setRedPacketView();
                    }
                });
    }

    /**
     * 获取红包记录详情
     */
    private void getLiveRedEnvelopeRecordDetail() {
        // Stores the host's record for the current red packet, possibly null, for later use
        // through liveRoom.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveRedEnvelopeRecordDetail(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<RedPacketRecord>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<RedPacketRecord>>() {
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

                    @Override
                    public void onNext(BaseBean<RedPacketRecord> bean) {
                        liveRoom.redEnvelopeRecord = bean.value;
                    }
                });
    }

    /**
     * Single-button notice that pigeons are still unsettled; OK dismisses whatever dialog
     * exitDialog holds.
     */
    private void showCanNotFinishDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary,null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText("您还有未结拍鸽子，请结拍后再结束直播");
        TextView button = view.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Shown when an admin ends the live. It cannot be cancelled by back or an outside touch, and
     * OK closes the activity.
     */
    private void showBreakRuleFinish() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary,null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText( "系统检测到您在直播中违反相关平台规范被强制关闭下线！如有疑问咨询客服");
        TextView button = view.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
    }

    /**
     * Shown when the server ends the live. It cannot be cancelled, and OK opens the overtime
     * screen with the live id.
     */
    private void showTimeOutFinishDialog() {
       View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary,null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText( "由于您离开时间太长，系统结束了该场直播。");
        TextView button = view.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity(HostLiveActivity.this, HostLiveOvertimeActivity.class, liveRoom.live.id);
                exitDialog.dismiss();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
    }
    /**
     * Builds the bottom sheet through CommonDialogUtils. Each of its two options opens its screen
     * and then dismisses the sheet.
     */
    private void showMoreDialog(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_host_live_more,null,false);
        ImageView imgMoreRedPackage=view.findViewById(R.id.img_more_red_package);
        ImageView imgMoreBlacklist=view.findViewById(R.id.img_more_blacklist);
        final Dialog dialog= CommonDialogUtils.getInstance(this,view,Gravity.BOTTOM);
        imgMoreRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHostSendRedPacketFragment();
                dialog.dismiss();
            }
        });
        imgMoreBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlackListDialog();
                dialog.dismiss();
            }
        });

    }
    /**
     * Shows the blacklist dialog under a fixed tag.
     */
    private void showBlackListDialog(){
        final String BlackListDialogTAG="BlackListDialogFragment";
        BlackListDialogFragment.getInstance(this,"").show(getSupportFragmentManager(),BlackListDialogTAG);
    }

    /**
     * Runs on the main thread after the 100 ms post delay, cycles to the next camera, and asks the
     * streaming manager to switch to it.
     */
    private class Switcher implements Runnable {
        @Override
        public void run() {
            // The index wraps over the device's camera count. With two cameras, 1 becomes 0 and 0
            // becomes 1; with three, 2 becomes 0.
            mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();

            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            // The index is matched against the enum ordinals, so the declaration order of
            // CAMERA_FACING_ID decides which facing each index means. An index matching neither
            // the back nor the front ordinal selects the third camera.
            if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }

            // The switch result is reported later through the CAMERA_SWITCHED state in
            // onStateChanged.
            mMediaStreamingManager.switchCamera(facingId);
        }
    }

}
