/*
 * Dagger member injector for PlaylistCardViewHolder and its subclasses: create stores four
 * providers, and each injectMembers call writes one value from each provider into the holder's
 * fields. Which field each provider feeds is fixed by position in injectMembers, so themeManager
 * receives the value of clientProvider and downloadManager the value of cardRepositoryProvider.
 * Nothing is cached between calls.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills PlaylistCardViewHolder's themeManager, eventLogger, downloadManager and
 * cardActionListener from the providers, asking each again on every injection.
 */
public final class PlaylistCardViewHolderMembersInjector implements MembersInjector<PlaylistCardViewHolder> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<CardRepository> cardRepositoryProvider;

  private final Provider<CardActionListener> cardActionListenerProvider;

  private PlaylistCardViewHolderMembersInjector(Provider<OkHttpClient> clientProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> cardRepositoryProvider,
      Provider<CardActionListener> cardActionListenerProvider) {
    this.clientProvider = clientProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.cardRepositoryProvider = cardRepositoryProvider;
    this.cardActionListenerProvider = cardActionListenerProvider;
  }

  public static MembersInjector<PlaylistCardViewHolder> create(Provider<OkHttpClient> clientProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<CardRepository> cardRepositoryProvider,
      Provider<CardActionListener> cardActionListenerProvider) {
    return new PlaylistCardViewHolderMembersInjector(clientProvider, eventLoggerProvider, cardRepositoryProvider, cardActionListenerProvider);
  }

  @Override
  public void injectMembers(PlaylistCardViewHolder instance) {
    // A null holder fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The four assignments do not depend on each other; a provider that throws leaves the fields
    // after it unset.
    instance.themeManager = clientProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.downloadManager = cardRepositoryProvider.get();
    instance.cardActionListener = cardActionListenerProvider.get();
  }
}
