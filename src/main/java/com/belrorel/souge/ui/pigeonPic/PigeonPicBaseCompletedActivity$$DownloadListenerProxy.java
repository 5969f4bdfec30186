/*
 * Routes Aria download callbacks for running, failure, start and completion to the matching
 * methods of a PigeonPicBaseCompletedActivity. setListener must supply the target before any
 * callback arrives, because each forwarder calls obj directly.
 */
package com.belrorel.souge.ui.pigeonPic;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
* Aria下载回调代理，转发到PigeonPicBaseCompletedActivity
*/
public final class PigeonPicBaseCompletedActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private PigeonPicBaseCompletedActivity obj;

    public PigeonPicBaseCompletedActivity$$DownloadListenerProxy() {}

    @Override public void onTaskRunning(DownloadTask task) {
      obj.running(task);
    }

    @Override public void onTaskFail(DownloadTask task, Exception e) {
      obj.taskFail(task);
    }

    @Override public void onTaskStart(DownloadTask task) {
      obj.onTaskStart(task);
    }

    @Override public void onTaskComplete(DownloadTask task) {
      obj.taskComplete(task);
    }

    @Override public void setListener(Object targetObj) {
      // The cast requires the registered object to be a PigeonPicBaseCompletedActivity or one of
      // its subclasses.
      obj = (PigeonPicBaseCompletedActivity)targetObj;
    }
  }
