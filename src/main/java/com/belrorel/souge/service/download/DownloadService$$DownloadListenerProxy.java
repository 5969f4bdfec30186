/*
 * Forwards the download library's running, failure and completion events for download tasks to
 * DownloadService. setListener must supply the service first, because obj stays null until it
 * does.
 */
package com.belrorel.souge.service.download;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadService$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private DownloadService obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void setListener(Object targetObj) {
    obj = (DownloadService) targetObj;
  }
}
