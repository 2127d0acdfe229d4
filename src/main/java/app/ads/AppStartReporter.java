/*
 * Reports an "AppStart" analytics event that describes how an activity was launched: the intent
 * action, a "key_start_from" extra, the referrer host and a source derived from the shared or
 * opened URL. reportAppStart gathers these values and sendAppStartEvent builds and sends the
 * event.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.base.utils.UrlUtil;

import kotlin.jvm.internal.Intrinsics;

public final class AppStartReporter {
    public static final void reportAppStart(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = activity.getIntent();
        String from = intent.getStringExtra("key_start_from");
        String pageSource = null;
        // Activity.getReferrer exists only from API 22, so on older devices the referrer host
        // stays null.
        if (Build.VERSION.SDK_INT >= 22) {
            Uri referrer = activity.getReferrer();
            if (referrer != null) {
                pageSource = referrer.getHost();
            }
        }
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        // A SEND intent carries its URL in the shared text extra; any other intent carries it as
        // the data URI.
        String source = Intrinsics.areEqual((Object) intent.getAction(), (Object) "android.intent.action.SEND") ? UrlUtil.getSourceFromUrl(intent.getStringExtra("android.intent.extra.TEXT")) : UrlUtil.getSourceFromUrl(intent.getDataString());
        sendAppStartEvent(intent.getAction(), from, pageSource, source);
    }

    private static final void sendAppStartEvent(String action, String from, String pageSource, String source) {
        // The referrer host goes under the "source" property and the URL-derived source under
        // "host".
        new ReportPropertyBuilder().setEventName("AppStart").setAction(action).setProperty("from", from).setProperty("source", pageSource).setProperty("host", source).reportEvent();
    }
}
