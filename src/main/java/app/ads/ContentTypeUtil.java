/*
 * getDefaultPath never reads its type argument and always returns Config.getDownloadRootDir.
 */
package app.ads;

import com.alvatix.premium.configs.Config;
import com.miterix.download.DownloadInfo;

/**
 * Where downloads of each content type go by default: the app keeps one download folder for all
 * of them.
 */
public final class ContentTypeUtil {
  private ContentTypeUtil() {
  }

  public static String getDefaultPath(DownloadInfo.ContentType type) {
    return Config.getDownloadRootDir();
  }
}
