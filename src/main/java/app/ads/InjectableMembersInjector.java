/*
 * Fills the AccountManager field of an InjectableAction from a provider. create wraps a provider
 * in a new injector, and injectMembers casts its argument and delegates to injectFields.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class InjectableMembersInjector
        implements MembersInjector {

    private final Provider<AccountManager> provider;

    public InjectableMembersInjector(Provider<AccountManager> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<InjectableAction> create(Provider<AccountManager> provider) {
        return new InjectableMembersInjector(provider);
    }

    public void injectFields(InjectableAction instance) {
        if (instance == null) {
            // A null target fails here with a message. Each call asks the provider again for a
            // value.
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.dependency = provider.get();
        }
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object other than an InjectableAction makes this cast throw ClassCastException.
        injectFields((InjectableAction) instance);
    }
}
