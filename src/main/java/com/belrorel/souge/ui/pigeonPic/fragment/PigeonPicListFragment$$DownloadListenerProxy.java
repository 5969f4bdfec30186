/*
 * Relays Aria download events for DownloadTask to a PigeonPicListFragment: the object passed to
 * setListener becomes the owner, and each start, running, failure and completion callback goes to
 * the matching owner method with the same task.
 */
package com.belrorel.souge.ui.pigeonPic.fragment;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Aria框架代码
 *
 */
@SuppressWarnings({"unchecked","deprecation"})
public final class PigeonPicListFragment$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private PigeonPicListFragment owner;

    @Override
    public void setListener(Object obj) {
        // Must run before any task callback, since every handler dereferences owner.
        owner = (PigeonPicListFragment)obj;
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        owner.running(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        owner.taskFail(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        owner.onTaskStart(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        owner.taskComplete(task);
    }
}
