/*
 * A landscape, full-screen capture screen built around a CameraPreview view. The shutter button
 * captures a frame, stops the preview and saves the image on a background thread to a path fixed
 * in onCreate, then shows the result panel in place of the cover. From there the user either
 * retakes, which restores the live preview, or confirms, which returns the saved path to the
 * caller as the "data" extra with RESULT_OK. Switching cameras swaps in a new preview view for the
 * camera id the old view chooses.
 */
package com.belrorel.souge.ui.pigeonPic.tackPhoto;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImageUtils;

import java.io.File;

public class PigeonPicCameraActivity extends BaseActivity implements View.OnClickListener {

    private CameraPreview cameraPreview;
    private FrameLayout previewContainer;
    private View coverView;
    private View resultView;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BarUtils.hideStatusBar(this);
        setContentView(R.layout.activity_pigeon_pic_camera);
        cameraPreview = (CameraPreview) findViewById(R.id.camera_surface);
        previewContainer = (FrameLayout) findViewById(R.id.preview_container);
        coverView = findViewById(R.id.cover);
        resultView = findViewById(R.id.camera_result);
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.switch_btn).setOnClickListener(this);
        findViewById(R.id.camera_result_ok).setOnClickListener(this);
        findViewById(R.id.camera_result_cancel).setOnClickListener(this);
        // The path is built once per activity instance from the current milliseconds, so every
        // capture in one session writes to this same file and a retake replaces the earlier
        // picture.
        photoPath = getExternalFilesDir("belrorel").getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preview view is reached by its id here; switchCamera sets that id on each
        // replacement view so this branch still matches after a swap.
        if (id == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (id == R.id.camera_close || id == R.id.cancel) {
            finish();
        } else if (id == R.id.btn) {
            takePhoto();
        } else if (id == R.id.switch_btn) {
            switchCamera();
        } else if (id == R.id.camera_result_ok) {
            setPhotoResult();
        } else if (id == R.id.camera_result_cancel) {
            // Retake: the preview is re-enabled and the panels swapped back, then the preview is
            // restarted because onPictureTaken stopped it.
            cameraPreview.setEnabled(true);
            resultView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            cameraPreview.startPreview();
        }
    }

    private void switchCamera() {
        // The old preview is removed before switchCamera is asked for the next id, and a fresh
        // CameraPreview is built for that id rather than reusing the old view.
        previewContainer.removeView(cameraPreview);
        int id = cameraPreview.switchCamera();
        cameraPreview = new CameraPreview(this, id);
        FrameLayout.LayoutParams cameraLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraPreview.setLayoutParams(cameraLayoutParams);
        // Without the id and listener, taps on the new view would not reach the focus branch in
        // onClick.
        cameraPreview.setId(R.id.camera_surface);
        cameraPreview.setOnClickListener(this);
        previewContainer.addView(cameraPreview);
    }

    private void takePhoto() {
        // A disabled view gets no click events, so tap-to-focus is blocked while the capture and
        // save run; each path below re-enables it on the UI thread.
        cameraPreview.setEnabled(false);
        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Stopping the preview keeps the captured frame on screen while the file is
                // written.
                camera.stopPreview();
                // Decoding and compressing the image run off the UI thread, and the view changes
                // are posted back with runOnUiThread because views may only be touched on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageUtils.bytes2Bitmap(data);
                        // The bitmap is written to photoPath with JPEG compression, and the
                        // extension chosen in onCreate is left as it is.
                        ImageUtils.save(bitmap, new File(photoPath), Bitmap.CompressFormat.JPEG);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.VISIBLE);
                                coverView.setVisibility(View.GONE);
                                cameraPreview.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    // 获取保存拍照原图的文件
    private File getOriginalFile() {
        // Each call yields a distinct name from the current milliseconds, in the same directory
        // that onCreate uses for photoPath.
        String dir = getExternalFilesDir("belrorel").getAbsolutePath();
        return new File(dir, System.currentTimeMillis() + ".png");
    }

    private void setPhotoResult() {
        Intent intent = new Intent();
        // The caller reads the saved file's path from the "data" extra. Finishing right after
        // setResult delivers it.
        intent.putExtra("data", photoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

}
