package app.ads;

import android.content.Intent;
import android.net.Uri;

import com.alvatix.premium.downloader.guide.DLGuideData;
import com.alvatix.premium.app.PhoenixApplication;

/**
 * The Play Store link of the guided app. Its install referrer names this app, the guide and the
 * time of the showing, and carries the intent the guided app is to run once installed.
 */
public class MarketLinkBuilder {
  private final DLGuideData data;
  private final String guideType;
  private final long eventTime;
  private final Intent intent;

  public MarketLinkBuilder(DLGuideData data, String guideType, long eventTime, Intent intent) {
    this.data = data;
    this.guideType = guideType;
    this.eventTime = eventTime;
    this.intent = intent;
  }

  public Uri buildUri() {
    // The intent URI is encoded on its own so that its & and = don't split the referrer's fields;
    // appendQueryParameter then encodes the whole referrer once more as the single referrer value.
    String referrer = "utm_source=" + PhoenixApplication.getAppContext().getPackageName()
        + "&utm_medium=" + guideType
        + "&utm_campaign=" + eventTime
        + "&intent=" + Uri.encode(intent.toUri(Intent.URI_INTENT_SCHEME));
    return new Uri.Builder()
        .scheme("market")
        .authority("details")
        .appendQueryParameter("id", data.getPackageName())
        .appendQueryParameter("referrer", referrer)
        .build();
  }
}
