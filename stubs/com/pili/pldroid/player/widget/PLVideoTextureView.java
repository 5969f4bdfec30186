/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder): its video view,
 * a real view that shows no picture and plays through the phone's media player (android.media.MediaPlayer,
 * whose host gives each source its length). A source that answers (a file that exists, an http(s) URL whose
 * server answers) prepares once the answer has come, plays by the app clock and completes; one that doesn't
 * answer fails with ERROR_CODE_IO_ERROR. Other streams (a live room's rtmp pull) stay buffering: there is no
 * streaming server here. Opened paths are kept in PLVideoTextureView.OPENED. Callbacks come on the main thread.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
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

    private final Handler main = new Handler(Looper.getMainLooper());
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
    /** the phone's player, once the source answered; prepared once it says so */
    private MediaPlayer player;
    private boolean prepared;
    private boolean wantPlaying;
    /** counts the opened sources: an answer for an earlier one is dropped */
    private int opening;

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
    public void setLooping(boolean looping) { this.looping = looping; if (player != null) player.setLooping(looping); }
    public boolean isLooping() { return looping; }
    public void setDisplayAspectRatio(int ratio) { aspectRatio = ratio; requestLayout(); }
    public int getDisplayAspectRatio() { return aspectRatio; }
    public void setVolume(float left, float right) { leftVolume = left; rightVolume = right; if (player != null) player.setVolume(left, right); }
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
        if (path == null) return;
        OPENED.add(path);
        showBuffering(true);
        final int source = opening;
        final String scheme = Uri.parse(path).getScheme();
        if (scheme == null || "file".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
            new Thread(() -> {
                final boolean answers = answers(path, scheme);
                main.post(() -> {
                    if (source == opening) opened(answers);
                });
            }, "PLVideoTextureView").start();
        }
    }

    /** Whether the source answers: the file exists, or the server answers a request for its first bytes. */
    private boolean answers(String path, String scheme) {
        if (scheme == null || "file".equals(scheme)) {
            return new File(scheme == null ? path : Uri.parse(path).getPath()).isFile();
        }
        try {
            int timeout = options == null ? 10_000 : options.getInteger("timeout", 10_000);
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Range", "bytes=0-");
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    /** On the main thread: the source answered (the phone's player opens it) or not (an I/O error). */
    private void opened(boolean answers) {
        if (answers) {
            player = new MediaPlayer();
            player.setLooping(looping);
            player.setVolume(leftVolume, rightVolume);
            player.setOnPreparedListener(mp -> prepared());
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) completionListener.onCompletion();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                failed();
                return true;
            });
            try {
                player.setDataSource(path);
                player.prepareAsync();
                return;
            } catch (Exception unreadable) {
                // the phone's player can't read what the source gave
            }
        }
        failed();
    }

    private void prepared() {
        prepared = true;
        showBuffering(false);
        if (wantPlaying) start();
        if (preparedListener != null) preparedListener.onPrepared(0);
        if (infoListener != null && isPlaying()) infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    private void failed() {
        release();
        showBuffering(false);
        if (errorListener != null) errorListener.onError(PLOnErrorListener.ERROR_CODE_IO_ERROR);
    }

    public void start() {
        if (path == null) return;
        wantPlaying = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            if (coverView != null) coverView.setVisibility(View.GONE);
        }
    }

    public void pause() {
        wantPlaying = false;
        if (prepared && player.isPlaying()) player.pause();
    }

    public void stopPlayback() {
        opening++;
        wantPlaying = false;
        release();
        showBuffering(false);
        if (coverView != null) coverView.setVisibility(View.VISIBLE);
    }

    private void release() {
        prepared = false;
        if (player != null) player.release();
        player = null;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Advances with the app clock while playing. */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long ms) {
        if (prepared) player.seekTo((int) ms);
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
