/*
 * Shows the app-update download as one system notification, always posted under id 45 so each post
 * replaces the previous one. The constructor posts it at once at 0% progress, then updateProgress
 * redraws the bar. At the end, onClickNotification swaps it for a tap-to-install notification, or
 * onDownloadError swaps it for a failure notice. The channel id is the app metadata value read
 * through AppUtils.getAppMetaData. On Android O and later, a low-importance channel with that id
 * is created before each progress or install post.
 */
package com.belrorel.souge.service.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.AppUtils;

import java.io.File;

public class DownloadNotification {
    private Context mContext;
    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;

    public DownloadNotification(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is kept in mBuilder so updateProgress can change only the bar and text and
        // post it again, without rebuilding the notification.
        mBuilder = new NotificationCompat.Builder(mContext, AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
        mBuilder.setContentTitle("搜鸽天下")
                .setContentText("下载进度")
                .setProgress(100, 0, false)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher);
        // Channels exist only from Android O. Creating a channel that already has the same id does
        // not add a second one, so repeating this here and in onClickNotification is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan3 = new NotificationChannel(AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"), AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"), NotificationManager.IMPORTANCE_LOW);
            mManager.createNotificationChannel(chan3);
        }
        mBuilder.setChannelId(AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
        // Posting in the constructor means the notification appears as soon as the download
        // service builds this object, before any progress arrives.
        mManager.notify(45, mBuilder.build());
    }

    /**
     * Expects a percentage from 0 to 100 against the fixed maximum of 100; for example, 37 draws
     * the bar at 37% with matching text. The null check matches the builder set in init, which the
     * constructor always runs.
     */
    public void updateProgress(int progress) {
        if (mBuilder != null) {
            mBuilder.setProgress(100, progress, false);
            mBuilder.setContentText("已下载 " + progress + "%");
            mManager.notify(45, mBuilder.build());
        }
    }

    /**
     * Builds a view intent for the APK file and attaches it as the tap action of a new
     * non-progress notification, after cancelling the progress one.
     */
    public void onClickNotification(File file) {
        Intent mainIntent = new Intent();
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.setAction("android.intent.action.VIEW");
        Uri uri;
        // From Android N, file URIs cannot be handed to another app, so the URI comes from
        // FileProvider with authority "<package>.provider" and the read grant flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mainIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        mainIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        int pendingIntentFlag;
        // From Android S a PendingIntent must declare its mutability, so it is made immutable;
        // earlier versions use FLAG_UPDATE_CURRENT so a pending intent already held for request
        // code 0 takes the new data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, mainIntent, pendingIntentFlag);
        // Cancelling first clears the ongoing progress entry before the replacement is posted
        // under the same id.
        mManager.cancel(45);
        mBuilder = new NotificationCompat.Builder(mContext, AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
        mBuilder.setContentTitle("搜鸽天下")
                .setContentText("点击安装")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pi);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan3 = new NotificationChannel(AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"), AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"), NotificationManager.IMPORTANCE_LOW);
            mManager.createNotificationChannel(chan3);
        }
        mBuilder.setChannelId(AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
        mManager.notify(45, mBuilder.build());
    }

    /**
     * Replaces the progress notification with a dismissable failure notice. It has no ongoing flag
     * and no tap action.
     */
    public void onDownloadError() {
        mManager.cancel(45);
        mBuilder = new NotificationCompat.Builder(mContext, AppUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
        mBuilder.setContentTitle("搜鸽天下")
                .setContentText("下载失败")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        mManager.notify(45, mBuilder.build());
    }
}
