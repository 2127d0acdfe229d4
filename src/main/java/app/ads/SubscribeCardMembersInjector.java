/*
 * Fills five dependency fields of a SubscribeCardViewHolder from five providers. The constructor
 * keeps each provider, create wraps the constructor, and injectMembers hands off to injectFields.
 * injectFields calls get() on every provider each time it runs and writes the results into the
 * holder's fields in declaration order. Compared with the comment holder's injector, no commentApi
 * field is set here.
 */
package app.ads;

import okhttp3.OkHttpClient;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeCardMembersInjector implements MembersInjector<SubscribeCardViewHolder> {
  /**
   * Supplies the themeManager field; each later provider matches the field assigned in the same
   * position.
   */
  private final Provider<OkHttpClient> themeManagerProvider;

  private final Provider<EventLogger> dependencyProvider;

  private final Provider<CardRepository> downloadManagerProvider;

  private final Provider<CardActionListener> cardActionListenerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public SubscribeCardMembersInjector(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> dependencyProvider, Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionListenerProvider, Provider<AccountManager> accountManagerProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails when injectFields
    // calls get() on it.
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert cardActionListenerProvider != null;
    this.cardActionListenerProvider = cardActionListenerProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(SubscribeCardViewHolder instance) {  
    injectFields(instance);
  }

  public static MembersInjector<SubscribeCardViewHolder> create(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> dependencyProvider, Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionListenerProvider, Provider<AccountManager> accountManagerProvider) {  
      return new SubscribeCardMembersInjector(themeManagerProvider, dependencyProvider, downloadManagerProvider, cardActionListenerProvider, accountManagerProvider);
  }

  public void injectFields(SubscribeCardViewHolder instance) {
    // A null holder is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeManager = themeManagerProvider.get();
    instance.eventLogger = dependencyProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.cardActionListener = cardActionListenerProvider.get();
    // accountManager is the @Inject field declared in SubscribeCardViewHolder, which
    // updateSubscribeState also allows to be null.
    instance.accountManager = accountManagerProvider.get();
  }
}
