/*
 * Wraps a PLVideoTextureView with a centre play/pause button, a cover image and a bottom bar with
 * a seek bar and time labels. Only the two-argument constructor inflates the layout and sets up
 * listeners. One Handler drives two Runnables. getPlayTime refreshes the time and progress every
 * 500 ms and treats position 0 after preparation as the end of playback. PlayImageTime hides the
 * controls 3000 ms after they are shown, provided the video is playing. isPrepared and
 * isPlayOnPrepared together let autoplay be requested before or after the player is ready.
 */
package com.belrorel.souge.widget.videoPlayView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belrorel.souge.R;
import com.belrorel.souge.interfaces.IDestroy;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayView extends FrameLayout implements View.OnClickListener, IDestroy {

    /**
     * Period, in ms, at which getPlayTime refreshes the time and progress.
     */
    private static final int DELAY = 500;
    /**
     * Delay, in ms, before PlayImageTime may hide the controls.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Created on the constructing thread's looper, and both Runnables are posted to it.
     */
    Handler TimerHandler = new Handler();
    private FrameLayout mVidePlayLy;
    //播放View
    private PLVideoTextureView mTextureView;
    //中间播放按钮
    private ImageView mPlayImage;
    private SeekBar mSeekBar;
    //底部进度条调
    private LinearLayout mBottomLy;
    //底部进度条是否显示
    private boolean isShowBottomProgressbar = true;
    private TextView mCurrentTime;
    private TextView mDuration;
    private ImageView enlargeBtn;
    private OnEnlargeBtnClickListener enlargeBtnClickListener;
    //控制中间播放按钮显示与隐藏
    private boolean nowPlayIsShow = true;
    //是否循环播放
    private boolean isRepeatPlay = false;
    /**
     * Last thumb position from a user drag, in ms, applied when the thumb is released.
     */
    private int mVideoProgress = 0;
    private ImageView mCoverView;
    //当视频第一次播放，把封面图隐藏
    private boolean isOnePlay = true;
    /**
     * Set by onPrepared; getPlayTime treats position 0 as the end only after this is true.
     */
    private boolean isPrepared=false;
    /**
     * When true, playback starts as soon as the player is prepared.
     */
    private boolean isPlayOnPrepared;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.videoplayview, this);
        mVidePlayLy = (FrameLayout) findViewById(R.id.videoplay_fy);
        mTextureView = (PLVideoTextureView) findViewById(R.id.videoplay_playvideo);
        mPlayImage = (ImageView) findViewById(R.id.videoplay_play);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mBottomLy = (LinearLayout) findViewById(R.id.bottom_layout);
        mCurrentTime = (TextView) findViewById(R.id.current);
        mDuration = (TextView) findViewById(R.id.duration);
        enlargeBtn = (ImageView) findViewById(R.id.enlarge);
        mCoverView = (ImageView) findViewById(R.id.CoverView);
        View loadingView = findViewById(R.id.LoadingView);
        //0-原始尺寸，1-全屏，2-原始宽度平铺，3-16:9
        mTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        //设置音量
        mTextureView.setVolume(1, 1);
        //用来缓冲
        mTextureView.setBufferingIndicator(loadingView);
    
        //点击播放视频ly
        mVidePlayLy.setOnClickListener(this);
        //点击暂停或开始
        mPlayImage.setOnClickListener(this);
        //放大按钮点击
        enlargeBtn.setOnClickListener(this);
    
        mTextureView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                long totalTime = mTextureView.getDuration();
                // The max is the duration in ms, so progress values are positions that can go
                // straight to seekTo.
                mSeekBar.setMax((int) totalTime);
                isPrepared=true;
                // Covers setIsPlayOnPrepared(true) being called before the player was ready.
                if(isPlayOnPrepared && mTextureView.isPlaying() == false){
                    mTextureView.start();
                }
            }
        });
    
        //设置滚动条的滚动
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are stored, so the setProgress calls from getPlayTime do not
                // change the seek target.
                if (fromUser) {
                    mVideoProgress = progress;
                }
            }
        
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh so it does not move the thumb while the user drags.
                TimerHandler.removeCallbacks(getPlayTime);
            }
        
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb always leaves the video playing: it is started if paused,
                // and the cover is hidden on the first start.
                if (!mTextureView.isPlaying()) {
                    mTextureView.start();
                    if(isOnePlay==true) {
                        isOnePlay = false;
                        mCoverView.setVisibility(View.GONE);
                    }
                }
                mPlayImage.setImageResource(R.drawable.pause_selector);
                mTextureView.seekTo(mVideoProgress);
                TimerHandler.postDelayed(getPlayTime, DELAY);
            }
        });
        
    }
    
    public void setVideoPath(String videoPath) {
        mTextureView.setVideoPath(videoPath);
    }
    
    public void setCoverViewPath(String url){
        GlideLoadUtils.getInstance().glideLoad(getContext(),url,mCoverView);
    }
    
    public void setShowBottomProgressbar(boolean showBottomProgressbar) {
        isShowBottomProgressbar = showBottomProgressbar;
    }
    
    public void setRepeatPlay(boolean repeatPlay) {
        isRepeatPlay = repeatPlay;
    }

    /**
     * With true, the video starts now if already prepared (otherwise onPrepared starts it), the
     * button and cover are hidden, and the refresh begins. With false, the button and cover are
     * shown with the play icon, but playback is not paused.
     */
    public void setIsPlayOnPrepared(boolean isPlayOnPrepared){
        this.isPlayOnPrepared=isPlayOnPrepared;
        if(isPlayOnPrepared){
            if(isPrepared && mTextureView.isPlaying()==false){
                mTextureView.start();
            }
            mPlayImage.setVisibility(View.GONE);
            mCoverView.setVisibility(View.GONE);
            mPlayImage.setImageResource(R.drawable.pause_selector);
            TimerHandler.postDelayed(getPlayTime, DELAY);
        }else{
            mPlayImage.setVisibility(View.VISIBLE);
            mCoverView.setVisibility(View.VISIBLE);
            mPlayImage.setImageResource(R.drawable.play_selector);
        }
    }
    
    public void seekTo(long l) {
        mTextureView.seekTo(l);
    }
    
    public long getCurrentPosition() {
        return mTextureView.getCurrentPosition();
    }
    
    /**
     * Acts only while playing. The PlayImageTime it posts hides the controls only if playback has
     * resumed by then.
     */
    public void pause() {
        if (mTextureView.isPlaying()) {
            mTextureView.pause();
            //显示播放图片
            mPlayImage.setImageResource(R.drawable.play_selector);
            TimerHandler.postDelayed(PlayImageTime, HIDE_DELAY);
        }
    }
    
    /**
     * Hides the bar in every case once setShowBottomProgressbar(false) has been called; otherwise
     * isShow decides.
     */
    public void isShowBottomProgressbar(boolean isShow) {
        if (isShowBottomProgressbar) {
            if (isShow)
                mBottomLy.setVisibility(View.VISIBLE);
            else
                mBottomLy.setVisibility(View.GONE);
        } else
            mBottomLy.setVisibility(View.GONE);
    }
    
    /**
     * Formats ms as mm:ss, or as h:mm:ss from one hour up, with zero, negative and
     * 24-hour-or-longer values giving 00:00. Example: 65000 gives 01:05, and 3725000 (3725 s)
     * gives 1:02:05.
     */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enlarge:
                //放大按钮点击事件
                enlargeBtnClickListener.onEnlargeBtnClick(enlargeBtn);
                break;
        // Tapping the video toggles the controls. The pending hide is cancelled first so it cannot
        // hide them just after they are shown, and it is reposted only when they are shown.
        case R.id.videoplay_fy:
            TimerHandler.removeCallbacks(PlayImageTime);
            if (nowPlayIsShow) {
                nowPlayIsShow = false;
                mPlayImage.setVisibility(View.GONE);
                isShowBottomProgressbar(false);
            } else {
                nowPlayIsShow = true;
                mPlayImage.setVisibility(View.VISIBLE);
                isShowBottomProgressbar(true);
                TimerHandler.postDelayed(PlayImageTime, HIDE_DELAY);
            }
            break;
        case R.id.videoplay_play:
            // Both timers are cleared before being reposted below, so repeated taps do not stack
            // callbacks.
            TimerHandler.removeCallbacks(getPlayTime);
            TimerHandler.removeCallbacks(PlayImageTime);
                if (isOnePlay == true) {
                    isOnePlay = false;
                    mCoverView.setVisibility(View.GONE);
                }
            // Pausing shows the play icon and schedules the hide check. Starting shows the pause
            // icon, restarts the 500 ms refresh and schedules a hide after 3000 ms.
            if (mTextureView.isPlaying()) {
                mTextureView.pause();
                mPlayImage.setImageResource(R.drawable.play_selector);
                TimerHandler.postDelayed(PlayImageTime, HIDE_DELAY);
            } else {
                mTextureView.start();
                mPlayImage.setImageResource(R.drawable.pause_selector);
                TimerHandler.postDelayed(getPlayTime, DELAY);
                TimerHandler.postDelayed(PlayImageTime, HIDE_DELAY);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Hides the button and the bottom bar only if the video is playing and the controls are shown.
     */
    Runnable PlayImageTime = new Runnable() {
        @Override
        public void run() {
            if (mTextureView.isPlaying() && nowPlayIsShow) {
                nowPlayIsShow = false;
                mPlayImage.setVisibility(View.GONE);
                isShowBottomProgressbar(false);
            }
            // Drops any other queued copy of this Runnable.
            TimerHandler.removeCallbacks(PlayImageTime);
        }
    };

    Runnable getPlayTime = new Runnable() {
        @Override
        public void run() {
            // Position 0 after preparation counts as the end. With repeat on, playback restarts
            // and polling continues. Otherwise polling stops, and the cover, play icon and bottom
            // bar come back, with isOnePlay reset so that the next start hides the cover again.
            if (isPrepared && mTextureView.getCurrentPosition() == 0) {
                mCurrentTime.setText(stringForTime(mTextureView.getCurrentPosition()));
                mSeekBar.setProgress((int) mTextureView.getCurrentPosition());
                if (isRepeatPlay) {
                    mTextureView.start();
                    TimerHandler.postDelayed(getPlayTime, DELAY);
                } else {
                    TimerHandler.removeCallbacks(getPlayTime);
                    nowPlayIsShow=true;
                    isOnePlay=true;
                    mPlayImage.setVisibility(View.VISIBLE);
                    mCoverView.setVisibility(View.VISIBLE);
                    mPlayImage.setImageResource(R.drawable.play_selector);
                    isShowBottomProgressbar(true);
                }
            } else {
                // During playback, refreshes both labels and the seek bar, then reposts itself
                // every 500 ms.
                mCurrentTime.setText(stringForTime(mTextureView.getCurrentPosition()));
                mDuration.setText(stringForTime(mTextureView.getDuration()));
                mSeekBar.setProgress((int) mTextureView.getCurrentPosition());
                TimerHandler.postDelayed(getPlayTime, DELAY);
            }
        }
    };

    @Override
    public void destroy() {
        // A null token removes every pending Runnable and message, so neither timer runs after the
        // player stops.
        TimerHandler.removeCallbacksAndMessages(null);
        mTextureView.stopPlayback();
    }

    public void enlargeBtnVisible(boolean isVisible) {
        enlargeBtn.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setEnlargeBtnClickListener(OnEnlargeBtnClickListener enlargeBtnClickListener) {
        this.enlargeBtnClickListener = enlargeBtnClickListener;
    }

    public interface OnEnlargeBtnClickListener {
        void onEnlargeBtnClick(View view);
    }
    
}
