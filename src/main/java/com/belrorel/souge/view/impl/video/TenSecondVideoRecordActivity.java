/*
 * Runs a full-screen camera screen that records a clip in sections with PLShortVideoRecorder,
 * optionally over a downloaded background song, and returns the joined video path plus a cover
 * image path to the caller. onCreate builds the camera, microphone, encoder and record settings,
 * prepares the recorder and wires the buttons to this activity. Recorder callbacks then drive the
 * UI, and many of them post their view changes through runOnUiThread. A record tap begins or ends
 * a section; a wall-clock stack of cumulative section end times and the section progress bar are
 * kept in step with the section count the recorder reports. Finishing, by the done button or by
 * reaching the maximum length, runs concatSections, whose save listener takes the first frame,
 * scales and compresses it with Luban and finishes with RESULT_OK. A gallery video can be picked
 * instead, transcoded when its bitrate is too high, and passed to VideoEditActivity, whose OK
 * result is handed straight back.
 */
package com.belrorel.souge.view.impl.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.video.VideoEditActivity;
import com.belrorel.souge.ui.video.adapter.VideoEditMusicSelectAdapter;
import com.belrorel.souge.ui.video.adapter.VideoRecordMusicSelectAdapter;
import com.belrorel.souge.ui.video.utils.RecordSettings;
import com.belrorel.souge.ui.video.utils.VideoToast;
import com.belrorel.souge.ui.video.view.CustomProgressDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.widget.video.FocusIndicator;
import com.belrorel.souge.widget.video.SectionProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import retrofit2.Retrofit;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the recorder's focus, record-state and save listeners itself, so one instance
 * receives focus events, section changes and concatenation progress; it is also the click and
 * checked-change listener for the buttons and beauty radio buttons.
 */
public class TenSecondVideoRecordActivity extends BaseActivity implements PLFocusListener, PLRecordStateListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, PLVideoSaveListener {

    private static final String TAG = "VideoRecordActivity";


    /**
     * Cumulative recorded length in wall-clock milliseconds at the end of each section, so the top
     * is the running total: sections of 3000 and 2000 ms leave [3000, 5000]. Each value is also
     * added as a break point on the progress bar, and the newest entry is popped when the recorder
     * reports a deleted section.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();

    private ImageView lightBtn;
    /**
     * Toggled by the light button and reset to false each time onReady fires.
     */
    private boolean mFlashEnabled;

    /**
     * Starts true; onCheckedChanged sets it false only for the beauty_switch radio button.
     */
    private boolean mBeautyEnabled = true;
    private ImageView beautyBtn;
    private PLFaceBeautySetting mFaceBeautySetting;

    private ImageView cameraBtn;
    /**
     * Flipped on each camera tap to drive the button's activated look; switchCamera is called
     * whatever its value.
     */
    private boolean mCameraSwitched = false;

    private View btnContainer;
    private ImageView backBtn;
    private View beautyContainer;
    private RadioButton beautySwitch;
    private RadioButton beauty1;
    private RadioButton beauty2;
    private RadioButton beauty3;
    private RadioButton beauty4;
    private RadioButton beauty5;
    private RadioButton beauty6;
    private RadioButton beauty7;
    private RadioButton beauty8;
    private RadioButton beauty9;
    private RadioButton beauty10;
    private View musicContainer;
    private RecyclerView musicListView;
    private TextView songTitle;
    private VideoRecordMusicSelectAdapter adapter;
    private TextView uploadBtn;
    private TextView musicBtn;

    private TextView doneBtn;
    private TextView deleteBtn;
    private ImageView recordBtn;
    /**
     * Shared by concatenation and by transcoding of an imported video; cancelling it calls
     * cancelConcat.
     */
    private CustomProgressDialog mProcessingDialog;
    private PLShortVideoRecorder mShortVideoRecorder;
    private SectionProgressBar sectionProgressBar;

    private PLCameraSetting mCameraSetting;
    private PLMicrophoneSetting mMicrophoneSetting;
    private PLVideoEncodeSetting mVideoEncodeSetting;
    private PLAudioEncodeSetting mAudioEncodeSetting;
    private PLRecordSetting mRecordSetting;
    private GestureDetector mGestureDetector;

    private FocusIndicator mFocusIndicator;
    /**
     * Top-left margin for the focus indicator, computed on tap so the indicator is centred on the
     * touch point, and applied only when onManualFocusStart reports success.
     */
    private int mFocusIndicatorX = 0;
    private int mFocusIndicatorY = 0;

