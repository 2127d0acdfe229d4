/*
 * Tracks whether the popup shows the format list or the file name panel, and turns each change of
 * state into one onShow or onHide on the panel callback. Back and header visibility are answered
 * from the state, and a null VideoInfo forces the list.
 */
package com.alvatix.premium.dialog.choose_format;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.mobiu.browser.R;

import app.ads.ChooseFormatFragment;
import app.ads.PanelCallback;

/**
 * The state of the choose-format popup: the format list (CHOOSE_FORMAT) or the file name panel
 * of a picked format (PRE_DOWNLOAD), which the panel callback shows and hides. It also carries
 * the popup's A/B switch, which the events report.
 */
public class ChooseFormatABTestHelper {

  public enum State {
    CHOOSE_FORMAT, PRE_DOWNLOAD
  }

  private boolean abTestEnabled;
  private State state = State.CHOOSE_FORMAT;
  private PanelCallback panelCallback;
  private boolean downloadStarted;

  public void setAbTestEnabled(boolean abTestEnabled) {
    this.abTestEnabled = abTestEnabled;
  }

  public boolean isAbTestEnabled() {
    return abTestEnabled;
  }

  public void setPanelCallback(PanelCallback panelCallback) {
    this.panelCallback = panelCallback;
  }

  public View createView(ChooseFormatFragment fragment, Activity activity, LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container, as a fragment returns an unattached view; the
    // other arguments are unused.
    return inflater.inflate(R.layout.choose_format_popup, container, false);
  }

  public void transitionTo(State newState) {
    // Repeating the current state does nothing, so the callback never hears onShow or onHide twice
    // in a row.
    if (newState == state) {
      return;
    }
    state = newState;
    // With no callback set the state still changes, but the panel is never told.
    if (panelCallback != null) {
      if (newState == State.PRE_DOWNLOAD) {
        panelCallback.onShow();
      } else {
        panelCallback.onHide();
      }
    }
  }

  /** Back from the file name panel returns to the format list. */
  public boolean isBackHandled(ChooseFormatFragment fragment) {
    // Returns false on the list, so the caller handles back itself.
    if (state == State.PRE_DOWNLOAD) {
      transitionTo(State.CHOOSE_FORMAT);
      return true;
    }
    return false;
  }

  /** The header stays over the list; only the file name panel covers it. */
  public boolean shouldHideHeader() {
    return state == State.PRE_DOWNLOAD;
  }

  public void applyVideoInfo(ChooseFormatFragment fragment, VideoInfo videoInfo) {
    // Losing the info returns to the list; new non-null info leaves the state as it is.
    if (videoInfo == null) {
      transitionTo(State.CHOOSE_FORMAT);
    }
  }

  public boolean isDownloadStarted() {
    return downloadStarted;
  }

  /** A download started from the popup: the user is told so by a toast. */
  public void recordDownloadStart(ChooseFormatFragment fragment, String fileName) {
    // Never cleared in this class, so it stays true for the rest of this helper's life.
    downloadStarted = true;
    fragment.showDownloadToast(fileName);
  }
}
