/*
 * Static helpers that open an activity, either plainly or for a result. At most one payload is
 * passed: a Bundle whose keys are copied into the intent, or a single value stored under the key
 * "data", which the receiving activity must read. Java picks the overload from the argument's
 * static type. An int takes the int version, while a long boxes to Long and goes to the
 * Serializable version. makeCall opens the dialer for one number, or lets the user pick one number
 * from a pipe-separated list.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Activity跳转及拨打电话工具类
 */
public class ActivityUtil {

    /** 打开Activity，不传参数 */
    public static void startActivity(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** 打开Activity，传递Bundle */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, @NonNull Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // putExtras copies the bundle's keys to the top level of the intent, so the receiver reads
        // them directly rather than through "data".
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** 打开Activity，传入字符串 */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, @NonNull String data) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /** 打开Activity，传入id */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, @IntRange(from = 0) int data) {
        // @IntRange only drives lint checks. A negative id still compiles when it is not a
        // constant and is passed through unchanged.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /** 打开Activity，传入obj */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, @NonNull Serializable data) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /** 打开Activity，传入obj */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, @NonNull Parcelable data) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /** 打开Activity，不传递参数，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int request) {
        // Android returns a result only for a non-negative request code. A negative one makes this
        // behave like a plain startActivity.
        activity.startActivityForResult(new Intent(activity, cls), request);
    }

    /** 打开Activity，传入Bundle，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, @NonNull Bundle bundle, int request) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, request);
    }

    /** 打开Activity，传入字符串，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, @NonNull String data, int request) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, request);
    }

    /** 打开Activity，传入id，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, @IntRange(from = 0) int data, int request) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, request);
    }

    /** 打开Activity，传入obj，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, @NonNull Serializable data, int request) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, request);
    }

    /** 打开Activity，传入obj，带回调 */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, @NonNull Parcelable data, int request) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, request);
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNumber 电话号码
     */
    public static void makeCall(final Context context, final String phoneNumber) {

        // Blank or whitespace-only numbers open nothing. phoneNumber itself must not be null.
        if (phoneNumber.trim().length() == 0) {
            return;
        }

        // The check is > 0, not >= 0, so a string that starts with '|' skips the chooser and is
        // dialled as one number. For example, "123|456" yields a two-item list.
        if (phoneNumber.indexOf('|') > 0) {
            // split takes a regex, so the pipe must be escaped. Otherwise it would act as
            // alternation and split between every character.
            final String[] phones = phoneNumber.split("\\|");
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alert = builder.setItems(phones, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    String phoneNum = phones[arg1];
                    // ACTION_DIAL only fills in the dialer, and the user places the call, so no
                    // call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phoneNum);
                    intent.setData(data);
                    context.startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // The empty listener still closes the dialog, because pressing a negative button
                // dismisses it anyway.
                public void onClick(DialogInterface dialog, int arg1) {
                    // cancel;
                }
            }).create();
            alert.show();
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            context.startActivity(intent);
        }
    }
}
