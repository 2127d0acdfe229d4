package app.ads;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Finds the format-choosing fragment behind an extraction request by walking private and synthetic
 * fields with reflection. Failures are logged and reported through TrackResult, not thrown.
 */
public class SourceTracker {
    /**
     * Cached after the first lookup. It is volatile so that a value set inside the synchronized
     * block is seen by other threads.
     */
    private volatile Class<?> listenerType;

    /**
     * Never returns null. found stays false unless a fragment is located, and context can still be
     * null if getActivity fails.
     */
    public TrackResult track(Object request) {
        Log.d("ExtractSourceTracker", "Track " + request);
        TrackResult result = new TrackResult();
        result.setFound(false);

        // The volatile field is read once into a local so the whole call works from one value.
        Class<?> listenerType = this.listenerType;
        // if it's the first call, get listener from this tracker
        if (listenerType == null && request != null) {
            // A null request skips the lookup, so the cache stays empty for a later non-null
            // request.
            synchronized (this) {
                // check again to avoid call more than one
                if (this.listenerType == null) {
                    // set the listener type cache
                    listenerType = findListenerInterface(request);
                    // A failed lookup stores null, so the next call searches again.
                    this.listenerType = listenerType;
                }
            }
        }

        if (listenerType == null) {
            Log.w("ExtractSourceTracker", "get listener type failed");
        } else {
            Object choseFragment = getChooseFormatFragment(request, listenerType, result);
            if (choseFragment != null) {
                result.setFound(true);
                result.setContext(getActivityContext(choseFragment));
            }
        }
        return result;
    }

    // Return true if native extractor removed
    private boolean removeNativeExtractor(Object request) {
        // Nothing is changed unless the class declares a constructor taking exactly one Context.
        Class<?> clz = request.getClass();

        Constructor[] constructors = clz.getDeclaredConstructors();
        boolean allowNull = false;
        for (Constructor constructor : constructors) {
            // Look for a constructor taking a single Context parameter
            if (constructor.getParameterTypes().length == 1 &&
                    constructor.getParameterTypes()[0] == Context.class) {
                allowNull = true;
                break;
            }
        }
        if (!allowNull) {
            return false;
        }
        // get the Extractor array, and set the native extractor to null
        for (Field field : clz.getDeclaredFields()) {
            // Only non-synthetic volatile array fields are candidates.
            if (field.isSynthetic() ||
                    !Modifier.isVolatile(field.getModifiers()) ||
                    !field.getType().isArray()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object[] extractors = (Object[]) field.get(request);
                // Only a two-slot array with both slots filled qualifies. Slot 1 is cleared in
                // place, so the owner sees the change. Slot 0 is kept, and the first match ends
                // the search.
                if (extractors == null || extractors.length != 2 ||
                        extractors[0] == null || extractors[1] == null) {
                    continue;
                }
                extractors[1] = null;
                Log.i("ExtractSourceTracker", "native extractor removed");
                return true;
            } catch (IllegalAccessException e) {
                Log.w("ExtractSourceTracker", "get extractors failed", e);
            }
        }
        return false;
    }

