/*
 * Stand-in for the sign-in service (the platforms' sign-in and the account server's OAuth
 * exchange), which is not rebuilt. It signs in the device's first account of the platform
 * ("google": type com.google, "facebook": type com.facebook.auth.login) and fails when there is
 * none. Like the server it gives each platform account one user id, kept in the
 * "sign_in_service" preferences (newUser on the first sign-in), and a fresh token that lasts 30
 * days. It answers on an io thread, as a network call would.
 */
package com.alvatix.account.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class SignInService {

  private static final long SESSION_SECONDS = 30L * 24 * 3600;

  private SignInService() {
  }

  public static Observable<OauthResponse> signIn(final Context context, final String platform) {
    return Observable.fromCallable(new Callable<OauthResponse>() {
      @Override
      public OauthResponse call() {
        return answer(context, platform);
      }
    }).subscribeOn(Schedulers.io());
  }

  private static OauthResponse answer(Context context, String platform) {
    String type = "google".equals(platform) ? "com.google" : "com.facebook.auth.login";
    Account[] accounts = AccountManager.get(context).getAccountsByType(type);
    if (accounts.length == 0) {
      throw new IllegalStateException("No " + platform + " account on this device");
    }
    Account account = accounts[0];
    SharedPreferences users = context.getSharedPreferences("sign_in_service", Context.MODE_PRIVATE);
    String key = platform + ":" + account.name;
    OauthResponse.Data data = new OauthResponse.Data();
    data.userId = users.getString(key, null);
    data.newUser = data.userId == null;
    if (data.newUser) {
      data.userId = UUID.randomUUID().toString();
      users.edit().putString(key, data.userId).commit();
    }
    data.token = UUID.randomUUID().toString();
    data.expiresIn = SESSION_SECONDS;
    data.userDetail = new OauthResponse.UserDetail();
    data.userDetail.name = account.name;
    data.userDetail.email = account.name.contains("@") ? account.name : null;
    OauthResponse response = new OauthResponse();
    response.data = data;
    return response;
  }
}
