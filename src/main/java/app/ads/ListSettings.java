/*
 * Immutable holder of one switch fixed at construction; isRefreshEnabled only returns it.
 */
package app.ads;

/**
 * Per-screen settings of list pages: whether a page refreshes, and reports its view, when it is
 * shown again.
 */
public class ListSettings {
  private final boolean refreshEnabled;

  public ListSettings(boolean refreshEnabled) {
    this.refreshEnabled = refreshEnabled;
  }

  public boolean isRefreshEnabled() {
    return refreshEnabled;
  }
}