    /**
     * True between a successful beginSection and the matching endSection; a record tap ends a
     * section only when this is set and begins one only when it is clear.
     */
    private boolean mSectionBegan;
    /**
     * Wall-clock start of the current section, used to derive its length for the duration stack.
     */
    private long mSectionBeginTSMs;

    /**
     * Speed passed to the recorder; every duration limit here is scaled by it, so at 1.0 the cap
     * is 30000 ms and the done threshold 5000 ms.
     */
    private double mRecordSpeed = 1.0;
    /**
     * Whether the record button is in its stop state; the button's click handler branches on it.
     */
    private boolean recording = false;
    private PLShortVideoTranscoder shortVideoTranscoder;
    /**
     * Request code for VideoEditActivity; its OK result is forwarded to this activity's caller.
     */
    private static final int EDIT_VIDEO = 2;
    private static final int ENCODING_FPS = 20;
    /**
     * Last section count reported by the recorder; written in onSectionCountChanged outside the
     * posted block and used to trim surplus break points before a new section.
     */
    private int sectionCount = 0;
    /**
     * True while at least one section exists; makes the back key and the back button ask before
     * discarding.
     */
    private boolean hasVideo;
    /**
     * Camera and panel switches, hidden while frames are captured and shown again on stop, error
     * or a too-short section.
     */
    private View switches;
    /**
     * Set when a downloaded song is chosen in the music list and cleared when any other entry is
     * chosen.
     */
    private SougeSong selectedSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ten_second_video_record);

        // The recorder is created and given its listeners before prepare, so callbacks such as
        // onReady reach this activity.
        mShortVideoRecorder = new PLShortVideoRecorder();
        mShortVideoRecorder.setRecordStateListener(this);
        mShortVideoRecorder.setFocusListener(this);

        mProcessingDialog = new CustomProgressDialog(this);
        mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mShortVideoRecorder.cancelConcat();
            }
        });
        // The camera prefers the facing chosen by chooseCameraFacingId; preview ratio and size
        // come from fixed entries of the RecordSettings tables.
        mCameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacingId();

        mCameraSetting.setCameraId(cameraFacingId);
        mCameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[1]);
        mCameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[1]);
        mMicrophoneSetting = new PLMicrophoneSetting();
        // Mono when the first channel-count entry is 1, stereo otherwise; the audio encoder below
        // uses the same count.
        mMicrophoneSetting.setChannelConfig(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0] == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
        mVideoEncodeSetting = new PLVideoEncodeSetting(this);
        // Encoding size and bitrate are picked by fixed index from the same tables, at
        // ENCODING_FPS of 20 and with hardware codecs for video and audio.
        mVideoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[6]);
        mVideoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[5]);
        mVideoEncodeSetting.setEncodingFps(ENCODING_FPS);
        mVideoEncodeSetting.setHWCodecEnabled(true);
        mAudioEncodeSetting = new PLAudioEncodeSetting();
        mAudioEncodeSetting.setHWCodecEnabled(true);
        mAudioEncodeSetting.setChannels(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0]);
        // Sections are cached in the app's external shortVideo directory, and the output path gets
        // a timestamp so each recording gets a new name.
        File file = getExternalFilesDir("shortVideo");
        String dstPath = file.getAbsolutePath();
        dstPath = dstPath + System.currentTimeMillis() + ".mp4";
        mRecordSetting = new PLRecordSetting();
        // 30000 ms at speed 1.0; choosing a downloaded song later replaces this with the song's
        // length.
        mRecordSetting.setMaxRecordDuration((long) (mRecordSpeed * 30000));
        mRecordSetting.setVideoCacheDir(file.getAbsolutePath());
        mRecordSetting.setVideoFilepath(dstPath);

        // Beauty, whiten and redden start at 0.5, the same values the level 5 radio button sets
        // further down.
        mFaceBeautySetting = new PLFaceBeautySetting(0.5f, 0.5f, 0.5f);
        mFaceBeautySetting.setEnable(mBeautyEnabled);

        // 设置 SurfaceView
        GLSurfaceView mPreviewView = (GLSurfaceView) findViewById(R.id.preview);
        mPreviewView.setOnClickListener(this);
        sectionProgressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        // prepare binds the GLSurfaceView to the settings built above, so they must be complete
        // before this call.
        mShortVideoRecorder.prepare(mPreviewView, mCameraSetting, mMicrophoneSetting, mVideoEncodeSetting, mAudioEncodeSetting, null, mRecordSetting);
        // The first marker on the bar sits at 5000 ms, the same minimum onSectionCountChanged uses
        // to show the done button.
        sectionProgressBar.setFirstPointTime((long) (mRecordSpeed * 5000));
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
        mShortVideoRecorder.setExposureCompensation(0);
        // The bar's full length is the maximum record duration; music item clicks reset it when
        // the cap changes.
        sectionProgressBar.setTotalTime(this, mRecordSetting.getMaxRecordDuration());

        deleteBtn = (TextView) findViewById(R.id.delete);
        doneBtn = (TextView) findViewById(R.id.done);

        uploadBtn = findViewById(R.id.upload);
        musicBtn = findViewById(R.id.music);
        recordBtn = (ImageView) findViewById(R.id.record);
        mFocusIndicator = (FocusIndicator) findViewById(R.id.focus_indicator);
        backBtn = findViewById(R.id.back);
        beautyBtn = findViewById(R.id.beauty);
        lightBtn = findViewById(R.id.light);
        cameraBtn = findViewById(R.id.camera);
        beautyContainer = findViewById(R.id.beauty_container);
        beautySwitch = findViewById(R.id.beauty_switch);
        beauty1 = findViewById(R.id.beauty_level1);
        beauty2 = findViewById(R.id.beauty_level2);
        beauty3 = findViewById(R.id.beauty_level3);
        beauty4 = findViewById(R.id.beauty_level4);
        beauty5 = findViewById(R.id.beauty_level5);
        beauty6 = findViewById(R.id.beauty_level6);
        beauty7 = findViewById(R.id.beauty_level7);
        beauty8 = findViewById(R.id.beauty_level8);
        beauty9 = findViewById(R.id.beauty_level9);
        beauty10 = findViewById(R.id.beauty_level10);
        musicContainer = findViewById(R.id.music_container);
        musicListView = findViewById(R.id.music_list_view);
        musicListView.setLayoutManager(new LinearLayoutManager(this));
        btnContainer = findViewById(R.id.btns);
        songTitle = findViewById(R.id.title);
        switches = findViewById(R.id.swiches);

        // Import and music are offered at first, while delete and done stay hidden until sections
        // exist.
        uploadBtn.setVisibility(View.VISIBLE);
        musicBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        doneBtn.setVisibility(View.GONE);

        beautyContainer.setVisibility(View.GONE);
        musicContainer.setVisibility(View.GONE);

        deleteBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        beautyBtn.setOnClickListener(this);
        lightBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        beautyBtn.setActivated(mBeautyEnabled);

        beautySwitch.setOnCheckedChangeListener(this);
        beauty1.setOnCheckedChangeListener(this);
        beauty2.setOnCheckedChangeListener(this);
        beauty3.setOnCheckedChangeListener(this);
        beauty4.setOnCheckedChangeListener(this);
        beauty5.setOnCheckedChangeListener(this);
        beauty6.setOnCheckedChangeListener(this);
        beauty7.setOnCheckedChangeListener(this);
        beauty8.setOnCheckedChangeListener(this);
        beauty9.setOnCheckedChangeListener(this);
        beauty10.setOnCheckedChangeListener(this);

        // Checking level 5 fires onCheckedChanged, which sends the 0.5 values to the recorder, so
        // it must come after the listeners are attached and after prepare.
        beauty5.setChecked(true);

        // A tap while recording ends the section, a tap while idle begins one. Import and music
        // are hidden on any tap and come back only when the section count falls back to zero.
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadBtn.setVisibility(View.GONE);
                musicBtn.setVisibility(View.GONE);
                if (recording) {
                    if (mSectionBegan) {
                        // The section's length is measured by wall clock and added to the previous
                        // total: with a stack top of 4000 ms and a 2500 ms section, 6500 is pushed
                        // and marked as a break point.
                        long durationMs = System.currentTimeMillis() - mSectionBeginTSMs;
                        durationMs = (mDurationRecordStack.isEmpty() ? 0 : (mDurationRecordStack.peek())) + durationMs;
                        mDurationRecordStack.push(durationMs);
                        sectionProgressBar.addBreakPointTime(durationMs);
                        sectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                        mShortVideoRecorder.endSection();
                        // Local flags are cleared after endSection so the next tap begins a fresh
                        // section.
                        mSectionBegan = false;
                        recording = false;
                        updateRecordingBtns(false);
                    }
                } else {
                    deleteBtn.setVisibility(View.GONE);
                    doneBtn.setVisibility(View.GONE);
                    // When beginSection returns false nothing changes and only the toast is shown.
                    if (!mSectionBegan && mShortVideoRecorder.beginSection()) {
                        // 清除多于已录制段数的断点和时长记录
                        int extraBreakPoints = sectionProgressBar.getBreakPointCount() - sectionCount;
                        if (extraBreakPoints > 0) {
                            for (int i = 0; i < extraBreakPoints; i++) {
                                sectionProgressBar.removeLastBreakPoint();
                            }
                        }
                        // Entries are pushed on every stop tap while sectionCount follows the
                        // recorder's own callbacks, so the two can differ; with 3 entries and
                        // sectionCount 2, one is popped so the next total builds on the right
                        // base.
                        int extraDurations = mDurationRecordStack.size() - sectionCount;
                        if (extraDurations > 0) {
                            for (int i = 0; i < extraDurations; i++) {
                                mDurationRecordStack.pop();
                            }
                        }
                        mSectionBegan = true;
                        // The start time is taken after the trim so the measured length covers
                        // only this section.
                        mSectionBeginTSMs = System.currentTimeMillis();
                        sectionProgressBar.setCurrentState(SectionProgressBar.State.START);
                        updateRecordingBtns(true);
                        recording = true;
                    } else {
                        showToast("无法开始视频段录制");
                    }
                }
            }
        });

        // A single tap asks the recorder to focus at the touch point, with the indicator size as
        // the focus area; the indicator margin is only stored here and applied in
        // onManualFocusStart. Returning false leaves the event unconsumed.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mFocusIndicatorX = (int) e.getX() - mFocusIndicator.getWidth() / 2;
                mFocusIndicatorY = (int) e.getY() - mFocusIndicator.getHeight() / 2;
                mShortVideoRecorder.manualFocus(mFocusIndicator.getWidth(), mFocusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record button stays disabled until onReady fires after the recorder resumes.
        recordBtn.setEnabled(false);
        mShortVideoRecorder.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Besides pausing the recorder, the music adapter is released and dropped, so the next
        // music tap fetches the list again.
        mShortVideoRecorder.pause();
        if (adapter != null) {
            adapter.unRegisterAria();
            adapter.releaseMediaPlayer();
            adapter = null;
        }
        // Pending Aria downloads are removed, with false passed to removeAllTask so finished songs
        // stay, and the receiver is destroyed whenever the activity pauses.
        DownloadReceiver download = Aria.download(this);
        if (download != null) {
            download.removeAllTask(false);
            download.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder; any adapter still held is released the same way as in onPause.
        mShortVideoRecorder.destroy();
        if (adapter != null) {
            adapter.unRegisterAria();
            adapter.releaseMediaPlayer();
            adapter = null;
        }
    }

    /**
     * Called by the recorder when capture is ready; view changes are posted to the main thread.
     * The light button is shown only if the current camera supports flash, and the flash state is
     * reset to off.
     */
    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lightBtn.setVisibility(mShortVideoRecorder.isFlashSupport() ? View.VISIBLE : View.GONE);
                mFlashEnabled = false;
                lightBtn.setActivated(mFlashEnabled);
                recordBtn.setEnabled(true);
                showToast("可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a message for the recorder's error code and restores the switches that
                // onRecordStarted hid.
                VideoToast.toastErrorCode(TenSecondVideoRecordActivity.this, errorCode);
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The too-short section still left a break point and stack entry from the stop tap; they are
     * trimmed when the next section begins.
     */
    @Override
    public void onDurationTooShort() {
        Log.i(TAG, "record too short: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("该视频段太短了");
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the switches while frames are captured; onRecordStopped, onError and
     * onDurationTooShort show them again.
     */
    @Override
    public void onRecordStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switches.setVisibility(View.GONE);
            }
        });
        Log.i(TAG, "record start time: " + System.currentTimeMillis());
    }

    /**
     * Per-frame progress is ignored; the bar is driven by its START and PAUSE states and the break
     * points instead.
     */
    @Override
    public void onSectionRecording(long sectionDurationMs, long videoDurationMs, int videoFrames) {
    }

    /**
     * Resets the section flags on the main thread so the record button returns to its idle look.
     */
    @Override
    public void onRecordStopped(){
        Log.i(TAG, "record stop time: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSectionBegan = false;
                recording = false;
                updateRecordingBtns(false);
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The recorder's totalDuration, not the wall-clock stack, decides whether the done button
     * shows.
     */
    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section increased incDuration: " + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        onSectionCountChanged(sectionCount, totalDuration);
    }

    /**
     * Drops the newest break point and stack entry so both mirror the deleted section, guarding
     * against empty state; pairs with deleteLastSection from the delete button.
     */
    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        onSectionCountChanged(sectionCount, totalDuration);
        if (sectionProgressBar.getBreakPointCount() > 0) {
            sectionProgressBar.removeLastBreakPoint();
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop();
        }
    }

    /**
     * Closes the running section exactly like a stop tap, then starts concatenation without
     * waiting for the done button.
     */
    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long durationMs = System.currentTimeMillis() - mSectionBeginTSMs;
                durationMs = (mDurationRecordStack.isEmpty() ? 0 : (mDurationRecordStack.peek())) + durationMs;
                mDurationRecordStack.push(durationMs);
                sectionProgressBar.addBreakPointTime(durationMs);
                sectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                mShortVideoRecorder.endSection();
                mSectionBegan = false;
                recording = false;
                showToast("已达到拍摄总时长");
                saveAndConcatVideo();
            }
        });
    }

    /**
     * On success the margins stored at the tap move the indicator over the touch point before
     * focus() runs; if manual focus is not supported the indicator is cancelled.
     */
    @Override
    public void onManualFocusStart(boolean result) {
        if (result) {
            Log.i(TAG, "manual focus begin success");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFocusIndicator.getLayoutParams();
            params.leftMargin = mFocusIndicatorX;
            params.topMargin = mFocusIndicatorY;
            mFocusIndicator.setLayoutParams(params);
            mFocusIndicator.focus();
        } else {
            mFocusIndicator.focusCancel();
            Log.i(TAG, "manual focus not supported");
        }
    }

    @Override
    public void onManualFocusStop(boolean result) {
        Log.i(TAG, "manual focus end result: " + result);
        // Switches the indicator to its success or failure state from the recorder's result.
        if (result) {
            mFocusIndicator.focusSuccess();
        } else {
            mFocusIndicator.focusFail();
        }
    }

    @Override
    public void onManualFocusCancel() {
        Log.i(TAG, "manual focus canceled");
        mFocusIndicator.focusCancel();
    }

    @Override
    public void onAutoFocusStart() {
        Log.i(TAG, "auto focus start");
    }

    @Override
    public void onAutoFocusStop() {
        Log.i(TAG, "auto focus stop");
    }

    private void updateRecordingBtns(boolean isRecording) {
        recordBtn.setActivated(isRecording);
    }

    /**
     * Prefers a third camera if the device reports one, then the front camera, and falls back to
     * the back camera.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * sectionCount is updated at once on the calling thread, while button changes are posted. Zero
     * sections clears hasVideo and restores import and music. Done shows once the total reaches
     * 5000 ms at speed 1.0: 4999 keeps it hidden, 5000 shows it.
     */
    private void onSectionCountChanged(final int count, final long totalDuration) {
        sectionCount = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    hasVideo = true;
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    hasVideo = false;
                    deleteBtn.setVisibility(View.GONE);
                    uploadBtn.setVisibility(View.VISIBLE);
                    musicBtn.setVisibility(View.VISIBLE);
                }
                if (totalDuration >= (5000 * mRecordSpeed)) {
                    doneBtn.setVisibility(View.VISIBLE);
                } else {
                    doneBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the progress dialog and concatenates all sections; the outcome arrives through this
     * activity's PLVideoSaveListener methods.
     */
    private void saveAndConcatVideo() {
        mProcessingDialog.show();
        mShortVideoRecorder.concatSections(this);
    }

    /**
     * Dispatches by view id through separate if blocks; each id matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.delete) {
            // A false return only shows a toast; on deletion the bookkeeping happens in
            // onSectionDecreased.
            boolean deleted = mShortVideoRecorder.deleteLastSection();
            if (!deleted) {
                showToast("回删视频段失败");
            }
        }
        if (id == R.id.done) {
            saveAndConcatVideo();
        }
        if (id == R.id.upload) {
            selectVideo();
        }
        if (id == R.id.music) {
            selectLocalMusic();
        }
        if (id == R.id.back) {
            // With sections recorded, a confirm dialog guards leaving; the first button finishes
            // and the second does nothing.
            if (hasVideo) {
                StyledDialog.buildMdAlert(this, "提示", "放弃已拍摄的视频吗", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        finish();
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
            } else {
                finish();
            }
        }
        if (id == R.id.beauty) {
            // The beauty panel and the main button row replace each other.
            if (beautyContainer.getVisibility() == View.GONE) {
                beautyContainer.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);
            } else {
                beautyContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.light) {
            // The flash flag is flipped locally and pushed to the recorder; onReady resets it to
            // off.
            mFlashEnabled = !mFlashEnabled;
            mShortVideoRecorder.setFlashEnabled(mFlashEnabled);
            lightBtn.setActivated(mFlashEnabled);
        }
        if (id == R.id.camera) {
            mCameraSwitched = !mCameraSwitched;
            cameraBtn.setActivated(mCameraSwitched);
            mShortVideoRecorder.switchCamera();
            // Any focus indicator left from the old camera is cleared after switching.
            mFocusIndicator.focusCancel();
        }
        // A tap on the preview closes every panel. If the music panel was open, a song still
        // previewing is paused and set as the recording's music file, and the selected song's
        // player is paused too.
        if (id == R.id.preview) {
            if (musicContainer.getVisibility() == View.VISIBLE) {
                if (adapter != null) {
                    List<SougeSong> list = adapter.getData();
                    for (SougeSong song : list) {
                        if (song.playing) {
                            song.mediaPlayer.pause();
                            song.playing = false;
                            mShortVideoRecorder.setMusicFile(song.path);
                        }
                    }
                }
                if (selectedSong != null) {
                    if (selectedSong.mediaPlayer != null && selectedSong.mediaPlayer.isPlaying()) {
                        selectedSong.mediaPlayer.pause();
                        selectedSong.playing = false;
                    }
                }

            }
            beautyContainer.setVisibility(View.GONE);
            musicContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Concatenation succeeded; cover extraction is posted to the main thread.
     */
    @Override
    public void onSaveVideoSuccess(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFrame(path);
            }
        });
    }

    /**
     * Takes frame 0 of the saved video as a cover. Frames wider than 480 px are scaled to 480 wide
     * keeping aspect ratio: 1080x1920 gives ratio 1.777..., so 480x853; narrower frames keep their
     * size. The PNG is saved beside the video and then compressed by Luban; both outcomes return
     * the video path as data and an image path as frame.
     */
    private void getFrame(String path) {
        PLMediaFile plMediaFile = new PLMediaFile(path);
        PLVideoFrame frame = plMediaFile.getVideoFrameByIndex(0, true);
        int width = frame.getWidth();
        int height = frame.getHeight();
        int compressW = 0;
        int compressH = 0;
        int standardVal = 480;
        if (width > standardVal) {
            double radio = ((double) frame.getHeight() / (double) frame.getWidth());
            compressW = standardVal;
            compressH = (int) (radio * standardVal);
        } else {
            compressW = width;
            compressH = height;
        }
        File file = new File(path);
        String parent = file.getParent();
        // Each name reads the clock separately, so the two timestamps may differ; both paths are
        // fixed here and reused in the callbacks.
        String compressPathFile = parent + System.currentTimeMillis() + "_edit.png";
        String compilePathFile = parent + System.currentTimeMillis() + "_editCompress.png";

        Bitmap editBitmap = ImageUtils.compressByScale(frame.toBitmap(), compressW, compressH);
        ImageUtils.save(editBitmap, compressPathFile, Bitmap.CompressFormat.PNG);

        // Luban leaves images under 100 KB uncompressed, and the filter skips empty paths and
        // GIFs.
        Luban.with(this)
                .load(compressPathFile)
                .ignoreBy(100)
                .setTargetDir(parent)
                .filter(imagePath -> !(TextUtils.isEmpty(imagePath) || imagePath.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int process, File resultFile) {
                        // The compressed output is renamed to the _editCompress path, which is
                        // returned as the cover.
                        resultFile.renameTo(new File(compilePathFile));
                        Intent intent = new Intent();
                        intent.putExtra("data", path);
                        intent.putExtra("frame", compilePathFile);
                        setResult(Activity.RESULT_OK, intent);
                        mProcessingDialog.dismiss();
                        showToast("保存成功");
                        finish();
                    }

                    @Override
                    public void onError(int process, Throwable e) {

                        // If compression fails, the uncompressed PNG serves as the cover and the
                        // result is still RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("data", path);
                        intent.putExtra("frame", compressPathFile);
                        setResult(Activity.RESULT_OK, intent);
                        mProcessingDialog.dismiss();
                        showToast("保存成功");
                        finish();
                    }
                }).launch();
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        // Dismisses the dialog and shows the failure toast; the activity stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessingDialog.dismiss();
                showToast("保存失败");

            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        // Closes the dialog when concatenation is cancelled, for example through the dialog's own
        // cancel listener.
        mProcessingDialog.dismiss();
        showToast("取消保存");
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // percentage is treated as a fraction, so 0.42 shows as 42 on the dialog.
                mProcessingDialog.setProgress((int) (100 * percentage));
            }
        });
    }

    /**
     * Radio buttons fire on both uncheck and check, so only the newly checked one is handled. The
     * beauty switch disables beauty with zero smoothing and whitening; level n sets both to n/10,
     * so level 3 gives 0.3, and redden stays 0.5. The result is sent to the recorder.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b) {
            return;
        }
        int id = compoundButton.getId();
        if (id == R.id.beauty_switch) {
            mBeautyEnabled = false;
            mFaceBeautySetting.setBeautyLevel(0.0f);
            mFaceBeautySetting.setWhiten(0.0f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level1) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.1f);
            mFaceBeautySetting.setWhiten(0.1f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level2) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.2f);
            mFaceBeautySetting.setWhiten(0.2f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level3) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.3f);
            mFaceBeautySetting.setWhiten(0.3f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level4) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.4f);
            mFaceBeautySetting.setWhiten(0.4f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level5) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.5f);
            mFaceBeautySetting.setWhiten(0.5f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level6) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.6f);
            mFaceBeautySetting.setWhiten(0.6f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level7) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.7f);
            mFaceBeautySetting.setWhiten(0.7f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level8) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.8f);
            mFaceBeautySetting.setWhiten(0.8f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level9) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.9f);
            mFaceBeautySetting.setWhiten(0.9f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (id == R.id.beauty_level10) {
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(1.0f);
            mFaceBeautySetting.setWhiten(1.0f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        beautyBtn.setActivated(mBeautyEnabled);
        mFaceBeautySetting.setEnable(mBeautyEnabled);
        mShortVideoRecorder.updateFaceBeautySetting(mFaceBeautySetting);
    }

    /**
     * Opens the music panel. When no adapter exists, on first use or after onPause dropped it, the
     * list gets half the screen height and is fetched; otherwise the existing list is redrawn.
     */
    private void selectLocalMusic() {
        musicContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
        if (adapter == null) {
            ViewGroup.LayoutParams layoutParams = musicListView.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight() / 2;
            musicListView.setLayoutParams(layoutParams);
            loadMusicList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the gallery for one video of 5 to 180 seconds and at most 50 MB, 52428800 bytes; the
     * pick comes back under request code 188.
     */
    private void selectVideo() {
        int maxFileSize = 50 * 1024 * 1024;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setFilterVideoMaxSecond(3 * 60)
                .setFilterVideoMinSecond(5)
                .setSelectMaxFileSize(maxFileSize)
                .setRecordVideoMaxSecond(10)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; 188 is the gallery pick and EDIT_VIDEO the editor, whose
        // data is passed unchanged to this activity's caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (!selectList.isEmpty()) {
                    // The real file path of the single picked video goes to videoEncode.
                    LocalMedia localMedia = selectList.get(0);
                    String playPath = localMedia.getRealPath();
                    videoEncode(playPath);
                }
            }
            if (requestCode == EDIT_VIDEO) {
                TenSecondVideoRecordActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Videos above 4096000 bps are transcoded at their own width and height down to that bitrate
     * into a new file before editing: an 8 Mbps clip is re-encoded, while a 3 Mbps clip opens in
     * the editor as it is.
     */
    private void videoEncode(String srcVideoPath) {
        PLMediaFile mediaFile = new PLMediaFile(srcVideoPath);
        int videoEncodingBitrate = 4096000;
        int srcVideoBitrate = mediaFile.getVideoBitrate();
        if (srcVideoBitrate > videoEncodingBitrate) {
            File file = getExternalFilesDir("shortVideo");
            String dstVideoPath = file.getAbsolutePath();
            dstVideoPath = dstVideoPath + System.currentTimeMillis() + ".mp4";
            shortVideoTranscoder = new PLShortVideoTranscoder(this, srcVideoPath, dstVideoPath);
            mProcessingDialog.show();
            shortVideoTranscoder.transcode(mediaFile.getVideoWidth(), mediaFile.getVideoHeight(), videoEncodingBitrate, new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(String path) {
                    mProcessingDialog.dismiss();
                    // The editor gets the transcoded path; its result returns to onActivityResult
                    // under EDIT_VIDEO.
                    ActivityUtil.startActivityForResult(TenSecondVideoRecordActivity.this, VideoEditActivity.class, path, EDIT_VIDEO);
                }

                @Override
                public void onSaveVideoFailed(int i) {
                    mProcessingDialog.dismiss();
                    runOnUiThread(() -> showToast("视频处理失败"));
                }

                @Override
                public void onSaveVideoCanceled() {
                    mProcessingDialog.dismiss();
                }

                @Override
                public void onProgressUpdate(float percentage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProcessingDialog.setProgress((int) (percentage * 100));
                        }
                    });
                }
            });
        } else {
            ActivityUtil.startActivityForResult(TenSecondVideoRecordActivity.this, VideoEditActivity.class, srcVideoPath, EDIT_VIDEO);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the music panel first, pausing a previewing song and setting it as the music
        // file, then the beauty panel; only with no panel open does it ask before discarding
        // sections or leave normally.
        if (musicContainer.getVisibility() == View.VISIBLE) {
            if (adapter != null) {
                List<SougeSong> list = adapter.getData();
                for (SougeSong song : list) {
                    if (song.playing) {
                        song.mediaPlayer.pause();
                        song.playing = false;
                        mShortVideoRecorder.setMusicFile(song.path);
                    }
                }
            }
            musicContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        } else if (beautyContainer.getVisibility() == View.VISIBLE) {
            beautyContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        } else if (hasVideo) {
            StyledDialog.buildMdAlert(this, "提示", "放弃已拍摄的视频吗", new MyDialogListener() {
                @Override
                public void onFirst() {
                    finish();
                }

                @Override
                public void onSecond() {

                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the song list on an IO thread and handles it on the main thread, with a loading
     * dialog from subscription until error or completion.
     */
    public void loadMusicList() {
        Retrofit webService = RetrofitProvider.provideRetrofitInstance(0);
        VideoService request = webService.create(VideoService.class);
        Observable<BaseBean<ArrayList<SougeSong>>> observable = request.loadMusicList();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<SougeSong>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TenSecondVideoRecordActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<ArrayList<SougeSong>> arrayListBaseBean) {
                        if (arrayListBaseBean.status.equals("success")) {
                            ArrayList<SougeSong> list = arrayListBaseBean.getValue();
                            for (SougeSong song : list) {
                                // A song counts as downloaded when a file named after the last URL
                                // segment exists in the external song directory, so a URL ending
                                // in /b.mp3 maps to song/b.mp3; path is set either way.
                                int index = song.url.lastIndexOf("/");
                                String substring = song.url.substring(index + 1);
                                File file = new File(getExternalFilesDir("song"), substring);
                                if (file.exists()) {
                                    song.download = true;
                                } else {
                                    song.download = false;
                                }
                                song.path = file.getAbsolutePath();
                            }

                            // A no-song entry with null path, 30 seconds and download false is put
                            // first and marked selected, so choosing it clears the music and
                            // restores the 30000 ms cap.
                            SougeSong song = new SougeSong();
                            song.title = "无歌曲";
                            song.time = 30;
                            song.path = null;
                            song.download = false;
                            song.playing = false;
                            song.selected = true;
                            list.add(0, song);

                            adapter = new VideoRecordMusicSelectAdapter(list);
                            musicListView.setAdapter(adapter);
                            adapter.bindToRecyclerView(musicListView);
                            adapter.setNewData(list);
                            // Clicking a downloaded song sets it as the music file and caps
                            // recording at its time times 1000 times speed, so 15 s gives 15000
                            // ms; any other entry, including the first, removes music and resets
                            // to 30000 ms.
                            adapter.setOnItemClickListener(new VideoEditMusicSelectAdapter.IOnItemClickListener() {
                                @Override
                                public void itemClick(SougeSong song, int position) {
                                    if (song.download) {
                                        selectedSong = song;
                                        song.selected = true;
                                        songTitle.setText("已添加音乐《" + song.title + "》");
                                        songTitle.setSelected(true);
                                        mRecordSetting.setMaxRecordDuration((long) (song.time * 1000 * mRecordSpeed));
                                        mShortVideoRecorder.setMusicFile(song.path);
                                        musicBtn.setActivated(true);
                                    } else {
                                        selectedSong = null;
                                        song.selected = true;
                                        songTitle.setText(song.title);
                                        mShortVideoRecorder.setMusicFile(null);
                                        mRecordSetting.setMaxRecordDuration((long) (30000 * mRecordSpeed));
                                        musicBtn.setActivated(false);
                                    }
                                    // Other items still playing, matched by a different title, are
                                    // paused and deselected so only the clicked song previews.
                                    List<SougeSong> data = adapter.getData();
                                    for (SougeSong item : data) {
                                        if (item.mediaPlayer != null) {
                                            if (!item.title.equals(song.title) && item.mediaPlayer.isPlaying()) {
                                                item.mediaPlayer.pause();
                                                item.playing = false;
                                                item.selected = false;
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The progress bar is rescaled to the new cap.
                                    sectionProgressBar.setTotalTime(TenSecondVideoRecordActivity.this, mRecordSetting.getMaxRecordDuration());
                                }
                            });
                            if (list.isEmpty()) {
                                View inflate = getLayoutInflater().inflate(R.layout.empty_music_notice, null);
                                adapter.setEmptyView(inflate);
                            }
                        } else {
                            // A non-success status shows the server's error tip instead of
                            // building the list.
                            showToast(arrayListBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors only close the loading dialog.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }


}
