/*
 * MuxFormatSelector backed by a plugin object: create resolves the two methods of methodTable
 * against the object's class, and each interface call reaches the plugin through invokeMethod
 * under the same key. Any exception during a call is printed and turned into the method's default,
 * false or null, so plugin exceptions do not reach callers.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts the plugin's mux choice to MuxFormatSelector through PluginBase.
 */
public class PluginMuxSelector extends PluginBase implements MuxFormatSelector {

  private static Map<String, List> methodTable() {
    Map<String, List> result = new HashMap<>();
    addMethod(result, "isFormatNeedMux#Format", Format.class);
    // The plugin method must be declared with exactly (Format, List); a List subtype in its
    // signature would not match.
    addMethod(result, "getMuxAudioFormat#Format", Format.class, List.class);
    return result;
  }

  protected PluginMuxSelector(Class<?> clazz, Object rawObject, Map<String, Method> methodMap) {
    super(clazz, rawObject, methodMap);
  }

  /**
   * Returns null if the object's class lacks either method.
   */
  public static PluginMuxSelector create(Object rawObject) {
    Class<?> clazz = rawObject.getClass();
    try {
      return new PluginMuxSelector(clazz, rawObject, loadMethods(clazz, methodTable()));
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public boolean isFormatNeedMux(Format format) {
    try {
      // The cast holds because invokeMethod returns either a Boolean result or the boxed default
      // false.
      return (Boolean) invokeMethod("isFormatNeedMux#Format", Boolean.class, false, format);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public Format getMuxAudioFormat(Format videoMuxFormat, List<Format> allAudioFormat) {
    try {
      return (Format) invokeMethod("getMuxAudioFormat#Format", Format.class, null, videoMuxFormat, allAudioFormat);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
