/*
 * An interface with one method that a host calls to bring a page back to its start.
 */
package app.ads;

/**
 * A page whose content can be scrolled back to its top.
 */
public interface ScrollToTopable {
  void onScrollToTop();
}
