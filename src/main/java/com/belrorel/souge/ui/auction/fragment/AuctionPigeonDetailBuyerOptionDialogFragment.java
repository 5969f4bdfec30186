/*
 * Shows a bottom-anchored, full-width option sheet on an auction pigeon page with share, report
 * and cancel actions. onCreateDialog builds the window, binds the three buttons through initView
 * and reads the goods id and complaint type from the arguments. onClick then either calls the
 * optional share listener, opens the report screen with those two values, or only closes; every
 * branch dismisses the dialog.
 */
package com.belrorel.souge.ui.auction.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.utils.ActivityUtil;

public class AuctionPigeonDetailBuyerOptionDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView share;
    TextView btn;
    TextView cancel;
    private long goodsId;
    private int complainType;
    private IOnShareBtnClickListener shareBtnClickListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_buyer_option_dialog_auction);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initView(dialog);

        Bundle arguments=getArguments();
        // Arguments must be set before showing, under the keys "int" and "long"; if getArguments()
        // returns null this throws, and a missing key reads as 0.
        complainType=arguments.getInt("int");
        goodsId=arguments.getLong("long");

        return dialog;
    }

    private void initView(Dialog dialog) {
        // Looks the views up in the dialog's content, so this must run after setContentView above.
        share = (TextView) dialog.findViewById(R.id.share);
        btn = (TextView) dialog.findViewById(R.id.btn);
        cancel = (TextView) dialog.findViewById(R.id.cancel);
        share.setOnClickListener(this);
        btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share) {
            // The share listener is optional; without one, tapping share only dismisses.
            if (shareBtnClickListener != null) {
                shareBtnClickListener.shareBtnClick();
            }
            this.dismiss();
        }
        if(id ==R.id.btn){
            Bundle bundle = new Bundle();
            // Passes the values under the same keys it received them, so the report screen reads
            // them back as "long" and "int".
            bundle.putLong("long", goodsId);
            bundle.putInt("int", complainType);

            ActivityUtil.startActivity(getActivity(), PigeonReportActivity.class,bundle);

            this.dismiss();
        }
        if (id == R.id.cancel) {
            this.dismiss();
        }
    }

    public void setShareBtnClickListener(IOnShareBtnClickListener shareBtnClickListener) {
        this.shareBtnClickListener = shareBtnClickListener;
    }

    public interface IOnShareBtnClickListener {
        void shareBtnClick();
    }
}
