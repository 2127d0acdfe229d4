/*
 * Maps a numeric login id to a platform name and starts sign-in through SignInService with the
 * stored context.
 */
package app.ads;

import android.content.Context;

import com.alvatix.account.api.OauthResponse;
import com.alvatix.account.api.SignInService;

import okhttp3.OkHttpClient;
import rx.Observable;

/**
 * The sign-in settings: the platform each login id names, and the service that signs in through
 * it. The client is the account server's; the sign-in service here is a stand-in that needs none.
 */
public class LoginConfig {

  private final Context context;

  public LoginConfig(Context context, OkHttpClient client) {
    this.context = context;
  }

  /**
   * Signs in through the platform of the id (1 Facebook, 2 Google); the account server's answer
   * comes on another thread.
   */
  public Observable<OauthResponse> signIn(int platformId) {
    // Only 2 selects "google"; every other id, unknown ones such as 3 included, goes to
    // "facebook".
    return SignInService.signIn(context, platformId == 2 ? "google" : "facebook");
  }
}
