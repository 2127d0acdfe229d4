/*
 * Wraps the media session manager's binder service so that a session and its controllers reach
 * each other inside the test process. The manager shadow replaces the manager's service with a
 * proxy. When that service creates a session, a Session object wraps both the session binder and
 * its controller binder in proxies built by proxy. Setters called on the session are stored in a
 * map that the controller proxy reads, and each one is announced to every registered controller
 * callback. Controller commands are renamed and sent to the session's callback with this process's
 * pid and uid added. Every other call passes through to the underlying binder.
 */
package com.mobiu.browser;

import android.content.Context;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Process;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The part of the system's media session service that Robolectric's host lacks: a session's
 * controllers reach the session, as on a device. Their transport controls go to the session's
 * callback; the metadata, playback state and extras the session sets come back to them, with
 * their change callbacks. A test class uses it with
 * {@code @Config(shadows = {MediaSessionHost.Manager.class, MediaSessionHost.Controller.class})}.
 */
public final class MediaSessionHost {
  private MediaSessionHost() {
  }

  /** The session manager: a new session is kept here. */
  @Implements(MediaSessionManager.class)
  public static class Manager extends ShadowMediaSessionManager {
    /**
     * The manager being constructed. Its mService field is read and replaced once the superclass
     * constructor has run.
     */
    @RealObject private MediaSessionManager real;

    @Override
    @Implementation
    protected void __constructor__(Context context) {
      // This runs first, so the service field is filled before it is read below. Every call the
      // proxy does not intercept goes on to that service unchanged.
      super.__constructor__(context);
      ISessionManager service = ReflectionHelpers.getField(real, "mService");
      // Only createSession is intercepted. The real service still creates the session, its second
      // argument is taken as the session callback, and the caller receives the wrapping ISession
      // instead of the real one.
      ReflectionHelpers.setField(real, "mService", proxy(ISessionManager.class, (method, args) ->
          "createSession".equals(method.getName())
              ? new Session((ISessionCallback) args[1], (ISession) method.invoke(service, args)).session
              : method.invoke(service, args)));
    }
  }

  /** The framework's own controller, which talks to its session's controller binder. */
  @Implements(MediaController.class)
  public static class Controller {
  }

  /**
   * One created session. It owns the proxies handed out for the session and for its controller,
   * and the state that both of them share.
   */
  private static final class Session {
    private final ISessionCallback callback;
    /**
     * Copy-on-write, so a callback unregistering while tell iterates does not disturb the loop.
     */
    private final List<ISessionControllerCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keeps the last value per setter, keyed by the setter name without its set prefix:
     * setMetadata stores under Metadata. The controller's matching getter reads the same key.
     */
    private final java.util.Map<String, Object> values = new java.util.HashMap<>();
    final ISessionController controller;
    final ISession session;

    /**
     * The real controller is fetched once here, so calls that the proxies do not handle still
     * reach it.
     */
    Session(ISessionCallback callback, ISession stand) throws Exception {
      this.callback = callback;
      ISessionController standController = stand.getController();
      controller = proxy(ISessionController.class, (method, args) -> control(standController, method, args));
      session = proxy(ISession.class, (method, args) -> set(stand, method, args));
    }

    /** What the session sets is kept, and its controllers hear of it. */
    private Object set(ISession stand, Method method, Object[] args) throws Exception {
      String name = method.getName();
      // The session hands out the controller proxy, not the real controller, so any controller
      // built from it goes through control.
      if ("getController".equals(name)) {
        return controller;
      }
      // The pattern must match the whole name. These setters are stored and announced but never
      // forwarded: setPlaybackState stores under PlaybackState and calls onPlaybackStateChanged on
      // each listener. When no callback method has the derived name, the value is only stored.
      if (name.matches("set(Metadata|PlaybackState|Extras|LaunchPendingIntent)")) {
        values.put(name.substring(3), args[0]);
        tell("on" + name.substring(3) + "Changed", args[0]);
        return null;
      }
      // Listeners hear of the destruction before the real session is told; the call is then still
      // forwarded.
      if ("destroySession".equals(name)) {
        tell("onSessionDestroyed");
      }
      return method.invoke(stand, args);
    }

    /** A controller's command goes to the session's callback, as from this app's process. */
    private Object control(ISessionController stand, Method method, Object[] args) throws Exception {
      String name = method.getName();
      // The second argument is the callback being registered. It stays until unregisterCallback
      // removes that same object.
      if ("registerCallback".equals(name)) {
        listeners.add((ISessionControllerCallback) args[1]);
        return null;
      }
      if ("unregisterCallback".equals(name)) {
        listeners.remove(args[0]);
        return null;
      }
      // A getter answers from the stored values only after the session has set that key. Before
      // then it falls through to the command lookup below, and then to the real controller unless
      // a callback method carries the derived name.
      if (name.startsWith("get") && values.containsKey(name.substring(3))) {
        return values.get(name.substring(3));
      }
      // The controller method name becomes a callback name: play becomes onPlay, and seekTo
      // becomes onSeekTo. skipToQueueItem is the one name mapped outright, to onSkipToTrack.
      String command = "skipToQueueItem".equals(name) ? "onSkipToTrack"
          : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
      for (Method target : ISessionCallback.class.getMethods()) {
        // A target needs exactly two more parameters than the controller call, leaving room for
        // the caller's pid and uid. A proxy receives null for a call with no arguments, so such
        // calls skip this loop.
        if (target.getName().equals(command) && args != null && target.getParameterCount() == args.length + 2) {
          // Worked example: controller arguments (a, b) become (a, pid, uid, b). The first
          // argument stays first and the rest shift two places to the right.
          Object[] call = new Object[args.length + 2];
          call[0] = args[0];
          call[1] = Process.myPid();
          call[2] = Process.myUid();
          System.arraycopy(args, 1, call, 3, args.length - 1);
          return target.invoke(callback, call);
        }
      }
      // Commands without a matching callback method, and all other calls, are left to the real
      // controller.
      return method.invoke(stand, args);
    }

    /**
     * Calls every callback method with this name and argument count on every listener. A name that
     * no method has reaches nobody.
     */
    private void tell(String name, Object... args) throws Exception {
      for (ISessionControllerCallback listener : listeners) {
        for (Method target : ISessionControllerCallback.class.getMethods()) {
          if (target.getName().equals(name) && target.getParameterCount() == args.length) {
            target.invoke(listener, args);
          }
        }
      }
    }
  }

  /**
   * Like InvocationHandler but without the proxy argument. It is declared to throw Exception so
   * the lambdas can call Method.invoke directly.
   */
  interface Handler {
    Object call(Method method, Object[] args) throws Exception;
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, Handler handler) {
    // Object's own methods are answered here and never reach the handler. equals compares
    // identity, hashCode returns the identity hash, and toString returns the interface's simple
    // name.
    InvocationHandler invocation = (object, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return "equals".equals(method.getName()) ? object == args[0]
            : "hashCode".equals(method.getName()) ? System.identityHashCode(object) : type.getSimpleName();
      }
      try {
        return handler.call(method, args);
      } catch (java.lang.reflect.InvocationTargetException e) {
        throw e.getCause();
      }
    };
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, invocation);
  }
}
