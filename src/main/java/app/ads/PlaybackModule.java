/*
 * Builds the playback objects the factories hand out, each call making a new instance.
 */
package app.ads;

import com.alvatix.premium.app.PhoenixApplication;

/**
 * The playback objects: play history and the next-video loader.
 */
public class PlaybackModule {

  PlayHistoryController providePlayHistoryController() {
    // Bound to the application context, not to a screen.
    return new PlayHistoryControllerImpl(PhoenixApplication.getAppContext());
  }

  NextVideoLoader provideNextVideoLoader(ListPageApi listPageApi) {
    return new NextVideoLoader(listPageApi);
  }
}
