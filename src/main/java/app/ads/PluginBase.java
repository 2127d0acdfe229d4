/*
 * Reflection base for plugin adapters: a subclass builds a key-to-parameter-types table with
 * addMethod, resolves it once with loadMethods, passes the result to the constructor, then calls
 * by key through invokeMethod. The part of a key after '#' plays no role in the lookup; it only
 * keeps the keys distinct.
 */
package app.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls an object of the plugin, whose classes the app does not compile against, through
 * reflection. A method table maps "name#FirstParameterType" keys to the parameter types, and
 * loadMethods resolves each key to the object's public method.
 */
public class PluginBase {
  protected final Class<?> clazz;
  protected final Object rawObject;
  private final Map<String, Method> methodMap;

  protected PluginBase(Class<?> clazz, Object rawObject, Map<String, Method> methodMap) {
    this.clazz = clazz;
    this.rawObject = rawObject;
    this.methodMap = methodMap;
  }

  protected static void addMethod(Map<String, List> table, String key, Class<?>... parameterTypes) {
    table.put(key, Arrays.asList(parameterTypes));
  }

  /**
   * @throws NoSuchMethodException when the class lacks any method of the table
   */
  protected static Map<String, Method> loadMethods(Class<?> clazz, Map<String, List> table) throws NoSuchMethodException {
    Map<String, Method> methods = new HashMap<>();
    for (Map.Entry<String, List> entry : table.entrySet()) {
      String key = entry.getKey();
      // Only the text before the first '#' names the method, and a key without '#' makes substring
      // throw StringIndexOutOfBoundsException. getMethod matches public methods, inherited ones
      // too, whose parameter types equal the list exactly.
      String name = key.substring(0, key.indexOf('#'));
      List<Class<?>> types = entry.getValue();
      methods.put(key, clazz.getMethod(name, types.toArray(new Class<?>[0])));
    }
    return methods;
  }

  /**
   * Returns the method's result when it is of returnType, else defaultValue. What the method
   * throws is thrown as it is.
   */
  protected Object invokeMethod(String key, Class<?> returnType, Object defaultValue, Object... args) throws Exception {
    Method method = methodMap.get(key);
    if (method == null) {
      throw new NoSuchMethodException(key);
    }
    Object result;
    try {
      result = method.invoke(rawObject, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      // An Error cause is not an Exception, so it leaves still wrapped in the
      // InvocationTargetException.
      if (cause instanceof Exception) {
        throw (Exception) cause;
      }
      throw e;
    }
    // A primitive result arrives boxed, so returnType must be the wrapper: Boolean.class matches a
    // boolean return, boolean.class never does. A null result also yields defaultValue.
    return returnType.isInstance(result) ? result : defaultValue;
  }
}
