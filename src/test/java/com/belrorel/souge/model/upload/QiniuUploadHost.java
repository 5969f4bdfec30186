package com.belrorel.souge.model.upload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload host (Qiniu) for the screen tests that upload (@Config shadows): takes each file and
 * answers OK; keeps the keys it was given.
 */
@Implements(UploadManager.class)
public class QiniuUploadHost {
    public static final List<String> KEYS = new ArrayList<>();

    @Implementation
    protected void put(String file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        KEYS.add(key);
        handler.complete(key, ResponseInfo.create(null, HttpURLConnection.HTTP_OK, "req-1", null, null, null, null, null, 0, 0, 0, null, null, 0), null);
    }
}
