/*
 * Shows a full-width bottom sheet with three buyer actions for a pigeon listing: open the buyer
 * order list, open a report screen, or close. The caller passes the complaint type and goods id as
 * arguments under the keys int and long. onCreateDialog stores them, and onClick forwards them
 * unchanged, under the same keys, to the report screen. Each button dismisses the sheet after it
 * acts.
 */
package com.belrorel.souge.ui.sale.pigeon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

public class SalePigeonDetailBuyerOptionDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView order;
    TextView btn;
    TextView cancel;
    private int complainType;
    private long goodsId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_buyer_option_dialog);
        dialog.setCanceledOnTouchOutside(true);

        //自定义dialog宽度 dialog高度包裹内容
        Window win = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width pins the sheet to the lower edge of the screen
        // and makes it span the full width.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        initView(dialog);

        // Arguments are required here because getArguments is dereferenced directly. A missing key
        // reads as 0 for both values.
        Bundle bundle = getArguments();
        complainType = bundle.getInt("int");
        goodsId = bundle.getLong("long");

        return dialog;
    }


    /**
     * Must run after setContentView, because the views are looked up inside the dialog's own
     * layout.
     */
    private void initView(Dialog dialog) {
        order = (TextView) dialog.findViewById(R.id.order);
        btn = (TextView) dialog.findViewById(R.id.btn);
        cancel = (TextView) dialog.findViewById(R.id.cancel);
        order.setOnClickListener(this);
        btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.order) {
            ActivityUtil.startActivity(getActivity(), MaijiaOrderActivity.class);
            dismiss();
        }
        if (vId == R.id.btn) {
            Bundle bundle = new Bundle();
            bundle.putLong("long", goodsId);
            bundle.putInt("int", complainType);
            ActivityUtil.startActivity(getActivity(), PigeonReportActivity.class, bundle);
            dismiss();
        }
        if (vId == R.id.cancel) {
            dismiss();
        }
    }
}
