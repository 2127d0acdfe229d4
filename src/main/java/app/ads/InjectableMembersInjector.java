package app.ads;

import app.ads.jxb;
import app.ads.jyl;

public final class InjectableMembersInjector
        implements jxb {

    private final jyl<AccountManager> provider;

    public InjectableMembersInjector(jyl<AccountManager> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static jxb<InjectableAction> create(jyl<AccountManager> provider) {
        return new InjectableMembersInjector(provider);
    }

    /**
     * A null instance throws NullPointerException; otherwise the provider's value is assigned to
     * the dependency field.
     */
    public void injectFields(InjectableAction instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.dependency = provider.ˋ();
        }
    }

    @Override
    public void injectMembers(Object instance) {
        // Any argument that is not an InjectableAction fails with ClassCastException.
        injectFields((InjectableAction) instance);
    }
}
