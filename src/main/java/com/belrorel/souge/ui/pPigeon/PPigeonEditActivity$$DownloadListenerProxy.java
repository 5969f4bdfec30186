/*
 * Relays Aria download-task events to the PPigeonEditActivity given to setListener: running, start
 * and complete go to its matching methods, and a failure goes to taskFail without the exception.
 */
package com.belrorel.souge.ui.pPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class PPigeonEditActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private PPigeonEditActivity obj;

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
    obj.onTaskStart(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void setListener(Object obj) {
    // This must be called before any event arrives, or the callbacks above run against a null obj.
    this.obj = (PPigeonEditActivity) obj;
  }
}
