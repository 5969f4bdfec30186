/*
 * Runs a homing stopwatch for one race line. A start tap records the wall-clock start, and each
 * lap tap records a returning bird with its speed over the straight-line distance between the two
 * map addresses. A stop tap ends timing. The whole GameLineStopWatch, including its start time and
 * lap list, is saved as Gson JSON under game_line_stop_watch, so reopening during a run resumes
 * from the saved start; an empty value means a fresh session built from the fragment arguments. A
 * Timer task fires every 10 ms and, unless stop is set, posts to the handler, which redraws the
 * elapsed time.
 */
package com.belrorel.souge.ui.gameLine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLineStopWatch;
import com.belrorel.souge.bean.game.SpeedPerMinute;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.gameLine.adapter.GameLineSpeedCalcByStopWatchLabAdapter;
import com.belrorel.souge.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class GameLineSpeedCalcByStopWatchFragment extends LazyFragment {
    private SPUtils spUtils = new SPUtils("sougetianxia");
    private GameLineSpeedCalcByStopWatchLabAdapter adapter;
    private GameLineStopWatch gameLineStopWatch = new GameLineStopWatch();
    private Gson gson = new Gson();
    private Timer timer = new Timer();
    private TimerTask showTimeTask = null;
    private TimerTask timerTask = null;
    private static final int MSG_WHAT_SHOW_TIME = 1;

    private SimpleDateFormat dateFormat;
    /**
     * stopTime is the wall-clock time of the final lap once stopped, and 0 otherwise. delta holds
     * the milliseconds already elapsed before this instance began counting, and is set when a
     * saved session resumes.
     */
    private long stopTime,delta;
    /**
     * startTime is the wall-clock start in ms, with 0 meaning not started. startSystemClock is the
     * elapsedRealtime reading that the live display counts from.
     */
    private long startTime,homeTime;
    private long startSystemClock = 0;
    private double distance;
    private boolean stop = false;
    private MapAddress mapAddressStart;
    private MapAddress mapAddressEnd;

    //控件
    private RecyclerView recyclerView;
    private TextView dayView,timeView,labBtn,btn;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_SHOW_TIME) {
                // While running, the display reads the live elapsedRealtime. Once stopped, both
                // ends switch to wall-clock values, so the time shown is stopTime minus startTime,
                // and delta is cleared so it is not added twice.
                if(stopTime == 0) {
                    homeTime = SystemClock.elapsedRealtime();
                }else {
                    homeTime = stopTime;
                    startSystemClock = startTime;
                    delta = 0;
                }
                // 16-hour offset so the elapsed time shows from 00:00:00 in the UTC+8 time zone
                long centis = ((homeTime - startSystemClock) + delta) % 1000 / 10;
                // Example: a total of 3,723,450 ms formats to 01:02:03. and centis is 450/10 = 45,
                // giving 01:02:03.45. A 5 ms remainder gives centis 0, which is padded to 00.
                timeView.setText(dateFormat.format((homeTime - startSystemClock) + 960*60*1000 + delta)
                        + (centis < 10 ? "0" : "") + centis);
                // Whole days are shown apart because HH wraps every 24 hours; 90,000,000 ms shows
                // 1天.
                long lastDay = ((homeTime - startSystemClock) + delta)/(24*60*60*1000);
                dayView.setText(lastDay + "天");
            }
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_game_line_speed_calc_by_stop_watch);
        //先从文件读取原来缓存的数据
        String string = spUtils.getString("game_line_stop_watch");
        // A cached value restores the previous start time, addresses and laps instead of reading
        // the arguments.
        if(!TextUtils.isEmpty(string)) {
            gameLineStopWatch = gson.fromJson(string,GameLineStopWatch.class);
            startTime = gameLineStopWatch.startTime;
            mapAddressStart = gameLineStopWatch.mapAddressStart;
            mapAddressEnd = gameLineStopWatch.mapAddressEnd;
        }else {
            // Without a cache, the arguments must hold MapAddress values under start and end, or
            // the distance call below throws a NullPointerException.
            mapAddressStart = (MapAddress) getArguments().get("start");
            mapAddressEnd = (MapAddress) getArguments().get("end");
            gameLineStopWatch.mapAddressStart = mapAddressStart;
            gameLineStopWatch.mapAddressEnd = mapAddressEnd;
            startTime = 0;
            gameLineStopWatch.list.clear();
            gameLineStopWatch.startTime = startTime;
            spUtils.put("game_line_stop_watch",gson.toJson(gameLineStopWatch));
        }
        distance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude,mapAddressStart.longitude), new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude));
        init();
        // The hundredths of a second are appended to this format in the handler.
        dateFormat = new SimpleDateFormat("HH:mm:ss.");
        // dateFormat is assigned before this task is scheduled, because every handler tick formats
        // with it.
        showTimeTask = new TimerTask() {
            @Override
            public void run() {
                if(!stop) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(showTimeTask,0L,10L);
    }

    private void init() {
        dayView = (TextView) findViewById(R.id.day);
        timeView = (TextView) findViewById(R.id.time);
        labBtn = (TextView) findViewById(R.id.lab);
        btn = (TextView) findViewById(R.id.btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new GameLineSpeedCalcByStopWatchLabAdapter(gameLineStopWatch.list);
        recyclerView.setAdapter(adapter);
        // The restored start decides the buttons. With no start, the lap button is disabled and
        // the display stays frozen. With a saved start, delta carries the wall-clock time already
        // elapsed, and counting continues from now.
        if(startTime == 0) {
            btn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_able);
            labBtn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_unable);
            labBtn.setClickable(false);
            btn.setText("开始\n计时");
            labBtn.setText("归巢\n计次");
            stop = true;
        }else {
            btn.setBackgroundResource(R.mipmap.btn_bg_end_homing_stop_watch);
            btn.setText("结束\n归巢");
            labBtn.setText("归巢\n计次");
            delta = System.currentTimeMillis() - startTime;
            startSystemClock = SystemClock.elapsedRealtime();
            startTimer();
            stop = false;
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTime 0 means this tap starts the watch; otherwise it stops. Stopping
                // records a final lap only if still running, and empties the cache so the next
                // open starts fresh from the arguments.
                if(startTime == 0) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),
                            "home_linetool_search_speedcalculation_watch_start");
                    startTime = System.currentTimeMillis();
                    gameLineStopWatch.startTime = startTime;
                    startSystemClock = SystemClock.elapsedRealtime();
                    btn.setBackgroundResource(R.mipmap.btn_bg_end_homing_stop_watch);
                    labBtn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_able);
                    btn.setText("结束\n归巢");
                    labBtn.setText("归巢\n计次");
                    stop = false;
                    startTimer();
                    gameLineStopWatch.list.clear();
                    spUtils.put("game_line_stop_watch",gson.toJson(gameLineStopWatch));
                    adapter.notifyDataSetChanged();
                }else {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),
                            "home_linetool_search_speedcalculation_watch_stop");
                    labBtn.setText("复位\n清零");
                    if(!stop) stopTime = addLab();
                    stop = true;
                    stopTimer();
                    spUtils.put("game_line_stop_watch","");
                }
                labBtn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_able);
                labBtn.setClickable(true);
            }
        });
        labBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a stop, this button zeroes the display and persists an empty session;
                // while running, it records a lap.
                if(stop) {
                    delta = 0L;
                    stopTime = 0L;
                    dayView.setText("0天");
                    timeView.setText("00:00:00.00");
                    startTime = 0L;
                    startSystemClock = SystemClock.elapsedRealtime();
                    gameLineStopWatch.startTime = startTime;
                    btn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_able);
                    labBtn.setBackgroundResource(R.mipmap.btn_bg_calc_stop_watch_unable);
                    labBtn.setClickable(false);
                    btn.setText("开始\n计时");
                    labBtn.setText("归巢\n计次");
                    gameLineStopWatch.list.clear();
                    spUtils.put("game_line_stop_watch",gson.toJson(gameLineStopWatch));
                    adapter.notifyDataSetChanged();
                }else {
                    addLab();
                }
            }
        });
    }


    /**
     * Records one bird at the current wall-clock time, puts it first in the list, persists the
     * session, and returns that time so a stop can freeze the display on it.
     */
    private long addLab() {
        SpeedPerMinute speedPerMinute = new SpeedPerMinute();
        speedPerMinute.homeTime = System.currentTimeMillis();
        speedPerMinute.startTime = startTime;
        // Under one second no lap is added, but the time is still returned, so an early stop still
        // sets stopTime.
        if((speedPerMinute.homeTime - speedPerMinute.startTime)<1000) {
            showToast("归巢时间距开始时间太短了");
            return speedPerMinute.homeTime;
        }
        // Elapsed whole seconds become minutes. For example, 90,500 ms gives 90 s, so 30/60 + 1 =
        // 1.5 minutes, and a 3000 distance gives 2000.0000米/分.
        float time = (float) ((float) (((speedPerMinute.homeTime - speedPerMinute.startTime)/1000)%60)/60 + (float)((speedPerMinute.homeTime - speedPerMinute.startTime)/1000/60));
        speedPerMinute.speedPerMinute = String.format("%.4f米/分",distance/time);
        speedPerMinute.minute = String.valueOf(time);
        // Titles count up from 1 while new laps go to index 0, so the top row has the highest
        // number.
        speedPerMinute.title = "归巢鸽" + (gameLineStopWatch.list.size()+1);
        gameLineStopWatch.list.add(0,speedPerMinute);
        adapter.notifyDataSetChanged();
        Log.i("gson:",gson.toJson(gameLineStopWatch));
        spUtils.put("game_line_stop_watch",gson.toJson(gameLineStopWatch));
        return speedPerMinute.homeTime;
    }


    private void startTimer() {
        // The null check keeps at most one timerTask on the shared timer; stopTimer clears the
        // field so a later start can schedule again.
        if(timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                }
            };
            timer.schedule(timerTask, 10L, 10L);
        }
    }

    private void stopTimer() {
        if(timerTask  != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the shared Timer also ends the 10 ms task. A stopped session's cache is
        // emptied, while a running one is kept so the next open resumes from its start.
        timer.cancel();
        if (stop) {
            spUtils.put("game_line_stop_watch", "");
        }
    }
}
