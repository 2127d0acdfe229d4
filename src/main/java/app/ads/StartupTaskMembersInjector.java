/*
 * Dagger members injector for StartupTask: create stores the two providers, and injectMembers
 * writes startupConfig and then httpClient into the given instance. Whether each injection gets
 * new objects depends on what the providers return.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills StartupTask's startupConfig and httpClient from the providers, asking each again on
 * every injection.
 */
public final class StartupTaskMembersInjector implements MembersInjector<StartupTask> {
  private final Provider<StartupConfig> startupConfigProvider;

  private final Provider<OkHttpClient> clientProvider;

  private StartupTaskMembersInjector(Provider<StartupConfig> startupConfigProvider,
      Provider<OkHttpClient> clientProvider) {
    this.startupConfigProvider = startupConfigProvider;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<StartupTask> create(Provider<StartupConfig> startupConfigProvider,
      Provider<OkHttpClient> clientProvider) {
    return new StartupTaskMembersInjector(startupConfigProvider, clientProvider);
  }

  @Override
  public void injectMembers(StartupTask instance) {
    // A null target fails at once, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.startupConfig = startupConfigProvider.get();
    instance.httpClient = clientProvider.get();
  }
}
