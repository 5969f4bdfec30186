/*
 * Shows a strip of evenly spaced thumbnails from a media file and lets the user drag a tab over it
 * to pick a time in milliseconds. After the first layout pass, the strip width is split into
 * frameCount slices, and the tab and strip are sized to match. A background task then fetches one
 * frame per slice and adds each as a view on the main thread. Touches move the tab and resize
 * tabLeft and tabRight so that the three widths sum to mSlicesTotalLength. On release, the tab
 * position is mapped to a fraction of the duration and sent to the listener. It can also save the
 * middle frame as a PNG check image, scaled down and compressed with Luban.
 */
package com.belrorel.souge.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.ImageUtils;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VideoFrameSelector extends RelativeLayout {

    private static final String TAG = "VideoFrameSelector";


    private LinearLayout frameContainer;
    private View tab;
    private View tabLeft;
    private View tabRight;
    /**
     * Pixel width covered by all slices, frameCount * sliceEdge. It can be smaller than the
     * container width by the remainder of the integer division, and it stays zero until the first
     * layout.
     */
    private int mSlicesTotalLength;
    /**
     * Last time picked by calculateSelectedFrame, in ms.
     */
    private long mSelectedMs;
    /**
     * Number of slices and thumbnails. It is read only in the first layout pass, so setFrameCount
     * must come before that.
     */
    private int frameCount = 9;
    private Context mContext;
    private PLMediaFile mMediaFile;
    private IOnFrameSelectedListener frameSelectedListener;
    /**
     * Captured in setPLMediaFile and used as the base for both thumbnail times and the selected
     * time.
     */
    private long mDurationMs;
    /**
     * Path returned by getCheckFrame. compressVideoCheckFrame sets it before compression finishes,
     * and getCheckFrame may overwrite it.
     */
    private String checkFrameFilePath;
    /**
     * Becomes true only after Luban reports success, and decides whether getCheckFrame saves its
     * own uncompressed image.
     */
    private boolean isCompress = false;

    public VideoFrameSelector(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public VideoFrameSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public VideoFrameSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view and wires up touch and first-layout handling. Every
     * constructor calls it.
     */
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_video_frame_selector, this, true);
        frameContainer = findViewById(R.id.container);
        tabLeft = findViewById(R.id.tab_left);
        tabRight = findViewById(R.id.tab_right);
        tab = findViewById(R.id.tab);

        frameContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // event.getX() is relative to the strip. Adding the strip's own x gives a position
                // in this layout's coordinates, the same space as the tab's leftMargin.
                float x = v.getX() + event.getX();

                // The tab follows every touch action, including down and move, but only the up
                // event commits a time.
                updateTabPosition(x);
                if (action == MotionEvent.ACTION_UP) {
                    calculateSelectedFrame();
                }

                // Consuming every event keeps the move and up events coming to this listener.
                return true;
            }
        });

        frameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so sizing and frame loading run for the first layout only; later
                // layouts would otherwise add another full set of thumbnails.
                frameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a width of 900 with 9 frames gives sliceEdge 100, height 170 and
                // mSlicesTotalLength 900. A width of 905 also gives 100, leaving 5 px unused at
                // the end.
                final int sliceEdge = frameContainer.getWidth() / frameCount;
                final float borderVerPadding = 2.0F;
                final float height = sliceEdge * 1.7F;

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tab.getLayoutParams();
                params1.width = sliceEdge;
                params1.height = (int) height;
                tab.setLayoutParams(params1);

                ViewGroup.LayoutParams params2 = frameContainer.getLayoutParams();
                params2.height = (int) height;
                frameContainer.setLayoutParams(params2);

                mSlicesTotalLength = frameCount * sliceEdge;
                Log.i(TAG, "slice edge: " + sliceEdge);


                // 2 dp converted to pixels, used as the thumbnail margin on the padded sides.
                final float finalBorderVerPadding =
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                borderVerPadding,
                                getResources().getDisplayMetrics());

                // Frames are decoded off the main thread, and each one is handed to
                // onProgressUpdate, which runs on the main thread where views may be added.
                AsyncTask<Void, PLVideoFrame, Void> task = new AsyncTask<Void, PLVideoFrame, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        for (int i = 0; i < frameCount; i++) {
                            // Frame i is taken at i/frameCount of the duration, so the first is at
                            // 0 and the last falls short of the end. With 9 frames over 9000 ms,
                            // the times are 0, 1000, …, 8000.
                            float time = 1.0F * i / frameCount * mDurationMs;
                            PLVideoFrame frame = mMediaFile.getVideoFrameByTime((long) time, true, sliceEdge, (int) height);
                            if (frame != null) {
                                frame.toBitmap();
                            }
                            // A null frame is still published so the loop continues;
                            // onProgressUpdate skips it, and that slice gets no view.
                            publishProgress(frame);
                        }

                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(PLVideoFrame... values) {
                        super.onProgressUpdate(values);

                        PLVideoFrame frame = values[0];
                        if (frame != null) {
                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.frame_item, null);
                            ImageView thumbnailIV = itemView.findViewById(R.id.thumbnail);
                            int rotation = frame.getRotation();
                            thumbnailIV.setImageBitmap(frame.toBitmap());
                            // The thumbnail is turned by the frame's own rotation, so the margins
                            // below depend on it.
                            thumbnailIV.setRotation(rotation);

                            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) thumbnailIV.getLayoutParams();

                            // At 90 or 270 degrees the image lies sideways, so the padding that
                            // shows vertically on screen comes from the left and right margins;
                            // otherwise the top and bottom margins are used.
                            if (rotation == 90 || rotation == 270) {
                                imgParams.leftMargin = imgParams.rightMargin = (int) finalBorderVerPadding;
                            } else {
                                imgParams.topMargin = imgParams.bottomMargin = (int) finalBorderVerPadding;
                            }

                            thumbnailIV.setLayoutParams(imgParams);

                            // Each item takes exactly one slice, so the items line up with
                            // mSlicesTotalLength.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sliceEdge, (int) height);
                            frameContainer.addView(itemView, params);
                        }
                    }
                };

                task.execute();
            }
        });
    }

    /**
     * Maps the tab's centre to a time. The centre ranges from half a tab width past the strip
     * start to half a tab width before its end, a span of mSlicesTotalLength - tab width. Example:
     * strip at x 0, total 900, a 100 px tab at x 400 gives centre 450, (450-50)/800 = 0.5, and
     * 4500 ms of 9000.
     */
    private void calculateSelectedFrame() {
        float frameBeginX = frameContainer.getX();

        float tabBeginX = tab.getX() + tab.getWidth() / 2;

        float beginPercent = ((float) (tabBeginX - (frameBeginX + tab.getWidth() / 2))) / (mSlicesTotalLength - tab.getWidth());
        // Keeps the time within 0 to mDurationMs even if the tab sits outside the expected span.
        beginPercent = clamp(beginPercent);

        Log.i(TAG, "begin percent: " + beginPercent);

        mSelectedMs = (long) (beginPercent * mDurationMs);

        Log.i(TAG, "new frame: " + mSelectedMs);

        if (frameSelectedListener != null) {
            frameSelectedListener.frameSelected(mSelectedMs);
        }
    }

    /**
     * Sets the tab's left edge from x and sizes the side views around it. Example: with total 900
     * and a 100 px tab, x 850 gives leftMargin 800 and x -20 gives 0.
     */
    private void updateTabPosition(float x) {
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tab.getLayoutParams();
        RelativeLayout.LayoutParams tabLeftParams = (RelativeLayout.LayoutParams) tabLeft.getLayoutParams();
        RelativeLayout.LayoutParams tabRightParams = (RelativeLayout.LayoutParams) tabRight.getLayoutParams();

        float tabEndX = x + tab.getWidth();

        // If the new right edge would not reach the tab's current left edge, x lies below the
        // current position, so only the lower bound is checked; otherwise both bounds are checked.
        if (tabEndX > tab.getX()) {
            if (x < 0) {
                tabParams.leftMargin = 0;
            } else if (x > (mSlicesTotalLength - tab.getWidth())) {
                tabParams.leftMargin = (mSlicesTotalLength - tab.getWidth());
            } else {
                tabParams.leftMargin = (int) x;
            }
        } else {
            if (x < 0) {
                tabParams.leftMargin = 0;
            } else {
                tabParams.leftMargin = (int) x;
            }
        }

        // The left view fills everything before the tab and the right view everything after it.
        // With total 900, tab 100 and margin 300, tabRight becomes 500.
        tabLeftParams.width = tabParams.leftMargin;
        tabRightParams.width = mSlicesTotalLength - tabLeftParams.width - tab.getWidth();

        tab.setLayoutParams(tabParams);
        tabLeft.setLayoutParams(tabLeftParams);
        tabRight.setLayoutParams(tabRightParams);
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Must be called before the first layout, because the duration is captured here and the frame
     * task reads both fields.
     */
    public void setPLMediaFile(PLMediaFile file) {
        mMediaFile = file;
        mDurationMs = file.getDurationMs();
    }

    public void setOnFrameSelectedListener(IOnFrameSelectedListener frameSelectedListener) {
        this.frameSelectedListener = frameSelectedListener;
    }

    /**
     * After this, methods that read mMediaFile need setPLMediaFile to be called again.
     */
    public void destroy() {
        mMediaFile.release();
        mMediaFile = null;
    }


    /**
     * Returns the frame at its own size, unlike the scaled thumbnails.
     */
    public PLVideoFrame getVideoFrame(long time) {
        return mMediaFile.getVideoFrameByTime(time, true);
    }


    /**
     * Saves the frame at half the duration as a PNG, scaled to at most 480 px wide with the aspect
     * ratio kept, then starts Luban compression into the same directory. Compression runs
     * asynchronously: checkFrameFilePath is set before it starts, and the file appears there when
     * onSuccess renames the output.
     */
    public void compressVideoCheckFrame() {
        PLVideoFrame frame =mMediaFile.getVideoFrameByTime(mDurationMs / 2, true);
        int checkSrcWith;
        int checkSrcHeight;
        if (frame.getWidth() > 480) {//视频宽大于480时把图片width变为480
            checkSrcWith = 480;
            // Height is scaled by the same ratio and truncated; a 1080x1920 frame becomes 480x853.
            int checkSrcHeightF = (int) ((double) frame.getHeight() / (double) frame.getWidth() * (double) 480);
            checkSrcHeight = checkSrcHeightF;
        } else {
            checkSrcWith = frame.getWidth();
            checkSrcHeight = frame.getHeight();
        }
        //保存视频中间帧未经压缩图片地址
        String checkSrcFileSavePath = mContext.getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "_check" + ".png";
        //压缩文件夹保存路径
        String imageSavePath = mContext.getExternalFilesDir("editedShortVideo").getAbsolutePath();
        // Destination for the renamed compressed file, with its own timestamp and a distinct
        // suffix.
        checkFrameFilePath = mContext.getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "_checkCompress" + ".png";

        ImageUtils.save(ImageUtils.compressByScale(frame.toBitmap(), checkSrcWith, checkSrcHeight), checkSrcFileSavePath, Bitmap.CompressFormat.PNG);

        Luban.with(mContext)
                .load(checkSrcFileSavePath)
                .ignoreBy(100)
                .setTargetDir(imageSavePath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths and GIFs; the PNG saved above passes this check.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int index, final File compressFile) {
                        // Moves Luban's output to the path that getCheckFrame returns, then marks
                        // compression as done.
                        compressFile.renameTo(new File(checkFrameFilePath));
                        isCompress = true;
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        // After a failure, getCheckFrame takes the uncompressed route.
                        isCompress = false;
                    }
                }).launch();
    }


    /**
     * If compression has not succeeded and the middle frame is at most 480 px wide, it saves that
     * frame at its own size and returns the new path. Otherwise it returns the current
     * checkFrameFilePath, which is null if compressVideoCheckFrame never ran.
     */
    public String getCheckFrame() {
        if (!isCompress) {
            PLVideoFrame frame = mMediaFile.getVideoFrameByTime(mDurationMs / 2, true);
            // Only frames no wider than 480 are saved here at their own size
            if (frame.getWidth() <= 480) {
                int checkSrcWith = frame.getWidth();
                int checkSrcHeight = frame.getHeight();

                // Replaces the field, so later calls return this uncompressed file until
                // compression succeeds.
                checkFrameFilePath = mContext.getExternalFilesDir("editedShortVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + "_check" + ".png";
                ImageUtils.save(ImageUtils.compressByScale(frame.toBitmap(), checkSrcWith, checkSrcHeight), checkFrameFilePath, Bitmap.CompressFormat.PNG);
            }
        }
        return checkFrameFilePath;
    }


    /**
     * Limits the value to 0..1; for example, -0.2 becomes 0 and 1.3 becomes 1.
     */
    private float clamp(float value) {
        if (value < 0.0F) {
            return 0.0F;
        } else if (value > 1.0F) {
            return 1.0F;
        }
        return value;
    }

    /**
     * Receives the picked time in ms from calculateSelectedFrame.
     */
    public interface IOnFrameSelectedListener {
        void frameSelected(long time);
    }

}
