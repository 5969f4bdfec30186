/*
 * Forwards each of Aria's download task callbacks to the matching handler on a
 * VideoRecordMusicSelectAdapter, dropping the failure's exception. setListener has to run before
 * any callback arrives, since every callback dereferences obj.
 */
package com.belrorel.souge.ui.video.adapter;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class VideoRecordMusicSelectAdapter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private VideoRecordMusicSelectAdapter obj;

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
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
  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException if any object other than this adapter is passed.
    this.obj = (VideoRecordMusicSelectAdapter)obj;
  }
}
