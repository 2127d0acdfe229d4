package app.ads;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a plugin-side listener object and resolves its onPartialExtractResultUpdated(String)
 * method through PluginBase.
 */
public class PartialResultListenerWrapper extends PluginBase implements PartialResultListener {

    private static Map<String, List> methodTable() {
        Map<String, List> result = new HashMap<>();
        addMethod(result, "onPartialExtractResultUpdated#String", String.class);
        return result;
    }

    protected PartialResultListenerWrapper(Class<?> clazz, Object rawObject, Map<String, Method> methodMap) {
        super(clazz, rawObject, methodMap);
    }

    /**
     * Returns null for a null object or when the method cannot be found on its class.
     */
    public static PartialResultListenerWrapper create(Object raw) {
        if (raw == null) return null;
        Class<?> clazz = raw.getClass();
        Map<String, Method> methodMap;
        try {
            methodMap = loadMethods(clazz, methodTable());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
        return new PartialResultListenerWrapper(clazz, raw, methodMap);
    }
}
