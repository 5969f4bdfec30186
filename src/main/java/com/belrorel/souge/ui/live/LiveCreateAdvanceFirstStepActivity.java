/*
 * First step of scheduling a live broadcast: it collects a title, an optional introduction, start
 * and end times and an anonymous flag, and forwards them to LiveCreateAdvanceSecondStepActivity.
 * The switch shows or hides the content field, and the time rows open date pickers that write the
 * chosen text into their views. The submit button runs validate, which reads every field into the
 * string fields that onClick then packs into the bundle. Nothing is sent to a server here.
 */
package com.belrorel.souge.ui.live;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.SwitchButton;
import com.wanyong.library.timeSelector.DateListener;
import com.wanyong.library.timeSelector.TimeSelectorDialog;

public class LiveCreateAdvanceFirstStepActivity extends BaseActivity implements View.OnClickListener {

    EditText editTitle;
    EditText editContent;
    TextView startTimeView;
    TextView endTimeView;
    private String title;
    private long start;
    private long end;
    private String startTime;
    private String endTime;
    /**
     * Shows or hides the content box; validate requires content only while the switch is on.
     */
    SwitchButton switchButton;
    /**
     * Its checked state is read at submit time and passed on as isAnonymous.
     */
    SwitchButton btnAnonymous;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_advance_first_step);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("预告直播");
        // Titles are capped at 30 characters while typing.
        editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Hiding with GONE does not clear the text, so content typed before switching off
                // is still read and forwarded.
                if (isChecked) {
                    editContent.setVisibility(View.VISIBLE);
                } else {
                    editContent.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        startTimeView = findViewById(R.id.start);
        endTimeView = findViewById(R.id.end);
        editTitle = findViewById(R.id.title);
        editContent = findViewById(R.id.content);
        switchButton = findViewById(R.id.switch_btn);
        btnAnonymous = findViewById(R.id.btn_anonymous);

        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.start_container).setOnClickListener(this);
        findViewById(R.id.end_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn) {
            if (validate()) {
                // The bundle keys title, content, start, end and isAnonymous are the names the
                // next screen receives. The times go as the displayed yyyy-MM-dd HH:mm text, not
                // as milliseconds.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("start", startTime);
                bundle.putString("end", endTime);
                bundle.putBoolean("isAnonymous", btnAnonymous.isChecked());
                ActivityUtil.startActivity(this, LiveCreateAdvanceSecondStepActivity.class, bundle);
            }
        }
        if (id == R.id.start_container) {
            selectStartTime();
        }
        if (id == R.id.end_container) {
            selectEndTime();
        }
    }

    private void selectStartTime() {
        TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(this);
        timeSelectorDialog.setTimeTitle("开始时间");
        timeSelectorDialog.setIsShowtype(0);
        timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
        timeSelectorDialog.setEmptyIsShow(false);
        timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
        timeSelectorDialog.setDateListener(new DateListener() {
            @Override
            public void onReturnDate(String date) {

            }

            @Override
            public void onReturnDate(String date, int year, int month, int day, int hour, int
                    minute, int second) {
                startTimeView.setText(date);
            }
        });
        timeSelectorDialog.show();
    }

    private void selectEndTime() {
        TimeSelectorDialog timeSelectorDialog = new TimeSelectorDialog(this);
        timeSelectorDialog.setTimeTitle("结束时间");
        timeSelectorDialog.setIsShowtype(0);
        timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));

        // The end picker opens on the chosen start time if present, otherwise on now. This also
        // stores the start text in startTime, which validate re-reads anyway.
        startTime = startTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            timeSelectorDialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
        } else {
            timeSelectorDialog.setCurrentDate(TimeUtils.millis2String(TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
        }

        timeSelectorDialog.setEmptyIsShow(false);
        timeSelectorDialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
        timeSelectorDialog.setDateListener(new DateListener() {
            @Override
            public void onReturnDate(String date) {

            }

            @Override
            public void onReturnDate(String date, int year, int month, int day, int hour, int
                    minute, int second) {
                endTimeView.setText(date);
            }
        });

        timeSelectorDialog.show();
    }

    /**
     * Times are checked first, then the title, then the content, so with several problems only the
     * first toast appears. For example, start 2030-05-01 20:00 and end 2030-05-01 19:00 give end -
     * start of -3600000 ms and fail before the title is looked at.
     */
    private boolean validate() {
        startTime = startTimeView.getText().toString().trim();
        endTime = endTimeView.getText().toString().trim();
        title = editTitle.getText().toString().trim();
        content = editContent.getText().toString().trim();

        // A negative parse result counts as no time chosen.
        start = TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm");
        end = TimeUtils.string2Millis(endTime, "yyyy-MM-dd HH:mm");

        if (startTime.isEmpty() || start < 0L) {
            Toast.makeText(this, "请选开播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (endTime.isEmpty() || end < 0L) {
            Toast.makeText(this, "请选结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        long now = TimeUtils.getNowTimeMills();

        if (start - now < 0L) {
            Toast.makeText(this, "开播时间不能早于当前时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(this, "请选择开始直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(this, "请选择结束直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (end - start < 0) {
            Toast.makeText(this, "结束直播时间不能早于开始直播时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return false;
        }
        // Content is mandatory only when the switch is on; otherwise an empty string is forwarded.
        if (switchButton.isChecked() && TextUtils.isEmpty(content)) {
            showToast("请输入鸽主简介");
            return false;
        }
        return true;
    }
}
