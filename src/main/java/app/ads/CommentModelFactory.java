/*
 * Dagger factory that builds a new CommentModel on each get() call, passing it whatever
 * CommentModule the provider returns at that moment.
 */
package app.ads;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentModelFactory implements Factory<CommentModel> {
    private final Provider<CommentModule> provider;

    public CommentModelFactory(Provider<CommentModule> provider) {
        // Checked only when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public CommentModel get() {
        return newInstance();
    }

    public CommentModel newInstance() {
        return new CommentModel(provider.get());
    }

    public static Factory<CommentModel> create(Provider<CommentModule> provider) {
        return new CommentModelFactory(provider);
    }
}
