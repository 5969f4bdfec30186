/*
 * Lets the user crop an image, whose path arrives in the launching intent, to a 1:1 square or
 * circle, then saves the crop as a PNG and returns its path to the caller. onCreate reads the
 * "data" path and the "boolean" shape flag, and initView sets up the crop view, loads the image
 * with Glide and wires the buttons. Pressing OK runs generateCropFile, which builds and saves the
 * bitmap on a worker thread. It then hands the saved path to cropComplete on the UI thread. A
 * usable path is returned under "data" with RESULT_OK; any other result shows a toast and keeps
 * the screen open.
 */
package com.belrorel.souge.ui.pPigeon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.widget.cropimage.CropImageView;
import com.belrorel.souge.widget.cropimage.PBitmapUtils;
import com.belrorel.souge.widget.cropimage.PViewSizeUtils;

import java.io.File;

/*
 *
 * 剪切 图片的 视图
 * */
public class PPigeonCircleCropActivity extends BaseActivity {
    /**
     * Shows the image that Glide loads and also produces the cropped bitmap, so every crop setting
     * below acts on both.
     */
    private CropImageView cropView;
    private RadioButton squareRadio;
    private RadioButton circleRadio;
    private String originalPath;
    /**
     * Sets the starting shape; if the intent carries no "boolean" extra, getBoolean yields false
     * and the crop starts square.
     */
    private boolean circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_pigeon_circle_crop);
        setStatusBarBgColor("#000000");
        Bundle bundle = getIntent().getExtras();
        originalPath = bundle.getString("data");
        circle = bundle.getBoolean("boolean");
        initView();
    }


    private void initView() {

        cropView = findViewById(R.id.cropView);
        squareRadio = findViewById(R.id.s);
        circleRadio = findViewById(R.id.c);

        // The 1:1 ratio holds for both shapes, so switching between square and circle never
        // changes the crop area's proportions.
        cropView.setMaxScale(7);
        cropView.setRotateEnable(false);
        cropView.enable();
        cropView.setBounceEnable(false);
        cropView.setCropMargin(0);
        cropView.setCropRatio(1, 1);

        // The radio buttons are checked before their listeners are attached below, so the shape is
        // set directly here rather than through those listeners.
        if (circle) {
            circleRadio.setChecked(true);
            cropView.setCircle(true);
        } else {
            squareRadio.setChecked(true);
            cropView.setCircle(false);
        }

        // Decodes at full ARGB_8888 colour depth, sized by the crop view's current width, and
        // draws straight into the crop view.
        Glide.with(this).load(originalPath).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).
                override(cropView.getWidth())
                .into(cropView);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap that onDoubleClick flags is dropped, so a quick repeat press does not
                // start a second save.
                if (PViewSizeUtils.onDoubleClick()) {//双击返回
                    return;
                }
                generateCropFile("crop_" + System.currentTimeMillis());
            }
        });

        // Only the newly checked button acts; its partner's uncheck event is ignored, so each
        // switch applies the shape once.
        squareRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cropView.setCircle(false);
                }
            }
        });
        circleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cropView.setCircle(true);
                }
            }
        });
    }

    /**
     * Drops the result without feedback while the view is still being edited. A null, empty or
     * "Exception:"-prefixed string counts as failure: the user gets a toast and the 1:1 ratio is
     * applied again.
     */
    private void cropComplete(String file) {
        if (cropView.isEditing()) {
            return;
        }
        if (file != null && file.length() != 0 && !file.startsWith("Exception:")) {
            notifyOnImagePickComplete(file);
        } else{
            showToast("剪裁异常，已为您重置图片，请重试！");
            cropView.setCropRatio(1, 1);
        }
    }

    /**
     * The loading dialog stays up until the worker thread posts back; the saved file is named by
     * the current time in milliseconds.
     */
    public void generateCropFile(String imgName) {
        StyledDialog.buildLoading(this, "",
                true, false).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = cropView.generateCropBitmap();
                // Files go into an "eye" folder under the app's external Pictures directory.
                final String fileSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator +
                        "eye" + File.separator;
                File file = new File(fileSavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                final String path = saveBitmapToFile(bmp, String.valueOf(System.currentTimeMillis()));
                // The dialog and cropComplete touch views, so they run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StyledDialog.dismissLoading();
                        cropComplete(path);
                    }
                });
            }
        }).start();

    }

    /**
     * Creates the "eye" folder if needed and writes a PNG through PBitmapUtils; cropComplete
     * checks the returned string for success.
     */
    private String saveBitmapToFile(Bitmap bitmap, String imgName) {
        final String fileSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator +
                "eye" + File.separator;
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.mkdir();
        }
        return PBitmapUtils.saveBitmapToFile(
                this,
                bitmap,
                fileSavePath,
                imgName,
                Bitmap.CompressFormat.PNG
        );
    }

    /**
     * The caller reads the cropped file's path from the "data" extra.
     */
    private void notifyOnImagePickComplete(String file) {
        Intent intent = new Intent();
        intent.putExtra("data", file);
        setResult(RESULT_OK, intent);
        finish();
    }
}
