/*
 * Passes Aria's download events for a DownloadTask on to the PPigeonPigeonEditActivity it receives
 * through setListener, so each callback calls the matching public method on that activity.
 */
package com.belrorel.souge.ui.pPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class PPigeonPigeonEditActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private PPigeonPigeonEditActivity activity;

  @Override
  public void onTaskRunning(DownloadTask task) {
    activity.running(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is not passed on, so taskFail has to decide what to do from the task alone.
    activity.taskFail(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    activity.onTaskStart(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    activity.taskComplete(task);
  }

  @Override
  public void setListener(Object obj) {
    activity = (PPigeonPigeonEditActivity) obj;
  }
}
