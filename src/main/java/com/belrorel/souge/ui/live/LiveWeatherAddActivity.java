/*
 * Asks whether auction pigeons will be added to a live broadcast, using two check boxes kept
 * mutually exclusive, and routes to the next screen. Choosing yes requires login and a paid seller
 * deposit before LiveAddAuctionPigeonListActivity opens; otherwise a dialog offers
 * AuthenticationListActivity. Choosing no sends users whose liveIdentifyEnum is
 * "LIVE_IDENTIFY_USER_FAMOUS" to LiveWeatherAdvanceActivity and everyone else to
 * LiveCreateImmediatelyFirstStepActivity. addPigeon mirrors the yes box, and init defaults the
 * choice to no.
 */
package com.belrorel.souge.ui.live;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.view.impl.auction.authentication.AuthenticationListActivity;

public class LiveWeatherAddActivity extends BaseActivity {


    /**
     * True only while the yes box is checked; the listeners in init keep it in step.
     */
    private boolean addPigeon = false;

    CheckBox yesBtn;
    CheckBox notBtn;

    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private Dialog memberDegreeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_weather_add);
        BarUtils.setTransparentStatusBar(this);
        // Must run before init, which attaches listeners to the boxes found here.
        initView();
        setBackListener();
        setCustomTitle("拍卖鸽添加");


        init();
    }

    private void initView() {
        yesBtn = findViewById(R.id.yes);
        notBtn = findViewById(R.id.not);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the no box does not check yes, so both can end up unchecked; this
                // guard catches that case.
                if (!addPigeon && !notBtn.isChecked()) {
                    showToast("请选择是否添加拍卖鸽");
                    return;
                } else {
                    if (addPigeon) {
                        checkMemberDegree();
                    } else {
                        // Comparing from the constant means a null liveIdentifyEnum simply takes
                        // the immediate-creation route.
                        if ("LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)) {
                            ActivityUtil.startActivity(LiveWeatherAddActivity.this, LiveWeatherAdvanceActivity.class);
                        } else {
                            ActivityUtil.startActivity(LiveWeatherAddActivity.this, LiveCreateImmediatelyFirstStepActivity.class);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, and only on devices that report a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    private void init() {
        yesBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking yes clears no; unchecking yes clears the flag without touching no.
                if (isChecked) {
                    addPigeon = true;
                    notBtn.setChecked(false);
                } else {
                    addPigeon = false;
                }
            }
        });

        notBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking no leaves addPigeon alone, since the yes listener already handles its
                // own state.
                if (isChecked) {
                    addPigeon = false;
                    yesBtn.setChecked(false);
                }
            }
        });

        // Listeners are attached first, so checking no here fires its listener: addPigeon becomes
        // false and yes is cleared.
        yesBtn.setChecked(false);
        notBtn.setChecked(true);
    }

    private void checkMemberDegree() {
        if (TaskManager.getInstance().isLogin()) {
            User user = TaskManager.getInstance().getUser();
            // An empty degree or the exact text shown here counts as no deposit, so the dialog
            // appears instead of the pigeon list.
            if (TextUtils.isEmpty(user.sellerDegree) || user.sellerDegree.equals("未缴纳卖家保证金")) {
                memberDegreeDialog = StyledDialog.buildMdAlert(this, "提示", "发布拍卖需先缴纳卖家保证金哦", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // The first button opens the authentication list and then closes the
                        // dialog; the second button only closes it.
                        ActivityUtil.startActivity(LiveWeatherAddActivity.this, AuthenticationListActivity.class);
                        memberDegreeDialog.dismiss();
                    }

                    @Override
                    public void onSecond() {
                        memberDegreeDialog.dismiss();
                    }
                }).show();
            } else {
                ActivityUtil.startActivity(this, LiveAddAuctionPigeonListActivity.class);
            }
        } else {
            // When logged out, only the login flow starts; the user has to tap the button again
            // afterwards.
            TaskManager.getInstance().login();
        }
    }
}
