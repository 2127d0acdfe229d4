/*
 * Dagger members injector that sets ExtractResultHandler's two package-visible fields from their
 * providers. create stores the providers, and injectMembers may be called on many instances.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ExtractResultHandler's eventLogger and logger from the providers, asking each again on
 * every injection.
 */
public final class ExtractResultHandlerMembersInjector implements MembersInjector<ExtractResultHandler> {
  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<Logger> loggerProvider;

  private ExtractResultHandlerMembersInjector(Provider<EventLogger> eventLoggerProvider,
      Provider<Logger> loggerProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ExtractResultHandler> create(Provider<EventLogger> eventLoggerProvider,
      Provider<Logger> loggerProvider) {
    return new ExtractResultHandlerMembersInjector(eventLoggerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ExtractResultHandler instance) {
    // A null target fails at once instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked on every injection, so whether instances share one logger depends on
    // the provider's binding.
    instance.eventLogger = eventLoggerProvider.get();
    instance.logger = loggerProvider.get();
  }
}
