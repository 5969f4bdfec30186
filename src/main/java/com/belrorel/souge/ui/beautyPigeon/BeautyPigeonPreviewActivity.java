/*
 * Displays a picture passed in the intent extras. It downloads the full image into the external
 * storage's DCIM/Camera folder when it is not already there, and lets the user save it to the
 * gallery. onCreate registers this activity with the Aria download engine, whose events reach
 * running, taskFail and taskComplete through the listener proxy; onDestroy unregisters it. A
 * preview is loaded from thirdUrl while the full image comes from secondUrl. The saved flag
 * records a save request, so that a download still in progress reports to the user when it
 * finishes or fails.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

import java.io.File;

public class BeautyPigeonPreviewActivity extends BaseActivity {

    private ImageView preview;
    private SubsamplingScaleImageView imageView;
    private StrokeOrFillRingProgressBar progressBar;
    private View downloadBtn;
    Dialog bottomSheetDialog;
    /**
     * True once the user has tapped save in the bottom sheet. taskFail resets it, so a later
     * failure after the toast stays silent.
     */
    private boolean saved;
    /**
     * Local target path. It is used both to check for an earlier download and as the Aria output
     * file.
     */
    private String savePath;
    private BeautyPigeonContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_preview);
        setStatusBarBgColor("#000000");
        // Registers before init creates the download, so progress events from that task already
        // reach this activity.
        Aria.download(this).register();
        // Requires a "data" extra holding a BeautyPigeonContent; without it init fails when it
        // reads the URLs.
        content = (BeautyPigeonContent) getIntent().getExtras().get("data");
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    private void init() {
        preview = findViewById(R.id.preview);
        imageView = findViewById(R.id.img);
        progressBar = findViewById(R.id.progress_bar);
        downloadBtn = findViewById(R.id.download);
        // Tapping the background, the preview or the full image closes the screen.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog();
            }
        });
        GlideLoadUtils.getInstance().glideLoad(this, content.thirdUrl, preview);
        // The file name is the last path segment of secondUrl; for example a URL ending in
        // x/y/pic.jpg is saved as DCIM/Camera/pic.jpg.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + getImgName(content.secondUrl);
        // A file that is already present is shown directly and no download starts, so no download
        // events follow.
        if (FileUtils.isFileExists(savePath)) {
            progressBar.setVisibility(View.GONE);
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(savePath))));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            Aria.download(this)
                    .load(content.secondUrl)
                    .setFilePath(savePath)
                    .ignoreCheckPermissions()
                    .create();
        }
    }

    public void running(DownloadTask task) {
        long len = task.getFileSize();
        // Skips the update while the size is unknown or zero, which also avoids dividing by zero.
        if (len <= 0) {
            return;
        }
        // Converts bytes into a percentage, multiplying before dividing so integer division keeps
        // precision; for example 512 of 2048 bytes gives 25.
        int p = (int) (task.getCurrentProgress() * 100 / len);
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
    }

    public void taskFail(DownloadTask task) {
        progressBar.setVisibility(View.GONE);
        // Reports the failure only if the user asked to save, then clears the request.
        if (saved) {
            saved = false;
            showToast("图片保存失败");
        }
    }

    public void taskComplete(DownloadTask task) {
        progressBar.setVisibility(View.GONE);
        // Swaps in the downloaded full-size image at savePath.
        imageView.setImage(ImageSource.uri(Uri.fromFile(new File(savePath))));
        if (saved) {
            showInAlbum();
        }
    }

    /**
     * Returns the text after the last slash, or null for a null or empty URL. Because split drops
     * trailing empty strings, "a/b/" yields "b".
     */
    public String getImgName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String[] split = url.split("/");
            return split[split.length - 1];
        }
    }

    /**
     * Hides the download button and asks the media scanner to index the file, so it appears in the
     * gallery.
     */
    private void showInAlbum() {
        downloadBtn.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savePath));
        intent.setData(uri);
        sendBroadcast(intent);
        showToast("图片已保存至/DCIM/Camera文件夹");
    }

    private void bottomSheetDialog() {
        View v = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_bottom_sheet_beauty_pigeon_save, null);
        v.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the request first. If the file already exists it is announced at once;
                // otherwise taskComplete announces it when the download finishes.
                saved = true;
                if (FileUtils.isFileExists(savePath)) {
                    showInAlbum();
                }
                bottomSheetDialog.dismiss();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        // Kept in a field so the button handlers above can dismiss it; tapping outside also closes
        // it.
        bottomSheetDialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), v).show();
        bottomSheetDialog.setCanceledOnTouchOutside(true);
    }
}
