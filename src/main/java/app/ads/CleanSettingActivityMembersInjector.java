/*
 * Writes a MediaRepository from the provider into a CleanSettingActivity's downloadRepo field. The
 * field is assigned directly, so it must not be private for this class in app.ads to compile.
 */
package app.ads;

import com.alvatix.premium.activity.CleanSettingActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Gives CleanSettingActivity its media repository.
 */
public final class CleanSettingActivityMembersInjector implements MembersInjector<CleanSettingActivity> {
  private final Provider<MediaRepository> provider;

  public CleanSettingActivityMembersInjector(Provider<MediaRepository> provider) {
    this.provider = provider;
  }

  public static MembersInjector<CleanSettingActivity> create(Provider<MediaRepository> provider) {
    return new CleanSettingActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(CleanSettingActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh provider.get() on every injection, so a recreated activity gets whatever instance
    // the provider hands out then.
    activity.downloadRepo = provider.get();
  }
}
