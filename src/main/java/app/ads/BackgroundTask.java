/*
 * Holds the callback contract for handing a background result to a listener.
 */
package app.ads;

/**
 * Work run off the main thread that hands each result to a listener.
 */
public class BackgroundTask {

  public interface ResultListener<T> {
    void onResult(T result);
  }
}
