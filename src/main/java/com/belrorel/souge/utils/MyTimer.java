/*
 * Calls a listener repeatedly on the thread that built the instance: a java.util.Timer thread runs
 * the task, which posts message 1 to a Handler, and the Handler calls the listener. Call start
 * once, then destroy to stop; destroy cancels the timer and drops the timer, task and handler.
 */
package com.belrorel.souge.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimer {
    private Timer timer = new Timer();
    private long delay;
    private long period;
    private ITimeExecuteListener listener;

    public MyTimer(long delay, long period, ITimeExecuteListener listener) {
        this.delay = delay;
        this.period = period;
        this.listener = listener;
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            // Reads the field once so the null check and the send use the same reference even if
            // destroy clears it from another thread.
            Handler h = handler;
            if (h != null) {
                h.sendMessage(message);
            }
        }
    };

    public void start() {
        // A TimerTask can be scheduled only once, so a second start throws IllegalStateException.
        timer.schedule(task, delay, period);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread building this object, so that
     * thread must have one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (listener != null) {
                    listener.timeExecute();
                }
            }
            super.handleMessage(msg);
        }
    };

    public void destroy() {
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
            task = null;
            handler = null;
        }
    }

    public interface ITimeExecuteListener {
        void timeExecute();
    }
}
