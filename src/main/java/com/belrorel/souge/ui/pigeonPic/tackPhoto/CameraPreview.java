/*
 * Owns one android.hardware.Camera for the life of this SurfaceView. init opens the camera and
 * asks for continuous picture focus. The surface callbacks attach, restart and release the
 * preview. The public methods take a picture, trigger focus, restart the preview or give up the
 * camera for another id. Camera calls sit in try blocks that ignore any failure.
 */
package com.belrorel.souge.ui.pigeonPic.tackPhoto;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 相机预览（旧版 android.hardware.Camera）。
 * The camera screens put one in R.id.camera_surface (back camera) and, on switching, build a new
 * one with the id that switchCamera returns. The camera is opened when the view is built, the
 * preview runs on the view's surface, and the camera is released when the surface or the view goes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    /**
     * The id passed to CameraUtils.openCamera, kept so surfaceCreated can reopen the same camera
     * after a release.
     */
    private int cameraId;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public CameraPreview(Context context, int cameraId) {
        super(context);
        init(cameraId);
    }

    private void init(int cameraId) {
        this.cameraId = cameraId;
        getHolder().addCallback(this);
        camera = CameraUtils.openCamera(cameraId);
        // If no camera opened, the focus settings are skipped; surfaceCreated tries to open it
        // again.
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous focus is set only when the camera lists it; otherwise the camera
                // keeps its default focus mode.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera when an earlier surfaceDestroyed released it.
        if (camera == null) {
            camera = CameraUtils.openCamera(cameraId);
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // The orientation is set before the preview starts.
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the holder is attached again after a size or format
            // change.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }

    /** 重新开始预览（拍照后 onPictureTaken 停止了预览）。 */
    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e) {
            }
        }
    }

    /** 拍照：JPEG 数据交给 callback；没有相机时什么也不做。 */
    public void takePhoto(Camera.PictureCallback callback) {
        if (camera == null) {
            // The view is enabled again when no picture will be taken, so a caller that disabled
            // it before shooting is not left with it disabled.
            setEnabled(true);
            return;
        }
        try {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            camera.takePicture(null, null, callback);
        } catch (Exception e) {
            setEnabled(true);
        }
    }

    /** 点击对焦。 */
    public void focus() {
        if (camera == null) {
            return;
        }
        try {
            // With a null callback the focus result is not reported.
            camera.autoFocus(null);
        } catch (Exception e) {
        }
    }

    /**
     * Releases this view's camera and returns the id of the next camera (wrapping round), which
     * the caller hands to a new CameraPreview. With one camera it returns the same id.
     */
    public int switchCamera() {
        releaseCamera();
        // Example: with two cameras and id 1, the next id is (1 + 1) % 2 = 0.
        int count = Camera.getNumberOfCameras();
        if (count <= 1) {
            return cameraId;
        }
        return (cameraId + 1) % count;
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
            }
            // The field is cleared even if release threw, so later calls see no camera and
            // surfaceCreated can reopen one.
            camera = null;
        }
    }

    /** 预览方向：按相机安装角度和屏幕旋转计算（前置相机要镜像补偿）。 */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            // Falls back to 90 degrees when the camera info cannot be read.
            return 90;
        }
        int degrees = 0;
        // A context that is not an Activity leaves the screen rotation at 0.
        if (getContext() instanceof Activity) {
            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            // Front camera example: a sensor at 270 with the screen at 90 gives (270 + 90) % 360 =
            // 0, then (360 - 0) % 360 = 0.
            return (360 - result) % 360;
        }
        // Back camera example: a sensor at 90 with the screen at 0 gives (90 - 0 + 360) % 360 =
        // 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
