/*
 * A callback with one method; each implementer decides what to do when scrolling stops.
 */
package app.ads;

/**
 * An activity told when its list stops scrolling at the top.
 */
public interface ScrollStopListener {
  void onScrollStop();
}
