package com.belrorel.souge.retrofit.listener.upload;

/**
 * Progress of an upload written by ProgressRequestBody, called on the main thread.
 */
public interface UploadProgressListener {

    /**
     * @param currentBytes bytes written so far
     * @param totalBytes   the body's length (-1 if unknown)
     * @param done         true once every byte is written
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
