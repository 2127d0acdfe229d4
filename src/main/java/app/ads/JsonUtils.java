/*
 * One Gson built at class load and shared app-wide; a Gson instance keeps no per-call state, so it
 * may be used from any thread.
 */
package app.ads;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public final class JsonUtils {

  private static final Gson GSON = new Gson();

  private JsonUtils() {
  }

  public static Gson getGson() {
    return GSON;
  }
}
