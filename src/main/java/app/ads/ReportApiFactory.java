/*
 * Dagger factory that builds the ReportApi through AppModule.provideReportApi, feeding it the
 * OkHttpClient from its provider.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the ReportApi from AppModule.
 */
public final class ReportApiFactory implements Factory<ReportApi> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private ReportApiFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ReportApi get() {
    // No caching here: every get asks the client provider again and calls the module again, so any
    // sharing depends on the provider and the module.
    return module.provideReportApi(clientProvider.get());
  }

  public static Factory<ReportApi> create(AppModule module, Provider<OkHttpClient> clientProvider) {
    return new ReportApiFactory(module, clientProvider);
  }
}
