/*
 * Forwards each Aria download event (start, running, stop, cancel, fail, complete) to the matching
 * callback on a VideoEditMusicSelectAdapter. setListener must be called with that adapter before
 * any event arrives, since every callback calls a method on obj. The failure exception is not
 * passed on.
 */
package com.belrorel.souge.ui.video.adapter;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

@SuppressWarnings("unchecked")
public final class VideoEditMusicSelectAdapter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private VideoEditMusicSelectAdapter obj;

    @Override
    public void onTaskCancel(DownloadTask task) {
        obj.taskCancel(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.running(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.taskFail(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        obj.taskStart(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.taskComplete(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        obj.taskStop(task);
    }

    @Override
    public void setListener(Object listener) {
        this.obj = (VideoEditMusicSelectAdapter) listener;
    }
}
