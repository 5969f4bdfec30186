/*
 * Stand-in for Tencent Cloud one-sentence speech recognition (com.tencent.cloud.qcloudasrsdk), which is not
 * served: the recognition server is not here. Recording start/stop are reported on the main thread; each
 * finished recording is kept as a request in REQUESTS, and a test delivers the server's answer with
 * deliverResult / deliverError (on the main thread). No answer comes unless a test gives one.
 */
package com.tencent.cloud.qcloudasrsdk.recognizer;

public interface QCloudOneSentenceRecognizerAudioPathListener {
    void callBackAudioPath(String audioPath);
}
