/*
 * Collects app, config and device modules, checks that all three were set, and builds a
 * RenderComponent with fresh clock, executor, logger, storage and thread modules.
 */
package app.ads;

/**
 * Builder for {@link RenderComponent}.
 */
final class RenderComponentBuilder implements ComponentBuilder {
  private final AppComponent parentComponent;
  private ConfigModule configModule;
  private AppModule appModule;
  private DeviceModule deviceModule;

  RenderComponentBuilder(AppComponent parentComponent) {
    this.parentComponent = parentComponent;
  }

  @Override
  public final Component build() {
    // The checks run in app, config, device order, so the first unset module is the one reported;
    // the setters already pass values through requireNonNull, so these checks catch only setters
    // that were never called.
    Checks.requireSet(appModule, AppModule.class);
    Checks.requireSet(configModule, ConfigModule.class);
    Checks.requireSet(deviceModule, DeviceModule.class);
    return new RenderComponent(parentComponent, new ClockModule(), new ExecutorModule(), new LoggerModule(),
        new StorageModule(), appModule, configModule, new ThreadModule(), deviceModule, null, null, null);
  }

  @Override
  public final ComponentBuilder setDeviceModule(DeviceModule deviceModule) {
    this.deviceModule = Checks.requireNonNull(deviceModule);
    return this;
  }

  @Override
  public final ComponentBuilder setConfigModule(ConfigModule configModule) {
    this.configModule = Checks.requireNonNull(configModule);
    return this;
  }

  @Override
  public final ComponentBuilder setAppModule(AppModule appModule) {
    this.appModule = Checks.requireNonNull(appModule);
    return this;
  }

  @Override
  public final Object buildObject() {
    // Delegates to build, so each call repeats the checks and yields a new RenderComponent.
    return build();
  }
}
