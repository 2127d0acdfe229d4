/*
 * Entry point to a plugin: load instantiates the named class through the given loader, and each
 * getter wraps that one shared instance in a reflective adapter, resolving its methods anew on
 * every call.
 */
package app.ads;

/**
 * Loads the plugin's provider class by name and builds the app's adapters around one instance.
 */
public class PluginLoader {
  private final Object provider;

  private PluginLoader(Object provider) {
    this.provider = provider;
  }

  /**
   * Returns null when the class can't be found or made.
   */
  public static PluginLoader load(ClassLoader classLoader, String className) {
    try {
      // Needs an accessible no-argument constructor; the class's static initialization runs here
      // because initialize is true.
      return new PluginLoader(Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException | LinkageError e) {
      e.printStackTrace();
      return null;
    }
  }

  public PluginExtractor getPluginExtractor() {
    return PluginExtractor.create(provider);
  }

  public PluginMuxSelector getMuxSelector() {
    return PluginMuxSelector.create(provider);
  }
}
