/*
 * Opens uCrop to crop a picked image at the fixed aspect ratio given to the constructor, with the
 * result delivered to the fragment under the request code.
 */
package com.belrorel.souge.utils.picSelectUtil;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

/**
 * PictureSelector 的裁剪引擎（uCrop），按固定宽高比裁剪，如 (1,1)、(7,9)
 */
public class ImageFileCropByAspectRatioEngine implements CropFileEngine {

    private final Context context;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public ImageFileCropByAspectRatioEngine(Context context, float aspectRatioX, float aspectRatioY) {
        this.context = context;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // The stored context is preferred; when it is null the fragment's Activity is used, and
        // requireActivity throws if the fragment is not attached.
        UCrop.of(srcUri, destinationUri)
                .withAspectRatio(aspectRatioX, aspectRatioY)
                .start(context != null ? context : fragment.requireActivity(), fragment, requestCode);
    }
}
