/*
 * Resolves the Dagger component for a context by unwrapping ContextWrappers until an Activity
 * appears. An activity gets a ScreenComponent cached for that activity; any other context gets the
 * application's AppComponent. The lookup is synchronized, so two threads never build two
 * components for the same activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.alvatix.premium.app.PhoenixApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the component for a context: inside an activity, that activity's ScreenComponent (built on
 * first use under the application's SubComponent); otherwise the application's AppComponent.
 * Callers cast the result to the injector they need.
 */
public final class ComponentLocator {
  /**
   * Weak keys let a destroyed activity and its component be collected without being removed here.
   */
  private static final Map<Activity, ScreenComponent> screens = new WeakHashMap<>();

  private ComponentLocator() {
  }

  public static synchronized Object getComponent(Context context) {
    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
      Context base = ((ContextWrapper) context).getBaseContext();
      // Stops at a wrapper with no base, or one that wraps itself, which would otherwise loop
      // forever.
      if (base == null || base == context) {
        break;
      }
      context = base;
    }
    if (!(context instanceof Activity)) {
      return PhoenixApplication.getAppComponent();
    }
    Activity activity = (Activity) context;
    ScreenComponent component = screens.get(activity);
    if (component == null) {
      component = PhoenixApplication.getInstance().getComponent().screenBuilder()
          .setScreenModule(new ScreenModule()).build();
      screens.put(activity, component);
    }
    return component;
  }
}
