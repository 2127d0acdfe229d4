/*
 * Dagger members injector that sets a DownloadAndSharePopupFragment's extractor field from a
 * provider.
 */
package app.ads;

import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadAndSharePopupFragmentInjector implements MembersInjector {
  private final Provider<Extractor> provider;

  public DownloadAndSharePopupFragmentInjector(Provider<Extractor> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<DownloadAndSharePopupFragment> create(
      Provider<Extractor> provider) {
    return new DownloadAndSharePopupFragmentInjector(provider);
  }

  @Override
  public void injectMembers(Object instance) {
    injectFragment((DownloadAndSharePopupFragment) instance);
  }

  public void injectFragment(DownloadAndSharePopupFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // provider.get runs on every injection, so whether fragments share one instance depends on the
    // provider.
    fragment.extractor = provider.get();
  }
}
