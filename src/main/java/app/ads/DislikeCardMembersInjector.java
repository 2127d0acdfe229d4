/*
 * Dagger members injector that fills the five injected fields of DislikeCard, four of them
 * declared outside that class, from providers given at construction. create is a static factory
 * that does the same as the constructor. Each injectFields call asks every provider for a value
 * once, so the providers' scoping decides whether instances are shared between cards. DislikeCard
 * reaches this code through its Injector interface in its constructor.
 */
package app.ads;

import okhttp3.OkHttpClient;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DislikeCardMembersInjector
    implements MembersInjector {
  private final Provider<OkHttpClient> themeManagerProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<CardRepository> downloadManagerProvider;

  private final Provider<CardActionListener> cardActionProvider;

  private final Provider<ApiClient> dislikeManagerProvider;

  public DislikeCardMembersInjector(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionProvider,
      Provider<ApiClient> dislikeManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert cardActionProvider != null;
    this.cardActionProvider = cardActionProvider;
    assert dislikeManagerProvider != null;
    this.dislikeManagerProvider = dislikeManagerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The raw MembersInjector type allows any object here; anything other than a DislikeCard
    // throws ClassCastException.
    injectFields((DislikeCard) instance);
  }

  public static MembersInjector<DislikeCard> create(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionProvider,
      Provider<ApiClient> dislikeManagerProvider) {
    return new DislikeCardMembersInjector(themeManagerProvider, eventLoggerProvider,
        downloadManagerProvider, cardActionProvider, dislikeManagerProvider);
  }

  /**
   * Null throws NullPointerException before any provider is called. Fields are set in a fixed
   * order, and each provider's get() runs once per call.
   */
  public void injectFields(DislikeCard instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeManager = themeManagerProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.cardActionListener = cardActionProvider.get();
    instance.dislikeManager = dislikeManagerProvider.get();
  }

}
