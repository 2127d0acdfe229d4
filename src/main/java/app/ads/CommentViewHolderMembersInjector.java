/*
 * Fills six dependency fields of a CommentViewHolder from six providers. The constructor keeps
 * each provider, the static create method wraps the constructor, and injectMembers hands off to
 * injectFields. injectFields calls get() on every provider each time it runs and writes each
 * result into the holder's field of the same position. Because providers are kept rather than
 * values, each injection may receive a fresh or a shared object, as each provider decides.
 */
package app.ads;

import okhttp3.OkHttpClient;
import com.alvatix.mixed_list.view.card.CommentViewHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentViewHolderMembersInjector implements MembersInjector<CommentViewHolder> {
  /**
   * Supplies the value written to the holder's themeManager field; the other providers map to
   * fields in the same order they are declared.
   */
  private final Provider<OkHttpClient> themeManagerProvider;

  private final Provider<EventLogger> dependencyProvider;

  private final Provider<CardRepository> downloadManagerProvider;

  private final Provider<CardActionListener> cardActionListenerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<CommentApi> commentApiProvider;

  public CommentViewHolderMembersInjector(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> dependencyProvider, Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionListenerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<CommentApi> commentApiProvider) {  
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and only fails once injectFields calls get() on it.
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
    assert commentApiProvider != null;
    this.commentApiProvider = commentApiProvider;
  }

  @Override
  public void injectMembers(CommentViewHolder instance) {  
    injectFields(instance);
  }

  public static MembersInjector<CommentViewHolder> create(Provider<OkHttpClient> themeManagerProvider,
      Provider<EventLogger> dependencyProvider, Provider<CardRepository> downloadManagerProvider,
      Provider<CardActionListener> cardActionListenerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<CommentApi> commentApiProvider) {  
      return new CommentViewHolderMembersInjector(themeManagerProvider, dependencyProvider, downloadManagerProvider, cardActionListenerProvider, accountManagerProvider, commentApiProvider);
  }

  /**
   * A null holder is rejected before any provider is asked, so no get() call is made for it.
   */
  public void injectFields(CommentViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, in declaration order, so injecting twice calls
    // every get() twice.
    instance.themeManager = themeManagerProvider.get();
    instance.eventLogger = dependencyProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.cardActionListener = cardActionListenerProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.commentApi = commentApiProvider.get();
  }
}
