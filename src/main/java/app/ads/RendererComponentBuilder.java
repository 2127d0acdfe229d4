/*
 * Collects a config module and an app module, then builds a RendererComponent with fresh clock,
 * executor, logger, storage and thread modules and null for the last three arguments; create
 * forwards to build.
 */
package app.ads;

final class RendererComponentBuilder implements BaseRendererComponentBuilder {
    private final AppComponent appComponent;
    private ConfigModule configModule;
    private AppModule appModule;


    @Override
    @Deprecated
    public final BaseRendererComponentBuilder setRendererModule(RendererModule rendererModule) {
        // The renderer module is checked but not stored, so it has no effect on the built
        // component.
        Checks.checkNotNull(rendererModule);
        return this;
    }

    RendererComponentBuilder(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public final BaseRendererComponentBuilder setConfigModule(ConfigModule configModule) {
        this.configModule = Checks.checkNotNull(configModule);
        return this;
    }

    @Override
    public final BaseRendererComponentBuilder setAppModule(AppModule appModule) {
        this.appModule = Checks.checkNotNull(appModule);
        return this;
    }

    @Override
    public final BaseRendererComponent build() {
        // Only these two modules are required; each build creates new default modules, so
        // components from one builder share just appModule and configModule.
        Checks.checkNotNull(appModule, AppModule.class);
        Checks.checkNotNull(configModule, ConfigModule.class);
        return new RendererComponent(appComponent,
                new app.ads.ClockModule(),
                new app.ads.ExecutorModule(),
                new app.ads.LoggerModule(),
                new StorageModule(),
                this.appModule,
                this.configModule,
                new app.ads.ThreadModule(),
                null,null,null);
    }

    @Override
    public final Object create() {
        return build();
    }

}
