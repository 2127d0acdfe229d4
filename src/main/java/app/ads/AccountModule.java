/*
 * Each provide method builds a new object over the application context. The account manager is
 * constructed from the config and the tracker.
 */
package app.ads;

import android.content.Context;

import com.alvatix.account.UserManagerImpl;

import okhttp3.OkHttpClient;

/**
 * The account objects: login settings, login tracking and the account manager.
 */
public class AccountModule {
  private final Context context;

  public AccountModule(Context context) {
    // Holding the application context keeps the module from retaining an activity.
    this.context = context.getApplicationContext();
  }

  LoginConfig provideLoginConfig(OkHttpClient client) {
    return new LoginConfig(context, client);
  }

  LoginTracker provideLoginTracker(OkHttpClient client) {
    return new LoginTracker(context, client);
  }

  AccountManager provideAccountManager(LoginConfig loginConfig, LoginTracker loginTracker) {
    // Builds a new UserManagerImpl on every call.
    return new UserManagerImpl(context, loginConfig, loginTracker);
  }
}
