/*
 * Forwards the download framework's running, failure and completion callbacks for a task to the
 * matching methods of the activity given to setListener. setListener must run before any callback,
 * because obj starts null; the failure exception is not passed on.
 */
package com.belrorel.souge.ui.beautyPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * aria 框架帮助类
 */
public final class BeautyPigeonImageTestActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private BeautyPigeonImageTestActivity obj;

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
  public void setListener(Object obj) {
    this.obj = (BeautyPigeonImageTestActivity) obj;
  }
}
