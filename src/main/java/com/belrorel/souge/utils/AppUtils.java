/*
 * Static helpers for this app's package data and for installing an APK. Lookup failures come back
 * as sentinels: -1 for the version code and null for the version name and meta-data, so callers
 * must check for them. installApp picks a content or file URI depending on the platform level,
 * then starts the system installer.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 本应用的信息（版本、渠道等 meta-data、是否 debug）与安装包的安装
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * 版本号，取不到时 -1
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = packageInfo(context);
        // -1 is the only value returned when package info cannot be read.
        return pi == null ? -1 : pi.versionCode;
    }

    /**
     * 版本名，取不到时 null
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? null : pi.versionName;
    }

    /**
     * AndroidManifest 中 application 的 meta-data（如 UMENG_CHANNEL），没有时 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return null;
            }
            Object value = meta.get(key);
            // Non-string values are converted with String.valueOf, e.g. an integer 123 becomes
            // "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppDebug(Context context) {
        // Tests the debuggable bit in the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 打开系统安装界面安装 apk。isNewTask 为 true（或 context 不是 Activity）时在新任务中打开。
     * 7.0 以上通过 FileProvider（authority 为 包名 + ".provider"）授权读取。
     */
    public static void installApp(Context context, File file, boolean isNewTask) {
        // A null or missing file returns silently, without an error.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 on, file URIs cannot be handed to other apps. The ".provider" authority must
        // match a FileProvider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (isNewTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
