/*
 * Compresses the picked images with Luban and reports each result to the picture selector as a
 * pair of source and compressed path.
 */
package com.belrorel.souge.utils.picSelectUtil;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * PictureSelector 的压缩引擎（Luban）：100KB 以下的图不压缩；
 * 每张图回调 (原路径, 压缩后路径)，压缩失败时压缩后路径为 null（PictureSelector 用原图）。
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // ignoreBy(100) leaves images under 100 KB as they are; launch starts the work, and
        // results arrive through the listener one image at a time.
        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                if (call != null) {
                    call.onCallback(source, compressFile == null ? null : compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                if (call != null) {
                    // Both outcomes skip the callback when none was given; a failed image still
                    // reports its source, with a null path.
                    call.onCallback(source, null);
                }
            }
        }).launch();
    }
}
