/*
 * Runs a full-screen camera that takes one photo and returns its file path to the caller. The
 * launching intent must carry an int extra "data"; type 12 hides the cover overlay and tips, and
 * every other type shows them. The shutter disables the preview, freezes it, decodes and saves the
 * picture on a background thread, then shows the result panel on the UI thread. Confirming returns
 * photoPath under "data" with RESULT_OK. Cancelling re-enables the preview and restarts it, and
 * switching cameras swaps in a new preview view.
 */
package com.belrorel.souge.ui.pPigeon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.pigeonPic.tackPhoto.CameraPreview;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SysWindowUi;

import java.io.File;

public class PPigeonCameraActivity extends BaseActivity implements View.OnClickListener {

    private View tips;
    private CameraPreview cameraPreview;
    private FrameLayout previewContainer;
    private String photoPath;
    private View coverView;
    private View resultView;
    private int selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysWindowUi.hideStatusNavigationBar(this, true);
        setContentView(R.layout.activity_p_pigeon_camera);
        // getExtras() is used without a check, so the launching intent must include extras.
        selectType = getIntent().getExtras().getInt("data");
        cameraPreview = (CameraPreview) findViewById(R.id.camera_surface);
        previewContainer = (FrameLayout) findViewById(R.id.preview_container);
        coverView = findViewById(R.id.cover);
        resultView = findViewById(R.id.camera_result);
        tips = findViewById(R.id.tips);
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.switch_btn).setOnClickListener(this);
        findViewById(R.id.camera_result_ok).setOnClickListener(this);
        findViewById(R.id.camera_result_cancel).setOnClickListener(this);
        if (selectType == 12) {
            coverView.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
        }
        // The path is fixed once at creation from the current millisecond time, so each retake
        // overwrites the same file.
        photoPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (i == R.id.camera_close || i == R.id.cancel) {
            finish();
        } else if (i == R.id.btn) {
            takePhoto();
        } else if (i == R.id.switch_btn) {
            switchCamera();
        } else if (i == R.id.camera_result_ok) {
            setPhotoResult();
        } else if (i == R.id.camera_result_cancel) {
            //释放cameraPreview重启动预览
            cameraPreview.setEnabled(true);
            resultView.setVisibility(View.GONE);
            // This mirrors onCreate: the cover comes back for every type except 12.
            if (selectType != 12) {
                coverView.setVisibility(View.VISIBLE);
            }
            cameraPreview.startPreview();
        }
    }

    private void switchCamera() {
        previewContainer.removeView(cameraPreview);
        // The old preview reports the next camera id; a new preview is built for it with the same
        // view id and listener, so clicks still match camera_surface.
        int cameraId = cameraPreview.switchCamera();
        cameraPreview = new CameraPreview(this, cameraId);
        cameraPreview.setId(R.id.camera_surface);
        cameraPreview.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        cameraPreview.setLayoutParams(layoutParams);
        previewContainer.addView(cameraPreview);
    }

    private void takePhoto() {
        // Disabled so taps are ignored while the capture is in progress; re-enabled once the save
        // finishes.
        cameraPreview.setEnabled(false);
        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, android.hardware.Camera camera) {
                // Stopping the preview leaves the captured frame visible behind the result panel.
                camera.stopPreview();
                // Decoding and writing the image can be slow, so it runs off the UI thread, and
                // only the view changes are posted back.
                new Thread(new Runnable() {
                    public void run() {
                        Bitmap original = ImageUtils.bytes2Bitmap(data);
                        ImageUtils.save(original, new File(photoPath), Bitmap.CompressFormat.JPEG);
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

    private File getOriginalFile() {
        String absolutePath = getExternalFilesDir("belrorel").getAbsolutePath();
        return new File(absolutePath, System.currentTimeMillis() + ".png");
    }

    private void setPhotoResult() {
        Intent intent = new Intent();
        intent.putExtra("data", photoPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
