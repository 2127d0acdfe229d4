/*
 * Works out a lower-case extension from a url and looks up its mime type in the platform's
 * MimeTypeMap.
 */
package com.brarofen.base.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeTypeUtil {

  /**
   * The lower-case extension of the url's last path segment, query and fragment left out:
   * "http://a/b.MP4?x=1" gives "mp4". "" when there is none.
   */
  public static String getFileExtensionFromUrl(String url) {
    if (url == null) {
      return "";
    }
    int end = url.length();
    int fragment = url.indexOf('#');
    if (fragment >= 0) {
      end = fragment;
    }
    // A '?' after a '#' belongs to the fragment, so it ends the path only when it comes first:
    // "a/b.mp4#x?y" still gives "mp4".
    int query = url.indexOf('?');
    if (query >= 0 && query < end) {
      end = query;
    }
    String path = url.substring(0, end);
    // Without a slash, lastIndexOf is -1, and the whole path is taken as the name.
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
  }

  /** The mime type the platform knows for the extension, or null. */
  public static String getMimeTypeFromExtension(String extension) {
    if (extension == null) {
      return null;
    }
    // Lower-casing with Locale.US stops 'I' from turning into a dotless i when the default locale
    // is Turkish.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
  }
}
