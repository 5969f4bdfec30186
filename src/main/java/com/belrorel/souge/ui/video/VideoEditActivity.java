/*
 * Plays a source video, given as the "data" extra, in a GLSurfaceView through a
 * PLShortVideoEditor, and lets the user pick a built-in filter, a background music track with two
 * mix volumes, and a cover frame time. Tapping next saves the edited video. The save callback then
 * takes the frame at the chosen time, scales it to at most 480 px wide, writes it as a PNG,
 * compresses it with Luban and opens StickerViewActivity with it. When that returns RESULT_OK, the
 * video path, frame path, checked frame and frame size go back to the caller.
 * mShortVideoEditorStatus mirrors the editor's playback state, and the option panels are toggled
 * against the bottom button bar.
 */
package com.belrorel.souge.ui.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.PLWatermarkSetting;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.live.StickerViewActivity;
import com.belrorel.souge.ui.video.adapter.VideoEditMusicSelectAdapter;
import com.belrorel.souge.ui.video.utils.VideoToast;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.widget.video.VideoFrameSelector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the editor's PLVideoSaveListener, so save progress, success, failure and cancel come
 * back to this activity, and as the single click listener for every button.
 */
public class VideoEditActivity extends BaseActivity implements PLVideoSaveListener, View.OnClickListener {

    private static final String TAG = "VideoEditActivity";
    private GLSurfaceView preview;
    private View filterContainer;
    private TextView filterCancel, filterOk;
    private View btnContainer;
    private TextView filterBtn, musicBtn, frameBtn;
    private PLShortVideoEditor mShortVideoEditor;
    /**
     * Cover frame time in milliseconds, set by the frame selector callback. A negative value is
     * clamped to 0 when the frame panel opens, and it blocks the next button.
     */
    private long mSelectedFrameMs = 0;
    private TextView frameCancel, frameOk;
    private View frameContainer;
    private RecyclerView mFiltersList;
    /**
     * Name of the chosen built-in filter, or null for none. onResume applies it again because
     * playback restarts there.
     */
    private String mSelectedFilter;
    private VideoFrameSelector videoFrameSelector;
    private ImageView backBtn;
    private TextView nextBtn;
    private View musicContaienr;
    private RecyclerView musicListView;
    private TextView musicCancel, musicOk;
    private Dialog progressDialog;
    private View progressDialogView;
    private ProgressBar progressBar;
    private TextView progress, percent;
    private ImageView playBtn;
    private SeekBar originalMusicVolume, matchMusicVolume;
    /**
     * Holds the local file path of the chosen music track, not a remote URL. When it is empty,
     * touches on the music volume bar are swallowed.
     */
    private String matchMusicUrl;
    /**
     * Path of the saved output video, set in onSaveVideoSuccess and returned to the caller in
     * onActivityResult.
     */
    private String videoFilePath;
    private VideoEditMusicSelectAdapter musicAdapter;
    /**
     * Request code for StickerViewActivity, matched in onActivityResult.
     */
    private static final int FRAME = 0X37;
    /**
     * Cover image size, recomputed on each save. The width is capped at this starting value of 480
     * and the height follows the frame's aspect ratio.
     */
    private int newWidth = 480;
    private int newHeight;
    /**
     * Source video path read from the launching intent. It feeds the editor, the frame selector
     * and the watermark sizing.
     */
    private String url;


    /**
     * Local copy of the editor's playback state, needed because resuming from a pause and starting
     * from idle are different editor calls.
     */
    private enum PLShortVideoEditorStatus {
        Idle,
        Playing,
        Paused
    }

    private PLShortVideoEditorStatus mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle;

    /**
     * Handed to the editor in initShortVideoEditor. End of playback is ignored here.
     */
    PLVideoPlayerListener mVideoPlayerListener = new PLVideoPlayerListener() {
        @Override
        public void onCompletion() {

        }
    };