    // Reads the synthetic field whose type matches the first parameter of the first declared constructor
    private Object getParentObject(Object object) {
        if (object == null) {
            Log.d("ExtractSourceTracker", "getParentObject: object is null");
            return null;
        }
        try {

            Log.d("ExtractSourceTracker", "getParentObject: object type=" + object.toString());
            Class<?> clazz = object.getClass();
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            Class<?> parentType = null;
            // The parent type comes from whichever constructor reflection lists first. A
            // constructor with no parameters means no parent.
            Class<?>[] paramTypes = constructors[0].getParameterTypes();
            if (paramTypes != null && paramTypes.length > 0) {
                parentType = paramTypes[0];
            }
            if (parentType == null) {
                Log.d("ExtractSourceTracker", "getParentObject: parentType not found");
                return null;
            }
            Log.d("ExtractSourceTracker", "getParentObject: parentType found = " + parentType);
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                Log.d("ExtractSourceTracker", "getParentObject: field=" + field.toString());
                // For an inner class, this matches the implicit reference to its enclosing
                // instance.
                if (field.isSynthetic() && field.getType() == parentType) {
                    field.setAccessible(true);
                    Object parent = field.get(object);
                    Log.d("ExtractSourceTracker", "getParentObject: parentObject found = " + parent);
                    return parent;
                }
            }
            Log.d("ExtractSourceTracker", "getParentObject: field not found");
        } catch (IllegalAccessException e) {
            Log.d("ExtractSourceTracker", "getParentObject: IllegalAccessException");
        }
        return null;
    }


    // Checks whether the object declares a private static final String constant equal to "ChooseFormatPopupFragment"
    private boolean isChooseFormatPopupFragment(Object obj) {
        for (Field s_psf : obj.getClass().getDeclaredFields()) {
            Log.d("ExtractSourceTracker", "isChooseFormatPopupFragment: field=" + s_psf);
            if (!String.class.equals(s_psf.getType()) ||
                    !Modifier.isPrivate(s_psf.getModifiers()) ||
                    !Modifier.isStatic(s_psf.getModifiers()) ||
                    !Modifier.isFinal(s_psf.getModifiers())) {
                continue;
            }
            // The field is static, so the instance argument is ignored. A failed read leaves str
            // null, which counts as no match.
            s_psf.setAccessible(true);
            String str = null;
            try {
                str = (String) s_psf.get(obj);
                Log.d("ExtractSourceTracker", "isChooseFormatPopupFragment: string value=" + str);
            } catch (IllegalAccessException e) {
                Log.e("ExtractSourceTracker", "read psfs failed", e);
            }
            if ("ChooseFormatPopupFragment".equals(str)) {
                return true;
            }
        }
        return false;
    }

    // Find the cancel method. The method has no input parameters. Return type is void. Modifiers are 'public final'.
    // Start searching from the subclasses, and using the first one found.
    private Method findCancelMethod(Object task) {
        Class<?> clazz = task.getClass();
        while (clazz != null) {
            // If several methods in one class match, reflection order decides which one is used.
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isSynthetic()) {
                    continue;
                }
                int modifiers = method.getModifiers();
                if (Modifier.isPublic(modifiers) &&
                        Modifier.isFinal(modifiers) &&
                        method.getParameterTypes().length == 0 &&
                        method.getReturnType() == void.class) {
                    return method;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Scans the task's private WeakReference fields for a referent that is the choose-format
     * fragment. On a match it also stores a cancel action in result.
     */
    private Object getChooseFormatFragmentFromTask(final Object task, TrackResult result) {

        for (Field field : task.getClass().getDeclaredFields()) {
            Log.d("ExtractSourceTracker", "getChooseFormatFragmentFromTask: field=" + field);
            if (!Modifier.isPrivate(field.getModifiers()) ||
                    !WeakReference.class.isAssignableFrom(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            try {
                WeakReference<?> weakReference = (WeakReference<?>) field.get(task);
                Object target = weakReference == null ? null : weakReference.get();
                if (target == null) {
                    Log.d("ExtractSourceTracker", "getChooseFormatFragmentFromTask: target is null");
                    // A cleared reference is skipped, and the remaining fields are still checked.
                    continue;
                }
                Log.d("ExtractSourceTracker", "getChooseFormatFragmentFromTask: target=" + target);

                if (isChooseFormatPopupFragment(target)) {
                    Log.d("ExtractSourceTracker", "getChooseFormatFragmentFromTask: target is chooseFormatFragment");
                    final Method method = findCancelMethod(task);
                    if (method == null) {
                        Log.w("ExtractSourceTracker", "cannot find cancel method");
                    } else {
                        // The Runnable holds the task strongly for as long as the result keeps the
                        // action. Failures during invoke are logged, not rethrown.
                        result.setCancelAction(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(task);
                                } catch (InvocationTargetException e) {
                                    Log.w("ExtractSourceTracker", "invoke cancel method faield", e);
                                } catch (IllegalAccessException e) {
                                    Log.w("ExtractSourceTracker", "invoke cancel method faield", e);
                                }
                            }
                        });
                    }
                    // The fragment is returned even when no cancel method was found. In that case
                    // cancelAction stays unset.
                    return target;
                } else {
                    Log.d("ExtractSourceTracker", "getChooseFormatFragmentFromTask: target is NOT chooseFormatFragment");
                }
            } catch (IllegalAccessException e) {
                Log.e("ExtractSourceTracker", "read weak reference failed", e);
            }
        }
        return null;
    }

    // Finds the single-method listener interface implemented by the value of a synthetic field
    private Class<?> findListenerInterface(Object obj) {
        for (Field field : obj.getClass().getDeclaredFields()) {
            Log.d("ExtractSourceTracker", "getListenerInterface =" + field);
            if (!field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object listener = field.get(obj);
                Class<?>[] allInterfaces = listener.getClass().getInterfaces();
                // The first interface that fits wins, across fields in declaration order and then
                // across the interfaces of each value.
                for (Class<?> iface : allInterfaces) {
                    // The interface contains only one method:
                    // a void method with a single non-String parameter
                    Method[] methods = iface.getMethods();
                    // getMethods also counts inherited interface methods, so a sub-interface that
                    // inherits any method fails this check.
                    if (methods.length != 1) {
                        continue;
                    }
                    Method method = methods[0];
                    if (method.getReturnType() != void.class ||
                            method.getParameterTypes().length != 1 ||
                            method.getParameterTypes()[0] == String.class) {
                        continue;
                    }
                    return iface;
                }
            } catch (IllegalAccessException e) {
                Log.w("ExtractSourceTracker", "get field of IPartialExtractResultListenerWrapper failed", e);
            }
        }
        return null;
    }

    /**
     * Tries the enclosing object first. If that fails, it recurses into every field assignable to
     * listenerType, following wrapped listeners. A null object ends the recursion.
     */
    private Object getChooseFormatFragment(Object object, Class<?> listenerType, TrackResult result) {
        if (object == null) {
            return null;
        }
        Class<?> clz = object.getClass();
        Object fragment = null;
        Object parentObject = getParentObject(object);
        Log.d("ExtractSourceTracker", "getChooseFormatFragment: parentObject=" + parentObject);
        if (parentObject != null) {
            // Try remove native extractor here.
            removeNativeExtractor(parentObject);

            // Try get the container of the task
            fragment = getChooseFormatFragmentFromTask(parentObject, result);

            Log.d("ExtractSourceTracker", "getChooseFormatFragment: fragment=" + fragment);
        }
        if (fragment == null) {
            for (Field field : clz.getDeclaredFields()) {
                if (!listenerType.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    fragment = getChooseFormatFragment(value, listenerType, result);
                    if (fragment != null) {
                        Log.d("ExtractSourceTracker", "getChooseFormatFragment: caught fragment=" + fragment);
                        break;
                    }
                } catch (IllegalAccessException e) {
                    Log.e("ExtractSourceTracker", "", e);
                }
            }
        }
        return fragment;
    }

    /**
     * getMethod finds only public methods, including inherited ones. Any failure, including a
     * non-Context return value, yields null.
     */
    private Context getActivityContext(Object fragment) {
        Class<?> fragmentClz = fragment.getClass();
        Method method;
        try {
            method = fragmentClz.getMethod("getActivity");
        } catch (NoSuchMethodException e) {
            Log.w("ExtractSourceTracker", "cannot find getActivity from fragment object", e);
            method = null;
        }
        if (method != null) {
            try {
                return (Context) method.invoke(fragment);
            } catch (Throwable e) {
                Log.e("ExtractSourceTracker", "call getActivity failed", e);
            }
        }
        return null;
    }

    /**
     * Plain holder filled by track. Fields start as null and false until set.
     */
    public static class TrackResult {
        private Context context;
        private Runnable cancelAction;
        private boolean found;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Runnable getCancelAction() {
            return cancelAction;
        }

        public void setCancelAction(Runnable cancelAction) {
            this.cancelAction = cancelAction;
        }

        public boolean isFound() {
            return found;
        }

        public void setFound(boolean found) {
            this.found = found;
        }
    }
}
