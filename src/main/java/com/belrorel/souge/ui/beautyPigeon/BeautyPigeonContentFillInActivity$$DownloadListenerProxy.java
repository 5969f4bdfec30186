/*
 * Forwards Aria download events to a BeautyPigeonContentFillInActivity. setListener stores the
 * target, and the running, fail and complete callbacks then call its running, taskFail and
 * taskComplete methods; the exception from onTaskFail is not passed on.
 */
package com.belrorel.souge.ui.beautyPigeon;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class BeautyPigeonContentFillInActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private BeautyPigeonContentFillInActivity obj;

  public BeautyPigeonContentFillInActivity$$DownloadListenerProxy() {
  }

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
    this.obj = (BeautyPigeonContentFillInActivity) obj;
  }
}
