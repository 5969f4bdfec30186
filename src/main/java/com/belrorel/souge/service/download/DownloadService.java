/*
 * Downloads an app update APK that the library reports on through listener callbacks. The "data"
 * extra of the starting intent carries a Version. From its URL and version number the service
 * builds a DownloadNotification, registers with the library and creates the task. The proxy
 * listener then calls running, taskFail or taskComplete, which drive the notification. On
 * completion the service also opens DialogInstallActivity with the file. onDestroy removes the
 * tasks and unregisters.
 */
package com.belrorel.souge.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.other.DialogInstallActivity;

import java.io.File;

public class DownloadService extends Service {

    private Version version;
    private DownloadNotification mNotify;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent, nothing is downloaded and the method returns at once.
        if (intent == null) {
            return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
        } else {
            // The Version is read only while none is held, so later starts of a running service
            // keep the first one.
            if (version == null && intent.hasExtra("data")) {
                version = (Version) intent.getSerializableExtra("data");
            }
        }
        // Without a Version the service starts no download and only shows a toast on the current
        // context.
        if (version == null) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请到官网或应用商店更新下载", Toast.LENGTH_SHORT).show();
        } else {
            mNotify = new DownloadNotification(getApplicationContext());
            // Registering before create lets the task's events reach this service through the
            // listener proxy.
            Aria.download(this).register();
            // With version number 12, the file goes to "<external files dir>/apk/belrorel_12.apk".
            Aria.download(this).load(version.downloadUrl)
                    .setFilePath(getExternalFilesDir("apk") + "/belrorel_" + version.androidCurrentVersionNum + ".apk")
                    .ignoreCheckPermissions()
                    .create();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).removeAllTask(true);
        Aria.download(this).unRegister();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Turns downloaded bytes into a whole percentage. For example, 5,000,000 of 20,000,000 gives
     * 500,000,000 / 20,000,000 = 25. A size of zero or less returns early, which avoids dividing
     * by zero while the size is still unknown.
     */
    public void running(DownloadTask task) {
        long len = task.getFileSize();
        if (len <= 0) {
            return;
        }
        int p = (int) (task.getCurrentProgress() * 100 / len);
        mNotify.updateProgress(p);
    }

    /**
     * Deletes any partly written file, shows the failure notification, and toasts the file name.
     */
    void taskFail(DownloadTask task) {
        if (task != null) {
            File file = new File(task.getDownloadEntity().getFilePath());
            if (file.exists()) {
                file.delete();
            }
            mNotify.onDownloadError();
            Toast.makeText(getApplicationContext(), task.getDownloadEntity().getFileName() + "，下载失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bar is set to 100 before the tap-to-install notification replaces it. After that the
     * install dialog is opened directly.
     */
    void taskComplete(DownloadTask task) {
        Toast.makeText(getApplicationContext(), task.getDownloadEntity().getFileName() + "，下载完成",
                Toast.LENGTH_SHORT).show();
        mNotify.updateProgress(100);
        File file = new File(task.getDownloadEntity().getFilePath());
        mNotify.onClickNotification(file);
        showInstallDialog(file);
    }

    /**
     * A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start an
     * activity. The dialog is also kept out of the recents list.
     */
    private void showInstallDialog(File file) {
        Intent intent = new Intent(this, DialogInstallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", file);
        startActivity(intent);
    }
}
