/*
 * Forwards Aria download-task events (start, running, fail, complete) to the matching handler
 * methods of the registered selection activity. setListener must run first, since every callback
 * dereferences the stored activity.
 */
package com.belrorel.souge.ui.pPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * {@link PPigeonPigeonSelectActivity}的下载任务回调代理
 */
public final class PPigeonPigeonSelectActivity$$DownloadListenerProxy extends
    AptNormalTaskListener<DownloadTask> {
  private PPigeonPigeonSelectActivity obj;

  @Override
  public void setListener(Object targetObj) {
    obj = (PPigeonPigeonSelectActivity) targetObj;
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped; the activity handler only receives the task.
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
}
