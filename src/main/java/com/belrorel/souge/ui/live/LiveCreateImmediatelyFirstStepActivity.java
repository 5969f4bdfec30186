/*
 * First step of creating a live broadcast right away. It gathers a title of at most 14 characters,
 * an optional owner intro shown only while switchButton is on, and an anonymity choice. Once
 * validate passes, it sends them as the title, content and isAnonymous extras to
 * LiveCreateImmediatelySecondStepActivity.
 */
package com.belrorel.souge.ui.live;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.widget.SwitchButton;

public class LiveCreateImmediatelyFirstStepActivity extends BaseActivity {

    EditText editTitle;
    EditText editContent;
    SwitchButton switchButton;
    SwitchButton btnAnonymous;

    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_immediately_first_step);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("直播内容");
        // The limit applies to typing and pasting alike; longer input is cut at 14 characters.
        editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // The switch only changes visibility; validate reads the switch state itself when
                // deciding whether the intro is required.
                if (isChecked) {
                    editContent.setVisibility(View.VISIBLE);
                }
                else {
                    editContent.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        editTitle = findViewById(R.id.title);
        editContent = findViewById(R.id.content);
        switchButton = findViewById(R.id.switch_btn);
        btnAnonymous = findViewById(R.id.btn_anonymous);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    // Anonymity is read from btnAnonymous at tap time instead of being kept in a
                    // field.
                    bundle.putBoolean("isAnonymous", btnAnonymous.isChecked());
                    ActivityUtil.startActivity(LiveCreateImmediatelyFirstStepActivity.this, LiveCreateImmediatelySecondStepActivity.class, bundle);
                }
            }
        });
    }

    /**
     * The title is always required after trimming; the intro is required only while the switch is
     * on.
     */
    private boolean validate() {
        title = editTitle.getText().toString().trim();
        content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return false;
        }
        if (switchButton.isChecked()) {
            if (TextUtils.isEmpty(content)) {
                showToast("请输入鸽主简介");
                return false;
            }
        }
        return true;
    }
}
