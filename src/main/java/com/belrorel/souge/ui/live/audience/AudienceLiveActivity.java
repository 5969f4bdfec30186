/*
 * Runs the audience side of a live room: it plays the stream through the base player, joins the
 * chat room, and turns each incoming message into rows of a capped message list, overlays,
 * countdowns and dialogs. The LiveRoom taken from the intent is the shared state. Dialogs,
 * fragments, network callbacks and the red packet and auction timers all read and update that same
 * object. onCreate binds the player and views, and onResume plus a 3-second timer keep the chat
 * connection joined. handleMessage, fed by ChatRoomKit through the Handler, routes custom JSON
 * payloads to dealCustomMessage, and onDestroy leaves the room and cancels the timers.
 */
package com.belrorel.souge.ui.live.audience;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventRedPacketShareActionSelected;
import com.belrorel.souge.bean.event.EventRedPacketShareBtnClicked;
import com.belrorel.souge.bean.event.EventRedPacketShareSuccess;
import com.belrorel.souge.bean.event.EventRedPacketStartSuccess;
import com.belrorel.souge.bean.live.CurrentTimeAndSleepTime;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecord;
import com.belrorel.souge.bean.live.SGTXLiveMsg;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.interfaces.listener.OnEditTextChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.LivePigeonCoinRechargeActivity;
import com.belrorel.souge.ui.live.VideoPlayerBaseActivity;
import com.belrorel.souge.ui.live.adapter.LiveMultiMsgItemAdapter;
import com.belrorel.souge.ui.live.customMessageView.CustomMessageView;
import com.belrorel.souge.ui.live.fragment.LiveAudienceAuctionPigeonListFragment;
import com.belrorel.souge.ui.live.fragment.LiveAudienceSendSpeechFragment;
import com.belrorel.souge.ui.live.fragment.LiveGiftBillboardFragment;
import com.belrorel.souge.ui.live.fragment.LiveGiftListFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostIntroDialogFragment;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoFragment;
import com.belrorel.souge.ui.live.fragment.ShareLiveLinkFragment;
import com.belrorel.souge.ui.live.gift.GiftView;
import com.belrorel.souge.ui.live.message.ChatroomLike;
import com.belrorel.souge.ui.live.message.ChatroomUserQuit;
import com.belrorel.souge.ui.live.message.ChatroomWelcome;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.rankingList.RankingListActivity;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketDetailDialogFragment;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketDialogFragment;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketInfoFragmentDialog;
import com.belrorel.souge.ui.live.redPacket.AudienceRedPacketParticipationFragment;
import com.belrorel.souge.ui.live.ui.BidSuccessBg;
import com.belrorel.souge.ui.live.utils.AddHeartAnimator;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.live.utils.EnterEffectAnimView;
import com.belrorel.souge.ui.live.utils.SVGAImageUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CommonDialogUtils;
import com.belrorel.souge.utils.ConstUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.NotifyUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.UserUtils;
import com.belrorel.souge.view.impl.shop.AuctionOrderSubmitActivity;
import com.belrorel.souge.widget.LiveAuctionPigeonAudienceDragLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.limlee.hipraiseanimationlib.HiPraiseAnimationView;

/**
 * Implements Handler.Callback so that chat-room messages arrive in handleMessage on the thread
 * that created handler. Implements OnEditTextChangeListener so the speech fragment can mirror its
 * draft text into speechBtn.
 */
public class AudienceLiveActivity extends VideoPlayerBaseActivity implements Handler.Callback, OnEditTextChangeListener {

    private GiftView giftView;
    /**
     * Hides customMessageView 30 seconds after a top auction ends. It is cancelled and replaced
     * when another auction starts or ends, and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    private LiveRoom liveRoom;
    private LiveAuctionPigeonAudienceDragLayout auctionDragLayout;
    private LiveGiftListFragment giftListFragment;
    private CustomMessageView customMessageView;
    private ImageView giftBtn, giftUserListImg1, giftUserListImg2, giftUserListImg3;
    private SVGAImageView imgSVGA;
    private SVGAParser svgaParser;
    private SVGAImageUtils svgaImageUtils;
    private ImageView closeBtn;
    private View hostContainer, shareBtn, loadingProgress, amountContainer, topBar, giftBillboardBtnContainer, countdownContainer;
    private TextView name, online, followBtn, speechBtn, amount, offlineTips;
    private RecyclerView msgListView;
    private HiPraiseAnimationView mHiPraiseAnimationView;
    private CountdownView countdownView;
    // CountdownView 2.1.6 has no getter for its end listener: the one set is kept here
    private CountdownView.OnCountdownEndListener countdownEndListener;
    private LiveMultiMsgItemAdapter msgItemAdapter;
    /**
     * Price and pigeon id of the latest top bid seen in chat. priceTimer compares them with the
     * pigeon shown in auctionDragLayout to decide whether to refresh.
     */
    private long currentTopPigeonPrice, currentTopPigeonId;
    private BidSuccessBg bidSuccessBg;
    private RelativeLayout liveContainer, liveFirstImage;
    private EnterEffectAnimView enterEffectAnimView;
    /**
     * ChatRoomKit is given this handler after each join, and messages land in handleMessage
     * because this activity is its callback. It is created during construction, so it uses the
     * main thread's looper.
     */
    private Handler handler = new Handler(this);
    private TextView redPacketCountDownText, redPacketCountDownTips;
    private PLVideoTextureView mVideoView;
    private ImageView headView;
    /**
     * Guards the welcome message. Joins repeat every 3 seconds through connectTimer, and this flag
     * makes only the first successful one send it.
     */
    private boolean haveJoinedRoom = false;
    /**
     * unreadNum counts rows that arrived while the user was scrolled up. redPacketCountSeconds is
     * the repeat count used by the red packet flash animation.
     */
    private int unreadNum = 0, redPacketCountSeconds;
    private TextView unread, redPacketTips, redPacketParticipatNum;
    private EasyPopup easyPopup;
    private View redPacketBtn;
    /**
     * Posts CloseTime for the first-recharge banner; onDestroy removes the pending callback.
     */
    Handler TimerHandler = new Handler();
    /**
     * Cap on msgList. handleMessage removes rows from the front until the size is at most this, so
     * the oldest rows go first, starting with the admin notice at index 0.
     */
    private static final int MAX_MSG_COUNT = 100;
    /**
     * Shared with msgItemAdapter, which renders it directly. Rows are appended at the end and
     * trimmed at the front.
     */
    private List<SGTXLiveMsg> msgList = new ArrayList<>();
    private String videoPath;
    /**
     * onLine holds the last viewer count shown. voiceTime and liveVoice come from the room and are
     * passed to the speech fragment.
     */
    private int onLine = 1, voiceTime;
    /**
     * Clock stamps shared by the auction and red packet countdowns. requestTime and responseTime
     * bracket a server time request. localTime is the estimated current time that each countdown
     * compares with its end time.
     */
    private long responseTime = 0, requestTime = 0, localTime = 0;
    /**
     * giftFragmentShow pauses the automatic praise bubbles and makes Back hide the gift panel.
     * msgListViewDragging is set while the user has scrolled away from the bottom; it stops
     * auto-scrolling and counts unread rows instead.
     */
    private boolean giftFragmentShow = false, msgListViewDragging = false,
            hostOffLine = false, liveVoice;
    private CountdownView redPacketCountdownView;
    /**
     * Latest share choice. sendShareLiveMsg and joinRedEnvelope read its channel number from it,
     * so it has to be set before joinRedEnvelope runs.
     */
    private EventRedPacketShareActionSelected eventRedPacketShareActionSelected;
    /**
     * Status bar height plus 10 pixels, used as the top margin of the top bar under the
     * transparent status bar.
     */
    private int statusBarHeight;
    private boolean firstTImeCheckInChatRoom = false;
    private View rankinglist;
    /**
     * Both are set the first time the gift list is shown; later show and hide calls reuse
     * fragmentManager.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * The three gift-ranking head image views, filled in this order by SGTX_GIFT_USER_LIST
     * messages.
     */
    private List<ImageView> giftUserList = new ArrayList<>();
    /**
     * True when sharing started from the red packet flow and false when it started from the plain
     * share button. It decides whether a successful share joins the red envelope or only posts a
     * share message.
     */
    private boolean shareTypeRedPackage = false;
    private Bitmap shareHeadImageBitmap;
    /**
     * Dialogs are kept in fields so their own button listeners can dismiss them. exitDialog is
     * reused by every exit dialog variant and holds whichever one was shown last.
     */
    private Dialog policyDialog, notifyOpenDialog, exitDialog, payTipDialog;
    /**
     * Created on the first top bid; it then polls every 3 seconds until onDestroy cancels it.
     */
    private CountDownTimer priceTimer;
    /**
     * Calls checkConnect every 3 seconds for the activity's lifetime. Long.MAX_VALUE as the total
     * time means it effectively never reaches onFinish.
     */
    private CountDownTimer connectTimer;
    /**
     * Kept so refreshAuctionPigeonListFragment can reload it while it is shown; replaced on each
     * call to showAuctionPigeonListFragment.
     */
    private LiveAudienceAuctionPigeonListFragment auctionPigeonListFragment;

    /**
     * Hides the first-recharge banner; initView posts it 10 seconds after showing the banner.
     */
    Runnable CloseTime = new Runnable() {
        @Override
        public void run() {
            liveFirstImage.setVisibility(View.GONE);
        }
    };

