/*
 * Dagger members injector that fills SqlListView.dataRepository from a MediaRepository Provider,
 * calling get() again on each injection.
 */
package app.ads;

import javax.inject.Provider;

import com.alvatix.playlist.SqlListView;

import dagger.MembersInjector;

public final class SqlListViewMembersInjector implements MembersInjector<SqlListView> {
  private final Provider<MediaRepository> provider;

  public SqlListViewMembersInjector(Provider<MediaRepository> provider) {
    // The assert is checked only when JVM assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void injectMembers(SqlListView instance) {
    // Unlike injectProvider, this method rejects a null instance with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataRepository = provider.get();
  }

  public static MembersInjector<SqlListView> create(
      Provider<MediaRepository> provider) {
    return new SqlListViewMembersInjector(provider);
  }

  public static void injectProvider(SqlListView instance, Provider<MediaRepository> provider) {
    instance.dataRepository = provider.get();
  }
}
