/*
 * Dagger members injector for CardViewFactory: create wraps a CardRegistry provider, and
 * injectMembers sets the package-private cardSource field from provider.get() on each call.
 */
package app.ads;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CardViewFactoryInjector implements MembersInjector<CardViewFactory> {
  private final Provider<CardRegistry> cardSourceProvider;

  public CardViewFactoryInjector(Provider<CardRegistry> cardSourceProvider) {
    // The assert runs only when Java assertions are enabled.
    assert cardSourceProvider != null;
    this.cardSourceProvider = cardSourceProvider;
  }

  public static MembersInjector<CardViewFactory> create(
      Provider<CardRegistry> cardSourceProvider) {
    return new CardViewFactoryInjector(cardSourceProvider);
  }

  @Override
  public void injectMembers(CardViewFactory instance) {
    injectCardSource(instance);
  }

  public void injectCardSource(CardViewFactory instance) {
    if (instance == null) {
      // A null instance fails at once with a message, instead of a bare field-access error.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cardSource = cardSourceProvider.get();
  }
}
