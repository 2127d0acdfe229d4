/*
 * Gives the popup one source of formats. A VideoInfo that is set wins everywhere; otherwise an
 * extraction task is used. start either runs a task of its own on the url or hooks the owner to a
 * task that was handed in. The ON_DESTROY observer cuts the callback and cancels only a task this
 * wrapper started.
 */
package com.alvatix.premium.dialog.choose_format;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;

import app.ads.VideoInfoExtractTask;

/**
 * The choose-format popup's source of formats: a VideoInfo it was given, or an extraction of its
 * url, either one it was handed (the browser's) or one it starts itself. Follows the popup's
 * lifecycle: on destroy it lets go of the task and cancels its own.
 */
public class ChooseFormatExtractTaskWrapper implements LifecycleObserver {
  private final VideoInfoExtractTask.Callback owner;
  private String url;
  private VideoInfo videoInfo;
  private VideoInfoExtractTask task;
  private boolean ownTask;

  public ChooseFormatExtractTaskWrapper(VideoInfoExtractTask.Callback owner) {
    this.owner = owner;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setExtractTask(VideoInfoExtractTask task) {
    this.task = task;
  }

  /** The info the popup shows and downloads from. */
  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  public void setVideoInfo(VideoInfo videoInfo) {
    this.videoInfo = videoInfo;
  }

  /** The given info, else what the extraction found so far. */
  public VideoInfo getCurrentVideoInfo() {
    if (videoInfo != null) {
      return videoInfo;
    }
    // Whatever the task holds so far, which may be null; null too when there is no task.
    return task != null ? task.getVideoInfo() : null;
  }

  public boolean isExtractDone() {
    return videoInfo != null || (task != null && task.isDone());
  }

  /** With no info given, extracts the url unless a task was handed in; the owner hears of the end. */
  public void start() {
    // With info already given, no extraction runs and the owner's callback is never attached.
    if (videoInfo != null) {
      return;
    }
    if (task == null) {
      // The url should be set first, as it is passed to the task as it stands.
      task = new VideoInfoExtractTask(PhoenixApplication.getAppContext(), url);
      ownTask = true;
      task.setCallback(owner);
      task.execute();
    } else {
      // A handed-in task is neither executed nor owned here, so it keeps running after destroy.
      task.setCallback(owner);
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    if (task != null) {
      // Cleared first, so the owner hears nothing after destroy, even from a task still running.
      task.setCallback(null);
      if (ownTask) {
        task.cancel();
      }
    }
  }
}
