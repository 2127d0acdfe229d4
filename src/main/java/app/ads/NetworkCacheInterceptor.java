/*
 * Interceptor backed by LocalResultCache. When the request allows caching, it returns a usable
 * cached result marked CACHE. Otherwise it returns null while offline, or forwards the request and
 * keeps the downstream result only if it validates and came from the network. Downstream results
 * that are not stored are turned into null for the caller.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;

import java.util.List;

public class NetworkCacheInterceptor implements ExtractInterceptor {

  @Override
  public ExtractResult intercept(Chain chain) throws Exception {
    ExtractRequest request = chain.getRequest();
    PageContext pageContext = request.getSource();
    boolean ignoreCache = !request.isUseCache();
    if (!ignoreCache) {
      ExtractResult cachedResult = getCachedResult(pageContext, pageContext.getUrl());
      if (cachedResult != null) {
        VideoInfo videoInfo = cachedResult.getVideoInfo();
        videoInfo.setExtractFrom(VideoInfo.ExtractFrom.CACHE);
        return cachedResult;
      }
    }

    // Offline requests stop here with null, and later interceptors are never called.
    if (!NetworkUtil.isNetworkConnected(GlobalConfig.getAppContext())) {
      return null;
    }
    // Later interceptors see the listener the request arrived with.
    ExtractResult result = chain.proceed(request);
    // Results that fail validation or are not marked NETWORK are discarded here, so callers
    // upstream receive null.
    if (cacheResult(pageContext, result)) {
      return result;
    }
    return null;
  }

  private boolean cacheResult(final PageContext pageContext, ExtractResult result) {
    String url = pageContext.getUrl();
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    VideoInfo videoInfo = result != null ? result.getVideoInfo() : null;
    if (videoInfo == null) {
      return false;
    }

    // As in CompositeExtractor2, a blank source URL is filled from the page before validation.
    if (TextUtils.isEmpty(videoInfo.getSourceUrl())) {
      videoInfo.setSourceUrl(pageContext.getUrl());
    }

    if (!VideoInfo.isValid(videoInfo)) {
      return false;
    }
    // Only results marked NETWORK are stored, so results already marked CACHE or DISTRIBUTE are
    // never written back.
    if (videoInfo.getExtractFrom() != VideoInfo.ExtractFrom.NETWORK) {
      return false;
    }

    LocalResultCache.INSTANCE.putResult(url, result);
    return true;
  }

  private ExtractResult getCachedResult(PageContext pageContext, String url) {
    ExtractResult result = LocalResultCache.INSTANCE.getResult(url);
    if (result == null) {
      return null;
    }

    if (!isCacheUsable(pageContext, result)) {
      return null;
    }
    return result;
  }

  /**
   * An unexpired entry is always usable. For an expired entry, a Boolean fast_mode extra decides
   * on its own. Without that extra, the entry is usable only when isStillFresh returns false.
   */
  private boolean isCacheUsable(PageContext pageContext, ExtractResult result) {
    VideoInfo videoInfo = result.getVideoInfo();
    if (videoInfo == null) {
      return false;
    }

    if (!videoInfo.isExpired()) { // not expire
      return true;
    }

    Object obj = pageContext.getExtra("fast_mode");
    if (obj instanceof Boolean) {
      return (boolean) obj;
    }

    if (isStillFresh(pageContext, videoInfo)) {
      return false;
    }

    return true;
  }

  private boolean isStillFresh(PageContext pageContext, VideoInfo videoInfo) {
    if (pageContext == null || videoInfo == null) {
      return true;
    }

    Object obj = pageContext.getExtra("DOWNLOAD_TASK_CREATE_TIME");
    // Returns true, which rejects the expired entry, when there is no non-zero Long create time or
    // no format expiry.
    if (!(obj instanceof Long) || ((Long) obj).longValue() == 0 || !videoInfo.hasFormatExpireTime()) {
      return true;
    }

    Format format = null;
    List<Format> formats = videoInfo.getFormats();
    if (!CollectionUtils.isEmpty(formats)) {
      // Only the first non-null format's expire time is examined.
      for (Format f : formats) {
        if (f != null) {
          format = f;
          break;
        }
      }
    }
    if (format == null) {
      return true;
    }

    long maxAge = format.getExpireTime();
    if (maxAge <= 0) {
      return true;
    }

    // Expire time is read as epoch seconds with a 60 second margin. For example, 1000 becomes 940,
    // compared as 940000 ms against now; a later time returns false and keeps the cache.
    maxAge -= 60L;
    if (maxAge * 1000L > System.currentTimeMillis()) {
      return false;
    }

    return true;
  }
}
