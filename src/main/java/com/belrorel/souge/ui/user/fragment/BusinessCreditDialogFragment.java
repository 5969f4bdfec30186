/*
 * Shows a bottom, full-width dialog with another user's name, city, credit score and good, normal
 * and bad comment counts. onCreateDialog builds and positions the window, then initView finds the
 * text views and wires the close button, and init fills them from the User stored under "data" in
 * the fragment arguments. initView has to run before init, because init writes into the fields
 * that initView sets.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;

public class BusinessCreditDialogFragment extends DialogFragment {

    TextView name;
    TextView address;
    TextView credit;
    TextView goodRate;
    TextView good;
    TextView common;
    TextView bad;
    private User user;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_business_credit_dialog);
        dialog.setCanceledOnTouchOutside(true); // 点击对话框外的区域，对话框取消
        // Gravity BOTTOM and width MATCH_PARENT make the dialog a sheet across the bottom of the
        // screen.
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity= Gravity.BOTTOM;
        wl.width= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        initView(dialog);
        // The arguments must hold a User under "data", since init reads its fields directly.
        user = (User) getArguments().get("data");
        init(user);
        return dialog;
    }

    private void initView(Dialog dialog){
        name = dialog.findViewById(R.id.name);
        address = dialog.findViewById(R.id.address);
        credit = dialog.findViewById(R.id.credit);
        goodRate = dialog.findViewById(R.id.good_rate);
        good = dialog.findViewById(R.id.good);
        common = dialog.findViewById(R.id.common);
        bad = dialog.findViewById(R.id.bad);
        TextView ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The numbers are joined with "" so they become text; an int given to setText would be read as
     * a string resource id. For example, goodCommentPercentage 95 is shown as "95%".
     */
    private void init(User user){
        name.setText(user.nickName);
        address.setText(user.cityStr);
        credit.setText(user.creditScore + "");
        goodRate.setText(user.goodCommentPercentage + "%");
        good.setText(user.goodCommentTimes + "");
        common.setText(user.normalCommentTimes + "");
        bad.setText(user.badCommentTimes + "");
    }

}
