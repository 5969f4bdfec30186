/*
 * Forwards Aria's download task callbacks to the LoftLineageActivity passed to setListener. Start,
 * running, fail and complete go to that activity's taskStart, running, taskFail and taskComplete.
 */
package com.belrorel.souge.ui.loft;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class LoftLineageActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private LoftLineageActivity obj;

    @Override public void onTaskRunning(DownloadTask task) {
        obj.running(task);
    }

    @Override public void onTaskFail(DownloadTask task, Exception e) {
        obj.taskFail(task);
    }

    @Override public void onTaskStart(DownloadTask task) {
        obj.taskStart(task);
    }

    @Override public void onTaskComplete(DownloadTask task) {
        obj.taskComplete(task);
    }

    /**
     * Must be called before any callback arrives, because every handler dereferences obj. Any
     * object that is not a LoftLineageActivity fails the cast.
     */
    @Override public void setListener(Object obj) {
        this.obj = (LoftLineageActivity) obj;
    }
}
