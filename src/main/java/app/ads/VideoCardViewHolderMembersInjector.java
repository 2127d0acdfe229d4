/*
 * Dagger injector created with five providers; injectMembers checks for null, then assigns one
 * provider result to each field in turn.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills VideoCardViewHolder's themeManager, eventLogger, downloadManager, cardActionListener
 * and accountManager from the providers, asking each again on every injection.
 */
public final class VideoCardViewHolderMembersInjector implements MembersInjector<VideoCardViewHolder> {
  /**
   * Its value goes into the themeManager field.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  /**
   * Its value goes into the downloadManager field.
   */
  private final Provider<CardRepository> cardRepositoryProvider;

  private final Provider<CardActionListener> cardActionListenerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private VideoCardViewHolderMembersInjector(Provider<OkHttpClient> clientProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> cardRepositoryProvider,
      Provider<CardActionListener> cardActionListenerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.clientProvider = clientProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.cardRepositoryProvider = cardRepositoryProvider;
    this.cardActionListenerProvider = cardActionListenerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<VideoCardViewHolder> create(Provider<OkHttpClient> clientProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> cardRepositoryProvider,
      Provider<CardActionListener> cardActionListenerProvider,
      Provider<AccountManager> accountManagerProvider) {
    // Arguments map to fields by position; the five provider types all differ, so a swapped pair
    // fails to compile.
    return new VideoCardViewHolderMembersInjector(clientProvider, eventLoggerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(VideoCardViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called per injection; if one throws, earlier fields keep their values and
    // later ones stay unset.
    instance.themeManager = clientProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.downloadManager = cardRepositoryProvider.get();
    instance.cardActionListener = cardActionListenerProvider.get();
    // accountManager is the one field VideoCardViewHolder itself declares; the other four are
    // reached through its superclass.
    instance.accountManager = accountManagerProvider.get();
  }
}
