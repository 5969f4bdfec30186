/*
 * Receives Aria download task events and hands each one to the package-private adapter method of
 * the same kind, so that the adapter can react to its own downloads without implementing the
 * listener type itself.
 */
package com.belrorel.souge.view.impl.video.adapter;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class VideoRecyclerViewPagerAdapter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private VideoRecyclerViewPagerAdapter obj;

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
    // Only the task is passed on; the exception is dropped here.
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
  public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void setListener(Object obj) {
    // This must run before any event arrives, because every forward dereferences obj; the cast
    // fails for any type other than the adapter.
    this.obj = (VideoRecyclerViewPagerAdapter) obj;
  }
}
