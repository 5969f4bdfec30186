/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder). The video
 * view is a real view that keeps the player's state but shows no picture: the stream is remote and nothing
 * is on the other side, so after start() it stays buffering until a test delivers what the stream would
 * (PLVideoTextureView.deliverPrepared / deliverCompletion / deliverError). Opened paths are kept in
 * PLVideoTextureView.OPENED. Callbacks come on the main thread.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.util.ArrayList;
import java.util.List;

public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    /** Every path or URL a view was asked to open, in order. */
    public static final List<String> OPENED = new ArrayList<>();
    private static final List<PLVideoTextureView> LIVE = new ArrayList<>();

    private AVOptions options;
    private String path;
    private boolean looping;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private float leftVolume = 1f, rightVolume = 1f;
    private View bufferingIndicator;
    private View coverView;
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private boolean prepared;
    private boolean wantPlaying;
    private long durationMs;
    private long positionMs;
    private long playingSince = -1;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setAVOptions(AVOptions options) { this.options = options; }
    public AVOptions getAVOptions() { return options; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public boolean isLooping() { return looping; }
    public void setDisplayAspectRatio(int ratio) { aspectRatio = ratio; requestLayout(); }
    public int getDisplayAspectRatio() { return aspectRatio; }
    public void setVolume(float left, float right) { leftVolume = left; rightVolume = right; }
    public void setBufferingIndicator(View view) { bufferingIndicator = view; showBuffering(false); }
    public void setCoverView(View view) { coverView = view; }
    public void setOnPreparedListener(PLOnPreparedListener l) { preparedListener = l; }
    public void setOnCompletionListener(PLOnCompletionListener l) { completionListener = l; }
    public void setOnErrorListener(PLOnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(PLOnInfoListener l) { infoListener = l; }
    public String getVideoPath() { return path; }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        if (path != null) {
            OPENED.add(path);
            if (!LIVE.contains(this)) LIVE.add(this);
            showBuffering(true);
        }
    }

    public void start() {
        if (path == null) return;
        wantPlaying = true;
        if (prepared && playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
            if (coverView != null) coverView.setVisibility(View.GONE);
        }
    }

    public void pause() {
        positionMs = getCurrentPosition();
        playingSince = -1;
        wantPlaying = false;
    }

    public void stopPlayback() {
        prepared = false;
        wantPlaying = false;
        playingSince = -1;
        positionMs = 0;
        durationMs = 0;
        LIVE.remove(this);
        showBuffering(false);
        if (coverView != null) coverView.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return prepared && playingSince >= 0;
    }

    public long getDuration() {
        return durationMs;
    }

    /** Advances with the clock while playing; wraps when looping, stops at the end otherwise. */
    public long getCurrentPosition() {
        if (playingSince < 0) return positionMs;
        long pos = positionMs + (SystemClock.uptimeMillis() - playingSince);
        if (durationMs > 0) pos = looping ? pos % durationMs : Math.min(pos, durationMs);
        return pos;
    }

    public void seekTo(long ms) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static void each(Runnable onMain) {
        if (Looper.myLooper() == Looper.getMainLooper()) onMain.run();
        else new Handler(Looper.getMainLooper()).post(onMain);
    }

    /** Test hook: the opened streams answer with a video of this length; listeners hear onPrepared. */
    public static void deliverPrepared(final long durationMs) {
        each(new Runnable() {
            @Override
            public void run() {
                for (PLVideoTextureView v : new ArrayList<>(LIVE)) {
                    if (v.prepared) continue;
                    v.prepared = true;
                    v.durationMs = durationMs;
                    v.showBuffering(false);
                    if (v.wantPlaying) v.start();
                    if (v.preparedListener != null) v.preparedListener.onPrepared(0);
                    if (v.infoListener != null && v.isPlaying()) v.infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    /** Test hook: the playing streams end (a looping one starts over). */
    public static void deliverCompletion() {
        each(new Runnable() {
            @Override
            public void run() {
                for (PLVideoTextureView v : new ArrayList<>(LIVE)) {
                    if (!v.prepared) continue;
                    if (v.looping) {
                        v.seekTo(0);
                        continue;
                    }
                    v.positionMs = v.durationMs;
                    v.playingSince = -1;
                    if (v.completionListener != null) v.completionListener.onCompletion();
                }
            }
        });
    }

    /** Test hook: the streams fail with this code (e.g. PLOnErrorListener.ERROR_CODE_IO_ERROR). */
    public static void deliverError(final int errorCode) {
        each(new Runnable() {
            @Override
            public void run() {
                for (PLVideoTextureView v : new ArrayList<>(LIVE)) {
                    v.showBuffering(false);
                    v.playingSince = -1;
                    if (v.errorListener != null) v.errorListener.onError(errorCode);
                }
            }
        });
    }
}
