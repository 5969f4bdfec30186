/*
 * Forwards download events from the Aria scheduler to the registered BeautyPigeonPreviewActivity:
 * running goes to running, failure to taskFail and completion to taskComplete.
 */
package com.belrorel.souge.ui.beautyPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class BeautyPigeonPreviewActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private BeautyPigeonPreviewActivity obj;

  public void onTaskRunning(DownloadTask task) {
      obj.running(task);
  }

  public void onTaskFail(DownloadTask task, Exception e) {
      obj.taskFail(task);
  }

  public void onTaskComplete(DownloadTask task) {
      obj.taskComplete(task);
  }

  /**
   * Must be called with the activity before any event arrives; the cast fails for any other type.
   */
  public void setListener(Object obj) {
      this.obj = (BeautyPigeonPreviewActivity) obj;
  }
}
