/*
 * Calculates an average speed in metres per minute from the straight-line distance between two map
 * addresses and two user-picked date-times. The addresses come from the "start" and "end"
 * arguments, and the distance is computed once when the view is created. The two time fields can
 * be filled only through a TimeSelectorDialog. Editing either field clears the shown speed, so a
 * result never outlives its inputs. The button runs validate first, because validate is what fills
 * the start and end millisecond fields used in the calculation.
 */
package com.belrorel.souge.ui.gameLine.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.library.timeSelector.DateListener;
import com.wanyong.library.timeSelector.TimeSelectorDialog;

public class GameLineSpeedCalcByDateFragment extends LazyFragment {

    private MapAddress mapAddressStart;
    private MapAddress mapAddressEnd;

    private TextView distanceView;
    private EditText startView;
    private EditText endView;
    private View btn;
    private TextView speedView;
    /**
     * Distance is in metres, as returned by DistanceUtil.getDistance.
     */
    private double distance;
    private String startTime, endTime;
    /**
     * These are set only by validate, so they hold stale values until validate succeeds.
     */
    private long start, end;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_game_line_speed_calc_by_date);
        // Both arguments must be present and non-null; the next line dereferences their
        // coordinates.
        mapAddressStart = (MapAddress) getArguments().get("start");
        mapAddressEnd = (MapAddress) getArguments().get("end");
        distance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude, mapAddressStart.longitude), new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude));
        init();
    }

    private void init() {
        distanceView = (TextView) findViewById(R.id.distance);
        startView = (EditText) findViewById(R.id.start);
        endView = (EditText) findViewById(R.id.end);
        btn = findViewById(R.id.btn);
        speedView = (TextView) findViewById(R.id.speed);

        // Making the fields non-focusable keeps the keyboard away, while clicks still open the
        // pickers.
        startView.setFocusable(false);
        endView.setFocusable(false);


        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelectorDialog dialog = new TimeSelectorDialog(TaskManager.getInstance().getCurrentContext());
                dialog.setTimeTitle("司放时间：");
                dialog.setIsShowtype(0);
                dialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
                dialog.setEmptyIsShow(false);
                dialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
                dialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int time) {
                        startView.setText(date);
                    }

                    @Override
                    public void onReturnDate(String time) {
                    }
                });
                dialog.show();
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelectorDialog dialog = new TimeSelectorDialog(TaskManager.getInstance().getCurrentContext());
                dialog.setTimeTitle("结拍时间：");
                dialog.setIsShowtype(0);
                // The end picker opens at the chosen release time when one exists and falls back
                // to now otherwise, so the end is picked near the start.
                startTime = startView.getText().toString().trim();
                if (TextUtils.isEmpty(startTime)) {
                    dialog.setCurrentDate(TimeUtils.getNowTimeString("yyyy-MM-dd HH:mm"));
                } else {
                    dialog.setCurrentDate(TimeUtils.millis2String(TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
                }
                dialog.setEmptyIsShow(false);
                dialog.setStartYear(Integer.parseInt(TimeUtils.getNowTimeString("yyyy")));
                dialog.setDateListener(new DateListener() {
                    @Override
                    public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int time) {
                        endView.setText(date);
                    }

                    @Override
                    public void onReturnDate(String time) {
                    }
                });
                dialog.show();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_linetool_search_speedcalculation_date_calculate");
                if (!validate()) {
                    return;
                }
                // This computes whole minutes plus leftover seconds divided by 60. 125000 ms gives
                // 2 + 5/60 = 2.0833. Because the fields hold minutes only, the seconds part is 0
                // in practice.
                float minutes = (end - start) / 1000 % 60 / 60f;
                long t = (end - start) / 1000 / 60;
                minutes = minutes + t;
                // Example: 300000 m over 120 minutes shows "2500.0000米/分". validate ensures
                // minutes is at least 1, so this never divides by zero.
                String footString = String.format("%.4f米/分", distance / minutes);

                speedView.setText(footString);
            }
        });
        // The cast truncates, so 12345.6 m shows as 12km.
        distanceView.setText("空距:" + (int) (distance / 1000) + "km");
        startView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the start field invalidates the last result.
                speedView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                speedView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean validate() {
        // The fields are re-read here, so edits made after the end picker opened are still used.
        startTime = startView.getText().toString().trim();
        endTime = endView.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择司放时间");
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择归巢时间");
            return false;
        }

        start = TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm");
        end = TimeUtils.string2Millis(endTime, "yyyy-MM-dd HH:mm");
        TimeUtils.getNowTimeMills();

        // This requires the end to be at least 60000 ms after the start. An end equal to or before
        // the start is rejected too, which keeps the divisor in the speed formula positive.
        if (end - start < 1 * 60 * 1000) {
            showToast("归巢时间与司放时间至少间隔1分钟");
            return false;
        }
        return true;
    }

}
