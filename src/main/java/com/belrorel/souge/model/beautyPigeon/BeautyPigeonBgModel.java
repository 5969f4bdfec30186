/*
 * Downloads a BeautyPigeonBG image into the app's external files folder, optionally under a
 * non-cancelable progress dialog, reporting percent progress and the final path to a listener.
 * Aria callbacks reach running, taskComplete and taskFail through the listener proxy while this
 * object is registered; the constructor registers it and taskComplete unregisters it. setBg must
 * be called before downloadBg, which reads the image URL from it.
 */
package com.belrorel.souge.model.beautyPigeon;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonBG;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.widget.NumberProgressBar;

import java.io.File;

public class BeautyPigeonBgModel {

    private Activity mActivity;
    private BeautyPigeonBG mBg;

    private Dialog downloadDialog;
    private TextView titleView;
    private NumberProgressBar progressBar;
    private IOnBgDownloadListener onBgDownloadListener;
    private boolean showProgress = true;

    public BeautyPigeonBgModel(Activity activity) {
        mActivity = activity;
        Aria.download(this).register();
    }

    public BeautyPigeonBgModel setBg(BeautyPigeonBG bg) {
        mBg = bg;
        return this;
    }

    public boolean bgImgExist(String url) {
        return FileUtils.isFileExists(getBGImgPath(url));
    }

    public String getBGImgPath(String url) {
        String[] split = url.split("/");
        // The file name is the text after the last slash, e.g. "a/b/c.png" gives "c.png"; split
        // drops a trailing empty piece, so "a/b/" gives "b".
        String name = split[split.length - 1];
        // The folder is belrorel/bpbg under external files and is created if missing. bgImgExist
        // and downloadBg resolve the same path.
        String filePath = mActivity.getExternalFilesDir("belrorel") + "/bpbg/";
        //创建文件夹
        File file = new File(filePath);
        if (!file.exists()) {
            // Runs on every path lookup, so even bgImgExist creates the folder.
            file.mkdirs();
        }
        filePath += name;
        return filePath;
    }

    /**
     * 下载背景
     */
    public void downloadBg() {
        // A new dialog is built only when none is showing and showProgress is true, so repeated
        // calls during one download reuse the open dialog.
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            if (showProgress) {
                showDialog();
            }
        }
        // titleView stays null until showDialog has run at least once.
        if (titleView != null) {
            titleView.setText("正在下载背景图片资源，请稍后");
        }

        // Registers again in case an earlier download completed and unregistered.
        Aria.download(this).register();
        Aria.download(mActivity)
                .load(mBg.imgUrl)
                .setFilePath(getBGImgPath(mBg.imgUrl))
                .ignoreCheckPermissions()
                .create();
    }

    public void running(DownloadTask task) {
        long len = task.getFileSize();
        // Percent is computed in long before the cast; e.g. 2500 of 10000 bytes gives 25, and an
        // unknown or zero size gives 0 rather than dividing by zero.
        int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
        if (onBgDownloadListener != null) {
            onBgDownloadListener.onProgress(p);
        }
    }

    public void taskComplete(DownloadTask task) {
        if (onBgDownloadListener != null) {
            // The listener gets the saved path before the dialog closes; clearing downloadDialog
            // makes the next downloadBg build a fresh one, and unregistering stops callbacks until
            // downloadBg registers again.
            onBgDownloadListener.onComplete(task.getFilePath());
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
        Aria.download(this).unRegister();
    }

    public void taskFail(DownloadTask task) {
    }

    private void showDialog() {
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_download_beauty_pigeon_bg, null);
        progressBar = dialogView.findViewById(R.id.pbProgress);
        progressBar.setMax(100);
        titleView = dialogView.findViewById(R.id.title);

        downloadDialog = StyledDialog.buildCustom(mActivity, dialogView, Gravity.CENTER).show();
        // Back presses cannot close it; taskComplete is where it is dismissed.
        downloadDialog.setCancelable(false);
    }

    public void setListener(IOnBgDownloadListener listener) {
        this.onBgDownloadListener = listener;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public interface IOnBgDownloadListener {
        void onProgress(int progress);

        void onComplete(String filePath);
    }
}
