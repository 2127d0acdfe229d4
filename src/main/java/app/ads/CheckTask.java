/*
 * A base for log tasks that share one upload gate. Back-off end times live in SlogPrefs, the
 * server is asked only when none is running, and clearWrapper hands the wrapper back to the logger
 * manager.
 */
package app.ads;

import com.miterix.slog.AlvaTixLoggerManager;

/**
 * A check of one kind of pending log: it decides whether the log may be uploaded and, if so,
 * moves it into a report folder and queues the upload. force skips the decision.
 */
public abstract class CheckTask implements LogTask {

  protected final CheckWrapper wrapper;
  protected final boolean force;

  protected CheckTask(CheckWrapper wrapper, boolean force) {
    this.wrapper = wrapper;
    this.force = force;
  }

  /**
   * Whether logs of the type (and url) may be uploaded now. The wrapper's next check becomes
   * nextCheck. A host or url still in its back-off gets no; otherwise the log server decides, and
   * the back-offs it sends start now. No answer from the server means no.
   */
  protected boolean canUpload(String type, String url, long nextCheck) {
    // Set before any early return, so the next check is scheduled even when the upload is refused.
    wrapper.nextCheck = nextCheck;
    long now = System.currentTimeMillis();
    // Without a url, the type itself is the host key, so type and host back-offs share one store;
    // an unparseable url falls under unknown.
    String host = url == null ? type : ShareUrlUtil.getHost(url, "unknown");
    if (SlogPrefs.getHostBackOffTime(host) > now || (url != null && SlogPrefs.getExpiryTime(url) > now)) {
      return false;
    }
    BackOffConfig config = NetworkUploadTask.requestCheck(type, url);
    if (config == null) {
      return false;
    }
    if (config.hostBackOff > 0) {
      // Back-offs are stored as absolute end times: with now at 1000 and a hostBackOff of 500, the
      // host stays blocked until 1500.
      SlogPrefs.setHostBackOffTime(host, now + config.hostBackOff);
    }
    if (url != null && config.urlBackOff > 0) {
      SlogPrefs.setExpiryTime(url, now + config.urlBackOff);
    }
    return config.upload;
  }

  protected void clearWrapper(CheckWrapper checkWrapper) {
    AlvaTixLoggerManager.Instance.clearCheckWrapper(checkWrapper);
  }
}
