package app.ads;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapts a plugin object of any class to Extractor by calling its methods through reflection via
 * PluginBase.
 */
public class PluginExtractor extends PluginBase implements Extractor {
    /**
     * Keys follow the form name#firstParameterType. extract also lists Object.class for its
     * listener argument.
     */
    private static Map<String, List> methodTable() {
        Map<String, List> result = new HashMap<>();
        addMethod(result, "hostMatches#String", String.class);
        addMethod(result, "isUrlSupported#String", String.class);
        addMethod(result, "isJavaScriptControlled#String", String.class);
        addMethod(result, "getInjectionCode#String", String.class);
        addMethod(result, "extract#String", String.class, Object.class);
        addMethod(result, "test#String", String.class);
        return result;
    }

    protected PluginExtractor(Class<?> clazz, Object rawObject, Map<String, Method> methodMap) {
        super(clazz, rawObject, methodMap);
    }

    /**
     * Returns null if any listed method cannot be loaded from the object's class.
     */
    public static PluginExtractor create(Object rawObject) {
        Class<?> clazz = rawObject.getClass();
        Map<String, Method> methodMap;
        try {
            methodMap = loadMethods(clazz, methodTable());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
        return new PluginExtractor(clazz, rawObject, methodMap);
    }

    @Override
    public boolean hostMatches(String host) {
        // The boolean queries swallow every Throwable and answer false.
        try {
            return (Boolean) invokeMethod("hostMatches#String", Boolean.class, false, host);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isUrlSupported(String url) {
        try {
            return (Boolean) invokeMethod("isUrlSupported#String", Boolean.class, false, url);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isJavaScriptControlled(String url) {
        try {
            return (Boolean) invokeMethod("isJavaScriptControlled#String", Boolean.class, false, url);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public JSONObject getInjectionCode(String url) throws Exception {
        String result = (String) invokeMethod("getInjectionCode#String", String.class, null, url);
        if (result != null) {
            return new JSONObject(result);
        }
        return null;
    }

    @Override
    public ExtractResult extract(ExtractRequest request, PartialResultListener listener) throws Exception {
        Object realListener = listener == null ? null : new Object() {};
        // The request is sent as a JSON string, and the plugin's JSON text is parsed into
        // ExtractResult.
        String result = (String) invokeMethod("extract#String", String.class, null, request.toJson().toString(), realListener);
        if (result != null) {
            return ExtractResult.fromJson(new JSONObject(result));
        }
        return null;
    }

    @Override
    public boolean test(String url) {
        try {
            return (Boolean) invokeMethod("test#String", Boolean.class, false, url);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
