/*
 * Collects app and config modules and builds an AdsComponentImpl, returned as an
 * AdRendererFactory, with fresh clock, executor, logger, storage and thread modules plus three
 * null arguments.
 */
package app.ads;

/**
 * Builder for {@link AdsComponentImpl}.
 */
final class SecondaryComponentBuilder implements SecondaryBuilder {
  private final AppComponent parentComponent;
  private AppModule appModule;
  private ConfigModule configModule;

  SecondaryComponentBuilder(AppComponent parentComponent) {
    this.parentComponent = parentComponent;
  }

  @Override
  public final AdRendererFactory build() {
    // Both modules must be set before build; the app module is checked first, so it is the one
    // reported when both are missing.
    Checks.requireSet(appModule, AppModule.class);
    Checks.requireSet(configModule, ConfigModule.class);
    return new AdsComponentImpl(parentComponent, new ClockModule(), new ExecutorModule(),
        new LoggerModule(), new StorageModule(), appModule, configModule, new ThreadModule(),
        null, null, null);
  }

  @Override
  public final SecondaryBuilder setConfigModule(ConfigModule configModule) {
    this.configModule = Checks.requireNonNull(configModule);
    return this;
  }

  @Override
  public final SecondaryBuilder setAppModule(AppModule appModule) {
    this.appModule = Checks.requireNonNull(appModule);
    return this;
  }

  @Override
  public final Object buildObject() {
    // Returns what build() creates, so each call makes another component.
    return build();
  }
}