    /**
     * Preview filter passed to startPlayback when playback starts from Idle. onDrawFrame returns
     * the input texture unchanged, so frames are shown without extra processing.
     */
    private PLVideoFilterListener mVideoPlayFilterListener = new PLVideoFilterListener() {
        @Override
        public void onSurfaceCreated() {

        }

        @Override
        public void onSurfaceChanged(int width, int height) {

        }

        @Override
        public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
            return texId;
        }

        @Override
        public void onSurfaceDestroy() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, because a title feature
        // requested after content is set is rejected by the platform.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        Bundle bundle = getIntent().getExtras();
        // The source video path. Every init call below depends on it.
        url = (String) bundle.get("data");


        // The order matters. initView must run first because the editor is built on the preview
        // surface, and initFiltersList reads the editor's built-in filter list.
        // initWatermarkSetting fills mWatermarkSetting, which onResume applies.
        initView();
        initShortVideoEditor(url);
        initFiltersList();
        initFrameSelector();
        initProcessingDialog();
        initMusicList();
        initWatermarkSetting(url);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Filter, watermark and FIT display mode are pushed to the editor on every resume, so FIT
        // replaces the FULL mode set at creation. The state is Idle after onPause or onStop, so
        // startPlayback does a fresh start here.
        mShortVideoEditor.setBuiltinFilter(mSelectedFilter);
        mShortVideoEditor.setWatermark(mWatermarkSetting);
        mShortVideoEditor.setDisplayMode(PLDisplayMode.FIT);
        startPlayback();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping resets the state to Idle, so the next onResume starts playback instead of
        // resuming it.
        stopPlayback();
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the editor reference after the superclass teardown.
        mShortVideoEditor = null;
        // Removes the Aria download tasks tied to this activity and destroys the receiver.
        DownloadReceiver download = Aria.download(this);
        if (download != null) {
            download.removeAllTask(false);
            download.destroy();
        }
        // Unregisters the music adapter from Aria and pauses its media player, so music previews
        // stop when the screen closes.
        if (musicAdapter != null) {
            musicAdapter.unRegisterAria();
            musicAdapter.pauseMediaPlayer();
            musicAdapter = null;
        }
    }

    private void initView() {
        preview = (GLSurfaceView) findViewById(R.id.preview);
        filterContainer = findViewById(R.id.filter_container);
        filterCancel = (TextView) findViewById(R.id.cancel_filter);
        filterOk = (TextView) findViewById(R.id.ok_filter);
        btnContainer = findViewById(R.id.btns);
        filterBtn = (TextView) findViewById(R.id.filter);
        musicBtn = (TextView) findViewById(R.id.music);
        frameBtn = (TextView) findViewById(R.id.frame);
        frameCancel = (TextView) findViewById(R.id.cancel_frame);
        frameOk = (TextView) findViewById(R.id.ok_frame);
        frameContainer = findViewById(R.id.frame_container);
        videoFrameSelector = (VideoFrameSelector) findViewById(R.id.frame_selector);
        backBtn = (ImageView) findViewById(R.id.back);
        nextBtn = (TextView) findViewById(R.id.next);
        musicContaienr = findViewById(R.id.music_container);
        musicCancel = (TextView) findViewById(R.id.cancel_music);
        musicOk = (TextView) findViewById(R.id.ok_music);
        originalMusicVolume = (SeekBar) findViewById(R.id.original_seek_bar);
        matchMusicVolume = (SeekBar) findViewById(R.id.match_music_seek_bar);
        playBtn = (ImageView) findViewById(R.id.play);
        preview.setOnClickListener(this);
        // The filter and music panels start hidden. The frame panel is set to INVISIBLE later, in
        // initFrameSelector.
        filterContainer.setVisibility(View.GONE);
        filterOk.setOnClickListener(this);
        filterCancel.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        frameBtn.setOnClickListener(this);
        frameCancel.setOnClickListener(this);
        frameOk.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        musicContaienr.setVisibility(View.GONE);
        musicCancel.setOnClickListener(this);
        musicOk.setOnClickListener(this);
        playBtn.setVisibility(View.GONE);
        playBtn.setOnClickListener(this);

        // Both bars run from 0 to 100 and start full. Their progress is divided by 100 to give 0.0
        // to 1.0 mix volumes, so progress 40 gives 0.4f.
        originalMusicVolume.setMax(100);
        matchMusicVolume.setMax(100);
        originalMusicVolume.setProgress(100);
        matchMusicVolume.setProgress(100);
        originalMusicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both volumes are sent on every change, reading the other bar's current progress.
                // Moving the original bar to 40 while the music bar is at 100 sends (0.4f, 1.0f).
                mShortVideoEditor.setAudioMixVolume(progress / 100f, matchMusicVolume.getProgress() / 100f);
                Log.i(TAG, "originalMusicVolume:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // With no music chosen, every touch is consumed so the bar cannot move. The toast shows
        // only on ACTION_DOWN, giving one toast per gesture. Returning false once music is set
        // lets the seek bar handle touches normally.
        matchMusicVolume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TextUtils.isEmpty(matchMusicUrl)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showToast("请选择配乐");
                    }
                    return true;
                }
                return false;
            }
        });

        matchMusicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mShortVideoEditor.setAudioMixVolume(originalMusicVolume.getProgress() / 100f, progress / 100f);
                Log.i(TAG, "matchMusicVolume:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * From Idle this starts playback with the preview filter listener. From Paused it resumes.
     * When already Playing, neither branch runs and nothing happens.
     */
    private void startPlayback() {

        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Idle) {
            mShortVideoEditor.startPlayback(mVideoPlayFilterListener);

            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing;

        } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
            mShortVideoEditor.resumePlayback();
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing;
        }


    }

    /**
     * Stops from any state and resets to Idle, so the next startPlayback does a full start.
     */
    private void stopPlayback() {
        mShortVideoEditor.stopPlayback();
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle;

    }

    /**
     * Records Paused, so the next startPlayback calls resumePlayback instead of starting over.
     */
    private void pausePlayback() {

        mShortVideoEditor.pausePlayback();
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Paused;
    }


    /**
     * 初始化编切参数设置对象 PLVideoEditSetting
     */
    private void initShortVideoEditor(String url) {

        // Output goes to the app's external "editedShortVideo" directory under a name prefixed
        // with the current time, so each session writes a new file.
        String editFilepath = getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "edited.mp4";
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(url);
        setting.setDestFilepath(editFilepath);
        mShortVideoEditor = new PLShortVideoEditor(preview, setting);
        mShortVideoEditor.setVideoSaveListener(this);
        mShortVideoEditor.setVideoPlayerListener(mVideoPlayerListener);
        // FULL applies only until the first onResume switches the mode to FIT.
        mShortVideoEditor.setDisplayMode(PLDisplayMode.FULL);


    }


    private void onSaveEdit() {
        progressDialog = StyledDialog.buildCustom(this, progressDialogView, Gravity.CENTER).show();
        mShortVideoEditor.save(mVideoSaveFilterListener);
    }

    /**
     * Runs in onCreate and again before each save, so every save dialog gets a newly inflated view
     * with fresh progress widgets.
     */
    private void initProcessingDialog() {
        progressDialogView = getLayoutInflater().inflate(R.layout.dialog_video_edit_progress, null);
        progressBar = (ProgressBar) progressDialogView.findViewById(R.id.progress_bar);
        progress = (TextView) progressDialogView.findViewById(R.id.progress);
        percent = (TextView) progressDialogView.findViewById(R.id.percent);
        // Range 0 to 100, matching the percentage*100 values from onProgressUpdate.
        progressBar.setMax(100);
    }

    /**
     * Points the frame selector at the saved output and reads the frame at mSelectedFrameMs, so
     * the cover comes from the edited video, not the source.
     */
    @Override
    public void onSaveVideoSuccess(final String filePath) {
        videoFilePath = filePath;
        videoFrameSelector.setPLMediaFile(new PLMediaFile(videoFilePath));
        PLVideoFrame videoFrame = videoFrameSelector.getVideoFrame(mSelectedFrameMs);

        // Wide frames are scaled down to 480 with the aspect ratio kept. A 1080x1920 frame gives
        // 1920/1080*480 = 853.33, truncated to 853, for a 480x853 cover. A 360x640 frame is kept
        // at its native size.
        if (videoFrame.getWidth() > newWidth) {
            newWidth = 480;
            newHeight = (int) ((double) videoFrame.getHeight() / videoFrame.getWidth() * newWidth);
        } else {
            newWidth = videoFrame.getWidth();
            newHeight = videoFrame.getHeight();
        }

        // Three paths: the raw PNG, the directory Luban writes into, and the final name for the
        // compressed file. Each calls currentTimeMillis separately, so their timestamps can
        // differ.
        String framePath = getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "_edit.png";
        String toPath = getExternalFilesDir("editedShortVideo").getAbsolutePath();
        String compressPathFile = getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "_editCompress.png";
        // The scaled bitmap is written to disk first, because Luban loads its input from a file
        // path.
        ImageUtils.save(ImageUtils.compressByScale(videoFrame.toBitmap(), newWidth, newHeight), framePath, Bitmap.CompressFormat.PNG);
        // Compresses the PNG into the same directory. ignoreBy(100) sets the size threshold below
        // which Luban leaves a file uncompressed. The filter skips empty paths and .gif files.
        Luban.with(this)
                .load(framePath)
                .ignoreBy(100)
                .setTargetDir(toPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        // The compressed file is renamed to compressPathFile, and that path is
                        // what StickerViewActivity receives.
                        file.renameTo(new File(compressPathFile));
                        isCompress = true;
                        Intent intent = new Intent(VideoEditActivity.this, StickerViewActivity.class);
                        intent.putExtra("frame", compressPathFile);
                        startActivityForResult(intent, FRAME);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        // If compression fails, the uncompressed framePath is sent instead. Either
                        // way the sticker screen opens and the progress dialog closes.
                        isCompress = false;
                        Intent intent = new Intent(VideoEditActivity.this, StickerViewActivity.class);
                        intent.putExtra("frame", framePath);
                        startActivityForResult(intent, FRAME);
                        progressDialog.dismiss();
                    }
                }).launch();

        Log.i(TAG, "save edit success filePath: " + filePath);


    }


    private boolean isCompress = false;

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        Log.e(TAG, "save edit failed errorCode:" + errorCode);
        // The UI work is posted with runOnUiThread because the dialog and toast must be touched on
        // the main thread. VideoToast turns the SDK error code into a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                VideoToast.toastErrorCode(VideoEditActivity.this, errorCode);
            }
        });


    }

    @Override
    public void onSaveVideoCanceled() {
        // Closes the dialog opened by the next button.
        progressDialog.dismiss();
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The percentage runs from 0 to 1 and is truncated after scaling. A value of 0.257
                // shows as 25, "25%" and "25/100".
                progressBar.setProgress((int) (percentage * 100));
                percent.setText(((int) (percentage * 100)) + "%");
                progress.setText(((int) (percentage * 100)) + "/100");
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful return from the sticker screen finishes this activity. Its "frame"
        // extra replaces the cover path, and the saved video, the selector's checked frame and the
        // cover size go back to the caller.
        if (resultCode == RESULT_OK && requestCode == FRAME) {
            String data1 = data.getStringExtra("frame");
            Intent intent = new Intent();
            intent.putExtra("data", videoFilePath);
            intent.putExtra("frame", data1);
            intent.putExtra("image", videoFrameSelector.getCheckFrame());
            intent.putExtra("width", newWidth);
            intent.putExtra("height", newHeight);
            setResult(RESULT_OK, intent);
            finish();
        }

    }


    @Override
    public void onClick(View v) {
        // Each branch below tests one view id, so at most one of them acts on a given click.
        int id = v.getId();
        if (id == R.id.preview) {
            // If any panel is open, tapping the preview closes all panels, shows the button bar
            // and resumes playback. If none is open, it pauses and shows the play button, which
            // resumes playback when tapped.
            if (filterContainer.getVisibility() == View.VISIBLE || frameContainer.getVisibility() == View.VISIBLE || musicContaienr.getVisibility() == View.VISIBLE) {
                filterContainer.setVisibility(View.GONE);
                frameContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                musicContaienr.setVisibility(View.GONE);
                startPlayback();
            } else {
                playBtn.setVisibility(View.VISIBLE);
                pausePlayback();
            }

        }
        if (id == R.id.cancel_filter) {
            filterContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        }
        // A filter is applied as soon as its item is tapped, so both ok and cancel only close the
        // panel.
        if (id == R.id.ok_filter) {
            filterContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);

        }
        if (id == R.id.filter) {
            filterContainer.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
        }

        if (id == R.id.music) {
            btnContainer.setVisibility(View.GONE);
            musicContaienr.setVisibility(View.VISIBLE);
            // The music list is fetched only while musicAdapter is null. After the first
            // successful load later opens reuse it, and after a failed load the next open tries
            // again.
            if (musicAdapter == null) {
                loadMusicList();
            }

        }
        if (id == R.id.frame) {
            frameContainer.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
            //seek到帧选框 选择到的时间
            if (mSelectedFrameMs < 0) {
                mSelectedFrameMs = 0;

            }
            mShortVideoEditor.seekTo((int) mSelectedFrameMs);
            pausePlayback();
            frameBtn.setActivated(true);
        }

        if (id == R.id.ok_frame) {
            frameContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            startPlayback();
        }

        if (id == R.id.cancel_frame) {
            frameContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            startPlayback();
        }

        if (id == R.id.back) {
            showExitDialog();
        }

        if (id == R.id.next) {
            // Saving starts only with a valid cover time. A newly inflated, non-cancelable
            // progress dialog is shown, and save() then reports through the PLVideoSaveListener
            // callbacks of this activity.
            if (mSelectedFrameMs < 0) {
                showToast("请选择视频封面");
                return;
            }
            initProcessingDialog();
            progressDialog = StyledDialog.buildCustom(VideoEditActivity.this, progressDialogView, Gravity.CENTER).show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            mShortVideoEditor.save();
        }

        if (id == R.id.cancel_music) {
            // Removes the mix file from the editor and marks the music button inactive.
            mShortVideoEditor.setAudioMixFile(null);
            musicContaienr.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            musicBtn.setActivated(false);
        }

        if (id == R.id.ok_music) {
            // The chosen track is already set on the editor by the item click, so ok only closes
            // the panel.
            musicContaienr.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
        }

        if (id == R.id.play) {
            playBtn.setVisibility(View.GONE);
            startPlayback();
        }
    }

    /**
     * Horizontal filter strip backed by the editor's built-in filter array.
     */
    private void initFiltersList() {
        mFiltersList = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFiltersList.setLayoutManager(manager);

        FilterListAdapter adapter = new FilterListAdapter(mShortVideoEditor.getBuiltinFilterList());
        mFiltersList.setAdapter(adapter);
    }

    /**
     * Sets up only the layout. The adapter is attached later by loadMusicList once songs arrive.
     */
    private void initMusicList() {
        musicListView = (RecyclerView) findViewById(R.id.recycler_view_music);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        musicListView.setLayoutManager(manager);


    }


    private PLWatermarkSetting mWatermarkSetting;

    /**
     * Builds the watermark bitmap from a drawable and the current user's nickname, sized from the
     * source video width with factor 0.40f. It is placed at (0.05f, 0.04f) with alpha 255, fully
     * opaque.
     */
    private void initWatermarkSetting(String url) {
        PLMediaFile plMediaFile = new PLMediaFile(url);
        float videoWidth = plMediaFile.getVideoWidth();
        Bitmap shortVideoWaterMark = ImageUtils.getShortVideoWaterMark(getResources(), R.drawable.water_mark_souge, TaskManager.getInstance().getUser().nickName, videoWidth, 0.40f);

        mWatermarkSetting = new PLWatermarkSetting();
        mWatermarkSetting.setBitmap(shortVideoWaterMark);
        mWatermarkSetting.setPosition(0.05f, 0.04f);
        mWatermarkSetting.setAlpha(255);

    }

    private void initFrameSelector() {
        // Samples 9 frames from the source video. Picking one stores its time, seeks the preview
        // there, pauses and marks the frame button active.
        videoFrameSelector.setFrameCount(9);
        videoFrameSelector.setPLMediaFile(new PLMediaFile(url));
        videoFrameSelector.compressVideoCheckFrame();
        videoFrameSelector.setOnFrameSelectedListener(new VideoFrameSelector.IOnFrameSelectedListener() {
            @Override
            public void frameSelected(long timeMs) {
                Log.i(TAG, timeMs + "");
                mSelectedFrameMs = timeMs;
                mShortVideoEditor.seekTo((int) mSelectedFrameMs);
                pausePlayback();
                frameBtn.setActivated(true);
            }

        });
        frameContainer.setVisibility(View.INVISIBLE);

    }


    /**
     * Back first closes any open panel. The exit dialog appears only when no panel is open.
     */
    @Override
    public void onBackPressed() {
        if (filterContainer.getVisibility() == View.VISIBLE || frameContainer.getVisibility() == View.VISIBLE || musicContaienr.getVisibility() == View.VISIBLE) {
            filterContainer.setVisibility(View.GONE);
            frameContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            musicContaienr.setVisibility(View.GONE);
        } else {
            showExitDialog();
        }

    }

    private void showExitDialog() {
        // The first button finishes the activity without saving. The second button only closes the
        // dialog.
        StyledDialog.buildMdAlert(this, "提示", "放弃正在编辑的视频吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                VideoEditActivity.this.finish();
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * Fetches the song list on the IO scheduler and handles it on the main thread. A loading
     * dialog is shown in onStart and dismissed in onError or onComplete.
     */
    public void loadMusicList() {
        VideoService videoService = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class);
        videoService.loadMusicList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<SougeSong>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(VideoEditActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<SougeSong>> arrayListBaseBean) {
                        // For each song, the file name is the text after the last "/" in its url,
                        // so ".../x/b.mp3" gives "b.mp3", looked up in the app's "song" directory.
                        // The download flag records whether that file exists, and path is set
                        // either way.
                        if (arrayListBaseBean.status.equals("success")) {
                            ArrayList<SougeSong> songs = arrayListBaseBean.getValue();
                            for (SougeSong s : songs) {
                                int i = s.url.lastIndexOf("/");
                                String substring = s.url.substring(i + 1);
                                File file = new File(getExternalFilesDir("song"), substring);
                                if (file.exists()) {
                                    s.download = true;
                                } else {
                                    s.download = false;
                                }
                                s.path = file.getAbsolutePath();
                            }

                            // Adds a "none" entry at index 0 with no url or path. The click
                            // handler treats position 0 as clearing the music.
                            SougeSong sougeSong = new SougeSong();
                            sougeSong.title = "无";
                            songs.add(0, sougeSong);
                            musicAdapter = new VideoEditMusicSelectAdapter(songs);
                            musicListView.setAdapter(musicAdapter);
                            musicAdapter.bindToRecyclerView(musicListView);
                            musicAdapter.setOnItemClickListener(new VideoEditMusicSelectAdapter.IOnItemClickListener() {
                                @Override
                                public void itemClick(SougeSong song, int position) {

                                    // Position 0 clears the music. Tapping the track already
                                    // chosen changes nothing. A new track clears the old mix file
                                    // and then sets the new one. The current bar volumes are
                                    // applied again after every tap.
                                    if (position == 0) {
                                        matchMusicUrl = null;
                                        mShortVideoEditor.setAudioMixFile(null);
                                        musicBtn.setActivated(false);
                                    } else {
                                        if (!song.path.equals(matchMusicUrl)) {
                                            matchMusicUrl = song.path;
                                            mShortVideoEditor.setAudioMixFile(null);
                                            mShortVideoEditor.setAudioMixFile(song.path);
                                            musicBtn.setActivated(true);
                                        }
                                    }
                                    mShortVideoEditor.setAudioMixVolume(originalMusicVolume.getProgress() / 100f, matchMusicVolume.getProgress() / 100f);
                                }
                            });

                        } else {
                            showToast(arrayListBaseBean.errorTip);
                        }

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


    /**
     * Position 0 is the "none" entry with the asset icon none.png. Other positions show mFilters
     * at the same index, so mFilters[0] is never shown. selectedPosition drives the highlight, and
     * notifyDataSetChanged rebinds every row so only the selected container stays activated.
     */
    private class FilterListAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {
        private PLBuiltinFilter[] mFilters;
        /**
         * Starts at 0, so "none" is highlighted before any tap.
         */
        private int selectedPosition = 0;


        public FilterListAdapter(PLBuiltinFilter[] filters) {
            mFilters = filters;

        }

        @Override
        public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
            return new FilterItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FilterItemViewHolder holder, int position) {
            if (position == 0) {

                try {
                    holder.mName.setText("无");
                    InputStream is = getAssets().open("filters/none.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    holder.mIcon.setImageBitmap(bitmap);

                    holder.mIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPosition = position;
                            mSelectedFilter = null;
                            mShortVideoEditor.setBuiltinFilter(null);
                            filterBtn.setActivated(true);
                            notifyDataSetChanged();
                        }
                    });
                    // When "none" is the selected row, binding it deactivates filterBtn,
                    // overriding the true set by its click handler once notifyDataSetChanged
                    // rebinds.
                    if (selectedPosition == position) {
                        filterBtn.setActivated(false);
                        holder.container.setActivated(true);
                    } else {
                        holder.container.setActivated(false);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The filter icon loads from the asset path the filter reports, and a tap applies
                // the filter to the editor at once by name.
                final PLBuiltinFilter filter = mFilters[position];
                holder.mName.setText(filter.getName());
                try {
                    InputStream is = getAssets().open(filter.getAssetFilePath());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    holder.mIcon.setImageBitmap(bitmap);

                    holder.mIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPosition = position;
                            mSelectedFilter = filter.getName();
                            mShortVideoEditor.setBuiltinFilter(mSelectedFilter);
                            filterBtn.setActivated(true);
                            notifyDataSetChanged();
                        }
                    });
                    if (selectedPosition == position) {
                        filterBtn.setActivated(true);
                        holder.container.setActivated(true);
                    } else {
                        holder.container.setActivated(false);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }


        @Override
        public int getItemCount() {
            return 11;
        }
    }

    /**
     * Caches the icon, name and container views of one filter_item row for binding.
     */
    private class FilterItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public View container;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mName = (TextView) itemView.findViewById(R.id.name);
            container = itemView.findViewById(R.id.container);
        }
    }

    private int currVolume = 0;

    private PLVideoFilterListener mVideoSaveFilterListener = new PLVideoFilterListener() {
        private long startTimeMs = 0;

        @Override
        public void onSurfaceCreated() {

            startTimeMs = 0;
        }

        @Override
        public void onSurfaceChanged(int width, int height) {

        }

        @Override
        public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
            long curPlaybackMs = (long) Math.ceil(timestampNs / 1000000L);

            if (startTimeMs == 0) {
                startTimeMs = curPlaybackMs;
            }

            return texId;
        }

        @Override
        public void onSurfaceDestroy() {

        }
    };

    private void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 获取当前通话音量
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                // 音量设置为最大
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            currVolume,
                            0);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

}
