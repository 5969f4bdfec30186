/*
 * Stand-in for Tencent Cloud one-sentence speech recognition (com.tencent.cloud.qcloudasrsdk), which is not
 * served: the recognition server is not here. Recording start/stop are reported on the main thread; each
 * finished recording is kept as a request in REQUESTS, and a test delivers the server's answer with
 * deliverResult / deliverError (on the main thread). No answer comes unless a test gives one.
 */
package com.tencent.cloud.qcloudasrsdk.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class QCloudOneSentenceRecognizer {
    /** A recognition request the app made: its app id and the parameters set before recording. */
    public static class Request {
        public final String appId;
        public final int filterDirty, filterModal, filterPunc, convertNumMode;
        public final String hotwordId;

        Request(String appId, int filterDirty, int filterModal, int filterPunc, int convertNumMode, String hotwordId) {
            this.appId = appId;
            this.filterDirty = filterDirty;
            this.filterModal = filterModal;
            this.filterPunc = filterPunc;
            this.convertNumMode = convertNumMode;
            this.hotwordId = hotwordId;
        }
    }

    public static final List<Request> REQUESTS = new ArrayList<>();
    private static QCloudOneSentenceRecognizer last;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String appId;
    private QCloudOneSentenceRecognizerListener callback;
    private QCloudOneSentenceRecognizerAudioPathListener audioPathListener;
    private int filterDirty, filterModal, filterPunc, convertNumMode;
    private String hotwordId;
    private boolean recording;

    public QCloudOneSentenceRecognizer(Context context, String appId, String secretId, String secretKey) {
        this.appId = appId;
        last = this;
    }

    public void setCallback(QCloudOneSentenceRecognizerListener callback) {
        this.callback = callback;
    }

    public void setQCloudOneSentenceRecognizerAudioPathListener(QCloudOneSentenceRecognizerAudioPathListener listener) {
        this.audioPathListener = listener;
    }

    public void setDefaultParams(int filterDirty, int filterModal, int filterPunc, int convertNumMode, String hotwordId) {
        this.filterDirty = filterDirty;
        this.filterModal = filterModal;
        this.filterPunc = filterPunc;
        this.convertNumMode = convertNumMode;
        this.hotwordId = hotwordId;
    }

    public void recognizeWithRecorder() throws Exception {
        if (recording) return;
        recording = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.didStartRecord();
            }
        });
    }

    public void stopRecognizeWithRecorder() {
        if (!recording) return;
        recording = false;
        REQUESTS.add(new Request(appId, filterDirty, filterModal, filterPunc, convertNumMode, hotwordId));
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.didStopRecord();
            }
        });
    }

    public void unBindAudioAudioService() {
        recording = false;
    }

    /** Test hook: the server's answer (its JSON text) to the last recognizer's request. */
    public static void deliverResult(final String json) {
        final QCloudOneSentenceRecognizer r = last;
        if (r == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (r.callback != null) r.callback.recognizeResult(r, json, null);
            }
        });
    }

    /** Test hook: a failed recognition of the last recognizer's request. */
    public static void deliverError(final Exception error) {
        final QCloudOneSentenceRecognizer r = last;
        if (r == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (r.callback != null) r.callback.recognizeResult(r, null, error);
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
