/*
 * Publishes a live auction broadcast from the device camera. getInstance packs the live id, host
 * display data, record id and an updateAddress flag into the Intent, and onCreate reads them back.
 * Startup runs as a fixed chain, checkPermisssion to initRongYun to joinRoom, and only joinRoom
 * creates mStreamingManager, so lifecycle callbacks before it see null. When the stream reports
 * READY, submitAppAddress sends the room id once and keeps the record id the server returns. Back
 * press and the close button both open a confirmation dialog; confirming sends liveId and
 * gongPengLiveRecordId to the close call and finishes the screen.
 */
package com.belrorel.souge.ui.loftauction;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hss01248.dialog.StyledDialog;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftPublishResultBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class LoftAuctionLiveActivity extends BaseActivity {
    /**
     * Request code used when checkPermisssion asks for the camera and audio permissions.
     */
    public static final int PERMISSION_VIDEO = 10001;
    FrameLayout containerLive;
    ImageView imgHead;
    TextView tvName;
    FrameLayout layoutClose;

    /**
     * Doubles as the streaming room id in joinRoom and as the live id sent to both server calls.
     */
    private String liveId;
    private String imgHeadUrl;
    private String nickName;
    private String liveTitle;
    /**
     * Comes from the Intent and is replaced by the id returned from submitAppAddress; closeRoom
     * sends whichever value it holds at that moment.
     */
    private String gongPengLiveRecordId;
    /**
     * One-shot flag: while true, the first READY state submits the address and clears it. Defaults
     * to true when the extra is missing.
     */
    private boolean updateAddress = true;
    /**
     * Null until joinRoom runs, which happens only after permissions are granted and RongIM is
     * connected.
     */
    private MediaStreamingManager mStreamingManager;
    /**
     * Set only when onPause actually paused a manager, so onResume never calls resume on a null
     * manager.
     */
    private boolean streamingPaused;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void getInstance(Context context, String liveId, String imgHead, String nickName, String liveTitle, String gongPengLiveRecordId, boolean updateAddress) {
        Intent intent = new Intent(context, LoftAuctionLiveActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("imgHead", imgHead);
        intent.putExtra("nickName", nickName);
        intent.putExtra("liveTitle", liveTitle);
        intent.putExtra("gongPengLiveRecordId", gongPengLiveRecordId);
        intent.putExtra("updateAddress", updateAddress);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_loft_auction_live);
        // Views are bound first because the avatar and name are filled in just below.
        initView();
        liveId = getIntent().getStringExtra("liveId");
        imgHeadUrl = getIntent().getStringExtra("imgHead");
        nickName = getIntent().getStringExtra("nickName");
        liveTitle = getIntent().getStringExtra("liveTitle");
        updateAddress = getIntent().getBooleanExtra("updateAddress", true);
        gongPengLiveRecordId = getIntent().getStringExtra("gongPengLiveRecordId");

        ImageLoadUtils.loadImgCircle(this, imgHeadUrl, imgHead);
        tvName.setText("" + nickName);
        // Starts the permission, connection and camera chain; nothing streams until it completes.
        checkPermisssion();
    }

    private void initView() {

        containerLive = findViewById(R.id.container_live);
        imgHead = findViewById(R.id.img_head);
        tvName = findViewById(R.id.tv_name);
        layoutClose = findViewById(R.id.layout_close);

        // Routes the close button through onBackPressed so it shows the same exit confirmation as
        // the system back key.
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera and microphone that onPause let go; the first open is joinRoom's.
        if (streamingPaused) {
            streamingPaused = false;
            mStreamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager exists only once joinRoom has run; before that there is nothing to pause and
        // streamingPaused stays false.
        if (mStreamingManager != null) {
            mStreamingManager.pause();
            streamingPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStreamingManager != null) {
            // Tears down the manager created in joinRoom; skipped when permissions were denied or
            // the connection failed.
            mStreamingManager.destroy();
        }
        CLogUtils.d("devlog", "LoftAuctionLiveActivity调用了onDestroy");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        // The dialog is shown before its views are looked up; the listeners below capture it so
        // they can dismiss it.
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView textView = view.findViewById(R.id.title);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        // The question names the live title; ok ends the live on the server and finishes, cancel
        // only closes the dialog.
        textView.setText("确定结束“" + liveTitle + "”的直播吗？");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRoom();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fires the close request and finishes at once without waiting for the reply.
     */
    private void exitRoom() {
        closeRoom();
        finish();
    }

    /**
     * Tells the server the live has ended; a reply whose status is not "success" shows the
     * server's error tip, and a transport failure shows the generic network error and logs the
     * message.
     */
    private void closeRoom() {
        // 请求服务器关闭房间
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).setCloseAppLive(liveId, gongPengLiveRecordId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                if (!"success".equals(baseBean.getStatus())) {
                    ToastUtils.showShortToast(baseBean.getErrorTip());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showNetworkError();
                CLogUtils.d("devlog", throwable.getMessage());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied result: with CAMERA granted and RECORD_AUDIO denied, the flag
        // turns false on the second entry and the toast is shown instead of connecting.
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            allGranted = (grantResult == PackageManager.PERMISSION_GRANTED);
            if (!allGranted) {
                break;
            }
        }

        if (allGranted) {
            initRongYun();
        } else {
            ToastUtils.showShortToast("权限未通过！无法开启视频");
        }
    }

    /**
     * Collects only the permissions still missing; when all three are already held it goes
     * straight to initRongYun, otherwise the answer arrives in onRequestPermissionsResult.
     */
    private void checkPermisssion() {
        List<String> requestPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }

        if (requestPermissions.size() == 0) {
            initRongYun();
        } else {
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), PERMISSION_VIDEO);
        }

    }

    private void initRongYun() {
        // Connects with the stored token only when not already CONNECTED; both branches end in
        // joinRoom, and a connect error stops the chain after showing the network error.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMClient.connect(TaskManager.getInstance().getRongyunToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    joinRoom();
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode e) {
                    showNetworkError();
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }
            });
        } else {
            joinRoom();
        }
    }

    /**
     * 以直播 id 作为房间号进入直播间：在 containerLive 中打开摄像头预览，摄像头就绪后，
     * 需要更新地址时（updateAddress）把房间号提交给服务器，只提交一次。
     */
    private void joinRoom() {
        final String roomId = liveId;
        // Added at index 0 so the preview lies behind any views already inside containerLive.
        GLSurfaceView preview = new GLSurfaceView(this);
        containerLive.addView(preview, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Software encoding for both video and audio; the camera setting below picks the back
        // camera with continuous focus.
        mStreamingManager = new MediaStreamingManager(this, preview, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        CameraStreamingSetting cameraSetting = new CameraStreamingSetting()
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true);
        mStreamingManager.prepare(cameraSetting, new MicrophoneStreamingSetting(), null, new StreamingProfile());
        mStreamingManager.setStreamingStateListener(new StreamingStateChangedListener() {
            @Override
            public void onStateChanged(StreamingState state, Object extra) {
                if (state == StreamingState.READY) {
                    if (updateAddress) {
                        // Cleared before submitting, so a later READY, for example after onPause
                        // and onResume, sends nothing again.
                        updateAddress = false;
                        submitAppAddress(roomId);
                    }
                } else if (state == StreamingState.OPEN_CAMERA_FAIL) {
                    ToastUtils.showShortToast("摄像头打开失败，无法开启视频");
                }
            }
        });
        // This first resume opens the camera; onResume only calls resume again after a pause.
        mStreamingManager.resume();
    }

    /**
     * Sends the live id and the room id, the room id filling two argument slots; on success the
     * returned id becomes gongPengLiveRecordId, e.g. id 42 is stored as "42", which closeRoom
     * later sends.
     */
    private void submitAppAddress(String roomId) {
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class).submitAppLiveAddress(liveId, roomId, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<LoftPublishResultBean>>() {
                    @Override
                    public void accept(BaseBean<LoftPublishResultBean> baseBean) throws Exception {
                        if ("success".equals(baseBean.getStatus())) {
                            gongPengLiveRecordId = baseBean.getValue().getId() + "";
                        } else {
                            ToastUtils.showShortToast("发布直播失败，请退出页面重试！");
                            CLogUtils.d("devlog", baseBean.getErrorTip());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showNetworkError();
                    }
                });
    }

}
