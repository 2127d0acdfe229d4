/*
 * Logger that feeds log lines, exceptions and extract reports into AlvaTixLoggerManager and
 * Crashlytics. log forwards only priorities below Log.ERROR, while logException runs on
 * LogSchedulers.BACKGROUND and records at ERROR level. logExtract renders a map into a
 * tab-indented text block and serializes non-scalar values with Gson. The static helpers fetch the
 * app's Logger through ComponentLocator, and initCrashlytics loads the channel on the io scheduler
 * before setting keys and user data.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.record.log.ILog;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.StringUtil;
import com.brarofen.base.utils.SystemUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CrashLogger implements Logger {
  @Override
  public void log(int priority, String tag, String msg) {
    // Priorities at ERROR and above are dropped here; Crashlytics.log is called only once Fabric
    // is initialized.
    if (priority < Log.ERROR) {
      AlvaTixLoggerManager.Instance.recordLogcat(priority, tag, msg, null);
      if (Fabric.isInitialized()) {
        Crashlytics.log(msg);
      }
    }
  }

  @Override
  public void logException(Throwable t) {
    logException(null, t);
  }

  @Override
  public void logException(final String msg, Throwable t) {
    // The Crashlytics calls run off the caller's thread, and any error they raise is swallowed by
    // the empty error action.
    Observable.just(t).subscribeOn(LogSchedulers.BACKGROUND)
        .subscribe(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            logToCrashlytics(throwable);
          }

          private void logToCrashlytics(Throwable t) {
            // A network snapshot and the optional message are logged before the exception itself
            // is reported.
            Crashlytics.log(ILog.SnapNetworkInfo.create(false).toString());
            if (msg != null) {
              Crashlytics.log(msg);
            }
            Crashlytics.logException(t);
            AlvaTixLoggerManager.Instance.recordLogcat(Log.ERROR, "", "", t);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            //ignore
          }
        });
  }

  @Override
  public void logExtract(String url, Map<String, Object> map) {
    if (map == null || map.size() == 0) {
      return;
    }
    // The caller's map is changed in place; the networkInfo entry replaces any existing value
    // under that key.
    map.put("networkInfo", ILog.SnapNetworkInfo.create(false).toString());
    String extraInfo = formatMap(map);
    if (TextUtils.isEmpty(extraInfo)) {
      ProductionEnv.throwExceptForDebugging(new IllegalStateException("extract info empty"));
      return;
    }
    AlvaTixLoggerManager.Instance.recordExtractLog(url, extraInfo);
  }

  private static String formatMap(Map<String, Object> map) {
    if (map == null || map.size() == 0) {
      return "";
    }
    // Example: {a=1, b=[1, 2]} becomes "{\n\ta:1\n\tb:[1,2]\n}", with keys in the map's iteration
    // order.
    Gson serializer = new GsonBuilder().disableHtmlEscaping().create();
    StringBuilder builder = new StringBuilder();
    builder.append("{\n");
    for (String key : map.keySet()) {
      builder.append("\t");
      builder.append(key);
      builder.append(":");
      appendValue(serializer, builder, map.get(key));
      builder.append("\n");
    }
    builder.append("}");
    return builder.toString();
  }

  private static void appendValue(Gson serializer, StringBuilder builder, Object value) {
    // Numbers and strings are appended through toString, so strings get no quotes. Other objects
    // go through Gson; if serialization fails, toString is used and the exception is passed to
    // reportThrowable.
    if (value == null) {
      builder.append("null");
    } else if (value.getClass().isPrimitive() || value instanceof Number
        || value instanceof String) {
      builder.append(value);
    } else {
      try {
        builder.append(serializer.toJson(value));
      } catch (Exception e) {
        builder.append(value);
        reportThrowable(e);
      }
    }
  }

  public static void logInfo(String tag, String message) {
    // WARN is below ERROR, so this message passes the filter in log.
    getLogger().log(Log.WARN, tag, message);
  }

  public static void reportThrowable(Throwable throwable) {
    getLogger().logException(throwable);
  }

  /**
   * Looks up the application component on every call, so the static helpers need ComponentLocator
   * to be set up first.
   */
  private static Logger getLogger() {
    return ((AppComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext())).getLogger();
  }

  @Override
  public void initCrashlytics(final Context context) {
    // If Config.getFirstChannel fails, the error goes to throwExceptForDebugging and no keys are
    // set.
    Observable.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return getChannel();
      }

      private String getChannel() {
        return Config.getFirstChannel();
      }
    })
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<String>() {
          @Override
          public void call(String channel) {
            setKeys(channel);
          }

          private void setKeys(String channel) {
            setCrashlyticsKeys(context, channel);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            reportError(throwable);
          }

          private void reportError(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        });
  }

  private void setCrashlyticsKeys(Context context, String channel) {
    Crashlytics.setString("channel", channel);
    Crashlytics.setString("lang", BrowserVersion.getCurrentLanguage());
    Crashlytics.setString("region", SystemUtil.getNetworkCountryIso(context));
    Crashlytics.setString("locale", Locale.getDefault().toString());
    // The ABI lookup and the device-id lookup are guarded separately, so a failure loses only that
    // value; without an id, an empty identifier is set.
    try {
      Crashlytics.setString("cpu_abis", StringUtil
          .join(Arrays.asList(SystemUtil.getAbis()), ","));
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    String gaid = "";
    try {
      gaid = DeviceInfo.getUdid(context);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    Crashlytics.setUserIdentifier(gaid);
    AccountManager accountManager = ((AppComponent) ComponentLocator.getComponent(context)).getAccountManager();

    // Name and email are set only when getAccountInfo returns non-null.
    if (accountManager.getAccountInfo() != null) {
      Crashlytics.setUserName(accountManager.getAccountInfo().getName());
      Crashlytics.setUserEmail(accountManager.getAccountInfo().getEmail());
    }
  }
}
