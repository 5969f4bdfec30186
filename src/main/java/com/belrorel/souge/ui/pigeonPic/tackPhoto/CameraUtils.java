/*
 * Static helpers that report whether the device has any camera and open a legacy Camera, either
 * the default one or the one with a given id. A failed open returns null instead of throwing, so
 * callers must check for null.
 */
package com.belrorel.souge.ui.pigeonPic.tackPhoto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraUtils {

    // 检查是否支持相机
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
        }
        return camera;
    }

    public static Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
        }
        return camera;
    }
}
