/*
 * Base for the host's streaming screen. onCreate reads the room and builds a StreamingProfile from
 * the publish address and an EncodingConfig, then the subclass lays out its views and creates the
 * streaming manager. The SDK's state callbacks set mIsReady and mStreaming, and those two flags
 * gate every restart, whether it is scheduled after a disconnect or requested by the SDK. Pending
 * restarts live on the main-thread handler and are dropped on pause and on destroy.
 */
package com.belrorel.souge.ui.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.ui.live.plain.EncodingConfig;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 主播推流页的父类：从 intent 的 "data" 取直播间 LiveRoom，按其推流地址建立编码设置与 StreamingProfile，
 * 然后依次调用子类的 initView()（设置布局）与 initStreamingManager()（建立 MediaStreamingManager）。
 * 推流状态回调在这里记录是否就绪（mIsReady），断流后自动重推。
 */
public abstract class StreamingBaseActivity extends BaseActivity implements StreamingStateChangedListener,
        StreamingSessionListener, StreamStatusCallback, AudioSourceCallback {

    private static final String TAG = "StreamingBaseActivity";

    /**
     * 断流后重新推流的间隔（毫秒）
     */
    private static final int RESTART_DELAY = 3000;

    protected LiveRoom liveRoom;
    protected EncodingConfig mEncodingConfig;
    protected StreamingProfile mProfile;
    /**
     * SDK 已就绪（READY 之后），可以推流、对焦、缩放
     */
    protected boolean mIsReady;
    protected boolean mAudioStereoEnable = false;
    protected boolean mIsEncOrientationPort = true;
    /**
     * 是否在推流（startStreaming 成功之后、stopStreaming 之前）
     */
    protected boolean mStreaming = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs three seconds after a disconnect, and restarts only if the SDK is still ready, no
     * SHUTDOWN has cleared mStreaming, and the activity is not finishing.
     */
    private final Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsReady && mStreaming && !isFinishing()) {
                startStreaming();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // liveRoom and mEncodingConfig must be set before buildStreamingProfile, which reads both;
        // a missing "data" extra leaves liveRoom null and the profile without an address.
        liveRoom = (LiveRoom) getIntent().getSerializableExtra("data");
        mEncodingConfig = new EncodingConfig();
        mProfile = buildStreamingProfile();
        initView();
        initStreamingManager();
    }

    /**
     * 推流地址取直播的 rtmp 推流地址，没有时取 publishURL
     */
    protected String getPublishUrl() {
        if (liveRoom == null || liveRoom.live == null) {
            return null;
        }
        // An empty rtmpPublishURL falls back to publishURL, which may itself be null or empty.
        return TextUtils.isEmpty(liveRoom.live.rtmpPublishURL) ? liveRoom.live.publishURL : liveRoom.live.rtmpPublishURL;
    }

    private StreamingProfile buildStreamingProfile() {
        StreamingProfile profile = new StreamingProfile();
        String publishUrl = getPublishUrl();
        if (!TextUtils.isEmpty(publishUrl)) {
            try {
                profile.setPublishUrl(publishUrl);
            } catch (URISyntaxException e) {
                Log.e(TAG, "invalid publish url: " + publishUrl);
                showToast("推流地址无效");
            }
        }
        // The orientation comes from mEncodingConfig, not from mIsEncOrientationPort.
        profile.setVideoQuality(mEncodingConfig.mVideoQualityPreset)
                .setAudioQuality(mEncodingConfig.mAudioQualityPreset)
                .setEncodingSizeLevel(mEncodingConfig.mVideoSizePreset)
                .setEncoderRCMode(mEncodingConfig.mVideoRateControl)
                .setBitrateAdjustMode(mEncodingConfig.mBitrateAdjustMode)
                .setEncodingOrientation(mEncodingConfig.mVideoOrientationPortrait ?
                        StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
        return profile;
    }

    /**
     * 设置布局、找控件；在 initStreamingManager 之前调用
     */
    protected abstract void initView();

    protected abstract void initStreamingManager();

    /**
     * Its boolean result is what onRestartStreamingHandled returns to the SDK.
     */
    protected abstract boolean startStreaming();

    protected abstract boolean stopStreaming();

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pending restart is cancelled; the stream itself is not stopped here, and
        // nothing in this class schedules the restart again on resume.
        mMainHandler.removeCallbacks(mRestartRunnable);
    }

    @Override
    protected void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        switch (streamingState) {
            case READY:
                mIsReady = true;
                break;
            case STREAMING:
            case CONNECTING:
                // CONNECTING also counts as streaming, so a restart scheduled while a reconnection
                // is under way still fires.
                mStreaming = true;
                break;
            case SHUTDOWN:
                mStreaming = false;
                break;
            // The pending restart is removed before a new one is posted, so only one stays queued:
            // a burst of IOERROR and DISCONNECTED events fires once, three seconds after the last
            // event.
            case IOERROR:
            case DISCONNECTED:
                // 网络断开：稍后重新推流
                mMainHandler.removeCallbacks(mRestartRunnable);
                mMainHandler.postDelayed(mRestartRunnable, RESTART_DELAY);
                break;
            case OPEN_CAMERA_FAIL:
                // Clearing mIsReady blocks both the delayed restart and onRestartStreamingHandled
                // until the SDK reports READY again.
                mIsReady = false;
                showToast("打开摄像头失败");
                break;
            case AUDIO_RECORDING_FAIL:
                showToast("打开麦克风失败");
                break;
            case INVALID_STREAMING_URL:
            case UNAUTHORIZED_STREAMING_URL:
                showToast("推流地址无效");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        Log.i(TAG, "onRecordAudioFailedHandled: " + code);
        return false;
    }

    /**
     * SDK 请求重推（如网络切换）：就绪时重新开始推流
     */
    @Override
    public boolean onRestartStreamingHandled(int code) {
        Log.i(TAG, "onRestartStreamingHandled: " + code);
        // When the SDK is not ready, this returns false without calling startStreaming.
        return mIsReady && startStreaming();
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        // Divides the bitrate by 1024; for example, 1048576 becomes 1024 kbps.
        Log.i(TAG, "StreamStatus: video " + streamStatus.videoFps + "fps, " + streamStatus.totalAVBitrate / 1024 + "kbps");
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long tsInNanoTime, boolean isEof) {
    }
}
