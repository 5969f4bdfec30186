/*
 * Wraps a one-sentence speech recognizer that records from the microphone, caps the recording
 * length with a one-second timer, and hands the recognized text or an error message to an
 * OnAudioResultListener. The constructor creates the recognizer and registers this object as its
 * callback. startRecord begins recording and the timer; stopRecord or the timer ends it, and the
 * recognizer then reports through recognizeResult. The recording flag is set and cleared only by
 * the recognizer's start and stop callbacks, and it gates both starting and stopping. clear
 * disposes the timer and unbinds the recognizer's audio service when the owner is done.
 */
package com.belrorel.souge.ui.live.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.belrorel.souge.ui.live.model.AudioResultModel;
import com.belrorel.souge.utils.CLogUtils;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudOneSentenceRecognizer;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudOneSentenceRecognizerListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 语音识别工具类
 */
public class QQAudioUtils implements QCloudOneSentenceRecognizerListener {
    private static final String TAG = "QQAudienceUtils";
    private Activity activity;
    private OnAudioResultListener listener;
    private QCloudOneSentenceRecognizer recognizer;
    /**
     * Set only in didStartRecord and cleared only in didStopRecord, so it follows the recognizer's
     * own state rather than calls to startRecord.
     */
    private boolean recording = false;
    /**
     * 启动定时器用来限制录音时间
     */
    private int curAudioTime;
    /**
     * Recording limit in timer ticks, one per second, taken from the constructor's maxAudioTime.
     */
    private int audioTime;
    private Disposable disposable;

    public QQAudioUtils(Activity activity, OnAudioResultListener listener, int maxAudioTime) {
        this.activity = activity;
        this.listener = listener;
        this.audioTime = maxAudioTime;
        if (recognizer == null) {
            recognizer = new QCloudOneSentenceRecognizer(activity, "YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY");
            // Routes the start, stop and result callbacks back to this object's overridden
            // methods.
            recognizer.setCallback(this);
        }
    }

    @Override
    public void didStartRecord() {
        recording = true;
        CLogUtils.d(TAG, "开始录音");
    }

    @Override
    public void didStopRecord() {
        recording = false;
        CLogUtils.d(TAG, "停止录音");
    }


    @Override
    public void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception e) {
        CLogUtils.d(TAG, "thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        // A non-null exception means the recognition failed; only its localized message reaches
        // the listener, and the raw result is only logged.
        if (e != null) {
            CLogUtils.d(TAG, "result: " + result + "exception msg" + e + e.getLocalizedMessage());
            listener.onError(e.getLocalizedMessage());
        } else {
            CLogUtils.d(TAG, "result: " + result);
            // The result string is parsed as JSON into AudioResultModel and the text is read from
            // response.result; concatenating with an empty string turns a null result into the
            // text "null" rather than passing null to onSuccess.
            AudioResultModel audioResultModel = new Gson().fromJson(result, AudioResultModel.class);
            listener.onSuccess("" + audioResultModel.getResponse().getResult());
        }

    }

    /**
     * 清除相应的操作
     */
    public void clear() {
        // clearCacheFile reads the cache directory through this activity, so it cannot be used
        // after clear.
        activity = null;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (recognizer != null) {
            recognizer.unBindAudioAudioService();
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        try {
            // A second start is ignored while the recognizer reports it is already recording.
            if (recording) {
                return;
            }
            // Resets the elapsed count and disposes any earlier timer, so only one timer counts
            // toward the limit.
            curAudioTime = 0;
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            // Counts whole seconds on the main thread and stops the recorder once curAudioTime
            // reaches audioTime. For example, a limit of 60 stops it on the 60th tick. The timer
            // keeps ticking until clear, the next start or a failed start disposes it.
            Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            curAudioTime++;
                            if (curAudioTime >= audioTime && recording) {
                                recognizer.stopRecognizeWithRecorder();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            recognizer.setDefaultParams(0, 0, 0, 1, null);
            recognizer.recognizeWithRecorder();
            recognizer.setQCloudOneSentenceRecognizerAudioPathListener(audioPath -> {
                CLogUtils.d(TAG, "语音缓存路径----> audioPath=" + audioPath);
            });
        } catch (Exception e) {
            // On a failed start the timer is disposed so it cannot stop a later recording, and the
            // listener receives the error message.
            e.printStackTrace();
            System.out.println("exception msg" + e.getMessage());
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            listener.onError(e.getLocalizedMessage());
        }
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        // Does nothing unless recording; once stopped, the result arrives through recognizeResult.
        if (recording) {
            recognizer.stopRecognizeWithRecorder();
        }

    }

    /**
     * 清除存储的录音文件
     */
    public void clearCacheFile() {
        // Deletes the files directly inside the recordmp3 folder of the activity cache directory;
        // the folder itself is kept.
        File file = new File(activity.getCacheDir().getAbsoluteFile() + "/recordmp3");
        if (!file.exists()) return;
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }
    /**
     * 转换
     */
    public interface OnAudioResultListener {
        void onSuccess(String text);

        void onError(String text);
    }
}
