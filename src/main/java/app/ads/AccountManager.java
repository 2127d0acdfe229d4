/*
 * Contract for sign-in. loginWith emits LoginResult values, getSession and getAccountInfo report
 * the current state, and logout ends it. Activity results from a platform's login screen must be
 * passed to handleActivityResult.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import rx.Observable;

/**
 * The signed-in account: login through a platform, the session and account info it keeps, and
 * logout.
 */
public interface AccountManager {

  /**
   * A signed-in session.
   */
  interface UserSession {
  }

  /**
   * One login outcome: the new session, or the error that ended the attempt.
   */
  final class LoginResult {
    /**
     * The session constructor leaves error null, and the error constructor leaves session null.
     */
    private final UserSession session;
    private final Throwable error;

    public LoginResult(UserSession session) {
      this.session = session;
      this.error = null;
    }

    public LoginResult(Throwable error) {
      this.session = null;
      this.error = error;
    }

    public UserSession getSession() {
      return session;
    }

    public Throwable getError() {
      return error;
    }
  }

  void setListener(DependencyF listener);

  /**
   * The current session, or null when nobody is signed in.
   */
  UserSession getSession();

  /**
   * Opens the login screen; after a login the intent is posted on the bus (RxBus event 6).
   */
  void openLoginPage(Context context, Intent intent, String eventPlace);

  /**
   * The signed-in account, or null when nobody is signed in.
   */
  AccountInfo getAccountInfo();

  /**
   * Signs in through a platform (1 Facebook, 2 Google); the results of this and later logins.
   */
  Observable<LoginResult> loginWith(FragmentActivity activity, int platformId);

  /**
   * The activity's onActivityResult should pass its results on here.
   */
  boolean handleActivityResult(int requestCode, int resultCode, Intent data);

  /**
   * Forgets the session and the account, here and in the stores.
   */
  void logout();
}
