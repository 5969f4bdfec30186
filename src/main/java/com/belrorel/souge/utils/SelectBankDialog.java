/*
 * Shows a dialog anchored to the bottom that lists BANKS, each row with an icon from getBankIcon.
 * It dismisses itself and then reports the tapped name to OnBankSelectListener. A new Dialog is
 * built on every showDialog call.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorel.souge.R;

import java.util.Arrays;
import java.util.List;

/**
 * 开通微信商户时选择提现银行的底部弹窗。选"其他银行"时需另填银行全称。
 */
public class SelectBankDialog {

    public static final String OTHER_BANK = "其他银行";

    /**
     * 可直接选择的银行，最后一项为"其他银行"
     */
    static final List<String> BANKS = Arrays.asList(
            "工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "邮储银行", "招商银行",
            "中信银行", "光大银行", "华夏银行", "民生银行", "广发银行", "平安银行", "兴业银行",
            "浦发银行", OTHER_BANK);

    /**
     * Held as a field so the item-click lambda can dismiss the dialog.
     */
    private Dialog dialog;

    /**
     * 银行的图标资源；列表外的名字与"其他银行"用同一个图标
     */
    public static Integer getBankIcon(String bankName) {
        // Any name outside BANKS, including null, gets the generic icon. Every listed bank shares
        // one other icon, so the name only chooses between these two.
        if (bankName == null || OTHER_BANK.equals(bankName) || !BANKS.contains(bankName)) {
            return R.drawable.core_bank_other;
        }
        return R.drawable.core_bank_icon;
    }

    public void showDialog(Activity activity, final OnBankSelectListener listener) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, BANKS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Puts the icon to the left of the row text. The default simple_list_item_1 row is
                // a TextView, which makes the cast hold.
                tv.setCompoundDrawablesWithIntrinsicBounds(getBankIcon(getItem(position)), 0, 0, 0);
                // A 10dp gap between icon and text, converted to pixels for this activity's
                // density.
                tv.setCompoundDrawablePadding(DisplayUtil.dip2px(activity, 10));
                return tv;
            }
        });
        // position indexes BANKS directly because the adapter shows that list in order. Picking
        // the last row passes OTHER_BANK rather than a real bank name.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(BANKS.get(position));
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        // When the window is null, the dialog keeps its default placement and size.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Half the screen height whatever the list length, e.g. 960 px on a 1920 px screen.
            params.height = ScreenUtils.getScreenHeight() / 2;
            window.setAttributes(params);
        }
        dialog.show();
    }

    public interface OnBankSelectListener {
        void onClick(String name);
    }
}
