/*
 * Fills a CleanDownLoadActivity's downloadRepo field from a MediaRepository provider. create wraps
 * the provider once, and each injectMembers call asks the provider again, so whether activities
 * share one repository depends on how that provider is scoped.
 */
package app.ads;

import com.alvatix.premium.activity.CleanDownLoadActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Gives CleanDownLoadActivity its media repository.
 */
public final class CleanDownLoadActivityMembersInjector implements MembersInjector<CleanDownLoadActivity> {
  private final Provider<MediaRepository> provider;

  public CleanDownLoadActivityMembersInjector(Provider<MediaRepository> provider) {
    this.provider = provider;
  }

  public static MembersInjector<CleanDownLoadActivity> create(Provider<MediaRepository> provider) {
    return new CleanDownLoadActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(CleanDownLoadActivity activity) {
    // A null activity fails here, before the provider is asked for anything.
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.downloadRepo = provider.get();
  }
}
