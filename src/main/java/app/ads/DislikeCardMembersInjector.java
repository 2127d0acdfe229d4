package app.ads;

import app.ads.jxb;
import app.ads.jyl;

/**
 * Fills DislikeCard's injected fields from providers; each injection asks every provider again.
 */
public final class DislikeCardMembersInjector
    implements jxb {
  private final jyl<ThemeManager> themeManagerProvider;

  private final jyl<EventLogger> eventLoggerProvider;

  private final jyl<DownloadManager> downloadManagerProvider;

  private final jyl<CardActionListener> cardActionProvider;

  private final jyl<ApiClient> dislikeManagerProvider;

  public DislikeCardMembersInjector(jyl<ThemeManager> themeManagerProvider,
      jyl<EventLogger> eventLoggerProvider,
      jyl<DownloadManager> downloadManagerProvider,
      jyl<CardActionListener> cardActionProvider,
      jyl<ApiClient> dislikeManagerProvider) {
    // These null checks run only when Java assertions are enabled. Otherwise a null provider only
    // fails at injection time.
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
    // Any instance other than a DislikeCard fails with ClassCastException.
    injectFields((DislikeCard) instance);
  }

  public static jxb<DislikeCard> create(jyl<ThemeManager> themeManagerProvider,
      jyl<EventLogger> eventLoggerProvider,
      jyl<DownloadManager> downloadManagerProvider,
      jyl<CardActionListener> cardActionProvider,
      jyl<ApiClient> dislikeManagerProvider) {
    return new DislikeCardMembersInjector(themeManagerProvider, eventLoggerProvider,
        downloadManagerProvider, cardActionProvider, dislikeManagerProvider);
  }

  public void injectFields(DislikeCard instance) {
    if (instance == null) {
      // Rejects null early with a clear message instead of failing on the first field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeManager = themeManagerProvider.ˋ();
    instance.eventLogger = eventLoggerProvider.ˋ();
    instance.downloadManager = downloadManagerProvider.ˋ();
    instance.cardActionListener = cardActionProvider.ˋ();
    instance.dislikeManager = dislikeManagerProvider.ˋ();
  }

}
