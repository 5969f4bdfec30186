/*
 * Reports upload progress for a wrapped request body. contentType and contentLength are passed
 * through unchanged. writeTo sends the body's bytes through a counting sink, which posts the
 * running total to the listener on the main thread after each chunk.
 */
package com.belrorel.souge.retrofit.listener.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports how many of its bytes have been written. The listener is called
 * on the main thread (its callers update views).
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        // A new counter is built on every writeTo call, so a body that is written again, as on a
        // retry, counts from zero.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                post(written, total, written == total);
            }
        });
        requestBody.writeTo(counting);
        // The buffered wrapper holds bytes until it is flushed; without this flush the last chunk
        // would never reach the sink or be counted.
        counting.flush();
    }

    private void post(final long current, final long total, final boolean done) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(current, total, done);
            }
        });
    }
}
