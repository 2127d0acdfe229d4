package app.ads;

/**
 * Declares no methods. PluginExtractor.extract only checks whether one is given.
 */
public interface PartialResultListener {
}
