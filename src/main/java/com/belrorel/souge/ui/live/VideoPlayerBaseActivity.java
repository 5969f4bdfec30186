/*
 * Base for the viewer's live screen. The subclass supplies the player view, the buffering view and
 * the pull address. This class starts playback, follows the activity's resume, pause and destroy,
 * and schedules a reload three seconds after an error or the end of the stream. mIsActivityPaused
 * decides whether a reload also starts playing.
 */
package com.belrorel.souge.ui.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.belrorel.souge.base.BaseActivity;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 观众看直播页的父类：子类给出播放控件 setVideo、缓冲提示 setLoadingView 和拉流地址 setUrl，
 * 这里负责开始播放、随页面暂停/恢复/释放，出错或播完（直播流中断）后隔一会儿重新拉流。
 */
public abstract class VideoPlayerBaseActivity extends BaseActivity {

    /**
     * 拉流失败后重连的间隔（毫秒）
     */
    private static final int RECONNECT_DELAY = 3000;

    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    private String mVideoPath;
    /**
     * Starts as true, so a reload that fires before the first onResume loads the address without
     * playing it.
     */
    private boolean mIsActivityPaused = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting the address again reopens the stream; the isFinishing check keeps a reload
            // from running on a screen that is closing.
            if (mVideoView != null && !TextUtils.isEmpty(mVideoPath) && !isFinishing()) {
                mVideoView.setVideoPath(mVideoPath);
                if (!mIsActivityPaused) {
                    mVideoView.start();
                }
            }
        }
    };

    public void setVideo(PLVideoTextureView videoView) {
        mVideoView = videoView;
        mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                showLoading(false);
            }
        });
        // Buffering start shows the loading view; buffering end or the first rendered frame hides
        // it, as onPrepared does.
        mVideoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (what == MEDIA_INFO_BUFFERING_START) {
                    showLoading(true);
                } else if (what == MEDIA_INFO_BUFFERING_END || what == MEDIA_INFO_VIDEO_RENDERING_START) {
                    showLoading(false);
                }
            }
        });
        mVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // 打开失败或网络错误：稍后重连
                reconnect();
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // 直播流结束（主播暂时离开等）：稍后重连
                reconnect();
            }
        });
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        // The view is bound as the buffering indicator only when setVideo ran first; otherwise
        // showLoading still toggles it.
        if (mVideoView != null) {
            mVideoView.setBufferingIndicator(loadingView);
        }
    }

    /**
     * 设置拉流地址并开始播放
     */
    public void setUrl(String url) {
        mVideoPath = url;
        // The address is kept even when nothing can play yet, so getUrl and later reloads still
        // see it.
        if (mVideoView == null || TextUtils.isEmpty(url)) {
            return;
        }
        showLoading(true);
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    public String getUrl() {
        return mVideoPath;
    }

    private void showLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void reconnect() {
        showLoading(true);
        // The pending reload is removed before a new one is posted, so repeated errors lead to a
        // single reload three seconds after the last one.
        mHandler.removeCallbacks(mReconnectRunnable);
        mHandler.postDelayed(mReconnectRunnable, RECONNECT_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityPaused = false;
        if (mVideoView != null && !TextUtils.isEmpty(mVideoPath)) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before pausing, so a reload that fires while the screen is paused loads
        // the stream without starting it.
        mIsActivityPaused = true;
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending reloads are removed before stopPlayback, so none can reopen the stream on a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
