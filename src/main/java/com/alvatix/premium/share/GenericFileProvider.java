/*
 * FileProvider subclass with helpers that turn file URIs into content URIs under the app's
 * provider authority and attach them to share intents with read permission granted.
 */
package com.alvatix.premium.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brarofen.base.utils.FileUtil;

import java.io.File;

/**
 * {@link FileProvider} for generic files.
 */
public class GenericFileProvider extends FileProvider {

  public static Uri getShareUri(Context context, File file) {
    return FileProvider.getUriForFile(context, "com.mobiu.browser.fileprovider", file);
  }

  public static Intent putShareExtra(Intent intent, Context context, Uri uri, String extraKey, String mimeType) {
    uri = toContentUri(context, uri);
    // An empty mimeType leaves the intent's type unchanged.
    if (!TextUtils.isEmpty(mimeType)) {
      intent.setType(mimeType);
    }
    intent.putExtra(extraKey, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  public static Uri toContentUri(Context context, Uri uri) {
    // From API 24 onward, file-scheme URIs are reissued as content URIs, because file URIs can't
    // be passed to other apps there; other schemes and older versions pass through unchanged.
    if (Build.VERSION.SDK_INT >= 24 && TextUtils.equals(uri.getScheme(), "file")) {
      return getShareUri(context, FileUtil.UriToFile(uri));
    }
    return uri;
  }
}
