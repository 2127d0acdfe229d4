/*
 * Finds a method by walking the class chain and matching name and argument types, then invokes it
 * with access checks turned off and unwraps the exception it throws.
 */
package com.brarofen.base.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by name through reflection, hidden and inherited ones included.
 */
public class JavaCalls {

  /**
   * Calls the first method of the target's class or its superclasses with that name whose
   * parameters accept the arguments. Throws NoSuchMethodException when there is none, and the
   * method's own exception when it throws.
   */
  public static Object callMethodOrThrow(Object target, String methodName, Object... args)
      throws Exception {
    // Subclass declarations come first, so an override wins; only superclasses are walked, not
    // interfaces, and among overloads of one class that all accept the arguments the pick follows
    // getDeclaredMethods order, which is not fixed.
    for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
      for (Method method : type.getDeclaredMethods()) {
        if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
          // Lets private and protected methods be called.
          method.setAccessible(true);
          try {
            return method.invoke(target, args);
          } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A cause that is an Error, not an Exception, leaves the InvocationTargetException
            // thrown as it is.
            throw cause instanceof Exception ? (Exception) cause : e;
          }
        }
      }
    }
    // Names the runtime class of the target, not the class that was searched last.
    throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
  }

  private static boolean accepts(Class<?>[] types, Object[] args) {
    if (types.length != args.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      // null fits any reference parameter but never a primitive.
      if (args[i] == null) {
        if (types[i].isPrimitive()) {
          return false;
        }
      } else if (!box(types[i]).isInstance(args[i])) {
        return false;
      }
    }
    return true;
  }

  private static Class<?> box(Class<?> type) {
    if (!type.isPrimitive()) {
      return type;
    }
    if (type == int.class) return Integer.class;
    if (type == long.class) return Long.class;
    if (type == boolean.class) return Boolean.class;
    if (type == float.class) return Float.class;
    if (type == double.class) return Double.class;
    if (type == short.class) return Short.class;
    if (type == byte.class) return Byte.class;
    // char is the only primitive left, since void never appears as a parameter type.
    return Character.class;
  }
}
