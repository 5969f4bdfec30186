/*
 * Forwards Aria download callbacks for running, failed and completed tasks to the
 * BeautyPigeonBgModel given in setListener; setListener must be called first, and the failure's
 * exception is not passed on.
 */
package com.belrorel.souge.model.beautyPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 将 Aria 下载回调转发给 BeautyPigeonBgModel
 */
public final class BeautyPigeonBgModel$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private BeautyPigeonBgModel obj;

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
    obj = (BeautyPigeonBgModel) targetObj;
  }
}
