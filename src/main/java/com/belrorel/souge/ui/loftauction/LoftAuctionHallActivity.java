/*
 * Shows a live auction hall. It loads the live record for the id passed in the "data" extra, joins
 * that live's chat room through the RongIM client, and plays one of two video streams in a player
 * added to containerVideo, while three tabbed fragments show auction lists. Control runs onCreate
 * → checkPermissions → getLiveInfo → initLive → (connectRongYunIM) → joinChatRoom → link →
 * subScriptionDream. curShowStatus picks the stream: the plat view plays the RTMP address, the
 * pigeon view plays the FLV address, and the image view keeps whatever stream was already playing.
 * curPullAddress is the chosen stream and playingAddress is the one the player has open. Chat
 * messages reach handleMessage and refresh the middle tab's fragment.
 */
package com.belrorel.souge.ui.loftauction;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EnterLoftAuctionDetailEvent;
import com.belrorel.souge.bean.loftAuction.LoftAuctionHallBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionHallAdapter;
import com.belrorel.souge.ui.loftauction.fragment.AuctionHallFinishFragment;
import com.belrorel.souge.ui.loftauction.fragment.AuctionHallFrament;
import com.belrorel.souge.ui.loftauction.fragment.LoftAuctionReadyFragment;
import com.belrorel.souge.ui.loftauction.fragment.dialog.LoftAuctionShareDialog;
import com.belrorel.souge.ui.loftauction.listener.OnChangeImgListener;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.PreventFastClickUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.JoinChatRoomResponse;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own Handler.Callback for chat room events, as the OnChangeImgListener that
 * receives the pigeon image address, and as the click listener for the header buttons and the
 * view-switch buttons.
 */
public class LoftAuctionHallActivity extends BaseActivity implements Handler.Callback, OnChangeImgListener, View.OnClickListener {

    /**
     * Values of curShowStatus and of the argument to changeShowStatus and changeFrames. onClick
     * maps each of the three switch buttons to one of them.
     */
    public static final int SHOW_PLAT = 0;
    public static final int SHOW_PIGEON = 1;
    public static final int SHOW_PIGEON_IMG = 2;
    public static final int REQUEST_VIDEO_RECORD = 1100;
    ImageView imgBack;
    TextView tvTitle;
    ImageView imgShare;
    FixedIndicatorView indicatorView;
    SViewPager viewpager;
    FrameLayout containerVideo;
    ViewStub viewStubEndLive;
    TextView tvShowPlat;
    TextView tvShowPigeon;
    TextView tvShowPigeonImg;
    ImageView imgPigeon;
    /**
     * Live id from the "data" intent extra; an empty value ends the activity in onCreate. It is
     * also passed to the tab adapter and put into the share link.
     */
    private String liveId;
    private IndicatorViewPager indicatorViewPager;
    private LoftAuctionHallAdapter indicatorAdapter;
    private View viewLiveEnd;

    private String nickName;
    /**
     * Stream addresses from the hall response. The RTMP play URL serves the plat view and the FLV
     * play URL serves the pigeon view.
     */
    private String pcPullFlowAddress;
    private String appPullFlowAddress;
    /**
     * Stream the user has selected. It stays empty until the first link() call sets it to the RTMP
     * address, and exit(true, …) switches it between the two addresses.
     */
    private String curPullAddress;
    private PLVideoTextureView videoView;
    /**
     * Address the player currently has open, or null once playback is stopped, ends or fails.
     * subScriptionDream compares against it, so repeated link() calls do not reopen the same
     * stream.
     */
    private String playingAddress;
    private String chatroomId;
    private String eUserId;
    /**
     * Temporary RongIM token from the hall response. It is filled only when the user is not logged
     * in, and connectRongYunIM uses it only in that case.
     */
    private String unLoginToken;
    private String imgPigeonUrl;
    private String auctionTitle;
    /**
     * Bid rules from the first non-empty list passed to setRulesList; getBidConfigList returns
     * this same list object.
     */
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper. joinChatRoom registers it with ChatRoomKit and onDestroy removes it.
     */
    private Handler handler = new Handler(this);

