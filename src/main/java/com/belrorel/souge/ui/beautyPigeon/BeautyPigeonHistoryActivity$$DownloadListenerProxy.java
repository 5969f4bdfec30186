/*
 * Forwards Aria download-task events to a BeautyPigeonHistoryActivity. Running, failed and
 * completed tasks each call one method on it, and setListener must store the activity before any
 * event arrives.
 */
package com.belrorel.souge.ui.beautyPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class BeautyPigeonHistoryActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private BeautyPigeonHistoryActivity obj;

  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  public void setListener(Object obj) {
    this.obj = (com.belrorel.souge.ui.beautyPigeon.BeautyPigeonHistoryActivity) obj;
  }
}
