/*
 * Bottom-anchored, full-width dialog that shows the fragment_seller_wx_sign layout; tapping its
 * tv_go view calls an optional callback and then closes the dialog.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;

public class WXSignIntroduceDialog extends DialogFragment {

    /**
     * Optional; when it is null, a tap only dismisses the dialog.
     */
    private OnClickListener listener;


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_seller_wx_sign);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout's own background show, with no default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity BOTTOM with MATCH_PARENT width makes the dialog sit across the bottom edge of
        // the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView title = dialog.findViewById(R.id.tv_go);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                // The callback runs before dismiss, so it is called while the dialog is still
                // attached.
                dismiss();

            }
        });
        return dialog;
    }


    public interface OnClickListener {
        void onClick();
    }
}
