/*
 * Dagger members injector for VideoWebViewFragment. create() captures two providers. Each
 * injectMembers call rejects a null fragment, then asks both providers again and writes their
 * values into the fragment's fields, which this package must be able to reach.
 */
package app.ads;

import com.alvatix.premium.fragment.VideoWebViewFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills VideoWebViewFragment's webNavigator and videoRouter from the providers, asking each
 * again on every injection.
 */
public final class VideoWebViewFragmentMembersInjector implements MembersInjector<VideoWebViewFragment> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<DependencyD> contentRouterProvider;

  private VideoWebViewFragmentMembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<DependencyD> contentRouterProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.contentRouterProvider = contentRouterProvider;
  }

  public static MembersInjector<VideoWebViewFragment> create(Provider<AccountManager> accountManagerProvider,
      Provider<DependencyD> contentRouterProvider) {
    return new VideoWebViewFragmentMembersInjector(accountManagerProvider, contentRouterProvider);
  }

  @Override
  public void injectMembers(VideoWebViewFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The pairing is fixed here: webNavigator gets the AccountManager provider's value and
    // videoRouter the DependencyD provider's value, set in that order.
    instance.webNavigator = accountManagerProvider.get();
    instance.videoRouter = contentRouterProvider.get();
  }
}
