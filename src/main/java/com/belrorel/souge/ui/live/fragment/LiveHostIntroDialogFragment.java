/*
 * Builds a bottom dialog with no title that shows the room's introduction text, or a default line
 * when none is given. It closes on the close button or on a touch outside it.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;

/**
 * 直播间的主播简介（底部弹出）。参数 "data"：直播间简介文字。
 */
public class LiveHostIntroDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_host_intro);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Gravity BOTTOM and a MATCH_PARENT width pin the dialog to the bottom edge and stretch it
        // across the full width.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Missing arguments and an empty string both fall back to the default text.
        String introduction = getArguments() == null ? null : getArguments().getString("data");
        TextView content = dialog.findViewById(R.id.content);
        content.setText(TextUtils.isEmpty(introduction) ? "主播很懒，还没有写简介哦~" : introduction);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss belongs to the fragment, so the fragment and its dialog close together.
                dismiss();
            }
        });
        return dialog;
    }
}