    /**
     * Order matters here. The player is bound before initView, and initView must run before the
     * last-message and auction-countdown blocks because those use customMessageView and
     * countdownView, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        statusBarHeight = BarUtils.getStatusBarHeight(this) + 10;
        BarUtils.setTransparentStatusBar(this);

        // Expects a LiveRoom under the extras key data, and throws if the intent has no extras.
        // Later code mutates this same object rather than a copy.
        liveRoom = (LiveRoom) getIntent().getExtras().get("data");
        videoPath = liveRoom.live.rtmpPlayURL;
        liveVoice = liveRoom.liveVoice;
        voiceTime = liveRoom.voiceTime;
        // A JSON copy is stored under SP_LIVEROOM. requestLatestLevel rewrites it after refreshing
        // the privilege fields.
        Gson gson = new Gson();
        String data = gson.toJson(liveRoom);
        SharedPreferencedUtils.setString(this.getApplicationContext(), "SP_LIVEROOM", data);

        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        loadingProgress = findViewById(R.id.loading_view);

        // Hands the player view, loading view and stream URL to VideoPlayerBaseActivity, which
        // drives playback.
        setVideo(mVideoView);
        setLoadingView(loadingProgress);
        setUrl(videoPath);

        showAnonymousToast();
        showFollowCountDownDialog();

        initView();

        // Seeds both the list and the custom overlay with the room's last stored custom text, so a
        // viewer who just joined sees it at once.
        if (!TextUtils.isEmpty(liveRoom.live.lastMessage)) {
            CustomBelrorelMessage message = new CustomBelrorelMessage();
            message.content = liveRoom.live.lastMessage;
            add2MsgList(message);
            customMessageView.addCustomMessage(message, liveRoom.live.anonymous, true);
        }
        // If the top auction is already counting down on entry, the countdown is rebuilt from the
        // stored end date using the server's clock and its sleep time.
        if (liveRoom.topAuctionPigeon != null && "COUNTDOWN_START".equals(liveRoom.topAuctionPigeon.countdownStatusEnum)) {
            CustomBelrorelMessage message = new CustomBelrorelMessage();
            message.countdownEndTime = liveRoom.topAuctionPigeon.endDate;
            getServerCurrentTimeAndSleepTime(message);
        }

        // CountDownTimer calls onTick right after start, so the connection is checked immediately
        // and then every 3 seconds. checkConnect reconnects or rejoins as needed.
        connectTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                checkConnect();
                if (!firstTImeCheckInChatRoom) firstTImeCheckInChatRoom = true;
            }

            @Override
            public void onFinish() {
                connectTimer.cancel();
            }
        };
        connectTimer.start();

        MobclickAgent.onEvent(this, "live_entry");
        // Registers for the red packet EventBus events; it is unregistered at the end of
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the follow prompt once, after liveFollowTime seconds, unless the viewer already
     * follows or the shared SGTXConfig flag is set. Binding to DESTROY drops the pending emission
     * if the activity closes first.
     */
    private void showFollowCountDownDialog() {
        if (liveRoom.attentioned) return;
        if (SGTXConfig.haveShowFollowDialog) return;
        Observable.just(1).delay(liveRoom.liveFollowTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        SGTXConfig.haveShowFollowDialog = true;
                        showFollowDialog();
                    }
                });
    }

    /**
     * Shows a toast with a custom view at screen center when the host streams anonymously.
     */
    private void showAnonymousToast() {
        if (liveRoom.live.anonymous) {
            Toast toast = new Toast(this);
            View view = LayoutInflater.from(this).inflate(R.layout.toast_text, null, false);
            TextView tv = (TextView) view.findViewById(R.id.toast_text);
            tv.setText("主播已设置匿名");
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Looks up every view, builds the message list with the admin notice as its first row, and
     * wires all click, touch and scroll handlers. It reads liveRoom fields throughout, so liveRoom
     * must already be set.
     */
    private void initView() {
        imgSVGA = (SVGAImageView) findViewById(R.id.img_svga);
        enterEffectAnimView = (EnterEffectAnimView) findViewById(R.id.view_enter_effect);
        liveContainer = (RelativeLayout) findViewById(R.id.activity_audience_live);
        headView = (ImageView) findViewById(R.id.head_view);
        name = (TextView) findViewById(R.id.name);
        online = (TextView) findViewById(R.id.online);
        followBtn = (TextView) findViewById(R.id.follow);
        closeBtn = (ImageView) findViewById(R.id.close);
        topBar = findViewById(R.id.top_bar);
        speechBtn = (TextView) findViewById(R.id.speech);
        auctionDragLayout = (LiveAuctionPigeonAudienceDragLayout) findViewById(R.id.drag);
        hostContainer = findViewById(R.id.user_container);
        shareBtn = findViewById(R.id.share);
        amount = (TextView) findViewById(R.id.amount);
        amountContainer = findViewById(R.id.amount_container);
        mHiPraiseAnimationView = (HiPraiseAnimationView) findViewById(R.id.praise_animation);
        giftBtn = (ImageView) findViewById(R.id.gift_btn);
        msgListView = (RecyclerView) findViewById(R.id.recycler);
        rankinglist = findViewById(R.id.ranking_list);
        liveFirstImage = (RelativeLayout) findViewById(R.id.live_first_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest rows anchored at the bottom of the chat list.
        layoutManager.setStackFromEnd(true);
        msgListView.setLayoutManager(layoutManager);
        svgaParser = new SVGAParser(this);
        svgaImageUtils = new SVGAImageUtils(imgSVGA, svgaParser);
        speechBtn.setText("跟主播聊点什么…");
        // itemType selects the row layout in LiveMultiMsgItemAdapter; 8 is used here only for this
        // admin notice.
        SGTXLiveMsg adminMsg = new SGTXLiveMsg();
        adminMsg.itemType = 8;
        adminMsg.msg = liveRoom.adminMessage;
        msgList.add(0, adminMsg);
        msgItemAdapter = new LiveMultiMsgItemAdapter(msgList, liveRoom.live.anonymous);
        msgItemAdapter.setHostUID(liveRoom.live.eUserId);
        msgItemAdapter.setLiveId(liveRoom.live.id);
        msgItemAdapter.setChatRoomId(liveRoom.live.chatroomId);
        msgListView.setAdapter(msgItemAdapter);
        customMessageView = (CustomMessageView) findViewById(R.id.custom_view);
        // The custom overlay gets one message slot and giftView gets two banner slots; each count
        // is set before its init call.
        customMessageView.setViewCount(1);
        customMessageView.init();
        countdownContainer = findViewById(R.id.countdown_container);
        countdownContainer.setVisibility(View.GONE);
        countdownView = (CountdownView) findViewById(R.id.countdown);
        offlineTips = (TextView) findViewById(R.id.offline_tip);
        offlineTips.setVisibility(View.GONE);
        giftView = (GiftView) findViewById(R.id.gift_view);
        giftView.setViewCount(2);
        giftView.init();
        bidSuccessBg = (BidSuccessBg) findViewById(R.id.bid_success_bg);
        bidSuccessBg.setVisibility(View.GONE);
        unread = (TextView) findViewById(R.id.unread);
        unread.setVisibility(View.GONE);
        giftUserListImg1 = (ImageView) findViewById(R.id.img_1);
        giftUserListImg2 = (ImageView) findViewById(R.id.img_2);
        giftUserListImg3 = (ImageView) findViewById(R.id.img_3);
        giftUserList.add(giftUserListImg1);
        giftUserList.add(giftUserListImg2);
        giftUserList.add(giftUserListImg3);
        giftBillboardBtnContainer = findViewById(R.id.billboard_container);
        redPacketCountDownText = (TextView) findViewById(R.id.count_down_text);
        redPacketCountDownTips = (TextView) findViewById(R.id.count_down_tips);
        redPacketCountDownText.setVisibility(View.GONE);
        redPacketCountDownTips.setVisibility(View.GONE);
        redPacketBtn = findViewById(R.id.red_packet_btn);
        redPacketParticipatNum = findViewById(R.id.participate_num);
        redPacketCountdownView = findViewById(R.id.red_packet_countdown);
        redPacketTips = findViewById(R.id.red_packet_tips);

        // Loads the host avatar cropped to a circle; DiskCacheStrategy.ALL keeps both the source
        // and the transformed image on disk.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(liveRoom.live.getHeadImg())
                .apply(options)
                .into(headView);


        name.setText(liveRoom.live.nickName);
        online.setText(liveRoom.lastOnLineNumber + "人观看");
        // A viewer who already follows gets a hidden, disabled follow button. Otherwise a tap
        // follows when logged in and opens login when not.
        if (liveRoom.attentioned) {
            followBtn.setVisibility(View.GONE);
            followBtn.setEnabled(false);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_folow");
                    if (TaskManager.getInstance().isLogin()) {
                        follow(liveRoom.live.eUserId);
                    } else {
                        TaskManager.getInstance().login();
                    }
                }
            });
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_close");
                showExitDialog();
            }
        });

        // Pushes the top bar down below the transparent status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        lp.setMargins(lp.leftMargin, statusBarHeight, lp.rightMargin, lp.bottomMargin);
        topBar.setLayoutParams(lp);
        speechBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeechDialogFragment();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTypeRedPackage = false;
                showShareLiveLinkFragment();
            }
        });
        auctionDragLayout.setLiveId(liveRoom.live.id);
        auctionDragLayout.setChatRoomId(liveRoom.live.chatroomId);
        if (liveRoom.topAuctionPigeon == null) {
            auctionDragLayout.setVisibility(View.GONE);
        } else {
            auctionDragLayout.setVisibility(View.VISIBLE);
            auctionDragLayout.setAuctionPigeon(liveRoom.topAuctionPigeon);
        }
        hostContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the user info fragment reports that it loaded, or until
                // login is required, so repeated taps do not open several fragments.
                hostContainer.setEnabled(false);
                showUserInfoDialogFragment(liveRoom.live.eUserId);
            }
        });
        // Shows the pigeon count from the room. SGTX_HOST_ADD_AUCTION_PIGEON and the list
        // fragment's callback update it later.
        if (liveRoom.liveAuctionPigeonList == null) {
            amount.setText("0");
        } else {
            amount.setText(String.valueOf(liveRoom.liveAuctionPigeonList.size()));
        }
        amountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_auctionclick");
                showAuctionPigeonListFragment();
            }
        });
        // After a 3-second delay, adds an automatic praise bubble every 300 ms while the gift
        // panel is closed; the subscription is disposed on DESTROY.
        Observable.interval(3000, 300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (!giftFragmentShow) {
                            mHiPraiseAnimationView.addPraise();
                        }
                    }
                });

        giftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_gift");
                if (TaskManager.getInstance().isLogin()) {
                    // Refreshes the privilege level in the background; the gift panel opens
                    // without waiting for the result.
                    requestLatestLevel();
                    showGiftListDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        rankinglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "ranking_list");
                ActivityUtil.startActivity(AudienceLiveActivity.this, RankingListActivity.class);
            }
        });

        // Counts taps on the room background. From the second quick tap onward, each down event
        // draws a heart, and checkAfter later sends one like carrying the tap count.
        liveContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                    case MotionEvent.ACTION_DOWN:
                        // Example: three quick taps give clickCount 1, 2, 3, and the second and
                        // third draw hearts; the last checkAfter then sends a like of 2. Without
                        // login checkAfter is never scheduled, so clickCount is not reset and
                        // every tap after the first draws a heart.
                        clickCount += 1;
                        if (TaskManager.getInstance().isLogin()) {
                            if (clickCount > 1) {

                                if (UserUtils.headImgExist(AudienceLiveActivity.this)) {
                                    mHiPraiseAnimationView.addHeadImgPraise(UserUtils.getHeadImgPath(AudienceLiveActivity.this));
                                } else {
                                    mHiPraiseAnimationView.addPraise();
                                }
                            }
                            currentTime = System.currentTimeMillis();
                            checkAfter(currentTime);
                        }
                        if (clickCount > 1) {
                            AddHeartAnimator.showAnim(liveContainer, event, AudienceLiveActivity.this, liveContainer);
                        }
                        break;
                    //当屏幕上已经有一个触点处于按下的状态的时候，再有另外一个触点按下时将会触发此事件。
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    //当屏幕上有多个触点按下的时候松开其中一个触点时，会触发此事件。
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    //当屏幕上的唯一触点松开时就会触发这个事件。
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Not consuming the event leaves it to the view and its parents; only ACTION_DOWN
                // does any work here.
                return false;
            }
        });

        msgListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs only the first drag of a scroll episode; the flag stays set until the list
                // is back at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!msgListViewDragging) {
                        MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_chat_scroll");
                    }
                    msgListViewDragging = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom is reached when the visible extent plus the offset covers the full
                // range. For example, extent 800 plus offset 1200 against range 2000 counts as the
                // bottom; auto-scroll then resumes and the unread badge clears.
                int positionVisibleBottomItem = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                if (positionVisibleBottomItem >= recyclerView.computeVerticalScrollRange()) {
                    msgListViewDragging = false;
                    unread.setVisibility(View.GONE);
                    unreadNum = 0;
                }
            }
        });

        unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the newest row and clears the unread state, as if the user had scrolled
                // back down.
                msgListView.scrollToPosition(msgList.size() - 1);
                msgListViewDragging = false;
                unread.setVisibility(View.GONE);
                unreadNum = 0;
            }
        });
        giftBillboardBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftBillboardDialogFragment();
            }
        });
        // Shows the first recharge dialog after 180 seconds in the room. It is started below only
        // for the first room opened while the viewer still qualifies for the first recharge offer.
        showDialogTimer = new CountDownTimer(180 * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showFirstRechargeDialog();
                showDialogTimer.cancel();
            }
        };
        // The banner shows for 10 seconds to logged-in users who still qualify for the first
        // recharge offer. Guests keep the visibility the layout gives it.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().pigeonCoinFirstRecharge) {
                if (SGTXConfig.FIRST_OPEN_SHOW_DIALOG) {
                    SGTXConfig.FIRST_OPEN_SHOW_DIALOG = false;
                    showDialogTimer.start();
                }
                liveFirstImage.setVisibility(View.VISIBLE);
                TimerHandler.postDelayed(CloseTime, 10000);
            } else {
                liveFirstImage.setVisibility(View.GONE);
            }
        }
        liveFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "live_firstpay_gift");
                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "PIGEONCOIN_FIRST_RECHARGE_BTN");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LivePigeonCoinRechargeActivity.class, bundle);
            }
        });

        // Routes by task status. During CREATE, a viewer who has already joined (record present
        // and not JOIN_NO) sees the participation view and others see the info dialog; START and
        // END both open the detail dialog. It reads redEnvelopeTask directly and relies on
        // setRedPacketView showing the button only when a task exists.
        redPacketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    if ("RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                        // A missing record counts as not joined and leads to the info dialog.
                        if (liveRoom.redEnvelopeRecord != null && !"RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                            showAudienceRedPacketParticipationFragment();
                        } else {
                            showAudienceRedPacketInfoFragmentDialog();
                            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "live_entry_joinredenvelope");
                        }
                    }
                    if ("RED_ENVELOPE_STATUS_START".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                        showAudienceRedPacketDetailDialogFragment();
                    }
                    if ("RED_ENVELOPE_STATUS_END".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                        showAudienceRedPacketDetailDialogFragment();
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        View intro = findViewById(R.id.intro);
        // Hidden when the host has no introduction.
        intro.setVisibility(TextUtils.isEmpty(liveRoom.live.introduction) ? View.GONE : View.VISIBLE);
        intro.setOnClickListener(v -> showHostIntroDialogFragment());

        // Builds the red packet button. If the draw has already started and this viewer joined,
        // the red packet dialog opens right away.
        setRedPacketView();
        if (liveRoom.redEnvelopeTask != null && "RED_ENVELOPE_STATUS_START".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
            if (liveRoom.redEnvelopeRecord != null && "RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                openRedPacketDialogFragment();
            }
        }
        // Followers get the notification prompt, which openNotify throttles.
        if (liveRoom.attentioned) {
            openNotify();
        }
    }

    /**
     * Fetches the viewer's latest invisibility and privilege settings, copies them into liveRoom
     * and rewrites the stored JSON. These fields feed the level data in outgoing like and share
     * messages.
     */
    private void requestLatestLevel() {
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLatestLevel(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<LiveRoom>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<LiveRoom>>() {
                    @Override
                    public void accept(BaseBean<LiveRoom> liveRoomBaseBean) throws Exception {
                        if (!"success".equals(liveRoomBaseBean.getStatus())) {
                            return;
                        }
                        liveRoom.liveInvisibility = liveRoomBaseBean.value.liveInvisibility;
                        liveRoom.livePrivilege = liveRoomBaseBean.value.livePrivilege;
                        Gson gson = new Gson();
                        String data = gson.toJson(liveRoom);
                        SharedPreferencedUtils.setString(getApplication(), "SP_LIVEROOM", data);
                    }
                });

    }

    /**
     * EventBus posts this when the red packet draw starts; the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketStartSuccess(EventRedPacketStartSuccess event) {
        showAudienceRedPacketDetailDialogFragment();
    }

    /**
     * A completed share joins the red envelope only when the task is in CREATE and the share came
     * from the red packet flow. Otherwise it posts a share message, but only if a channel was
     * chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketShareSuccess(EventRedPacketShareSuccess event) {
        if (liveRoom.redEnvelopeTask != null && "RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum) && shareTypeRedPackage) {
            joinRedEnvelope();
        } else if (eventRedPacketShareActionSelected != null) {
            sendShareLiveMsg();
        }
        TaskManager.getInstance().setData(null);
    }

    /**
     * Builds an SGTX_LIVE_SHARE custom payload and carries it as JSON in the extra of an empty
     * TextMessage. A receiving handleMessage parses such extras and adds a share row.
     */
    private void sendShareLiveMsg() {
        if (eventRedPacketShareActionSelected == null) {
            return;
        }
        int shareChannel = eventRedPacketShareActionSelected.shareChannel;
        String shareChannelEnum;
        // Channel numbers 0, 1 and 2 map to their own enums. Any other value, for example 3 or -1,
        // falls through to SHARE_CHANNEL_QQ_SPACE.
        switch (shareChannel) {
            case 0:
                shareChannelEnum = "SHARE_CHANNEL_WEIXIN";
                break;
            case 1:
                shareChannelEnum = "SHARE_CHANNEL_WEIXIN_FRIEND";
                break;
            case 2:
                shareChannelEnum = "SHARE_CHANNEL_QQ";
                break;
            default:
                shareChannelEnum = "SHARE_CHANNEL_QQ_SPACE";
        }
        TextMessage message = TextMessage.obtain("");
        CustomBelrorelMessage customMessage = new CustomBelrorelMessage();
        customMessage.customType = "SGTX_LIVE_SHARE";
        customMessage.shareChannelEnum = shareChannelEnum;
        // Logged-in senders attach their name and privilege fields from liveRoom.livePrivilege,
        // which must then be non-null. Guests send only the generic text.
        if (TaskManager.getInstance().isLogin()) {
            customMessage.content = TaskManager.getInstance().getUser().nickName + "分享了直播间";
            customMessage.nickName = TaskManager.getInstance().getUser().nickName;
            customMessage.level = liveRoom.livePrivilege.getLevel();
            customMessage.levelSkin = liveRoom.livePrivilege.isLevelSkin();
            customMessage.enterEffect = liveRoom.livePrivilege.isEnterEffect();
            customMessage.liveInvisibility = liveRoom.isLiveInvisibility();
            customMessage.livePrivilegeTypeEnum = liveRoom.livePrivilege.getLivePrivilegeTypeEnum();
        } else {
            customMessage.content = "游客分享了直播间";
        }
        message.setExtra(new Gson().toJson(customMessage));
        ChatRoomKit.sendMessage(liveRoom.live.chatroomId, message);
    }

    /**
     * Marks the next share as a red packet share before opening the share sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketShareBtnClicked(EventRedPacketShareBtnClicked event) {
        shareTypeRedPackage = true;
        showShareLiveLinkFragment();
    }

    /**
     * Keeps the chosen action for later channel lookups, attaches the result handlers, and then
     * starts the share. The callback is set before share() so that its results are delivered to
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacketShareActionSelected(EventRedPacketShareActionSelected event) {
        eventRedPacketShareActionSelected = event;
        event.shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_share_succ");
                Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // Applies the same choice as redPacketShareSuccess, but sends the share message
                // without checking for a stored event.
                if (liveRoom.redEnvelopeTask != null && "RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum) && shareTypeRedPackage) {
                    joinRedEnvelope();
                } else {
                    sendShareLiveMsg();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_share_fail");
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
     * Passes the whole LiveRoom to the red packet dialog; its tag reuses the detail dialog's name.
     */
    private void openRedPacketDialogFragment() {
        AudienceRedPacketDialogFragment dialogFragment = new AudienceRedPacketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "AudienceRedPacketDetailDialogFragment");
    }


    /**
     * Opens the detail view for the current task; redEnvelopeTask must be non-null.
     */
    public void showAudienceRedPacketDetailDialogFragment() {
        AudienceRedPacketDetailDialogFragment dialogFragment = new AudienceRedPacketDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom.redEnvelopeTask);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "AudienceRedPacketDetailDialogFragment");
    }

    /**
     * Shows or hides the red packet button based on the task and this viewer's record, sets the
     * joined count, derives startTime and restarts the countdown. It runs at startup and after
     * each task detail refresh.
     */
    private void setRedPacketView() {
        if (liveRoom.redEnvelopeTask == null) {
            redPacketBtn.setVisibility(View.GONE);
        } else if (liveRoom.redEnvelopeTask.showStatus) {
            // startTime is createTime plus minutes converted to milliseconds. For example,
            // createTime 1,000,000 and minutes 5 give 1,000,000 + 300,000 = 1,300,000.
            liveRoom.redEnvelopeTask.startTime = liveRoom.redEnvelopeTask.createTime + liveRoom.redEnvelopeTask.minutes * 60 * 1000;
            redPacketBtn.setVisibility(View.VISIBLE);
            redPacketParticipatNum.setText(String.valueOf(liveRoom.redEnvelopeTask.joinCount));
            redPacketStartCountDown(liveRoom.redEnvelopeTask);
            // During CREATE the tip text reflects whether this viewer joined, and no record counts
            // as not joined. START and END both show the same ended text.
            if ("RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                if (liveRoom.redEnvelopeRecord != null) {
                    if ("RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                        redPacketTips.setText("抢红包 >");
                    }
                    if ("RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                        redPacketTips.setText("已参与");
                    }
                } else {
                    redPacketTips.setText("抢红包 >");
                }

            }
            if ("RED_ENVELOPE_STATUS_START".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                redPacketTips.setText("已结束");
            }
            if ("RED_ENVELOPE_STATUS_END".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                redPacketTips.setText("已结束");
            }
        } else {
            redPacketBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Flashes a seconds countdown over the screen. Each 1-second cycle fades and scales the digit,
     * the listener writes the next number at the start and on each repeat, and both views hide at
     * the end.
     */
    private void showRedPacketCountDownAnim() {
        redPacketCountDownText.setVisibility(View.VISIBLE);
        redPacketCountDownTips.setVisibility(View.VISIBLE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(redPacketCountSeconds);
        alphaAnimation.setInterpolator(new LinearInterpolator()); // 匀速
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(redPacketCountSeconds);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        if (redPacketCountSeconds >= 0)
            redPacketCountDownText.startAnimation(animationSet);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Starts one above the repeat count so the digits run down to 1. For example, 4
            // repeats show 5 at the start, then 4, 3, 2 and 1.
            int count = redPacketCountSeconds + 1;

            @Override
            public void onAnimationStart(Animation animation) {
                redPacketCountDownText.setVisibility(View.VISIBLE);
                redPacketCountDownTips.setVisibility(View.VISIBLE);
                redPacketCountDownText.setText("" + count);
                count--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redPacketCountDownText.setVisibility(View.GONE);
                redPacketCountDownTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                redPacketCountDownText.setText("" + count);
                count--;
                if (count < 0) {
                    alphaAnimation.cancel();
                    redPacketCountDownText.setVisibility(View.GONE);
                    redPacketCountDownTips.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Estimates the current time from the server time stamped on the task. If startTime is still
     * ahead, it runs redPacketCountdownView for the gap, flashes the final seconds for joined
     * viewers and opens the red packet dialog at the end.
     */
    private void redPacketStartCountDown(RedPacket redPacket) {
        if (redPacket.responseTime == 0) {
            localTime = redPacket.currentSystemTime;
        } else {
            // The terms cancel. With server time C, request Q and response R, this is R + (2C -
            // 2R) / 2 = C. For example, C 1000, Q 900 and R 1100 give 1000 + 100 + (100 - 100 -
            // 200) / 2 = 1000.
            localTime = redPacket.currentSystemTime +
                    (redPacket.responseTime - redPacket.currentSystemTime) +
                    (redPacket.currentSystemTime - redPacket.requestTime
                            + (redPacket.currentSystemTime - redPacket.responseTime)
                            - (redPacket.responseTime - redPacket.requestTime)
                    ) / 2;
        }

        // Nothing starts once startTime has passed, for example localTime 1,300,500 against
        // startTime 1,300,000.
        if (localTime - redPacket.startTime < 0) {
            redPacketCountdownView.start(Math.abs(localTime - redPacket.startTime));
            // Polled each second. Once 6 seconds or less remain and the viewer has joined a task
            // still in CREATE, the flash starts and the listener removes itself, so this runs
            // once.
            redPacketCountdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (remainTime <= 6000
                            && liveRoom.redEnvelopeTask != null
                            && liveRoom.redEnvelopeRecord != null
                            && "RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)
                            && "RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)
                    ) {
                        // Seconds left minus one becomes the repeat count, so 5,800 ms gives 5 - 1
                        // = 4 repeats. Under one second gives -1, which is replaced by 4.
                        redPacketCountSeconds = (int) (remainTime / 1000 - 1);
                        if (redPacketCountSeconds < 0) redPacketCountSeconds = 4;
                        showRedPacketCountDownAnim();
                        redPacketCountdownView.setOnCountdownIntervalListener(1000, null);
                    }
                }
            });
            // At zero the flash hides, and viewers who joined get the red packet dialog.
            redPacketCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    redPacketCountDownText.setVisibility(View.GONE);
                    redPacketCountDownTips.setVisibility(View.GONE);
                    if (liveRoom.redEnvelopeRecord != null && "RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                        openRedPacketDialogFragment();
                    }
                }
            });
        }
    }


    /**
     * Passes the room, the countdown's remaining time and the moment it was read, so the dialog
     * can carry on the same countdown.
     */
    public void showAudienceRedPacketInfoFragmentDialog() {
        AudienceRedPacketInfoFragmentDialog dialogFragment = new AudienceRedPacketInfoFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom);
        bundle.putLong("long", redPacketCountdownView.getRemainTime());
        bundle.putLong("time", TimeUtils.getNowTimeMills());
        dialogFragment.setArguments(bundle);

        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "AudienceRedPacketInfoFragmentDialog");
    }

    public void showAudienceRedPacketParticipationFragment() {
        AudienceRedPacketParticipationFragment dialogFragment = new AudienceRedPacketParticipationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom.redEnvelopeTask);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "AudienceRedPacketParticipationFragment");
    }

    /**
     * Recharge prompt that only its two buttons can close. Both dismiss policyDialog, which is
     * assigned when the dialog is shown.
     */
    private void showFirstRechargeDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_live_firstrecharge, null);
        TextView textView = (TextView) contentView.findViewById(R.id.btn);
        View cancel = contentView.findViewById(R.id.cancel);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "live_firstpay_pop");
                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "PIGEONCOIN_FIRST_RECHARGE_POP");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LivePigeonCoinRechargeActivity.class, bundle);
                policyDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyDialog.dismiss();
            }
        });
        policyDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
        policyDialog.setCancelable(false);
        policyDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Mirrors the speech fragment's draft into the speech button and falls back to the initial
     * button text when the draft is empty.
     */
    @Override
    public void onChange(String string) {
        speechBtn.setText(string);
        if (TextUtils.isEmpty(string)) {
            speechBtn.setText("跟主播聊点什么…");
        }
    }

    /**
     * For logged-in viewers, re-checks access and the local avatar copy. It then makes sure the
     * chat connection is in place and joined, refreshes the viewer count and restarts the praise
     * animation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Adjusts the content view on devices that have an on-screen navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        if (TaskManager.getInstance().isLogin()) {
            checkUserAuthority();
            if (!UserUtils.headImgExist(this)) {
                new UserUtils().downHeadImg(this);
            }
        }
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            connectRongIM(TaskManager.getInstance().isLogin() ? TaskManager.getInstance().getRongyunToken() : liveRoom.unLoginToken);
        } else if (TaskManager.getInstance().isLogin()) {
            if (!TaskManager.getInstance().getUser().uid.equals(RongIM.getInstance().getCurrentUserId())) {
                connectRongIM(TaskManager.getInstance().getRongyunToken());
            } else {
                joinChatRoom();
            }
        } else {
            joinChatRoom();
        }
        getLiveOnLineCountByRC();

        mHiPraiseAnimationView.start();
    }

    /**
     * Makes the same connection decision as onResume, run by connectTimer every 3 seconds. When
     * not connected it connects with the login token or the room's guest token; connected as
     * another user, it reconnects; otherwise it rejoins, so joins repeat throughout the session.
     */
    private void checkConnect() {
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            connectRongIM(TaskManager.getInstance().isLogin() ? TaskManager.getInstance().getRongyunToken() : liveRoom.unLoginToken);
        } else if (TaskManager.getInstance().isLogin()) {
            if (!TaskManager.getInstance().getUser().uid.equals(RongIM.getInstance().getCurrentUserId())) {
                connectRongIM(TaskManager.getInstance().getRongyunToken());
            } else {
                joinChatRoom();
            }
        } else {
            joinChatRoom();
        }
    }


    /**
     * Joins with liveRoom.messageNumber and then registers handler for this room's messages.
     * Errors are ignored, and the next connectTimer tick tries again.
     */
    private void joinChatRoom() {
        ChatRoomKit.joinChatRoom(liveRoom.live.chatroomId, liveRoom.messageNumber, new IRongCoreCallback.ResultCallback<JoinChatRoomResponse>() {
            @Override
            public void onSuccess(JoinChatRoomResponse joinChatRoomResponse) {
                ChatRoomKit.addEventHandler(handler, liveRoom.live.chatroomId);
                // Only the first successful join sends the welcome message; later joins only
                // register the handler again.
                synchronized (this) {
                    if (!haveJoinedRoom) {
                        haveJoinedRoom = true;
                        ChatRoomKit.sendWelcome(liveRoom);
                    }
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {

            }
        });
    }

    /**
     * On connect, publishes the user info and then joins the room. Failures wait for the next
     * connectTimer tick.
     */
    private void connectRongIM(String token) {
        ChatRoomKit.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                ChatRoomKit.setUserInfo();
                joinChatRoom();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {

            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Stops the praise animation while the activity is hidden; onResume starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHiPraiseAnimationView.stop();
    }

    /**
     * Tap state shared by the touch listener and checkAfter. clickCount counts taps in the current
     * burst, currentTime is the time of the latest tap, and prised records whether a like has been
     * sent.
     */
    int clickCount = 0;
    long currentTime = 0;
    private boolean prised = false;

    /**
     * Debounces taps: 500 ms after a tap, only the task whose time still equals currentTime acts.
     * A single tap just resets the counter. A burst sends one like of clickCount - 1 and reports
     * it to the server, at most once per activity because prised stays true, then resets.
     */
    public void checkAfter(final long lastTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: taps at t and t+200 schedule checks at t+500 and t+700. The first check
                // sees currentTime t+200, which differs from t, so it does nothing; the second
                // acts on clickCount 2 and sends a like of 1.
                if (lastTime == currentTime) {
                    if (clickCount == 1) {
                        clickCount = 0;
                    } else {
                        clickCount--;
                        if (!prised) {
                            ChatroomLike chatroomLike = new ChatroomLike();
                            chatroomLike.setCounts(clickCount);
                            CustomBelrorelMessage customMessage = new CustomBelrorelMessage();
                            // Reads liveRoom.livePrivilege directly, so it must be non-null when a
                            // like is sent.
                            customMessage.level = liveRoom.livePrivilege.getLevel();
                            customMessage.levelSkin = liveRoom.livePrivilege.isLevelSkin();
                            customMessage.enterEffect = liveRoom.livePrivilege.isEnterEffect();
                            customMessage.liveInvisibility = liveRoom.isLiveInvisibility();
                            customMessage.livePrivilegeTypeEnum = liveRoom.livePrivilege.getLivePrivilegeTypeEnum();
                            chatroomLike.setExtra(new Gson().toJson(customMessage));
                            ChatRoomKit.sendMessage(liveRoom.live.chatroomId, chatroomLike);
                            addLivePraise(clickCount);
                            MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_like");
                            prised = true;
                        }
                        clickCount = 0;
                    }
                }
            }
        }, 500);

    }


    /**
     * Reports the like count to the server; the response is ignored.
     */
    private void addLivePraise(int clickCount) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .addLivePraise(TaskManager.getInstance().getUserKey(), liveRoom.live.id, clickCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Integer>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Integer> integerBaseBean) {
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
     * Asks the server for its current time, stamping requestTime when the request starts. On
     * success the auction countdown is recomputed from the returned server time.
     */
    private void getServerCurrentTime(final CustomBelrorelMessage customMessage) {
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
                    public void onNext(BaseBean<Long> serverTime) {
                        if ("success".equals(serverTime.status)) {
                            responseTime = TimeUtils.getNowTimeMills();
                            topAuctionStartCountDown(customMessage, serverTime.value);
                            if (responseTime == 0) {
                                localTime = responseTime;
                            } else {
                                localTime = responseTime +
                                        (responseTime - responseTime) +
                                        (responseTime - requestTime
                                                + (responseTime - responseTime)
                                                - (responseTime - requestTime)
                                        ) / 2;
                            }

                            long abs = Math.abs(localTime - customMessage.countdownEndTime);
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
     * Works like getServerCurrentTime but also reads sleepSeconds, which delays showing the
     * countdown. It is used on entry when the top auction is already counting down.
     */
    private void getServerCurrentTimeAndSleepTime(final CustomBelrorelMessage customMessage) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getServerCurrentTimeAndSleepTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<CurrentTimeAndSleepTime>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<CurrentTimeAndSleepTime>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        requestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onNext(BaseBean<CurrentTimeAndSleepTime> serverTime) {
                        if ("success".equals(serverTime.status)) {
                            responseTime = TimeUtils.getNowTimeMills();
                            // Must be set before topAuctionStartCountDown, which waits that many
                            // seconds before showing the countdown.
                            customMessage.sleepSeconds = serverTime.value.sleepSeconds;
                            topAuctionStartCountDown(customMessage, serverTime.value.currentTime);
                            if (responseTime == 0) {
                                localTime = responseTime;
                            } else {
                                localTime = responseTime +
                                        (responseTime - responseTime) +
                                        (responseTime - requestTime
                                                + (responseTime - responseTime)
                                                - (responseTime - requestTime)
                                        ) / 2;
                            }

                            long abs = Math.abs(localTime - customMessage.countdownEndTime);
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
     * Loads the viewer count. A null value keeps the previous count, and any loading dialog is
     * dismissed when the response arrives.
     */
    private void getLiveOnLineCountByRC() {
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
                    public void onNext(BaseBean<Integer> onLine) {
                        StyledDialog.dismissLoading();
                        if (onLine.getStatus().equals("success")) {
                            if (onLine.value != null) AudienceLiveActivity.this.onLine = onLine.value;
                            online.setText(String.valueOf(AudienceLiveActivity.this.onLine) + "人观看");
                        } else if (onLine.getStatus().equals("error")) {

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
     * Creates a new list fragment on each call, keyed by the room id and chat room id. Its
     * callback stores the fresh list in liveRoom and updates the count label.
     */
    public void showAuctionPigeonListFragment() {
        auctionPigeonListFragment = new LiveAudienceAuctionPigeonListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("long", liveRoom.live.id);
        bundle.putString("id", liveRoom.live.chatroomId);
        auctionPigeonListFragment.setArguments(bundle);
        auctionPigeonListFragment.setGetAuctionPigeonListListener(new LiveAudienceAuctionPigeonListFragment.IOnGetAuctionPigeonListListener() {
            @Override
            public void getAuctionPigeonList(ArrayList<AuctionPigeon> liveAuctionPigeonList) {
                liveRoom.liveAuctionPigeonList = liveAuctionPigeonList;
                amount.setText(String.valueOf(liveAuctionPigeonList.size()));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        auctionPigeonListFragment.show(transaction, "auctionPigeonListFragment");
    }

    public void showGiftBillboardDialogFragment() {
        LiveGiftBillboardFragment dialogFragment = new LiveGiftBillboardFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data", liveRoom.live.id);
        bundle.putString("uid", liveRoom.live.eUserId);
        bundle.putString("string", liveRoom.live.chatroomId);
        bundle.putBoolean("anonymous", liveRoom.live.anonymous);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "LiveGiftBillboardFragment");
    }

    /**
     * Creates the gift panel once and adds it to gift_frame_layout; later calls pass it the
     * current liveRoom and show it again. Closing the panel only hides it, so the same fragment is
     * reused.
     */
    public void showGiftListDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            giftFragmentShow = true;
            if (giftListFragment == null) {
                giftListFragment = new LiveGiftListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", liveRoom);
                giftListFragment.setArguments(bundle);
                giftListFragment.setCloseClickListener(new LiveGiftListFragment.IOnCloseClickListener() {
                    @Override
                    public void closeClick() {
                        fragmentManager.beginTransaction().hide(giftListFragment).commit();
                        giftFragmentShow = false;
                    }
                });
                // Assigned before the commit. The close listener and later show calls use it, so
                // they depend on this first call.
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.gift_frame_layout, giftListFragment);
                transaction.commit();
            } else {
                giftListFragment.updateLiveRoom(liveRoom);
                fragmentManager.beginTransaction().show(giftListFragment).commit();
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * Passes the chat room, the voice permission and voice length, and the current button text as
     * the initial draft. The fragment reports edits back through onChange.
     */
    public void showSpeechDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            LiveAudienceSendSpeechFragment dialogFragment = new LiveAudienceSendSpeechFragment();
            dialogFragment.setChangeListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("data", liveRoom.live.chatroomId);
            bundle.putBoolean("shouldShowAudio", liveVoice);
            bundle.putInt("voiceTime", voiceTime);
            bundle.putString("editContent", speechBtn.getText().toString());
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager().beginTransaction(), "LiveAudienceSendSpeechFragment");
        } else {
            TaskManager.getInstance().login();
        }
    }

    public void showShareLiveLinkFragment() {
        ShareLiveLinkFragment dialogFragment = new ShareLiveLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", liveRoom.live);
        bundle.putBoolean("isHost", false);
        // hasRedPacket is true only while a task exists in CREATE status.
        bundle.putBoolean("hasRedPacket", liveRoom.redEnvelopeTask != null && "RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "ShareLiveRedPacketFragment");
    }

    /**
     * Opens the profile of uid. Following the host from inside it hides the follow button and may
     * prompt for notifications, and the listener re-enables hostContainer once the info has
     * loaded.
     */
    public void showUserInfoDialogFragment(String uid) {
        if (TaskManager.getInstance().isLogin()) {
            LiveUserInfoFragment userInfoFragment = new LiveUserInfoFragment();
            userInfoFragment.setUserOperationListener(new LiveUserInfoFragment.IOnUserOperationListener() {
                @Override
                public void onFollow(String eUserId) {
                    if (liveRoom.live.eUserId.equals(eUserId)) {
                        followBtn.setVisibility(View.GONE);
                        followBtn.setEnabled(false);
                        openNotify();
                    }
                }

                @Override
                public void onGetUserInfo() {
                    hostContainer.setEnabled(true);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("uid", liveRoom.live.eUserId);
            bundle.putString("data", uid);
            bundle.putLong("long", liveRoom.live.id);
            bundle.putString("string", liveRoom.live.chatroomId);
            userInfoFragment.setArguments(bundle);
            userInfoFragment.show(getSupportFragmentManager().beginTransaction(), "LiveUserInfoFragment");
        } else {
            // Re-enables the host tap that the click handler disabled, because no fragment will do
            // it.
            hostContainer.setEnabled(true);
            TaskManager.getInstance().login();
        }
    }

    public void showHostIntroDialogFragment() {
        MobclickAgent.onEvent(this, "live_entry_ownerintro");
        LiveHostIntroDialogFragment dialogFragment = new LiveHostIntroDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", liveRoom.live.introduction);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "LiveHostIntroDialogFragment");
    }

    /**
     * 通知未开启时，距上次提示超过3天则弹窗提示开启消息推送
     */
    private void openNotify() {
        // Example: if the prompt was last shown 4 days ago, the span is 4, which is more than 3,
        // so the date is updated and the dialog shown. A span of exactly 3 shows nothing.
        if (NotifyUtils.isNotificationEnabled(this)) return;
        SPUtils spUtils = new SPUtils("sougetianxia");
        long l = spUtils.getLong("show_live_notify_open_date");
        long timeSpanByNow = TimeUtils.getTimeSpanByNow(l, ConstUtils.TimeUnit.DAY);
        if (timeSpanByNow > 3) {
            MobclickAgent.onEvent(this, "live_entry_push");
            spUtils.put("show_live_notify_open_date", System.currentTimeMillis());
            showNotifyOpenDialog();
        }
    }

    private void showNotifyOpenDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_live_notify_open, null);
        TextView textView = (TextView) view.findViewById(R.id.text);

        String str = "开启消息推送第一时间获取主播开播提醒，精彩直播内容不再错过！";
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary_D9483B));
        // Colors characters 12 to 17 of the text; the end index 18 is exclusive.
        ss.setSpan(foregroundColorSpan, 12, 18, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.append(ss);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "live_entry_push_close");
                notifyOpenDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(AudienceLiveActivity.this, "live_entry_push_open");
                notifyOpenDialog.dismiss();
                NotifyUtils.toSelfSetting(AudienceLiveActivity.this);
            }
        });
        notifyOpenDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }


    /**
     * Plain exit confirmation; its OK button finishes the activity.
     */
    private void showExitDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
        ((TextView) contentView.findViewById(R.id.content)).setText("确定退出直播间？");
        ((TextView) contentView.findViewById(R.id.ok)).setText("退出");
        ((TextView) contentView.findViewById(R.id.ok)).setTextColor(getResources().getColor(R.color.dialog_red));
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }

    /**
     * Exit dialog whose OK follows the host first. followAndExit makes a successful follow finish
     * the activity, and a failure clears it so the viewer stays.
     */
    private void showExitFollowDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.s_dialog_live_exit_follow, null);
        ((TextView) contentView.findViewById(R.id.content)).setText("确定退出直播间");

        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关注主播
                followAndExit = true;
                follow(liveRoom.live.eUserId);
                exitDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 退出直播间
                exitDialog.dismiss();
                finish();
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭弹窗
                exitDialog.dismiss();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }


    /**
     * Single-button notice whose only action finishes the activity. It is used when the server or
     * a chat message removes this viewer.
     */
    private void showExitDialog(String content) {
        View contentView = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        ((TextView) contentView.findViewById(R.id.content)).setText(content);
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }

    /**
     * Set by the exit-follow dialog so a successful follow also finishes the activity; cleared on
     * any failure.
     */
    private boolean followAndExit = false;

    /**
     * Follows the host while showing a loading dialog. On success it hides the follow button and
     * marks both liveRoom and liveRoom.live as followed.
     */
    private void follow(String eUserId) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .addHostAttention(TaskManager.getInstance().getUserKey(), eUserId, liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        followAndExit = false;
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            followBtn.setVisibility(View.GONE);
                            followBtn.setEnabled(false);
                            liveRoom.live.attentioned = true;
                            liveRoom.attentioned = true;
                            if (followAndExit) {
                                ToastUtil.show(AudienceLiveActivity.this, "关注成功");
                                finish();
                            }
                        } else {
                            followAndExit = false;
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * Asks the server whether this viewer may stay. An error status shows errorTip in a dialog
     * that closes the room.
     */
    private void checkUserAuthority() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .checkUserAuthority(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {

                        } else if ("error".equals(baseBean.status)) {
                            showExitDialog(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Asks the server whether this user is already in the chat room. If so, only the handler is
     * registered; otherwise the room is joined. An error status closes the room with errorTip.
     */
    private void checkUserIsExist(String RCChatroomId) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .checkUserIsExist(liveRoom.live.chatroomId, RCChatroomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Boolean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Boolean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            if (baseBean.value) {
                                ChatRoomKit.addEventHandler(handler, liveRoom.live.chatroomId);
                            } else {
                                joinChatRoom();
                            }
                        } else if ("error".equals(baseBean.status)) {
                            showExitDialog(baseBean.errorTip);
                        }
                    }
                });
    }


    /**
     * Reloads the auction pigeon list into liveRoom without touching the count label.
     */
    public void audienceGetLivingAuctionPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .audienceGetLivingAuctionPigeon(liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<AuctionPigeon>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {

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
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            liveRoom.liveAuctionPigeonList = baseBean.value;
                        }
                    }
                });
    }

    /**
     * Turns ChatRoomKit messages with what 0 or 1 into list rows. Welcome, plain text and like
     * messages become rows here, and text messages with a JSON extra go to dealCustomMessage. The
     * list is then trimmed and shown. It returns false, so the Handler's own handleMessage is also
     * called.
     */
    @Override
    public boolean handleMessage(Message message) {
        Log.d("demo_user", "------------" + message.toString());
        switch (message.what) {
            case 0:
            case 1:
                // For these codes obj must be an io.rong Message; the cast throws otherwise.
                MessageContent messageContent = ((io.rong.imlib.model.Message) message.obj).getContent();

                String senderUserId = ((io.rong.imlib.model.Message) message.obj).getSenderUserId();
                if (messageContent instanceof ChatroomWelcome) {

                    SGTXLiveMsg liveMsg = new SGTXLiveMsg();
                    liveMsg.itemType = 2;
                    // Welcomes from guests carry no user info and get the plain guest row.
                    // Signed-in users get their name, anonymized when the room is anonymous, plus
                    // privilege fields from the extra.
                    if (messageContent.getUserInfo() == null) {
                        liveMsg.msg = "游客进入直播间";
                        msgList.add(liveMsg);
                    } else {
                        liveMsg.msg = LiveMultiMsgItemAdapter.getAnonymousName(messageContent.getUserInfo().getName(), liveRoom.live.anonymous) + "进入直播间";
                        liveMsg.eUserId = messageContent.getUserInfo().getUserId();

                        CustomBelrorelMessage customMessage = new Gson().fromJson(((ChatroomWelcome) messageContent).getExtra(), CustomBelrorelMessage.class);
                        if (customMessage != null) {
                            liveMsg.level = customMessage.level;
                            liveMsg.levelSkin = customMessage.levelSkin;
                            liveMsg.enterEffect = customMessage.enterEffect;
                            liveMsg.liveInvisibility = customMessage.liveInvisibility;
                            liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
                            // The enter animation plays only for users who have the effect and are
                            // not invisible.
                            if (liveMsg.enterEffect && !liveMsg.liveInvisibility) {
                                EnterEffectAnimView.DataBean data = new EnterEffectAnimView.DataBean();
                                data.level = liveMsg.level;
                                data.name = LiveMultiMsgItemAdapter.getAnonymousName(messageContent.getUserInfo().getName(), liveRoom.live.anonymous) + "进入直播间";
                                enterEffectAnimView.addData(data);
                            }
                        }
                        msgList.add(liveMsg);
                    }
                }

                boolean b = messageContent instanceof ChatroomUserQuit;

                if (messageContent instanceof TextMessage) {
                    // An empty extra marks an ordinary chat line. It is added only when the
                    // sender's user info is present, with level fields taken from the user info
                    // extra.
                    if (TextUtils.isEmpty(((TextMessage) messageContent).getExtra())) {
                        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
                        liveMsg.itemType = 1;
                        liveMsg.msg = ((TextMessage) messageContent).getContent();
                        if (messageContent.getUserInfo() != null) {
                            liveMsg.eUserId = messageContent.getUserInfo().getUserId();
                            liveMsg.nickName = messageContent.getUserInfo().getName();

                            String extraJson = messageContent.getUserInfo().getExtra();
                            if (!TextUtils.isEmpty(extraJson)) {
                                Gson gson = new Gson();
                                CustomBelrorelMessage customMessage = gson.fromJson(extraJson, CustomBelrorelMessage.class);
                                liveMsg.level = customMessage.level;
                                liveMsg.levelSkin = customMessage.levelSkin;
                                liveMsg.enterEffect = customMessage.enterEffect;
                                liveMsg.liveInvisibility = customMessage.liveInvisibility;
                                liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
                            }
                            msgList.add(liveMsg);
                        }
                    } else {
                        // A non-empty extra is a custom event. Parsing or handling failures, such
                        // as a missing customType, are caught and logged, so trimming and the list
                        // update still run.
                        try {
                            CustomBelrorelMessage customMessage = JSON.parseObject(((TextMessage) messageContent).getExtra(), CustomBelrorelMessage.class);
                            if (customMessage != null) {
                                customMessage.id = "message";
                                // Custom events are ignored once the activity is finishing.
                                if (!isFinishing()) {
                                    dealCustomMessage(customMessage);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                if (messageContent instanceof ChatroomLike) {
                    SGTXLiveMsg liveMsg = new SGTXLiveMsg();
                    liveMsg.itemType = 5;
                    // Guests appear under a generic name.
                    liveMsg.msg = (messageContent.getUserInfo() == null ? "游客" : LiveMultiMsgItemAdapter.getAnonymousName(messageContent.getUserInfo().getName(), liveRoom.live.anonymous)) + "给主播点亮了♥";

                    CustomBelrorelMessage customMessage = new Gson().fromJson(((ChatroomLike) messageContent).getExtra(), CustomBelrorelMessage.class);
                    if (customMessage != null) {
                        liveMsg.level = customMessage.level;
                        liveMsg.levelSkin = customMessage.levelSkin;
                        liveMsg.enterEffect = customMessage.enterEffect;
                        liveMsg.liveInvisibility = customMessage.liveInvisibility;
                        liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
                    }

                    msgList.add(liveMsg);
                }

                // Example: 103 rows are trimmed to 100 by removing the 3 oldest. Rows added by
                // dealCustomMessage are trimmed here too.
                while (msgList.size() > MAX_MSG_COUNT) {
                    msgList.remove(0);
                }
                msgItemAdapter.notifyDataSetChanged();
                // While the user is scrolled up, the list stays where it is and the unread badge
                // counts each message instead.
                if (!msgListViewDragging) {
                    msgListView.scrollToPosition(msgList.size() - 1);
                } else {
                    unreadNum += 1;
                    unread.setText(unreadNum + "条未读消息");
                    unread.setVisibility(View.VISIBLE);
                }
                break;
        }
        msgItemAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Dispatches one custom event by customType. Each check is a separate if and the types are
     * distinct strings, so at most one branch runs. Most branches append rows to msgList and rely
     * on handleMessage to trim and notify the adapter.
     */
    private void dealCustomMessage(CustomBelrorelMessage customMessage) {
        // customType is dereferenced here, so a payload without it throws; handleMessage catches
        // the exception.
        if (customMessage.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON")) {
            //主播开启了一个拍卖
            add2MsgList(customMessage);
            customMessageView.addCustomMessage(customMessage);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
            // A new top auction cancels the pending 30-second hide of the overlay.
            if (timer != null) timer.cancel();
        }
        if (customMessage.customType.equals("SGTX_HOST_AUCTION_PIGEON_END")) {
            //主播结束了拍卖
            add2MsgList(customMessage);
            refreshAuctionPigeonListFragment();
            // Only the winning viewer, matched by uid, gets the payment prompt.
            if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(customMessage.eUserId)) {
                showPayTipDialogDialog(customMessage.orderRecordId);
            }
        }
        if (customMessage.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON_END")) {
            //拍卖结束
            add2MsgList(customMessage);
            customMessageView.addCustomMessage(customMessage);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();

            // The winner banner plays only when the event names a bidder.
            if (!TextUtils.isEmpty(customMessage.nickName)) {
                bidSuccessBg.setText(customMessage, liveRoom.live.anonymous);
                bidSuccessBg.start();
            }
            if (timer != null) timer.cancel();
            // Hides the overlay 30 seconds after the auction ends; another end event restarts the
            // timer.
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    customMessageView.setGone();
                }
            };
            timer.start();
        }

        if (customMessage.customType.equals("SGTX_HOST_TOP_AUCTION_PIGEON_COUNTDOWN_START")) {
            //拍卖开始倒计时
            customMessageView.addCustomMessage(customMessage);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();

            // Starts from the message's createTime as a first estimate, then asks the server for
            // its time and runs the countdown again with that value.
            topAuctionStartCountDown(customMessage, customMessage.createTime);
            getServerCurrentTime(customMessage);
        }

        if (customMessage.customType.equals("SGTX_HOST_ADD_AUCTION_PIGEON")) {
            //主播添加了一只鸽子
            add2MsgList(customMessage);
            refreshAuctionPigeonListFragment();
            amount.setText(String.valueOf(customMessage.count));
        }

        if (customMessage.customType.equals("SGTX_USER_BROWSE_AUCTION_PIGEON")) {
            //用户浏览了一只鸽子
            SGTXLiveMsg liveMsg = new SGTXLiveMsg();
            liveMsg.itemType = 4;
            liveMsg.msg = anonymousMsgFromServer(customMessage);
            liveMsg.level = customMessage.level;
            liveMsg.levelSkin = customMessage.levelSkin;
            liveMsg.enterEffect = customMessage.enterEffect;
            liveMsg.liveInvisibility = customMessage.liveInvisibility;
            liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
            msgList.add(liveMsg);
        }

        if (customMessage.customType.equals("SGTX_USER_TOP_BID_AUCTION_PIGEON")) {
            //用户竞拍了一次鸽子
            currentTopPigeonPrice = customMessage.auctionPrice;
            currentTopPigeonId = customMessage.auctionPigeonId;
            add2MsgListTop(customMessage);
            customMessageView.addCustomMessage(customMessage, liveRoom.live.anonymous, true);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();

            dealTopPigeonPrice();
        }

        if (customMessage.customType.equals("SGTX_USER_BID_AUCTION_PIGEON")) {
            add2MsgList(customMessage);
            refreshAuctionPigeonListFragment();
        }
        if (customMessage.customType.equals("SGTX_USER_TOP_BID_AUCTION_PIGEON_CANCEL_COUNTDOWN")) {
            // 取消倒计时
            countdownContainer.setVisibility(View.GONE);
            // Clearing both the view listener and the field lets topAuctionStartCountDown install
            // a fresh end listener for the next countdown. The display is also reset to zero.
            countdownView.setOnCountdownEndListener(countdownEndListener = null);
            countdownView.stop();
            countdownView.updateShow(0);
            add2MsgListTop(customMessage);
            customMessageView.addCustomMessage(customMessage, liveRoom.live.anonymous, true);
            refreshAuctionPigeonListFragment();
            refreshTopAuctionPigeon();
        }

        // This branch and SGTX_LIVE_END_ADMIN both open the finish screen with the room's live
        // data and close this activity.
        if (customMessage.customType.equals("SGTX_LIVE_END")) {
            ActivityUtil.startActivity(this, AudienceLiveFinishActivity.class, liveRoom.live);
            finish();
        }
        if (customMessage.customType.equals("SGTX_LIVE_HOST_OFFLINE")) {
            // Collapses the auction panel and shows the offline tip until an online event arrives.
            if (auctionDragLayout.getVisibility() == View.VISIBLE && auctionDragLayout.expand) {
                auctionDragLayout.close();
            }
            offlineTips.setVisibility(View.VISIBLE);
            hostOffLine = true;
        }
        if (customMessage.customType.equals("SGTX_LIVE_HOST_ONLINE")) {
            offlineTips.setVisibility(View.GONE);
            if (hostOffLine) {
                hostOffLine = false;
            }
        }
        if (customMessage.customType.equals("SGTX_GIFT")) {
            // Privilege gifts play only the SVGA effect, rank 0 gifts only the banner, and other
            // ranks both. Every gift also gets a list row.
            if (customMessage.isPrivilegeGift) {
                svgaImageUtils.addAnimation(customMessage.giftName);
            } else {
                if (customMessage.rank == 0) {
                    giftView.addGift(customMessage, liveRoom.live.anonymous);
                } else {
                    giftView.addGift(customMessage, liveRoom.live.anonymous);
                    svgaImageUtils.addAnimation(customMessage.giftName);
                }
            }
            addGift2MsgList(customMessage);
        }

        // Kick and blacklist events close the room only for the viewer whose uid matches.
        if (customMessage.customType.equals("SGTX_LIVE_USER_OUT_ROOM")) {
            if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(customMessage.eUserId))
                showExitDialog(customMessage.content);
        }
        if (customMessage.customType.equals("SGTX_LIVE_USER_BLACK_LIST")) {
            if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(customMessage.eUserId))
                showExitDialog(customMessage.content);
        }
        if (customMessage.customType.equals("SGTX_ATTENTION_HOST")) {
            add2MsgList(customMessage, 9);
        }
        // The server-pushed viewer count replaces the displayed number.
        if (customMessage.customType.equals("SGTX_ONLINE_NUMBER")) {
            onLine = customMessage.onlineNumber;
            online.setText(String.valueOf(onLine) + "人观看");
        }

        if (customMessage.customType.equals("SGTX_VIRTUAL_ONLINE_NUMBER")) {
            // Adds one guest entry row per virtual viewer, capped at MAX_MSG_COUNT. For example,
            // 250 adds 100 rows, and after trimming the list holds only those rows.
            for (int i = 0; i < Math.min(customMessage.virtualOnlineNumber, MAX_MSG_COUNT); i++) {
                SGTXLiveMsg msg = new SGTXLiveMsg();
                msg.itemType = 6;
                msg.msg = "游客进入直播间";
                msgList.add(msg);
            }
        }
        if (customMessage.customType.equals("SGTX_LIVE_END_ADMIN")) {
            ActivityUtil.startActivity(this, AudienceLiveFinishActivity.class, liveRoom.live);
            finish();
        }

        if (customMessage.customType.equals("SGTX_GIFT_USER_LIST")) {
            // Fills the three ranking slots in order and hides any slot beyond the list;
            // headImgList must be non-null. For example, two URLs fill slots 1 and 2 and hide slot
            // 3.
            for (int i = 0; i < giftUserList.size(); i++) {
                if (customMessage.headImgList.size() > i) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12));
                    Glide.with(this)
                            .load(customMessage.headImgList.get(i))
                            .apply(options)
                            .into(giftUserList.get(i));
                    giftUserList.get(i).setVisibility(View.VISIBLE);
                } else {
                    giftUserList.get(i).setVisibility(View.GONE);
                }
            }

        }

        // Stores a new red packet task at once, then refreshes it from the server, along with this
        // viewer's record when logged in. The two requests complete independently, so the view may
        // be rebuilt before the record arrives.
        if ("SGTX_LIVE_HOST_REDENVELOPE_CREATE".equals(customMessage.customType)) {
            liveRoom.redEnvelopeTask = customMessage.redEnvelopeTask;
            getLiveRedEnvelopeTaskDetail();
            if (TaskManager.getInstance().isLogin()) {
                getLiveRedEnvelopeRecordDetail();
            }
            add2MsgList(customMessage, 13);
            ToastUtil.show_text(this, customMessage.content);
        }
        // Start and end events refresh the same task and record; setRedPacketView then updates the
        // tip and the countdown.
        if ("SGTX_LIVE_HOST_REDENVELOPE_START".equals(customMessage.customType)) {
            getLiveRedEnvelopeTaskDetail();
            if (TaskManager.getInstance().isLogin()) {
                getLiveRedEnvelopeRecordDetail();
            }
        }
        if ("SGTX_LIVE_HOST_REDENVELOPE_END".equals(customMessage.customType)) {
            getLiveRedEnvelopeTaskDetail();
            if (TaskManager.getInstance().isLogin()) {
                getLiveRedEnvelopeRecordDetail();
            }
        }
        if ("SGTX_LIVE_USER_REDENVELOPE_RECEIVE".equals(customMessage.customType)) {
            add2MsgList(customMessage, 11);
        }
        // Share rows can carry an updated joined count; a value of zero or less leaves the label
        // unchanged.
        if ("SGTX_LIVE_SHARE".equals(customMessage.customType)) {
            addShare2MsgList(customMessage);
            if (customMessage.joinCount > 0) {
                redPacketParticipatNum.setText(String.valueOf(customMessage.joinCount));
            }
        }
        if ("SGTX_LIVE_HIDE_RED_ENVELOPE".equals(customMessage.customType)) {
            redPacketBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the top bid row. When the event names a bidder, content is searched for the full name
     * if content equals it and for omitNickName otherwise, and that name is replaced by the
     * anonymized form when the room is anonymous. With no nickName, msg stays unset.
     */
    private void add2MsgListTop(CustomBelrorelMessage customMessage) {
        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
        liveMsg.itemType = 6;
        liveMsg.level = customMessage.level;
        liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
        liveMsg.enterEffect = customMessage.enterEffect;
        liveMsg.levelSkin = customMessage.levelSkin;
        liveMsg.liveInvisibility = customMessage.liveInvisibility;

        if (!TextUtils.isEmpty(customMessage.nickName)) {
            String nickName = customMessage.content.equals(customMessage.nickName) ? customMessage.nickName : customMessage.omitNickName;
            String replaceName = LiveMultiMsgItemAdapter.getAnonymousName(nickName, liveRoom.live.anonymous);
            liveMsg.msg = customMessage.content.replace(nickName, replaceName);
        }
        msgList.add(liveMsg);
    }

    /**
     * Starts, only once, a 3-second poll that refreshes the list and the top pigeon while the drag
     * layout shows the top-bid pigeon at a lower price than the last bid. For example, a shown
     * price of 500 against a bid of 600 triggers a refresh on every tick until the shown price
     * reaches 600.
     */
    private void dealTopPigeonPrice() {
        if (priceTimer == null) {
            priceTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (auctionDragLayout.getAuctionPigeon() != null
                            && auctionDragLayout.getAuctionPigeon().id == currentTopPigeonId
                            && auctionDragLayout.getAuctionPigeon().currentPrice < currentTopPigeonPrice) {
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
     * Returns content with the sender's name anonymized when the room is anonymous and content
     * contains nickName. Otherwise it returns content unchanged, which may be null.
     */
    private String anonymousMsgFromServer(CustomBelrorelMessage customMessage) {
        if (!TextUtils.isEmpty(customMessage.nickName) && !TextUtils.isEmpty(customMessage.content) && customMessage.content.contains(customMessage.nickName)) {
            if (liveRoom.live.anonymous) {
                String anonymous = LiveMultiMsgItemAdapter.getAnonymousName(customMessage.nickName, liveRoom.live.anonymous);
                return customMessage.content.replace(customMessage.nickName, anonymous);
            } else {
                return customMessage.content;
            }
        }
        return customMessage.content;
    }

    private CountDownTimer showDialogTimer;

    /**
     * itemType 12 share row that also carries the share channel and the sender's level fields.
     */
    private void addShare2MsgList(CustomBelrorelMessage customMessage) {
        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
        liveMsg.itemType = 12;
        liveMsg.msg = anonymousMsgFromServer(customMessage);
        liveMsg.shareChannelEnum = customMessage.shareChannelEnum;
        liveMsg.level = customMessage.level;
        liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
        liveMsg.enterEffect = customMessage.enterEffect;
        liveMsg.levelSkin = customMessage.levelSkin;
        liveMsg.liveInvisibility = customMessage.liveInvisibility;
        msgList.add(liveMsg);
    }

    /**
     * Row with a caller-given itemType. Level fields are copied only for follow and red packet
     * receive events, so other types render without them.
     */
    private void add2MsgList(CustomBelrorelMessage customMessage, int itemType) {
        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
        liveMsg.itemType = itemType;
        liveMsg.msg = anonymousMsgFromServer(customMessage);

        if ("SGTX_ATTENTION_HOST".equals(customMessage.customType) || "SGTX_LIVE_USER_REDENVELOPE_RECEIVE".equals(customMessage.customType)) {
            liveMsg.level = customMessage.level;
            liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
            liveMsg.enterEffect = customMessage.enterEffect;
            liveMsg.levelSkin = customMessage.levelSkin;
            liveMsg.liveInvisibility = customMessage.liveInvisibility;
        }
        msgList.add(liveMsg);
    }

    /**
     * itemType 10 gift row holding the sender, gift name, count and image, plus level fields.
     */
    private void addGift2MsgList(CustomBelrorelMessage customMessage) {
        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
        liveMsg.itemType = 10;
        liveMsg.msg = anonymousMsgFromServer(customMessage);
        liveMsg.eUserId = customMessage.eUserId;
        liveMsg.nickName = customMessage.nickName;
        liveMsg.giftCount = customMessage.giftNum;
        liveMsg.giftName = customMessage.giftName;
        liveMsg.giftImgUrl = customMessage.imageUrl;

        liveMsg.level = customMessage.level;
        liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
        liveMsg.enterEffect = customMessage.enterEffect;
        liveMsg.levelSkin = customMessage.levelSkin;
        liveMsg.liveInvisibility = customMessage.liveInvisibility;
        msgList.add(liveMsg);
    }

    /**
     * Default itemType 6 system row; only ordinary bids carry the bidder's level fields.
     */
    private void add2MsgList(CustomBelrorelMessage customMessage) {
        SGTXLiveMsg liveMsg = new SGTXLiveMsg();
        liveMsg.itemType = 6;
        liveMsg.msg = anonymousMsgFromServer(customMessage);
        if ("SGTX_USER_BID_AUCTION_PIGEON".equals(customMessage.customType)) {
            liveMsg.level = customMessage.level;
            liveMsg.livePrivilegeTypeEnum = customMessage.livePrivilegeTypeEnum;
            liveMsg.enterEffect = customMessage.enterEffect;
            liveMsg.levelSkin = customMessage.levelSkin;
            liveMsg.liveInvisibility = customMessage.liveInvisibility;
        }
        msgList.add(liveMsg);
    }

    /**
     * Reloads the list only while its fragment exists and is not hidden.
     */
    private void refreshAuctionPigeonListFragment() {
        if (auctionPigeonListFragment != null && (!auctionPigeonListFragment.isHidden())) {
            auctionPigeonListFragment.audienceGetLivingAuctionPigeon();
        }
    }

    /**
     * Reloads the top pigeon into the drag layout and expands it.
     */
    private void refreshTopAuctionPigeon() {
        auctionDragLayout.getLiveTopAuctionPigeonInfo();
        auctionDragLayout.expand();
    }

    /**
     * Estimates the current time from the given server time. If the auction end is still ahead, it
     * shows and starts countdownView after sleepSeconds. It installs, once, an end listener that
     * hides the countdown and reloads the auction data.
     */
    private void topAuctionStartCountDown(CustomBelrorelMessage customMessage, long serverCurrentTime) {
        if (responseTime == 0) {
            localTime = serverCurrentTime;
        } else {
            // As in redPacketStartCountDown, the terms cancel to serverCurrentTime: S + (R - S) +
            // (2S - 2R) / 2 = S.
            localTime = serverCurrentTime +
                    (responseTime - serverCurrentTime) +
                    (serverCurrentTime - requestTime
                            + (serverCurrentTime - responseTime)
                            - (responseTime - requestTime)
                    ) / 2;
        }

        if (localTime - customMessage.countdownEndTime < 0) {
            // The callback reads localTime when it fires, not when it is scheduled. Any write made
            // in the meantime decides diff, including the assignment the server-time callbacks
            // make right after calling this method.
            Observable.timer(customMessage.sleepSeconds, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            countdownContainer.setVisibility(View.VISIBLE);
                            long remainTime = countdownView.getRemainTime();
                            long diff = Math.abs(localTime - customMessage.countdownEndTime);
                            // Restarts only when the countdown is idle or the new gap is shorter,
                            // so a later estimate can shorten a running countdown but never
                            // lengthen it. For example, with 40 s running, a diff of 35 s restarts
                            // it at 35 s and a diff of 45 s is ignored.
                            if (remainTime <= 0 || (remainTime > 0 && remainTime > diff)) {
                                countdownView.start(diff);
                            }
                        }
                    });

            if (countdownEndListener == null) {
                countdownView.setOnCountdownEndListener(countdownEndListener = new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        countdownView.updateShow(0);
                        countdownContainer.setVisibility(View.GONE);
                        if (auctionPigeonListFragment != null && (!auctionPigeonListFragment.isHidden())) {
                            auctionPigeonListFragment.audienceGetLivingAuctionPigeon();
                        }
                        auctionDragLayout.getLiveTopAuctionPigeonInfo();
                        auctionDragLayout.expand();
                    }
                });
            }
        }
    }

    /**
     * Payment prompt for the auction winner. Its pay button loads the order for record and opens
     * checkout.
     */
    private void showPayTipDialogDialog(String record) {
        View contentView = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        ((TextView) contentView.findViewById(R.id.title)).setText("温馨提醒");
        ((TextView) contentView.findViewById(R.id.content)).setText("恭喜您拍得本次拍卖鸽，点击立即支付去支付尾款，主播将尽快给您的爱鸽发货！");
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        ok.setText("立即支付");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWaitPayAuctionRecord(record);
                payTipDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTipDialog.dismiss();
            }
        });
        payTipDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }

    /**
     * Loads the unpaid order for the auction record. Success opens AuctionOrderSubmitActivity with
     * the Cart; failure tells the user to pay from the unpaid order list.
     */
    private void loadWaitPayAuctionRecord(String auctionPigeonRecordId) {
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .loadWaitPayAuctionRecord(TaskManager.getInstance().getUserKey(), auctionPigeonRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Cart>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Cart>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AudienceLiveActivity.this, "请稍后", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<Cart> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ActivityUtil.startActivity(AudienceLiveActivity.this, AuctionOrderSubmitActivity.class, baseBean.value);
                        } else {
                            showToast("获取订单信息失败，请到未支付订单列表中支付");
                        }
                    }
                });
    }


    /**
     * Reloads the task, stamps it with this request's start and end times for
     * redPacketStartCountDown, stores it and rebuilds the red packet view.
     */
    private void getLiveRedEnvelopeTaskDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveRedEnvelopeTaskDetail(liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<RedPacket>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<RedPacket>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Kept in a field because the result arrives later; overlapping requests
                        // share this one value.
                        redPacketRequestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<RedPacket> liveRedEnvelopeTaskBaseBean) {
                        if ("success".equals(liveRedEnvelopeTaskBaseBean.status)) {
                            liveRedEnvelopeTaskBaseBean.value.requestTime = redPacketRequestTime;
                            liveRedEnvelopeTaskBaseBean.value.responseTime = TimeUtils.getNowTimeMills();
                            liveRoom.redEnvelopeTask = liveRedEnvelopeTaskBaseBean.value;
                            setRedPacketView();
                        } else {
                            showToast(liveRedEnvelopeTaskBaseBean.errorTip);
                        }
                    }
                });
    }

    private long redPacketRequestTime;

    /**
     * Stores this viewer's record; it does not redraw the red packet view on its own.
     */
    private void getLiveRedEnvelopeRecordDetail() {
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
                    public void onNext(BaseBean<RedPacketRecord> liveRedEnvelopeRecordBaseBean) {
                        if ("success".equals(liveRedEnvelopeRecordBaseBean.status)) {
                            liveRoom.redEnvelopeRecord = liveRedEnvelopeRecordBaseBean.value;
                        } else {
                            showToast(liveRedEnvelopeRecordBaseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Joins the current red envelope using the chosen share channel;
     * eventRedPacketShareActionSelected and redEnvelopeTask must be non-null. On success it stores
     * the record and updates the tip the same way setRedPacketView does.
     */
    private void joinRedEnvelope() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .joinRedEnvelope(TaskManager.getInstance().getUserKey(), liveRoom.live.id, eventRedPacketShareActionSelected.shareChannel)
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
                    public void onNext(BaseBean<RedPacketRecord> liveRedEnvelopeRecordBaseBean) {
                        if ("success".equals(liveRedEnvelopeRecordBaseBean.status)) {
                            Gson gson = new Gson();
                            liveRoom.redEnvelopeRecord = liveRedEnvelopeRecordBaseBean.value;
                            ToastUtil.show_icon(AudienceLiveActivity.this, "活动参与成功");
                            if ("RED_ENVELOPE_STATUS_CREATE".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                                if (liveRoom.redEnvelopeRecord != null) {
                                    if ("RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                                        redPacketTips.setText("抢红包 >");
                                    }
                                    if ("RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES".equals(liveRoom.redEnvelopeRecord.redEnvelopeReceiveStatusEnum)) {
                                        redPacketTips.setText("已参与");
                                    }
                                } else {
                                    redPacketTips.setText("抢红包 >");
                                }

                            }
                            if ("RED_ENVELOPE_STATUS_START".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                                redPacketTips.setText("已结束");
                            }
                            if ("RED_ENVELOPE_STATUS_END".equals(liveRoom.redEnvelopeTask.redEnvelopeStatusEnum)) {
                                redPacketTips.setText("已结束");
                            }

                        } else {
                            showToast(liveRedEnvelopeRecordBaseBean.errorTip);
                        }
                    }
                });
    }


    /**
     * Cancels the recharge timer and the banner callback, then leaves the chat room and
     * unregisters handler whether or not leaving succeeds. After super, it cancels the other
     * timers, clears customMessageView, giftView and the SVGA helper, and unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        if (showDialogTimer != null) {
            showDialogTimer.cancel();
            showDialogTimer = null;
        }
        TimerHandler.removeCallbacks(CloseTime);
        ChatRoomKit.quitChatRoom(liveRoom.live.chatroomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ChatRoomKit.removeEventHandler(handler);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                ChatRoomKit.removeEventHandler(handler);
            }
        });
        // The flag is static, so it is reset here for the next room.
        firstTimeBrowserAuctionPigeon = false;
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (priceTimer != null) {
            priceTimer.cancel();
            priceTimer = null;
        }
        customMessageView.clearData();
        giftView.clearData();
        svgaImageUtils.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back closes the expanded auction panel first, then the gift panel; otherwise it asks the
     * viewer to confirm leaving.
     */
    @Override
    public void onBackPressed() {
        if (auctionDragLayout.getVisibility() == View.VISIBLE && auctionDragLayout.expand) {
            auctionDragLayout.close();
        } else if (giftFragmentShow) {
            giftFragmentShow = false;
            fragmentManager.beginTransaction().hide(giftListFragment).commit();
        } else {
            showExitDialog();
        }
    }


    /**
     * Pauses this activity's pending Glide loads before finishing.
     */
    @Override
    public void finish() {
        Glide.with(this).pauseRequests();
        super.finish();
    }

    /**
     * Forwards results to UMShareAPI so the share callbacks set in redPacketShareActionSelected
     * receive the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(AudienceLiveActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean firstTimeBrowserAuctionPigeon;


    /**
     * Builds the bottom follow prompt with the host's avatar and name. Its button dismisses the
     * prompt and then follows, or asks the viewer to log in.
     */
    private void showFollowDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_live_follow, null, false);
        ImageView mImage = dialogView.findViewById(R.id.img);
        TextView mFollow = dialogView.findViewById(R.id.tv_follow);
        TextView mName = dialogView.findViewById(R.id.tv_host_name);
        ImageLoadUtils.loadImaWithWidth(this, liveRoom.live.getHeadImg(), mImage, 1, R.color.white);
        mName.setText(liveRoom.live.nickName);
        Dialog dialog = CommonDialogUtils.getInstance(this, dialogView, Gravity.BOTTOM);
        mFollow.setOnClickListener(v -> {
            dialog.dismiss();
            MobclickAgent.onEvent(AudienceLiveActivity.this, "home_live_entry_folow");
            if (TaskManager.getInstance().isLogin()) {
                follow(liveRoom.live.eUserId);
            } else {
                TaskManager.getInstance().login();
            }
        });
    }

}
