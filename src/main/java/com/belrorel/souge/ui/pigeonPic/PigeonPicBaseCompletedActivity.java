/*
 * Adds saving the finished design image to the public Pictures folder on top of the detail screen.
 * download builds the target path from the ring number and the last segment of the image URL, then
 * starts an Aria task and keeps its id. The Aria callbacks are registered in onCreate and
 * unregistered in onDestroy. They show a progress ring only for that id, update it as bytes
 * arrive, and on completion ask the media scanner to index the file. checkPermission gates
 * download and shows an explanation dialog, which leads to the all-files settings page on Android
 * 11 and later or to a runtime request below that.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

import java.io.File;
import java.util.List;

public class PigeonPicBaseCompletedActivity extends PigeonPicBaseDetailActivity {
    /***************************保存图片到相册********************************/
    protected long downloadId;
    /**
     * Set by download and read again in taskComplete, so it must still point at the file of
     * downloadId when that task ends.
     */
    protected String savePath;
    private Dialog downloadDialog;
    private StrokeOrFillRingProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets Aria deliver DownloadTask callbacks to running, taskFail, onTaskStart
        // and taskComplete through the listener proxy.
        Aria.download(this).register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    public void onTaskStart(DownloadTask task) {
        // Every started task reaches here, and showDownloadDialog ignores any id other than
        // downloadId.
        showDownloadDialog(task.getEntity().getId());
    }

    public void running(DownloadTask task) {
        long len = task.getFileSize();
        // Percent from bytes: 512000 of 2048000 gives 512000*100/2048000 = 25. Multiplying first
        // keeps integer precision, and a non-positive file size gives 0 instead of a division by
        // zero.
        long p = len > 0 ? task.getCurrentProgress() * 100 / len : 0;
        // progressBar exists only after showDownloadDialog has run for the current task.
        if (progressBar != null) {
            progressBar.setProgress((int) p);
        }
    }

    public void taskFail(DownloadTask task) {
        // Nulling the field keeps a later fail or complete callback from dismissing the same
        // dialog again.
        if(downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    public void taskComplete(DownloadTask task) {
        if(downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // The dialog closes for any finished task, but the album scan and toast happen only when
        // the finished task is the one download started.
        if (task != null && task.getEntity() != null && downloadId == task.getEntity().getId()) {
            showInAlbum(savePath);
        }
    }

    /**
     * 下载保存单张image
     */
    protected void download() {
        // For ringNum "A123" and psImg ".../x/p.jpg" the path is <Pictures>/A123-p.jpg, so the
        // same ring number and file name always map to the same file.
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + task.ringNum + "-" + getImgName(task.psImg);
        boolean exist = FileUtils.isFileExists(savePath);
        // An existing file counts as already saved: the toast is shown, no task is created, and
        // downloadId keeps its previous value.
        if (exist) {
            showToast("图片已保存至/Pictures文件夹");
        } else {
            // create returns the task id that the callbacks compare against. Storage access is
            // checked beforehand by checkPermission rather than by Aria.
            downloadId = Aria.download(this)
                    .load(task.psImg)
                    .setFilePath(savePath)
                    .ignoreCheckPermissions()
                    .create();
        }
    }

    /**
     * 在相册显示
     *
     * @param path 文件路径
     */
    private void showInAlbum(String path) {
        Intent intent;
        // Broadcasting the file URI to the media scanner makes the new image show up in gallery
        // apps.
        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
        showToast("图片已保存至/Pictures文件夹");
    }

    /**
     * Returns the text after the last '/', e.g. "p.jpg" for "img/a/p.jpg". split drops trailing
     * empty strings, so "a/b/" yields "b", and null or empty input yields null.
     */
    public String getImgName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String[] array = url.split("/");
            return array[array.length - 1];
        }
    }

    /**
     * 当前下载任务开始时展示进度框
     *
     * @param downloadId 开始的下载任务id
     */
    private void showDownloadDialog(long downloadId) {
        // Start callbacks from other tasks return here and leave downloadDialog and progressBar
        // unchanged.
        if (this.downloadId != downloadId) { return;}
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_download, null);
        downloadDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
        // Touching outside does not close it. Only taskFail or taskComplete do.
        downloadDialog.setCanceledOnTouchOutside(false);
        progressBar = (StrokeOrFillRingProgressBar) contentView.findViewById(R.id.progress_bar);
    }

    /*****************************************检查是否有读写存储器权限*******************************************************/
    public boolean checkPermission() {
        final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        // On API 30 and above, access depends on the all-files manager grant rather than on the
        // two storage permissions. In both branches a false return also opens the explanation
        // dialog, so callers only act on true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11 or over(API =>30)
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                showPermissionsDialog(permissions);
                return false;
            }
        } else {//Android 11 below(API < 30)
            if (XXPermissions.isGranted(this, permissions)) {
                return true;
            } else {
                showPermissionsDialog(permissions);
                return false;
            }
        }
    }

    /**
     * 申请权限前的说明dialog
     */
    private Dialog permissionTipsDialog;
    private void showPermissionsDialog(String[] permissions) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView)contentView.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您保存图片！");
        contentView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top banner stays visible while the system request runs and is dismissed in
                // both permission callbacks. On API 30 and above it is cancelable and closes on an
                // outside touch.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您保存图片！");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {//Android 11 or over(API =>30)
                    Intent intent=new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                } else {//Android 11 below(API < 30)
                    XXPermissions.with(PigeonPicBaseCompletedActivity.this)
                            .permission(permissions)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted, so a partial grant gets the warning toast.
                                    if (all) {
                                        Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                    }
                                    permissionTopDialogDismiss();
                                }
                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                    permissionTopDialogDismiss();
                                }
                            });
                }
                // The explanation dialog closes as soon as the request or settings page is
                // launched, without waiting for the result.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }
    /**
     * 请求权限时顶部弹框提示
     */
    private Dialog permissionTopDialog;
    private void showTopPermissionDialog(String tips) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built full width at the top of the screen, on the context that TaskManager reports as
        // current.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = (TextView)contentView.findViewById(R.id.content);
        content.setText(tips);
    }
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
