/*
 * Shows the login screen, gets its AccountManager injected, and turns each button tap into one
 * login request whose result is handled on the main thread. onActivityResult lets the manager
 * claim activity results first and passes only unclaimed ones to the base class. Binding runs
 * after setContentView so the buttons already exist.
 */
package com.alvatix.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvatix.base.BaseActivity;

import app.ads.AccountManager;
import app.ads.ComponentLocator;
import javax.inject.Inject;
import app.ads.R2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SampleLoginActivity extends BaseActivity {

  /**
   * Implemented by the object ComponentLocator returns; onCreate casts that object to this type,
   * so a component without it fails there with ClassCastException.
   */
  public interface Injector {
    void inject(SampleLoginActivity activity);
  }

  /**
   * Null until the injection in onCreate runs.
   */
  @Inject
  public AccountManager loginManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.layout.activity_sample_login);
    ButterKnife.bind(this);

    ((Injector) ComponentLocator.getComponent(getApplicationContext())).inject(this);
  }

  @OnClick
  public void onLoginWithGoogle(View v) {
    loginWithPlatform(2);
  }

  @OnClick
  public void onLoginWithFacebook(View v) {
    loginWithPlatform(1);
  }

  private void loginWithPlatform(int platformId) {
    // first() keeps only the first result and then unsubscribes, so later emissions from the
    // manager's shared stream no longer reach this screen; observeOn moves both callbacks to the
    // main thread.
    loginManager.loginWith(this, platformId)
        .first()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<AccountManager.LoginResult>() {
          @Override
          public void call(AccountManager.LoginResult loginResult) {
            onLoginResult(loginResult);
          }

          public void onLoginResult(AccountManager.LoginResult loginResult) {

          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onLoginError(throwable);
          }

          public void onLoginError(Throwable t) {

          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (loginManager.handleActivityResult(requestCode, resultCode, data)) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
