/*
 * Stand-in for DialogUtil (com.github.hss01248:DialogUtil), which the Maven registry does not serve.
 * Written from the app's callers: each buildXxx describes a dialog (ConfigBean) whose show() returns a real
 * android.app.Dialog and brings it up on the main thread; dismissLoading closes the loading dialog last shown
 * (also one not yet up).
 */
package com.hss01248.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class StyledDialog {

    private static Dialog loadingDialog;

    private StyledDialog() {
    }

    /** Called by ConfigBean.show for a loading dialog: a new one replaces the one shown before. */
    public static void setLoadingDialog(Dialog dialog) {
        if (loadingDialog != null && loadingDialog != dialog) {
            loadingDialog.dismiss();
        }
        loadingDialog = dialog;
    }

    /** A spinner with a message. */
    public static ConfigBean buildLoading(Context context, CharSequence msg, boolean cancelable, boolean outsideTouchable) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_LOADING, context);
        bean.msg = msg;
        bean.cancelable = cancelable;
        bean.outsideTouchable = outsideTouchable;
        return bean;
    }

    /** Closes the loading dialog last shown, whether it is up or still to come up. */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** A title, a message, a confirm button (onFirst) and a cancel button (onSecond). */
    public static ConfigBean buildMdAlert(Context context, CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_MD_ALERT, context);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    /** The caller's own view, placed at this gravity of the screen. */
    public static ConfigBean buildCustom(Context context, View contentView, int gravity) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_CUSTOM, context);
        bean.customView = contentView;
        bean.gravity = gravity;
        return bean;
    }

    /** The caller's own view, placed at this gravity and as wide as this part of the screen (1.0: all of it). */
    public static ConfigBean buildCustom(Context context, View contentView, int gravity, double widthPercent) {
        ConfigBean bean = buildCustom(context, contentView, gravity);
        bean.widthPercent = widthPercent;
        return bean;
    }

    /** The caller's own view as a sheet along the bottom of the screen. */
    public static ConfigBean buildCustomBottomSheet(Context context, View contentView) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_CUSTOM_BOTTOM_SHEET, context);
        bean.customView = contentView;
        return bean;
    }

    /** A list of rows along the bottom of the screen with a cancel button under it. */
    public static ConfigBean buildBottomItemDialog(Context context, List<? extends CharSequence> words,
                                                   CharSequence bottomTxt, MyItemDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_BOTTOM_ITEM, context);
        bean.words = words;
        bean.bottomTxt = bottomTxt;
        bean.itemListener = listener;
        return bean;
    }

    /** Dismisses the given dialogs. */
    public static void dismiss(DialogInterface... dialogs) {
        if (dialogs == null) {
            return;
        }
        for (DialogInterface dialog : dialogs) {
            ConfigBean.dismiss(dialog);
        }
    }
}
