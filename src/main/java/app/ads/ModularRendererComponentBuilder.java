/*
 * Collects six modules through chainable setters, then build passes each through
 * Checks.checkNotNull and constructs a RendererComponent2. That component gets the app component
 * given at construction, the six supplied modules, freshly created clock, executor, logger,
 * storage and thread modules, and three null arguments. Setters may be called in any order, and a
 * repeated call replaces the module set earlier.
 */
package app.ads;

final class ModularRendererComponentBuilder implements BaseModularRendererComponentBuilder {
    private final AppComponent appComponent;
    private TagModule tagModule;
    private ConfigModule configModule;
    private RendererModule rendererModule;
    private SessionModule sessionModule;
    private AppModule appModule;
    private DeviceModule deviceModule;


    /**
     * Only the app component is fixed here; every module arrives later through a setter.
     */
    ModularRendererComponentBuilder(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public final BaseModularRendererComponentBuilder setTagModule(TagModule userTagInfo) {
        // Each setter stores the value returned by Checks.checkNotNull and returns this, so calls
        // can be chained.
        tagModule = Checks.checkNotNull(userTagInfo);
        return this;
    }

    @Override
    public final BaseModularRendererComponentBuilder setRendererModule(RendererModule rendererMod) {
        rendererModule = Checks.checkNotNull(rendererMod);
        return this;
    }

    @Override
    public final BaseModularRendererComponentBuilder setSessionModule(SessionModule sessionModule) {
        this.sessionModule = Checks.checkNotNull(sessionModule);
        return this;
    }

    @Override
    public final BaseModularRendererComponentBuilder setDeviceModule(DeviceModule deviceMod) {
        deviceModule = Checks.checkNotNull(deviceMod);
        return this;
    }

    @Override
    public final BaseModularRendererComponentBuilder setConfigModule(ConfigModule configMod) {
        configModule = Checks.checkNotNull(configMod);
        return this;
    }

    @Override
    public final BaseModularRendererComponentBuilder setAppModule(AppModule appMod) {
        appModule = Checks.checkNotNull(appMod);
        return this;
    }

    @Override
    public final BaseModularRendererComponent build() {
        // The setters can be skipped, so all six modules are checked again here, each tagged with
        // its class; appComponent is not checked.
        Checks.checkNotNull(appModule, AppModule.class);
        Checks.checkNotNull(configModule, ConfigModule.class);
        Checks.checkNotNull(deviceModule, DeviceModule.class);
        Checks.checkNotNull(tagModule, TagModule.class);
        Checks.checkNotNull(rendererModule, RendererModule.class);
        Checks.checkNotNull(sessionModule, SessionModule.class);

        // Each build call creates new clock, executor, logger, storage and thread modules, so two
        // components built from one builder share only the supplied modules.
        return new RendererComponent2(appComponent,
                rendererModule,
                sessionModule,
                new app.ads.ClockModule(),
                new app.ads.ExecutorModule(),
                new app.ads.LoggerModule(),
                new StorageModule(),
                appModule,
                configModule,
                new app.ads.ThreadModule(),
                deviceModule,
                tagModule,
                null,
                null, null
        );
    }

    @Override
    public final Object create() {
        // Returns the result of build as Object, so each call constructs another component.
        return build();
    }
}
