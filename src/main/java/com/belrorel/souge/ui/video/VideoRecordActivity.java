/*
 * Runs a segmented short-video capture screen on top of PLShortVideoRecorder: onCreate configures
 * the camera, microphone, encoders, face beauty and duration limit, then binds them to the
 * GLSurfaceView preview. Each record tap starts or ends one section, and mDurationRecordStack,
 * sectionProgressBar and sectionCount are kept in step through the recorder's section callbacks,
 * which post view work with runOnUiThread. Pressing done or reaching the max duration concatenates
 * the sections with this activity as the save listener. The saved file, or a gallery video
 * (transcoded first when its bitrate is high), goes to VideoEditActivity, and that screen's OK
 * result is passed back to the caller.
 */
package com.belrorel.souge.ui.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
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
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.video.adapter.VideoEditMusicSelectAdapter;
import com.belrorel.souge.ui.video.adapter.VideoRecordMusicSelectAdapter;
import com.belrorel.souge.ui.video.utils.RecordSettings;
import com.belrorel.souge.ui.video.utils.VideoToast;
import com.belrorel.souge.ui.video.view.CustomProgressDialog;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.widget.video.FocusIndicator;
import com.belrorel.souge.widget.video.SectionProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class VideoRecordActivity extends BaseActivity implements PLRecordStateListener, PLFocusListener,
        View.OnClickListener, PLVideoSaveListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "VideoRecordActivity";
    /**
     * Request code for VideoEditActivity; an OK result for it makes onActivityResult forward the
     * data and finish this screen.
     */
    private static final int EDIT_VIDEO = 2;
    private PLRecordSetting mRecordSetting;
    private PLShortVideoRecorder mShortVideoRecorder;
    private PLCameraSetting mCameraSetting;
    private PLMicrophoneSetting mMicrophoneSetting;
    private PLVideoEncodeSetting mVideoEncodeSetting;
    private PLAudioEncodeSetting mAudioEncodeSetting;

    private GestureDetector mGestureDetector;
    /**
     * True from a successful beginSection until the matching endSection or onRecordStopped; the
     * record button checks it so a section is never begun twice.
     */
    private boolean mSectionBegan;
    /**
     * Wall-clock start of the current section in milliseconds, combined with the stack top to get
     * the cumulative duration when the section ends.
     */
    private long mSectionBeginTSMs;
    /**
     * Each entry is the cumulative recorded time at the end of a section, not that section's own
     * length: sections of 3000 and 2000 ms give [3000, 5000]. Entries are popped on delete and
     * trimmed to sectionCount before the next section begins.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();
    private SectionProgressBar sectionProgressBar;
    private PLFaceBeautySetting mFaceBeautySetting;

    /**
     * Shown while sections are concatenated or a picked video is transcoded; cancelling it aborts
     * the concatenation.
     */
    private CustomProgressDialog mProcessingDialog;

    // views
    private TextView deleteBtn;
    private TextView doneBtn;

    // 开始录制按钮
    private ImageView recordBtn;
    private FocusIndicator mFocusIndicator;
    private ImageView beautyBtn;
    private ImageView lightBtn;
    private ImageView cameraBtn;
    private View btnContainer;
    private ImageView backBtn;

    private VideoRecordMusicSelectAdapter adapter;
    private SougeSong selectedSong;
    private View musicContainer;
    private TextView musicBtn;
    private TextView uploadBtn;
    private TextView songTitle;

    // beauty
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

    /**
     * Frame rate handed to setEncodingFps in onCreate.
     */
    private static final int ENCODING_FPS = 20;

    /**
     * Flash state mirrored on lightBtn; onReady resets it to off so the button matches the
     * restarted camera.
     */
    private boolean mFlashEnabled;
    /**
     * Starts true so the beauty button begins activated; onCheckedChanged overwrites it for each
     * newly checked beauty option.
     */
    private boolean mBeautyEnabled = true;
    /**
     * Only drives the activated look of cameraBtn; the real switch is done by the recorder.
     */
    private boolean mCameraSwitched = false;

    /**
     * Multiplier applied to the 30000 ms limit, the 5000 ms first point and the done threshold; at
     * 1.0 these stay 30 s, 5 s and 5 s.
     */
    private double mRecordSpeed = 1.0;
    /**
     * Chooses which branch the record button takes: true ends the running section, false begins a
     * new one.
     */
    private boolean recording = false;

    /**
     * Top-left margins that centre the focus indicator on the tap point; applied only when
     * onManualFocusStart reports success.
     */
    private int mFocusIndicatorX;
    private int mFocusIndicatorY;
    private RecyclerView musicListView;
    /**
     * Last section count reported by the recorder; used to drop breakpoints and stack entries that
     * no longer match a real section.
     */
    private int sectionCount = 0;
    private PLShortVideoTranscoder shortVideoTranscoder;
    /**
     * True while at least one section exists; back and the back button ask before discarding when
     * it is set.
     */
    private boolean hasVideo;
    private View switches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止滑动返回
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);

        // 1.录制控制类
        mShortVideoRecorder = new PLShortVideoRecorder();
        // Listeners are registered before prepare so readiness, error and focus callbacks reach
        // this activity.
        mShortVideoRecorder.setRecordStateListener(this);
        mShortVideoRecorder.setFocusListener(this);
        mProcessingDialog = new CustomProgressDialog(this);
        // Cancelling the dialog stops the concatenation started in saveAndConcatVideo.
        mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mShortVideoRecorder.cancelConcat();
            }
        });

        mCameraSetting = new PLCameraSetting();
        // The back camera is preferred; the front camera is used only when no back camera is
        // reported.
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacingId();
        mCameraSetting.setCameraId(cameraFacingId);
        mCameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[1]);
        mCameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[1]);

        mMicrophoneSetting = new PLMicrophoneSetting();
        // Reads the same array entry as the audio encoder's channel count below, so microphone and
        // encoder agree: a value of 1 selects mono, any other value stereo.
        mMicrophoneSetting.setChannelConfig(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0] == 1 ?
                AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);

        // 2.编码配置类
        mVideoEncodeSetting = new PLVideoEncodeSetting(this);
        // 视频编码大小
        mVideoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[6]);
        // 视频编码比特率
        mVideoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[5]);
        // 视频编码 FPS
        mVideoEncodeSetting.setEncodingFps(ENCODING_FPS);
        // 视频硬编开关
        mVideoEncodeSetting.setHWCodecEnabled(true);

        // 音频编码配置
        mAudioEncodeSetting = new PLAudioEncodeSetting();
        mAudioEncodeSetting.setHWCodecEnabled(true);
        mAudioEncodeSetting.setChannels(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0]);

        // 3.录制配置类
        String personalPath = getExternalFilesDir("shortVideo").getAbsolutePath();
        String headFilePath = personalPath + System.currentTimeMillis() + ".mp4";

        mRecordSetting = new PLRecordSetting();
        // Limit in milliseconds, 30000 at speed 1.0; picking a song later replaces it with
        // song.time * 1000 * speed.
        mRecordSetting.setMaxRecordDuration((long) (mRecordSpeed * 30000));
        mRecordSetting.setVideoCacheDir(personalPath);
        mRecordSetting.setVideoFilepath(headFilePath);

        // 美颜
        mFaceBeautySetting = new PLFaceBeautySetting(0.5f, 0.5f, 0.5f);
        mFaceBeautySetting.setEnable(mBeautyEnabled);

        // 绑定preview的GLSurfaceView
        GLSurfaceView preview = (GLSurfaceView) this.findViewById(R.id.preview);
        // The preview takes clicks so tapping it closes the beauty and music panels in onClick.
        preview.setOnClickListener(this);
        // 录制进度条
        sectionProgressBar = (SectionProgressBar) this.findViewById(R.id.record_progressbar);
        // 录制配置绑定 preview
        mShortVideoRecorder.prepare(preview, mCameraSetting, mMicrophoneSetting, mVideoEncodeSetting, mAudioEncodeSetting, null, mRecordSetting);

        // First marker on the bar sits at 5000 * speed ms, the same threshold that shows the done
        // button in onSectionCountChanged.
        sectionProgressBar.setFirstPointTime((long) (5000 * mRecordSpeed));
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
        // 设置曝光强度
        mShortVideoRecorder.setExposureCompensation(0);
        // Bar length follows the recorder's max duration; it is reset after each song pick so both
        // stay equal.
        sectionProgressBar.setTotalTime(this, mRecordSetting.getMaxRecordDuration());

        deleteBtn = (TextView) findViewById(R.id.delete);
        doneBtn = (TextView) findViewById(R.id.done);
        uploadBtn = (TextView) findViewById(R.id.upload);
        musicBtn = (TextView) findViewById(R.id.music);
        recordBtn = (ImageView) findViewById(R.id.record);
        mFocusIndicator = (FocusIndicator) findViewById(R.id.focus_indicator);
        // 返回
        backBtn = (ImageView) findViewById(R.id.back);
        // 美颜
        beautyBtn = (ImageView) findViewById(R.id.beauty);
        lightBtn = (ImageView) findViewById(R.id.light);
        cameraBtn = (ImageView) findViewById(R.id.camera);

        // 美颜设置
        beautyContainer = findViewById(R.id.beauty_container);
        beautySwitch = (RadioButton) findViewById(R.id.beauty_switch);
        beauty1 = (RadioButton) findViewById(R.id.beauty_level1);
        beauty2 = (RadioButton) findViewById(R.id.beauty_level2);
        beauty3 = (RadioButton) findViewById(R.id.beauty_level3);
        beauty4 = (RadioButton) findViewById(R.id.beauty_level4);
        beauty5 = (RadioButton) findViewById(R.id.beauty_level5);
        beauty6 = (RadioButton) findViewById(R.id.beauty_level6);
        beauty7 = (RadioButton) findViewById(R.id.beauty_level7);
        beauty8 = (RadioButton) findViewById(R.id.beauty_level8);
        beauty9 = (RadioButton) findViewById(R.id.beauty_level9);
        beauty10 = (RadioButton) findViewById(R.id.beauty_level10);

        // 音乐选择
        musicContainer = findViewById(R.id.music_container);
        musicListView = (RecyclerView) findViewById(R.id.music_list_view);
        musicListView.setLayoutManager(new LinearLayoutManager(this));

        btnContainer = findViewById(R.id.btns);
        songTitle = (TextView) findViewById(R.id.title);
        switches = findViewById(R.id.swiches);
        // Before recording only upload and music are offered; delete and done appear once section
        // callbacks report sections and enough total time.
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

        // Checking level 5 fires onCheckedChanged, which sets beauty and whiten to 0.5 and pushes
        // the setting to the recorder; the listeners above must be attached first or this would
        // have no effect.
        beauty5.setChecked(true);

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload and music hide on the first tap and come back only when the section count
                // drops to zero.
                uploadBtn.setVisibility(View.GONE);
                musicBtn.setVisibility(View.GONE);
                if (recording) {
                    if (mSectionBegan) {
                        // Cumulative time is this section's elapsed time plus the previous total:
                        // with 3000 on the stack and a section begun 2000 ms ago, 5000 is pushed
                        // and drawn as a breakpoint.
                        long curDuration = System.currentTimeMillis() - mSectionBeginTSMs +
                                (mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek());
                        // 暂停时记录开始到目前的视频片段时长
                        mDurationRecordStack.push(curDuration);
                        sectionProgressBar.addBreakPointTime(curDuration);
                        sectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                        // After endSection the recorder's section callbacks update sectionCount
                        // and the delete and done buttons.
                        mShortVideoRecorder.endSection();
                        mSectionBegan = false;
                        recording = false;

                        updateRecordingBtns(false);
                    }
                } else {
                    deleteBtn.setVisibility(View.GONE);
                    doneBtn.setVisibility(View.GONE);
                    // When beginSection returns false nothing is recorded and only a toast is
                    // shown; recording stays false.
                    if (!mSectionBegan && mShortVideoRecorder.beginSection()) {
                        // A pause pushes a breakpoint even if the recorder did not keep that
                        // section, for example after onDurationTooShort; anything past
                        // sectionCount is removed here. With 3 breakpoints and sectionCount 2, one
                        // is dropped.
                        int extraBreakPoints = sectionProgressBar.getBreakPointCount() - sectionCount;
                        if (extraBreakPoints > 0) {
                            for (int i = 0; i < extraBreakPoints; i++) {
                                sectionProgressBar.removeLastBreakPoint();
                            }
                        }

                        // 丢弃多于当前片段数的时长记录
                        int extraDurations = mDurationRecordStack.size() - sectionCount;
                        if (extraDurations > 0) {
                            for (int i = 0; i < extraDurations; i++) {
                                mDurationRecordStack.pop();
                            }
                        }

                        mSectionBegan = true;
                        // Timestamp is taken after trimming so the next cumulative value is added
                        // to the correct stack top.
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

        // A single tap offsets the indicator by half its size so it centres on the tap, passes the
        // indicator size and raw tap point to manualFocus, and returns false so the event is not
        // consumed.
        mGestureDetector = new GestureDetector(VideoRecordActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mFocusIndicatorX = (int) e.getX() - mFocusIndicator.getWidth() / 2;
                mFocusIndicatorY = (int) e.getY() - mFocusIndicator.getHeight() / 2;
                // 手动对焦
                mShortVideoRecorder.manualFocus(mFocusIndicator.getWidth(), mFocusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Record stays disabled from each resume until onReady re-enables it, so a section cannot
        // begin before the recorder is ready.
        recordBtn.setEnabled(false);
        mShortVideoRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停
        mShortVideoRecorder.pause();
        // 停止当前播放的歌曲
        if (adapter != null) {
            // Stops any song preview so audio does not keep playing while the screen is hidden.
            adapter.releaseMediaPlayer();
        }

        // Aria's receiver for this activity is cleared and destroyed on every pause.
        DownloadReceiver download = Aria.download(this);
        if (download != null) {
            // 删除下载的任务，已下载的文件保留
            download.removeAllTask(false);
            download.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released here; the adapter is unregistered from Aria, its player freed,
        // and the field nulled so later checks see no adapter.
        mShortVideoRecorder.destroy();
        if (adapter != null) {
            adapter.unRegisterAria();
            adapter.releaseMediaPlayer();
            adapter = null;
        }
    }

    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flash control is shown only when the current camera supports it.
                lightBtn.setVisibility(mShortVideoRecorder.isFlashSupport() ? View.VISIBLE : View.GONE);
                mFlashEnabled = false;
                lightBtn.setActivated(mFlashEnabled);
                recordBtn.setEnabled(true);
                showToast("可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error code is turned into a message by VideoToast, and the camera switches
                // are shown again so the user can change settings.
                VideoToast.toastErrorCode(VideoRecordActivity.this, code);
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        // A section shorter than the recorder accepts ends here; the breakpoint pushed at pause
        // stays until the next begin trims it against sectionCount.
        Log.i(TAG, "record too short: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("该视频段太短了");
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRecordStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Camera, flash and beauty switches are hidden while a section records.
                switches.setVisibility(View.GONE);
            }
        });
        Log.i(TAG, "record start time: " + System.currentTimeMillis());
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "record stop time: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flags are reset so the next record tap begins a new section instead of trying to
                // end one.
                mSectionBegan = false;
                recording = false;
                updateRecordingBtns(false);
                switches.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section increased incDuration: " + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        // Both increase and decrease pass the recorder's own count and total to
        // onSectionCountChanged, which drives the delete, done, upload and music buttons.
        onSectionCountChanged(sectionCount, totalDuration);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        onSectionCountChanged(sectionCount, totalDuration);
        // A deleted section also removes its breakpoint and cumulative entry; both removals are
        // guarded so an empty bar or stack is left alone.
        if (sectionProgressBar.getBreakPointCount() > 0) {
            sectionProgressBar.removeLastBreakPoint();
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop();
        }
    }

    @Override
    public void onSectionRecording(long l, long l1, int i) {

    }

    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Max duration reached: the same bookkeeping as a manual pause runs, then
                // concatenation starts without waiting for done.
                long curDuration = System.currentTimeMillis() - mSectionBeginTSMs + (mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek());
                // 暂停时记录开始到目前的视频片段时长
                mDurationRecordStack.push(curDuration);
                sectionProgressBar.addBreakPointTime(curDuration);
                sectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                // 暂停录制
                mShortVideoRecorder.endSection();
                mSectionBegan = false;
                recording = false;
                showToast("已达到拍摄总时长");
                saveAndConcatVideo();
            }
        });
    }

    @Override
    public void onManualFocusStart(boolean b) {
        // On success the indicator is moved to the margins saved in onSingleTapUp and starts its
        // focus animation; otherwise it is cancelled.
        if (b) {
            Log.i(TAG, "manual focus begin success");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFocusIndicator.getLayoutParams();
            layoutParams.leftMargin = mFocusIndicatorX;
            layoutParams.topMargin = mFocusIndicatorY;
            mFocusIndicator.setLayoutParams(layoutParams);
            mFocusIndicator.focus();
        } else {
            mFocusIndicator.focusCancel();
            Log.i(TAG, "manual focus not supported");
        }
    }

    @Override
    public void onManualFocusStop(boolean b) {
        Log.i(TAG, "manual focus end result: " + b);
        // The indicator shows success or failure from the recorder's result.
        if (b) {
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
     * Back camera first, front camera as the fallback.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }

    private void onSectionCountChanged(final int count, final long totalTime) {
        // sectionCount is written on the calling thread so the record button sees it at once;
        // views are updated on the UI thread.
        sectionCount = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count of zero hides delete and brings back upload and music, since nothing is
                // left to discard.
                if (count > 0) {
                    hasVideo = true;
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    hasVideo = false;
                    deleteBtn.setVisibility(View.GONE);
                    uploadBtn.setVisibility(View.VISIBLE);
                    musicBtn.setVisibility(View.VISIBLE);

                }

                // Done needs at least 5000 * speed ms in total: 4800 keeps it hidden, 5200 shows
                // it.
                if (totalTime >= (5000 * mRecordSpeed)) {
                    doneBtn.setVisibility(View.VISIBLE);
                } else {
                    doneBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Results arrive through this activity's PLVideoSaveListener methods: onProgressUpdate fills
     * the dialog, and success, failure or cancel dismiss it.
     */
    private void saveAndConcatVideo() {
        // 开启处理进度显示对话框
        mProcessingDialog.show();
        // 连接视频片段
        mShortVideoRecorder.concatSections(VideoRecordActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs are used, but each id matches at most one branch.
        int i = v.getId();
        // 删除上一个视频片段
        if (i == R.id.delete) {
            // On success the recorder reports onSectionDecreased, which cleans up the bar and
            // stack; only failure is handled here.
            if (!mShortVideoRecorder.deleteLastSection()) {
                showToast("回删视频段失败");
            }
        }
        // 完成
        if (i == R.id.done) {
            saveAndConcatVideo();
        }
        // 上传
        if (i == R.id.upload) {
            selectVideo();
        }
        // 选音乐
        if (i == R.id.music) {
            selectLocalMusic();
        }
        // 返回
        if (i == R.id.back) {
            // With sections recorded the user must confirm: the first button finishes, the second
            // does nothing.
            if (hasVideo) {
                StyledDialog.buildMdAlert(this, "提示", "放弃已拍摄的视频吗",
                        new MyDialogListener() {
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
        // 美颜
        if (i == R.id.beauty) {
            // Beauty panel and main buttons swap visibility, so only one of them is shown.
            if (beautyContainer.getVisibility() == View.GONE) {
                beautyContainer.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);
            } else {
                beautyContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
            }
        }
        // 闪光灯
        if (i == R.id.light) {
            mFlashEnabled = !mFlashEnabled;
            mShortVideoRecorder.setFlashEnabled(mFlashEnabled);
            lightBtn.setActivated(mFlashEnabled);
        }
        // 翻转摄像头
        if (i == R.id.camera) {
            // The focus indicator is cancelled because a pending focus belongs to the camera just
            // switched away from.
            mCameraSwitched = !mCameraSwitched;
            cameraBtn.setActivated(mCameraSwitched);
            mShortVideoRecorder.switchCamera();
            mFocusIndicator.focusCancel();
        }
        // 预览 View
        if (i == R.id.preview) {
            // With the music panel open, any playing preview is paused and its file is set as the
            // recorder's music, so a song heard when the panel closes becomes the track.
            if (musicContainer.getVisibility() == View.VISIBLE) {
                // 暂停播放
                if (adapter != null) {
                    List<SougeSong> data = adapter.getData();
                    for (SougeSong sAlbumMusic : data) {
                        if (sAlbumMusic.playing) {
                            // 如果默认在播放，预览时暂停播放
                            sAlbumMusic.mediaPlayer.pause();
                            sAlbumMusic.playing = false;
                            mShortVideoRecorder.setMusicFile(sAlbumMusic.path);
                        }
                    }
                }
                // Covers the selected song when its player is still playing but its playing flag
                // is not set.
                if (selectedSong != null && selectedSong.mediaPlayer != null && selectedSong.mediaPlayer.isPlaying()) {
                    selectedSong.mediaPlayer.pause();
                    selectedSong.playing = false;
                }
            }
            // Tapping the preview closes both panels and brings the main buttons back.
            beautyContainer.setVisibility(View.GONE);
            musicContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveVideoSuccess(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 拍摄成功关闭加载框
                mProcessingDialog.dismiss();
                // The concatenated file path goes to the editor under EDIT_VIDEO, whose OK result
                // closes this screen.
                ActivityUtil.startActivityForResult(VideoRecordActivity.this, VideoEditActivity.class, path, EDIT_VIDEO);
                showToast("保存成功");
            }
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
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
        mProcessingDialog.dismiss();
        showToast("取消保存");
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Percentage arrives as 0 to 1 and the dialog takes 0 to 100: 0.42 shows 42.
                mProcessingDialog.setProgress((int) (100 * percentage));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Radio groups also report the button being unchecked; ignoring those events makes only
        // the newly checked option apply.
        if (!isChecked) {
            return;
        }

        int i = buttonView.getId();
        // 美颜开关
        if (i == R.id.beauty_switch) {
            // 美颜
            mBeautyEnabled = false;
            mFaceBeautySetting.setBeautyLevel(0.0f);
            mFaceBeautySetting.setWhiten(0.0f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        // 接下来美颜程度
        if (i == R.id.beauty_level1) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.1f);
            mFaceBeautySetting.setWhiten(0.1f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level2) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.2f);
            mFaceBeautySetting.setWhiten(0.2f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level3) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.3f);
            mFaceBeautySetting.setWhiten(0.3f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level4) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.4f);
            mFaceBeautySetting.setWhiten(0.4f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level5) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.5f);
            mFaceBeautySetting.setWhiten(0.5f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level6) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.6f);
            mFaceBeautySetting.setWhiten(0.6f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level7) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.7f);
            mFaceBeautySetting.setWhiten(0.7f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level8) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.8f);
            mFaceBeautySetting.setWhiten(0.8f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level9) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(0.9f);
            mFaceBeautySetting.setWhiten(0.9f);
            mFaceBeautySetting.setRedden(0.5f);
        }
        if (i == R.id.beauty_level10) {
            // 美颜
            mBeautyEnabled = true;
            mFaceBeautySetting.setBeautyLevel(1.0f);
            mFaceBeautySetting.setWhiten(1.0f);
            mFaceBeautySetting.setRedden(0.5f);
        }

        // Whatever option was checked, the button state, enable flag and recorder are updated
        // together so preview and UI match.
        beautyBtn.setActivated(mBeautyEnabled);
        mFaceBeautySetting.setEnable(mBeautyEnabled);
        mShortVideoRecorder.updateFaceBeautySetting(mFaceBeautySetting);
    }

    private void selectLocalMusic() {
        musicContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
        // The first open sizes the list to half the screen height and fetches songs; later opens
        // only refresh rows so play and selection flags redraw.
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
     * 选择视频，最长30s，最短10s
     */
    private void selectVideo() {
        // Opens the gallery for a single video of 10 to 30 seconds and at most 50 * 1024 * 1024 =
        // 52,428,800 bytes, with camera capture hidden; 188 is the request code checked in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())    // 外部传入图片加载引擎，必传项
                .setMaxSelectNum(1)                                 // 最大选择数量
                .setMinSelectNum(1)                                 // 最小选择数量
                .setImageSpanCount(4)                               // 每行显示个数
                .setSelectionMode(1)                                // 单选
                .isPreviewVideo(true)                               // 是否可预览视频
                .isDisplayCamera(false)                             // 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))  // 自定义拍照保存路径
                .setImageEngine(GlideEngine.createGlideEngine())    // 外部传入图片加载引擎，必传项
                .isOpenClickSound(false)
                .setFilterVideoMaxSecond(30)
                .setFilterVideoMinSecond(10)
                .setSelectMaxFileSize(50 * 1024 * 1024)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on; super.onActivityResult runs for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // 图片、视频、音频选择结果回调
                List<LocalMedia> localMedias = PictureSelector.obtainSelectorList(data);
                if (!localMedias.isEmpty()) {
                    videoEncode(localMedias.get(0).getRealPath());
                }
            }
            if (requestCode == EDIT_VIDEO) {
                // Data from the editor is passed straight through as this screen's result.
                setResult(RESULT_OK,data);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void videoEncode(final String realPath) {
        final PLMediaFile mediaFile = new PLMediaFile(realPath);
        long videoBitrate = mediaFile.getVideoBitrate();
        // Videos above 4096 * 1000 bits per second are transcoded at that bitrate with the same
        // width and height: 8,000,000 is transcoded, 3,000,000 goes straight to the editor.
        if (videoBitrate > 4096 * 1000) {
            String externalFilesDir = getExternalFilesDir("shortVideo").getAbsolutePath();
            String publicFilesDir = externalFilesDir + System.currentTimeMillis() + ".mp4";
            // Transcoded output goes to a new timestamped .mp4 built from the shortVideo directory
            // path, the same scheme used for recording.
            shortVideoTranscoder = new PLShortVideoTranscoder(this, realPath, publicFilesDir);
            mProcessingDialog.show();
            shortVideoTranscoder.transcode(mediaFile.getVideoWidth(), mediaFile.getVideoHeight(), 4096 * 1000, new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(String outPath) {
                    mProcessingDialog.dismiss();
                    ActivityUtil.startActivityForResult(VideoRecordActivity.this, VideoEditActivity.class, outPath, EDIT_VIDEO);
                }

                @Override
                public void onSaveVideoFailed(int errorCode) {
                    mProcessingDialog.dismiss();
                    // The failure toast is posted to the UI thread.
                    runOnUiThread(() -> showToast("视频处理失败"));
                }

                @Override
                public void onSaveVideoCanceled() {
                    mProcessingDialog.dismiss();
                }

                @Override
                public void onProgressUpdate(final float percentage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProcessingDialog.setProgress((int) (100 * percentage));
                        }
                    });
                }
            });
        } else {
            ActivityUtil.startActivityForResult(VideoRecordActivity.this, VideoEditActivity.class, realPath, EDIT_VIDEO);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open layer first: music panel, then beauty panel, then the discard
        // prompt when sections exist, and only then the default back.
        if (musicContainer.getVisibility() == View.VISIBLE) {
            if (adapter != null) {
                List<SougeSong> data = adapter.getData();
                for (SougeSong sAlbumMusic : data) {
                    if (sAlbumMusic.playing) {
                        // 如果默认在播放，预览时暂停播放
                        sAlbumMusic.mediaPlayer.pause();
                        sAlbumMusic.playing = false;
                        mShortVideoRecorder.setMusicFile(sAlbumMusic.path);
                    }
                }
            }
            musicContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        } else if (beautyContainer.getVisibility() == View.VISIBLE) {
            beautyContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        } else if (hasVideo) {
            StyledDialog.buildMdAlert(this, "提示", "放弃已拍摄的视频吗",
                    new MyDialogListener() {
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

    public void loadMusicList() {
        // The list request runs on an IO thread and results come back on the main thread, so
        // onNext can touch views and the adapter directly.
        VideoService videoService = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class);
        videoService.loadMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<SougeSong>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Loading dialog opens when the subscription starts and is dismissed on
                        // either completion or error.
                        StyledDialog.buildLoading(VideoRecordActivity.this, "加载中...", true,
                                false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<SougeSong>> value) {
                        // Only a "success" status builds the list; any other status shows the
                        // server's errorTip.
                        if (value.status.equals("success")) {
                            ArrayList<SougeSong> songs = value.getValue();
                            for (SougeSong song : songs) {
                                // Local file name is the URL text after the last slash, looked up
                                // in the song directory: ".../x/song.mp3" maps to song.mp3, and
                                // download is true when that file already exists.
                                int index = song.url.lastIndexOf("/");
                                String substring = song.url.substring(index + 1);
                                File file = new File(getExternalFilesDir("song"), substring);
                                if (file.exists()) {
                                    song.download = true;
                                } else {
                                    song.download = false;
                                }
                                // Path is set whether or not the file exists, so a song gets the
                                // same path before and after download.
                                song.path = file.getAbsolutePath();
                            }
                            // Placeholder row for no music, added at index 0 and selected by
                            // default; its download flag is false, so picking it takes the branch
                            // that clears the music and restores 30000 * speed.
                            SougeSong noMusic = new SougeSong();
                            noMusic.title = "无歌曲";
                            noMusic.time = 30;
                            noMusic.path = null;
                            noMusic.download = false;
                            noMusic.playing = false;
                            noMusic.selected = true;

                            songs.add(0, noMusic);

                            adapter = new VideoRecordMusicSelectAdapter(songs);
                            musicListView.setAdapter(adapter);
                            adapter.bindToRecyclerView(musicListView);
                            adapter.setNewData(songs);
                            adapter.setOnItemClickListener(new VideoEditMusicSelectAdapter.IOnItemClickListener() {
                                @Override
                                public void itemClick(SougeSong song, int position) {
                                    // Only downloaded songs become the track: the max duration
                                    // becomes song.time * 1000 * speed, so a 15 second song at 1.0
                                    // gives 15000 ms.
                                    if (song.download) {
                                        selectedSong = song;
                                        song.selected = true;
                                        songTitle.setText("已添加音乐《" + song.title + "》");
                                        songTitle.setSelected(true);
                                        mRecordSetting.setMaxRecordDuration((long)(song.time * 1000 * mRecordSpeed));
                                        mShortVideoRecorder.setMusicFile(song.path);
                                        musicBtn.setActivated(true);
                                    } else {
                                        selectedSong = null;
                                        song.selected = true;
                                        songTitle.setText(song.title);
                                        mShortVideoRecorder.setMusicFile(null);
                                        mRecordSetting.setMaxRecordDuration((long)(30000 * mRecordSpeed));
                                        musicBtn.setActivated(false);
                                    }
                                    // Other previews still playing are paused and deselected;
                                    // songs are told apart by title, so two rows with the same
                                    // title are treated as one.
                                    for (SougeSong album : adapter.getData()) {
                                        if (album.mediaPlayer != null && !album.title.equals(song.title) && album.mediaPlayer.isPlaying()) {
                                            // 停止播放
                                            album.mediaPlayer.pause();
                                            album.playing = false;
                                            album.selected = false;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Bar length is reset to the new max duration after either
                                    // branch.
                                    sectionProgressBar.setTotalTime(VideoRecordActivity.this, mRecordSetting.getMaxRecordDuration());
                                }
                            });
                            if (songs.isEmpty()) {
                                View emptyView = getLayoutInflater().inflate(R.layout.empty_music_notice, null);
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }
}
