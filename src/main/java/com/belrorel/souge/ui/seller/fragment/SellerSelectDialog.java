/*
 * Builds a dialog that sits at the bottom edge at full screen width and shows the
 * dialog_seller_select_introduce layout. It closes on a tap outside it or on the tv_know view.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;

/**
 * A dialog anchored at the bottom of the screen that explains the merchant types that the form's introduction names; its button closes it.
 */
public class SellerSelectDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        // requestWindowFeature has to come before setContentView, because the window refuses
        // feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seller_select_introduce);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity and width are set on the window's attributes, and setAttributes applies them.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // tv_know can only be found here because setContentView has already run.
        dialog.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
