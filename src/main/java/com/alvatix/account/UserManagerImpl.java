/*
 * Runs sign-in for a platform id and keeps the resulting session and account info both in memory
 * and in their stores. loginWith returns a view of one shared subject, and subscribing starts
 * config.signIn. Its OAuth answer is turned on the main thread into a SessionData and an
 * AccountInfo, saved, then pushed to the subject's current subscribers and announced on RxBus with
 * the intent kept by openLoginPage. Sign-in errors reach the same subject as a failed LoginResult.
 * getSession and getAccountInfo load lazily, and logout clears memory and stores together.
 */
package com.alvatix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.alvatix.account.api.OauthResponse;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;

import java.util.concurrent.Callable;

import app.ads.AccountInfo;
import app.ads.AccountInfoStore;
import app.ads.AccountManager;
import app.ads.DependencyF;
import app.ads.LogSchedulers;
import app.ads.LoginConfig;
import app.ads.LoginTracker;
import app.ads.SessionData;
import app.ads.SessionStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class UserManagerImpl implements AccountManager {

  private final Action1<Pair<SessionData.Builder, OauthResponse>> onOauthResponse = new Action1<Pair<SessionData.Builder, OauthResponse>>() {
    @Override
    public void call(Pair<SessionData.Builder, OauthResponse> result) {
      ProductionEnv.debugLog("account", "onOauthResponse: " + String.valueOf(result.second));
      SessionData.Builder builder = result.first;
      OauthResponse response = result.second;
      // A missing userDetail gives age 0, sex 0, and a null name and email.
      OauthResponse.UserDetail userDetail = response.data.userDetail;
      // The expiry is now plus expiresIn seconds; for example, expiresIn 3600 at now 1,000,000 ms
      // gives 4,600,000 ms.
      builder.setUserId(response.data.userId)
          .setToken(response.data.token)
          .setNewUser(response.data.newUser)
          .setAge(userDetail != null ? userDetail.age : 0L)
          .setSex(userDetail != null ? userDetail.sex : 0)
          .setExpiresAt(System.currentTimeMillis() + response.data.expiresIn * 1000);
      // The account is cached and saved before onLoginSuccess notifies subscribers, so
      // getAccountInfo already returns it when they run.
      accountInfo = new AccountInfo(response.data.userId, userDetail != null ? userDetail.name : null,
          userDetail != null ? userDetail.email : null);
      AccountInfoStore.save(context, accountInfo);
      UserManagerImpl.this.onLoginSuccess(builder.build());
    }
  };

  /**
   * Errors become a failed LoginResult sent with onNext rather than onError, so the shared subject
   * is not terminated and later logins can still emit on it.
   */
  private final Action1<Throwable> onOauthError = new Action1<Throwable>() {
    @Override
    public void call(Throwable error) {
      UserManagerImpl.this.onLoginError(error);
    }
  };

  private final Context context;
  private final LoginTracker tracker;
  private final LoginConfig config;
  /**
   * Holds the intent from the most recent openLoginPage call; a successful login sends it on the
   * bus event, and nothing here resets it afterwards.
   */
  private Intent pendingIntent;
  private Class<? extends Activity> loginActivityClass;
  /**
   * Matched from the running package name, falling back to GOOGLE_CLASSIC when no entry matches.
   */
  private OAUTH_CONFIG oauthConfig;
  private DependencyF listener;

  private boolean loggedIn;
  private SessionData session;
  private AccountInfo accountInfo;
  /**
   * Set once the store has been read or written, so getSession stops reloading even when the
   * stored session is null.
   */
  private boolean sessionLoaded;

  private int timeoutMs = 1000;
  /**
   * Shared by every loginWith call; a PublishSubject replays nothing, so a subscriber sees only
   * results emitted after it subscribed.
   */
  private PublishSubject<LoginResult> loginSubject = PublishSubject.create();

  public UserManagerImpl(Context context, LoginConfig config, LoginTracker tracker) {
    this.context = context;
    this.config = config;
    this.tracker = tracker;
    this.loginActivityClass = SampleLoginActivity.class;
    loggedIn = false;
    oauthConfig = OAUTH_CONFIG.getByPkgName(context.getPackageName());
  }

  @Override
  public void setListener(DependencyF listener) {
    this.listener = listener;
  }

  @Override
  public UserSession getSession() {
    if (sessionLoaded) {
      return session;
    }
    session = SessionStore.load(context);
    sessionLoaded = true;
    return session;
  }

  @Override
  public void openLoginPage(Context context, Intent intent, String eventPlace) {
    pendingIntent = intent;
    Intent loginIntent = new Intent(context, loginActivityClass)
        .putExtra("from", eventPlace);
    // Starting an activity from a non-activity context requires NEW_TASK; CLEAR_TOP is added along
    // with it.
    if (!(context instanceof Activity)) {
      loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(loginIntent);
  }

  @Override
  public AccountInfo getAccountInfo() {
    // A cached non-null value wins; if the store returns null, the next call reads the store
    // again.
    if (accountInfo != null) {
      return accountInfo;
    }
    accountInfo = AccountInfoStore.load(context);
    return accountInfo;
  }

  private void onLoginSuccess(SessionData success) {
    session = success;
    persistSession(success);
    loginSubject.onNext(new LoginResult(success));
    RxBus.getInstance().send(new RxBus.Event(6, pendingIntent));
    onLoginFinished();
  }

  private void onLoginError(Throwable error) {
    loginSubject.onNext(new LoginResult(error));
    onLoginFinished();
  }

  private void persistSession(SessionData session) {
    SessionStore.save(context, session);
    sessionLoaded = true;
  }

  @Override
  public Observable<AccountManager.LoginResult> loginWith(final FragmentActivity activity, final int platformId) {
    // Only ids 1 and 2 start a sign-in; any other id, for example 3, yields one failed LoginResult
    // saying "Unknown platformId: 3" and no error signal.
    if (platformId == 1 || platformId == 2) {
      return getLoginObservable(activity, platformId);
    }
    return Observable.fromCallable(new Callable<AccountManager.LoginResult>() {
      @Override public AccountManager.LoginResult call() throws Exception {
        return new AccountManager.LoginResult(new Exception("Unknown platformId: " + platformId));
      }
    });
  }

  /**
   * Results arrive only when onLoginSuccess or onLoginError fire later; subscription runs on the
   * io scheduler, and the sign-in starts as the caller subscribes, so its answer finds it listening.
   */
  private Observable<AccountManager.LoginResult> getLoginObservable(Activity activity, final int platformId) {
    // Runs when loginWith is called, not on subscribe, so it runs even if nobody subscribes.
    onLoginStarted();
    return loginSubject.asObservable().doOnSubscribe(new Action0() {
      @Override
      public void call() {
        signIn(platformId);
      }
    }).subscribeOn(LogSchedulers.IO);
  }

  /**
   * The sign-in service's answer is handled on the main thread.
   */
  private void signIn(int platformId) {
    // Each response gets a new builder, so fields from one login never carry into the next.
    config.signIn(platformId)
        .map(new Func1<OauthResponse, Pair<SessionData.Builder, OauthResponse>>() {
          @Override
          public Pair<SessionData.Builder, OauthResponse> call(OauthResponse response) {
            return Pair.create(new SessionData.Builder(), response);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onOauthResponse, onOauthError);
  }

  private void onLoginStarted() {
  }

  private void onLoginFinished() {
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Always false, so callers such as the login screen pass every activity result on to their own
    // handling.
    return false;
  }

  /**
   * Clears the session and the account here and in their stores, and posts the change on the bus
   * with no intent.
   */
  @Override
  public void logout() {
    session = null;
    // sessionLoaded stays true, so getSession returns null after logout instead of reading the
    // store again.
    sessionLoaded = true;
    accountInfo = null;
    SessionStore.clear(context);
    AccountInfoStore.clear(context);
    RxBus.getInstance().send(new RxBus.Event(6, null));
  }

  enum OAUTH_CONFIG {
    GOOGLE_CLASSIC("com.alvatix.premium", "google",
        "YOUR_CLASSIC_CLIENT_ID.apps.googleusercontent.com"),
    GOOGLE_BRIGHT("com.brightfuture.premium", "google-bright",
        "YOUR_BRIGHT_CLIENT_ID.apps.googleusercontent.com"),
    GOOGLE_HERMES("com.mobiu.poseidon.hermes", "google-hermes",
        "YOUR_HERMES_CLIENT_ID.apps.googleusercontent.com"),
    GOOGLE_ATHENA("com.mobiu.poseidon.athena", "google-athena",
        "YOUR_ATHENA_CLIENT_ID.apps.googleusercontent.com");

    String pkgName;
    String project;
    String clientId;

    OAUTH_CONFIG(String pkgName, String project, String clientId) {
      this.pkgName = pkgName;
      this.project = project;
      this.clientId = clientId;
    }

    /**
     * Compares exact package names; TextUtils.equals accepts null, and a null or unknown name
     * falls through to GOOGLE_CLASSIC.
     */
    public static OAUTH_CONFIG getByPkgName(String packageName) {
      for (OAUTH_CONFIG config : values()) {
        if (TextUtils.equals(packageName, config.pkgName)) {
          return config;
        }
      }
      return GOOGLE_CLASSIC;
    }
  }
}
