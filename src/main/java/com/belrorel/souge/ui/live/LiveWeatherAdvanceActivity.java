/*
 * Lets the user choose between starting the broadcast now and scheduling it, through two mutually
 * exclusive check boxes. advance is true only while the not box is checked, and the button then
 * opens LiveCreateAdvanceFirstStepActivity. With the yes box checked, the button opens
 * LiveCreateImmediatelyFirstStepActivity. Unlike the pigeon screen, init sets no initial check
 * state, so the toast guard applies until a box is chosen.
 */
package com.belrorel.souge.ui.live;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;

public class LiveWeatherAdvanceActivity extends BaseActivity {

    /**
     * True only while the not box is checked.
     */
    private boolean advance = false;

    CheckBox yesBtn;
    CheckBox notBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_weather_advance);
        BarUtils.setTransparentStatusBar(this);
        initView();
        setBackListener();
        setCustomTitle("选择直播类型");


        // Runs after initView because it uses the boxes found there.
        init();
    }

    private void initView() {
        yesBtn = findViewById(R.id.yes);
        notBtn = findViewById(R.id.not);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes when either box is checked: advance covers the not box and isChecked
                // covers the yes box.
                if (!advance && !yesBtn.isChecked()) {
                    showToast("请选择是否马上开播");
                    return;
                } else {
                    if (advance) {
                        ActivityUtil.startActivity(LiveWeatherAdvanceActivity.this, LiveCreateAdvanceFirstStepActivity.class);
                    } else {
                        ActivityUtil.startActivity(LiveWeatherAdvanceActivity.this, LiveCreateImmediatelyFirstStepActivity.class);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    private void init() {
        yesBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking yes forces advance off and clears the other box, whose listener
                    // then also sets advance to false.
                    advance = false;
                    notBtn.setChecked(false);
                }
            }
        });

        notBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking not selects the scheduled route and clears yes; unchecking it drops
                    // back to the immediate route.
                    advance = true;
                    yesBtn.setChecked(false);
                } else {
                    advance = false;
                }
            }
        });
    }
}
