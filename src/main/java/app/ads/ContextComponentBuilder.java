/*
 * Collects a required Context and an optional name, then builds a ContextScopedComponent that
 * shares the parent AppComponent given at construction.
 */
package app.ads;

import android.content.Context;

/**
 * Builder for {@link ContextScopedComponent}.
 */
final class ContextComponentBuilder implements ContextBuilder {
  private final AppComponent parentComponent;
  private Context context;
  private String name;

  ContextComponentBuilder(AppComponent parentComponent) {
    this.parentComponent = parentComponent;
  }

  @Override
  public final ContextComponent build() {
    // Fails when setContext was never called; the name gets no such check and may still be null
    // when passed on.
    Checks.requireSet(context, Context.class);
    return new ContextScopedComponent(parentComponent, context, name);
  }

  @Override
  public final ContextBuilder setName(String name) {
    this.name = name;
    return this;
  }

  @Override
  public final ContextBuilder setContext(Context context) {
    this.context = Checks.requireNonNull(context);
    return this;
  }
}