    /**
     * Static, so every instance of this activity shares the value. Player callbacks set it,
     * onCreate and unSubscribe reset it, and onResume and showLiveEndView read it.
     */
    public static volatile boolean isSuccessVideo;
    private int curShowStatus; //0代表拍卖会画面  1代表鸽子画面  2代表鸽子图片
    /**
     * Set when a detail event arrives while the user is logged out. The next onResume then
     * reconnects or rejoins once and clears the flag.
     */
    private boolean haveListenerEvent;
    /**
     * Explanation dialog shown at the top while a permission request is pending. It is kept in a
     * field so the permission callbacks can close it.
     */
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout draws under a transparent status bar with dark
        // status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_loft_auction_hall);
        initView();
        // Registration happens before the liveId check. When finish() runs below, onDestroy still
        // runs and unregisters.
        EventBus.getDefault().register(this);
        liveId = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(liveId)) {
            ToastUtils.showShortToast("信息传递错误，请退出重试!");
            finish();
            return;
        }
        // Reset because the flag is static and may still hold a value left by an earlier instance.
        isSuccessVideo = false;
        // The tabs are built whether or not permissions are granted. Live data, the chat room and
        // the stream load only once checkPermissions finds, or obtains, all five permissions.
        initTab();
        checkPermissions();
        changeShowStatus(SHOW_PLAT);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgShare = (ImageView) findViewById(R.id.img_share);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        viewpager = (SViewPager) findViewById(R.id.viewpager);
        containerVideo = (FrameLayout) findViewById(R.id.container_video);
        viewStubEndLive = (ViewStub) findViewById(R.id.veiwstub_empty);
        tvShowPlat =  findViewById(R.id.tv_show_plat);
        tvShowPigeon = findViewById(R.id.tv_show_pigeon);
        tvShowPigeonImg = findViewById(R.id.tv_show_pigeon_img);
        imgPigeon = findViewById(R.id.img_pigeon);
        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        tvShowPlat.setOnClickListener(this);
        tvShowPigeon.setOnClickListener(this);
        tvShowPigeonImg.setOnClickListener(this);
        imgPigeon.setOnClickListener(this);
    }

    private void changeShowStatus(int show) {

        // Posted to the UI thread so callers on any thread can use it, such as the RongIM
        // callbacks that reach link(). curShowStatus is also assigned inside the block, so it
        // changes only when the block runs.
        runOnUiThread(() -> {
            curShowStatus = show;
            // Each branch gives the selected button the red background and white text, and gives
            // the other two the transparent background and gray text. Only the image mode shows
            // imgPigeon.
            if (show == SHOW_PLAT) {
                tvShowPlat.setBackground(getResources().getDrawable(R.drawable.bg_corner_red_30));
                tvShowPlat.setTextColor(getResources().getColor(R.color.white));
                tvShowPigeon.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPigeon.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                tvShowPigeonImg.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPigeonImg.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                imgPigeon.setVisibility(View.GONE);
            } else if (show == SHOW_PIGEON){
                tvShowPlat.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPlat.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                tvShowPigeon.setBackground(getResources().getDrawable(R.drawable.bg_corner_red_30));
                tvShowPigeon.setTextColor(getResources().getColor(R.color.white));
                tvShowPigeonImg.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPigeonImg.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                imgPigeon.setVisibility(View.GONE);
            } else {
                tvShowPlat.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPlat.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                tvShowPigeon.setBackground(getResources().getDrawable(R.drawable.bg_corner_white_transparent_30));
                tvShowPigeon.setTextColor(getResources().getColor(R.color.s_text_gray_595959));
                tvShowPigeonImg.setBackground(getResources().getDrawable(R.drawable.bg_corner_red_30));
                tvShowPigeonImg.setTextColor(getResources().getColor(R.color.white));
                imgPigeon.setVisibility(View.VISIBLE);

            }

        });

    }

    /**
     * getLiveInfo runs at once only when all five permissions are already granted. Otherwise an
     * explanation dialog appears, and its button starts the request.
     */
    private void checkPermissions() {
        if (XXPermissions.isGranted(this, Permission.CAMERA, Permission.RECORD_AUDIO, Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
            getLiveInfo();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
            Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
            TextView content = view.findViewById(R.id.content);
            TextView ok = view.findViewById(R.id.ok);
            content.setText("分享需先获取手机读写存储权限,否则QQ和QQ空间可能会分享失败");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请权限时在顶部单独弹出说明
                    showTopPermissionDialog("分享需先获取手机读写存储权限,否则QQ和QQ空间可能会分享失败");
                    // getLiveInfo runs only when every requested permission is granted. A partial
                    // grant shows a settings hint and a denial shows a failure toast. In each case
                    // the top dialog is closed.
                    XXPermissions.with(LoftAuctionHallActivity.this).permission(Permission.CAMERA, Permission.RECORD_AUDIO, Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                getLiveInfo();
                            } else {
                                Toast.makeText(TaskManager.getApplication(), "请点击 '设置 - 应用权限 -打开所需权限'", Toast.LENGTH_LONG).show();
                            }
                            permissionTopDialogDismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.showShortToastSafe("获取权限失败！");
                            permissionTopDialogDismiss();
                        }
                    });
                    // The explanation dialog closes as soon as the request starts, without waiting
                    // for the result.
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Acts only for logged-out users. Playback stops and haveListenerEvent is set so onResume can
     * reconnect later. exit(false, false) keeps curPullAddress, so the next link() reopens the
     * same stream rather than resetting to the RTMP address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unSubscribe(EnterLoftAuctionDetailEvent event) {
        //如果已经登录，那么就不处理
        if (TaskManager.getInstance().isLogin()) {
            return;
        }
        CLogUtils.d("AuctionHallLog","收到了通知，并开始调用解除订阅");
        haveListenerEvent = true;
        exit(false,false);
        isSuccessVideo = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only after unSubscribe has stopped playback and while no stream reports
        // success. Logged-in users rejoin over their existing connection; everyone else reconnects
        // with unLoginToken.
        if (!isSuccessVideo && haveListenerEvent) {
            haveListenerEvent = false;
            //如果当前是在登录状态，则不需要走token的重新连接
            if (TaskManager.getInstance().isLogin()) {
                CLogUtils.d("AuctionHallLog","大厅onResume回调，已登录状态，不重新连接");
                joinChatRoom();
            } else {
                CLogUtils.d("AuctionHallLog","大厅onResume回调，未登录状态，临时token重新连接");
                connectRongYunIM();
            }
        }
    }

    private void getLiveInfo(){

        // The request runs on the IO scheduler and delivers on the main thread. onStart shows a
        // loading dialog, which onError and onComplete both close.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).getLoftAuctionHall(TaskManager.getInstance().getUserKey(), liveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<LoftAuctionHallBean>>() {

            @Override
            public void onNext(BaseBean<LoftAuctionHallBean> bean) {
                // Only a "success" status stores the live fields; any other status shows the
                // server's error tip and nothing more loads. unLoginToken is read only for
                // logged-out users, which matches the token choice in connectRongYunIM.
                if ("success".equals(bean.getStatus())) {
                    if (bean.getValue() != null && bean.getValue().getLive() != null) {
                        eUserId = bean.getValue().getLive().eUserId;
                    }
                    if (!TaskManager.getInstance().isLogin()) {
                        unLoginToken = bean.getValue().getUnLoginToken();
                    }
                    pcPullFlowAddress = bean.getValue().getLive().getRtmpPlayURL();
                    appPullFlowAddress = bean.getValue().getLive().getFlvPlayURL();
                    auctionTitle = bean.getValue().getLive().getTitle();
                    nickName = bean.getValue().getLive().getNickName();
                    chatroomId = bean.getValue().getLive().getChatroomId();
                    // Called after chatroomId and both stream addresses are stored, because
                    // joinChatRoom and link read them.
                    initLive();
                } else {
                    showToast(bean.getErrorTip());
                }
            }

            @Override
            public void onError(Throwable t) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载...", true, false).show();
            }
        });
    }
    private void initLive() {
        //未连接融云时先连接，否则直接加入聊天室
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            connectRongYunIM();
        } else {
            joinChatRoom();
        }
    }

    private void joinChatRoom() {
        // On success the handler is registered for this room so its messages reach handleMessage,
        // the room id is recorded, and link() starts the stream. On failure the error is only
        // logged and no stream is opened from here.
        ChatRoomKit.joinChatRoom(chatroomId, 1, new IRongCoreCallback.ResultCallback<JoinChatRoomResponse>() {
            @Override
            public void onSuccess(JoinChatRoomResponse joinChatRoomResponse) {
                CLogUtils.d("AuctionHallLog","加入房间成功");
                ChatRoomKit.addEventHandler(handler, chatroomId);
                //记录已加入房间
                try {
                    //不包含就加到里面去
                    if (!TaskManager.getInstance().getEnteredLiveRoomIds().contains(Long.valueOf(chatroomId))) {
                        TaskManager.getInstance().addEnteredLiveRoomIds(Long.parseLong(chatroomId));
                    }
                } catch (Exception e) {
                    CLogUtils.d("AuctionHallLog","房间号类型转换异常!");
                }
                link();
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                CLogUtils.d("AuctionHallLog","加入聊天室失败！" + coreErrorCode.getMessage() + ",," + coreErrorCode.getValue());
            }
        });
    }

    private void connectRongYunIM() {
        String token = TaskManager.getInstance().getRongyunToken();
        // Logged-in users connect with their own token and everyone else uses unLoginToken. On
        // success this callback calls link() and joinChatRoom calls it again after joining. The
        // playingAddress check in subScriptionDream keeps the second call from reopening the
        // stream.
        RongIMClient.connect(TaskManager.getInstance().isLogin() ? token : unLoginToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                CLogUtils.d("LoftAuctionHallActivity","走了initLive，然后又开始走link了");
                joinChatRoom();
                link();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                showNetworkError();
                CLogUtils.d("LoftAuctionHallActivity","主播端连接connect失败：" + connectionErrorCode.getValue());
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });

        // Replaces any earlier status listener. Every change to CONNECTED, including a reconnect
        // after a drop, rejoins the room and calls link() again. onDestroy swaps in an empty
        // listener so this activity stops being called.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                CLogUtils.d("AuctionHallLog","链接状态改变：" + connectionStatus.toString());
                if (ConnectionStatus.CONNECTED == connectionStatus) {
                    CLogUtils.d("AuctionHallLog","当前融云用户id:" + RongIM.getInstance().getCurrentUserId());
                    joinChatRoom();
                    link();
                }
            }
        });
    }

    /**
     * The first call picks the RTMP stream and highlights the plat button. Later calls keep
     * whatever the user selected. The isFinishing/isDestroyed check skips the UI change once the
     * activity is closing; isDestroyed needs API 17, hence the version test.
     */
    private void link() {
        if (TextUtils.isEmpty(curPullAddress)) {
            curPullAddress = pcPullFlowAddress;
            if (!isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
               changeShowStatus(SHOW_PLAT);
            }
        }
        subScriptionDream();

    }

    private void initTab() {
        indicatorView.setSelectedItemBoldType(true);
        // Each of the three tab positions sends its own analytics event on click.
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"gongpeng_project_auction_hall_tab1");
                } else if (position == 1) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"gongpeng_project_auction_hall_tab2");
                } else if (position == 2) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"gongpeng_project_auction_hall_tab3");
                }
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewpager);

        //滚动标签颜色
        int colorRed = Color.parseColor("#D9483B");
        int colorGray = Color.parseColor("#333333");
        // Selected tab text is red and the others are gray, both at size 13, so only the color
        // changes on selection.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(colorRed, colorGray).setSize(13, 13));
        indicatorAdapter = new LoftAuctionHallAdapter(getSupportFragmentManager(), this,liveId);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // An offscreen limit equal to the page count keeps every page attached. The casts on
        // getFragments() in onPageSelected and handleMessage depend on the fragment order 0
        // finished, 1 hall, 2 ready.
        viewpager.setOffscreenPageLimit(indicatorAdapter.getCount());
        viewpager.setCanScroll(true);
        //页面切换时，重新获取数据
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 or page 2 reloads its list. Page 1 is reloaded by chat messages
                // in handleMessage instead.
                if (position == 0) {
                    ((AuctionHallFinishFragment) indicatorAdapter.getFragments().get(0)).getDatas();
                } else if (position == 2) {
                    ((LoftAuctionReadyFragment) indicatorAdapter.getFragments().get(2)).getDatas();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the middle tab without animation.
        indicatorViewPager.setCurrentItem(1, false);

    }

    @Override
    protected void onDestroy() {
        // Stops the player first. It then quits the chat room and detaches the message handler and
        // the status listener, so no chat callback reaches the destroyed activity, and finally
        // unregisters from EventBus.
        exit(false, false);
        //退出聊天室并移除消息监听
        ChatRoomKit.quitChatRoom(chatroomId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        CLogUtils.d("AuctionHallLog","离开成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        CLogUtils.d("AuctionHallLog","离开房间失败：" + errorCode.getValue() + ",," + errorCode.getMessage());
                    }
                });
        ChatRoomKit.removeEventHandler(handler);
        RongIMClient.setConnectionStatusListener(connectionStatus -> { });
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CLogUtils.d("AuctionHallLog","离开直播页面");
    }
    /*
    退出直播
     */
    private void exit(boolean isUserOperator, boolean isSwitch) {
        //判断是主动退出还是切换 主动只能是用户点击事件触发 切换是点击切换按钮触发
        if (isUserOperator) {
            if (curShowStatus == 1 && !TextUtils.isEmpty(curPullAddress) && curPullAddress.equals(appPullFlowAddress)) {
                //退出自己的直播链接
                return;
            }
            if (curShowStatus == 0 && !TextUtils.isEmpty(curPullAddress) && curPullAddress.equals(pcPullFlowAddress)) {
                //退出主播的直播链接
                return;
            }
        }
        // 退出旧链接：停止拉流
        if (videoView != null) {
            videoView.stopPlayback();
        }
        playingAddress = null;
        if (isUserOperator) {
            // 切换到所选画面的流：鸽子画面为 app 端流，拍卖会画面为 pc 端流
            curPullAddress = curShowStatus == SHOW_PIGEON ? appPullFlowAddress : pcPullFlowAddress;
            subScriptionDream();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                clickBack();
                break;
            case R.id.tv_show_pigeon:
                changeFrames(SHOW_PIGEON);
                break;
            case R.id.tv_show_pigeon_img:
                changeFrames(SHOW_PIGEON_IMG);
                break;
            case R.id.tv_show_plat:
                changeFrames(SHOW_PLAT);
                break;
            case R.id.img_share:
                MobclickAgent.onEvent(this,"gongpeng_auction_hall_share");
                clickShare();
                break;
            case R.id.img_pigeon:
                // Opens the image browser only after updatePigeonUrl has supplied an address,
                // starting at index 0 with the address passed under "data".
                if (!TextUtils.isEmpty(imgPigeonUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 0);
                    bundle.putString("data", imgPigeonUrl);
                    ActivityUtil.startActivity(this, ImageBrowseActivity.class, bundle);
                }
                break;
            default:
                break;
        }

    }

    private void changeFrames(int showStatus) {
        //判断点击防抖动
        if (PreventFastClickUtils.isFastClick(1000)) {
            //切换按钮有统计
            MobclickAgent.onEvent(this,"gongpeng_project_auction_hall_change");
            if (curShowStatus == showStatus) {
                return;
            }
            curShowStatus = showStatus;
            changeShowStatus(curShowStatus);
            if (curShowStatus == SHOW_PIGEON || curShowStatus == SHOW_PLAT) {
                //退出旧链接
                exit(true, false);
            }

        } else {
            ToastUtils.showShortToastSafe("请勿频繁点击!");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results arrive as activity results, so they are forwarded to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    private void clickShare() {
        // Checks only the three media permissions. The flow matches checkPermissions, except that
        // a full grant opens the share dialog and a denial shows a long toast.
        if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO))  {
            showShareDialog();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
            Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
            TextView content = view.findViewById(R.id.content);
            TextView ok = view.findViewById(R.id.ok);
            content.setText("分享需先获取手机读写存储权限,否则QQ和QQ空间可能会分享失败");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 申请权限时在顶部单独弹出说明
                    showTopPermissionDialog("分享需先获取手机读写存储权限,否则QQ和QQ空间可能会分享失败");
                    XXPermissions.with(LoftAuctionHallActivity.this).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                showShareDialog();
                            } else {
                                Toast.makeText(TaskManager.getApplication(), "请点击 '设置 - 应用权限 -打开所需权限'", Toast.LENGTH_LONG).show();
                            }
                            permissionTopDialogDismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Toast.makeText(TaskManager.getApplication(), "分享需先获取手机读写存储权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                            permissionTopDialogDismiss();
                        }
                    });
                    dialog.dismiss();
                }
            });

        }
    }

    private void showShareDialog(){

        // The link carries liveId, and the texts are built from auctionTitle and nickName, which
        // stay null until getLiveInfo succeeds. The listener logs a separate analytics event for
        // success and for failure.
        LoftAuctionShareDialog dialog = LoftAuctionShareDialog.getInstance("https://app.example/pigeonGongPeng/wap/gongpeng/live.html?liveId=" + liveId, "点击进入！" + auctionTitle + "正在火热进行拍卖中", nickName + "同步拍卖会");
        dialog.setListener(new LoftAuctionShareDialog.OnResultListener() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(LoftAuctionHallActivity.this,"gongpeng_auction_hall_share_success");
            }

            @Override
            public void onFailure() {
                MobclickAgent.onEvent(LoftAuctionHallActivity.this,"gongpeng_auction_hall_share_fail");
            }
        });
        dialog.show(getSupportFragmentManager(), "LoftAuctionShareDialog");

    }


    private void clickBack() {
        // Stops playback before finishing. onDestroy calls exit again, and that second call only
        // stops the already stopped player.
        exit(false, false);

        finish();
    }

    //显示或隐藏直播结束视图
    public void showLiveEndView(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so player callbacks can call it. The stub is inflated at
                // most once and the view is cached. Showing always applies, but hiding applies
                // only while isSuccessVideo is true, read when the block runs. onPrepared sets the
                // flag before it calls here, so its hide takes effect.
                if (!isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
                    if (viewLiveEnd == null && viewStubEndLive != null) {
                        viewLiveEnd = viewStubEndLive.inflate();
                    }

                    if (show || isSuccessVideo) {
                        viewLiveEnd.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }

            }
        });
    }

    public void setRulesList(List<LoftAuctionSubjectBean.BidConfigListBean> datas) {
        // Ignores empty input and any call after the list already holds data, so only the first
        // non-empty list is kept. Example: a call with [a, b] stores both, and a later call with
        // [c] is ignored. The data is copied into the existing list, so lists already handed out
        // by getBidConfigList see it.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (bidConfigList != null && bidConfigList.size() > 0) {
            return;
        }
        if (!isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
            bidConfigList.clear();
            bidConfigList.addAll(datas);
        }
    }

    /**
     * Returns the field itself, so callers share and can change this list.
     */
    public List<LoftAuctionSubjectBean.BidConfigListBean> getBidConfigList() {
        return bidConfigList;
    }

    /**
     * Value from the hall response's live record; null until getLiveInfo succeeds.
     */
    public String geteUserId() {
        return eUserId;
    }


    @Override
    public boolean handleMessage(Message message) {
        // what 0 carries a RongIM Message in obj. Only a TextMessage with a non-empty extra is
        // examined, and the extra is parsed as JSON. Malformed JSON breaks out of the switch.
        // "GONG_PENG_BID_REMIND" reloads the middle fragment with getDatas(),
        // "GONG_PENG_BID_DELETE" reloads it with getDatas(true), and other types are ignored.
        switch (message.what) {

            case 0: {
                CLogUtils.d("AuctionHallLog","收到了消息:" + message.obj.toString());
                io.rong.imlib.model.Message msg = (io.rong.imlib.model.Message) message.obj;
                MessageContent content = msg.getContent();
                if (content instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) content;
                    if (!TextUtils.isEmpty(textMessage.getExtra())) {
                        CustomBelrorelMessage customMessage;
                        try {
                            customMessage = (new Gson()).fromJson(textMessage.getExtra(), CustomBelrorelMessage.class);
                        } catch (JsonSyntaxException e) {
                            break;
                        }
                        if ("GONG_PENG_BID_REMIND".equals(customMessage.customType)) {
                            CLogUtils.d("AuctionHallLog",textMessage.getExtra());
                            ((AuctionHallFrament)indicatorAdapter.getFragments().get(1)).getDatas();
                        } else if ("GONG_PENG_BID_DELETE".equals(customMessage.customType)) {
                            ((AuctionHallFrament)indicatorAdapter.getFragments().get(1)).getDatas(true);
                        }
                    }
                }


            }
            break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run afterwards; for a plain Handler
        // that adds nothing.
        return false;
    }

    @Override
    public void updatePigeonUrl(String url) {
        imgPigeonUrl = url;
        if (TextUtils.isEmpty(imgPigeonUrl)) {
            return;
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoadUtils.loadImgNormal(LoftAuctionHallActivity.this, imgPigeonUrl, imgPigeon);
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Built with the current context at the top of the screen and dismissible by back or by
     * touching outside. It is stored so the permission callbacks can close it.
     */
    private void showTopPermissionDialog(String text) {
        //申请权限时在顶部单独弹出说明
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);

        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(text);
    }

    private void permissionTopDialogDismiss() {
        // Closes and forgets the dialog, so a second call, or a call when no dialog is shown, does
        // nothing.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    /**
     * 订阅（拉取）当前选中的流 curPullAddress，在 containerVideo 中播放。同一地址已在播放时不重复打开。
     * 开播成功后 isSuccessVideo 为 true 并隐藏直播结束视图；流结束或出错时显示直播结束视图。
     */
    private void subScriptionDream() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when no stream has been chosen or the activity is finishing. It also skips
                // when the player already has this address open, as on the second link() after
                // connecting.
                if (TextUtils.isEmpty(curPullAddress) || isFinishing()) {
                    return;
                }
                if (curPullAddress.equals(playingAddress)) {
                    return;
                }
                // The player is created and added to the container only once; later calls reuse it
                // and only change the path. Completion and error both clear playingAddress, so the
                // next link() or switch opens the stream again, and both show the end view.
                if (videoView == null) {
                    videoView = new PLVideoTextureView(LoftAuctionHallActivity.this);
                    videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                    videoView.setOnPreparedListener(new PLOnPreparedListener() {
                        @Override
                        public void onPrepared(int preparedTime) {
                            isSuccessVideo = true;
                            showLiveEndView(false);
                        }
                    });
                    videoView.setOnCompletionListener(new PLOnCompletionListener() {
                        @Override
                        public void onCompletion() {
                            isSuccessVideo = false;
                            playingAddress = null;
                            showLiveEndView(true);
                        }
                    });
                    videoView.setOnErrorListener(new PLOnErrorListener() {
                        @Override
                        public boolean onError(int errorCode) {
                            CLogUtils.d("AuctionHallLog", "拉流失败：" + errorCode);
                            isSuccessVideo = false;
                            playingAddress = null;
                            showLiveEndView(true);
                            return true;
                        }
                    });
                    containerVideo.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Recorded before start(), so a subScriptionDream block queued right after sees
                // the address as already open.
                playingAddress = curPullAddress;
                videoView.setVideoPath(curPullAddress);
                videoView.start();
            }
        });
    }
}
