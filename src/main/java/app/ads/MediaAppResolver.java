package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Searches and returns the applications from the Package Manager that match the intents. */
public class MediaAppResolver {
  public MediaAppResolver() {
  }

  /**
   * Never returns null; the list is empty when nothing resolves.
   */
  public static List<ShareAppInfo> findMediaApps(Context context, String filePath,
      boolean isVideoPlayer) {
    return toMediaItems(resolveMediaIntents(context, filePath, isVideoPlayer));
  }

  /**
   * Maps the resolved activities to a list of {@link ShareAppInfo}.
   *
   * @param intents The resolved activities.
   * @return The list of {@link ShareAppInfo}s, empty if nothing was resolved.
   */
  private static List<ShareAppInfo> toMediaItems(List<ResolveInfo> intents) {
    // Entries lacking activity or application info are dropped.
    if (!(intents == null || intents.isEmpty())) {
      List<ShareAppInfo> appInfos = new ArrayList<>();
      for (ResolveInfo appInfo : intents) {
        if (appInfo != null && appInfo.activityInfo != null
            && appInfo.activityInfo.applicationInfo != null) {
          appInfos.add(new ShareAppInfo(0, 0, appInfo));
        }
      }
      return appInfos;
    }
    return new ArrayList<>();
  }

  /**
   * Finds the activities of other apps that can view the given media file.
   *
   * @return The ResolveInfo objects found, empty if none was found
   */
  private static List<ResolveInfo> resolveMediaIntents(Context context, String filePath,
      boolean isVideoPlayer) {
    // isCancelFilter is false here, so activities of this app's own package are always excluded.
    return queryActivities(context, filePath, isVideoPlayer, false);
  }

  private static List<ResolveInfo> queryActivities(Context context, String filePath,
      boolean isVideoMime, boolean isCancelFilter) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Without a path, query with a sample file so that players are still resolved.
    if (TextUtils.isEmpty(filePath)) {
      filePath = "/sdcard/1.mp3";
    }
    Uri sampleMusicFileUri = Uri.fromFile(new File(filePath));
    if (isVideoMime) {
      intent.setDataAndType(sampleMusicFileUri, "video/*");
    } else {
      intent.setDataAndType(sampleMusicFileUri, "audio/*");
    }

    List<ResolveInfo> intents = filterActivities(context, intent, isCancelFilter);
    return intents;
  }

  private static List<ResolveInfo> filterActivities(Context context, Intent emailIntent,
      boolean isCancelFilter) {
    List<ResolveInfo> foundResolveInfos = new ArrayList<>();
    List<ResolveInfo> resolveInfos =
        context.getPackageManager().queryIntentActivities(emailIntent, 0 /* no flags */);
    for (ResolveInfo info : resolveInfos) {
      // An activity is kept only with a label and icon found at any of the three levels and a
      // non-empty package. It must also be exported or in the listed package, and belong to
      // another app unless isCancelFilter is set.
      if ((info != null)
          && (info.activityInfo != null)
          && (info.activityInfo.applicationInfo != null)
          && ((info.activityInfo.labelRes != 0)
              || (info.labelRes != 0)
              || (info.activityInfo.applicationInfo.labelRes != 0))
          && ((info.activityInfo.icon != 0)
              || (info.icon != 0)
              || (info.activityInfo.applicationInfo.icon != 0))
          && (!TextUtils.isEmpty(info.activityInfo.packageName))
          && ("com.mobiu.browser".equals(info.activityInfo.packageName)
              || (info.activityInfo.exported))
          && (isCancelFilter || !info.activityInfo.packageName.equals(context.getPackageName()))) {
        foundResolveInfos.add(info);
      }
    }
    return foundResolveInfos;
  }
}
