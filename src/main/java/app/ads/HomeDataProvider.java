/*
 * Exposes an activity's home data, which callers free through release.
 */
package app.ads;

/**
 * An activity that holds data for its home screen, released when a popup over it goes.
 */
public interface HomeDataProvider {

  HomeData getHomeData();

  interface HomeData {
    void release();
  }
}
