/*
 * Third step of the pigeon picture flow: a form of five text fields bound to the task in psLog.
 * setView fills each field from the task. Text watchers write every edit straight back, so the
 * task always holds what is on screen. "last" goes back to step two and btn moves on to step four,
 * both carrying psLog with them. Before moving forward, the task is saved locally unless it is
 * being modified.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class PigeonPicStepThreeFormActivity extends PigeonPicBaseActivity implements View.OnClickListener {
    private TextView btn;
    private TextView lastBtn;
    private EditText lineageView;
    private EditText pigeonRyView;
    private EditText pigeonUserView;
    private EditText resultView;
    private EditText ringNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_three_form);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("上传信息");
        initView();
        setView();
    }

    private void setView() {
        // Only non-empty values are filled in, so blank task fields leave the hints visible. The
        // watchers are attached in initView first, so each setText here fires onTextChanged and
        // writes the same value back.
        if (!TextUtils.isEmpty(this.psLog.psTask.ringNum)) {
            this.ringNumView.setText(this.psLog.psTask.ringNum);
        }
        if (!TextUtils.isEmpty(this.psLog.psTask.pigeonUser)) {
            this.pigeonUserView.setText(this.psLog.psTask.pigeonUser);
        }
        if (!TextUtils.isEmpty(this.psLog.psTask.pigeonry)) {
            this.pigeonRyView.setText(this.psLog.psTask.pigeonry);
        }
        if (!TextUtils.isEmpty(this.psLog.psTask.results)) {
            this.resultView.setText(this.psLog.psTask.results);
        }
        if (!TextUtils.isEmpty(this.psLog.psTask.lineageMsg)) {
            this.lineageView.setText(this.psLog.psTask.lineageMsg);
        }
    }

    private void initView() {
        initViewBase();
        this.ringNumView = (EditText) findViewById(R.id.ring_num);
        this.pigeonUserView = (EditText) findViewById(R.id.pigeon_user);
        this.pigeonRyView = (EditText) findViewById(R.id.pigeon_ry);
        this.resultView = (EditText) findViewById(R.id.result);
        this.lineageView = (EditText) findViewById(R.id.lineage);
        this.lastBtn = (TextView) findViewById(R.id.last);
        this.btn = (TextView) findViewById(R.id.btn);
        // Each field writes its text straight into the task as the user types
        this.ringNumView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // s holds the field's full text after the change, so the whole string is stored. A
            // cleared field stores an empty string, not null.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PigeonPicStepThreeFormActivity.this.psLog.psTask.ringNum = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.pigeonUserView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PigeonPicStepThreeFormActivity.this.psLog.psTask.pigeonUser = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.pigeonRyView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PigeonPicStepThreeFormActivity.this.psLog.psTask.pigeonry = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.resultView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PigeonPicStepThreeFormActivity.this.psLog.psTask.results = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.lineageView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PigeonPicStepThreeFormActivity.this.psLog.psTask.lineageMsg = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.lastBtn.setOnClickListener(this);
        this.btn.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last) {
            // Going back starts a new step two instance with the edited psLog, then finishes this
            // screen. Values typed here travel with it.
            ActivityUtil.startActivity(this, PigeonPicStepTwoSelectPigeonEyeActivity.class, this.psLog);
            finish();
        }
        if (id == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_start_next3");
            // A local save happens only for a task that is not being modified. Modified tasks go
            // to step four without it.
            if (!this.psLog.psTask.isModify) {
                saveToLocal();
            }
            // Step four receives the same psLog, now holding all five form values.
            ActivityUtil.startActivity(this, PigeonPicStepFourTemplateActivity.class, this.psLog);
            finish();
        }
    }
}
