/*
 * Dagger factory that creates a new VideoExtractReporter on each get(), wiring in whatever
 * ReportApi the provider returns at that call.
 */
package app.ads;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoExtractReporterFactory implements Factory<VideoExtractReporter> {
    private final Provider<ReportApi> provider;

    public VideoExtractReporterFactory(Provider<ReportApi> provider) {
        // Checked only when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public VideoExtractReporter get() {
        return newInstance();
    }

    public VideoExtractReporter newInstance() {
        return new VideoExtractReporter(provider.get());
    }

    /**
     * Static entry point, equivalent to calling the constructor.
     */
    public static Factory<VideoExtractReporter> create(Provider<ReportApi> provider) {
        return new VideoExtractReporterFactory(provider);
    }
}
