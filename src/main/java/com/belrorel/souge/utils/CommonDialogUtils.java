/*
 * Builds a dialog with the dialog_bottom style and share_animation that holds the given layout at
 * the given gravity, full width and as tall as its content. It shows the dialog before returning
 * it, and back or an outside touch dismisses it. Callers should keep the returned dialog to
 * dismiss it and must not show it again.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belrorel.souge.R;

public class CommonDialogUtils {
    @NonNull
    public static Dialog getInstance(Activity context, View layout, int gravity) {
        // 初始化对话框样式
        Dialog dialog = new Dialog(context, R.style.dialog_bottom);
        // 设置布局
        Window window = dialog.getWindow();
        // A Dialog's window exists once it is constructed, so getWindow is used without a null
        // check.
        window.setContentView(layout);
        // 设置弹出位置
        window.setGravity(gravity);
        // 设置弹出动画
        window.setWindowAnimations(R.style.share_animation);
        // 宽度充满，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The dialog is already showing when returned, so the caller only needs to keep it for
        // dismissal.
        dialog.show();
        return dialog;
    }
}
