/*
 * Entry point for video extraction. It builds an interceptor chain around a CompositeExtractor and
 * registers a CompositeExtractor2 in it, so chained extraction can reach the native and plugin
 * extractors. Each extraction builds a PageContext whose extras are read by the interceptors:
 * EXTRACT_POS, VIDEO_ID, DOWNLOAD_TASK_CREATE_TIME and fast_mode. Callers can check URLs, extract
 * synchronously, or get an Rx Observable that adds retries and validation. Mux queries go straight
 * to the CompositeExtractor2 and skip the chain.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DistributedVideoExtractor {

  private final CompositeExtractor extractors = new CompositeExtractor();
  private final CachingExtractor extractorChain;
  private final CompositeExtractor2 nativeAndPluginExtractor;

  public DistributedVideoExtractor(Context context, VideoExtractReportApi callback) {
    // The interceptors cover request preparation, the distributed-result cache with reporting
    // through the callback, the local network cache, the context, and the final extract call.
    List<ExtractInterceptor> interceptors = new ArrayList<ExtractInterceptor>(5);
    interceptors.add(new RequestPrepareInterceptor());
    interceptors.add(new ReportingCacheInterceptor(callback));
    interceptors.add(new NetworkCacheInterceptor());
    interceptors.add(new ContextExtractInterceptor(context));
    interceptors.add(new ExtractCallInterceptor());
    extractorChain = new CachingExtractor(extractors, interceptors);

    // Kept in a field as well as added to the composite, so needsMux and getMuxAudioFormats can
    // reach it directly.
    nativeAndPluginExtractor = new CompositeExtractor2(context);
    addExtractor(nativeAndPluginExtractor);
  }

  public Extractor getExtractor() {
    return extractorChain;
  }

  /**
   * Only this method is synchronized, so it serialises cache clears with each other but not with
   * extractions in progress.
   */
  public synchronized void refresh() {
    extractorChain.clearCache();
  }

  public void addExtractor(Extractor extractor) {
    extractors.addExtractor(extractor);
  }

  public boolean isHostSupported(String url) {
    // A null or hostless URL is rejected before the chain, and any throwable from the chain
    // becomes false.
    if (!isValidUrl(url)) {
      return false;
    }

    try {
      return extractorChain.hostMatches(url);
    } catch (Throwable e) {
      return false;
    }
  }

  public boolean isJavaScriptRequired(String url) {
    if (!isValidUrl(url)) {
      return false;
    }

    // The global switch is checked before any extractor is asked.
    if (!JavaScriptExtractConfig.isEnabled()) {
      return false;
    }

    try {
      return extractorChain.isJavaScriptControlled(url);
    } catch (Throwable e) {
      return false;
    }
  }

  public boolean isUrlSupported(String url) {
    if (!isValidUrl(url)) {
      return false;
    }

    try {
      return extractorChain.isUrlSupported(url);
    } catch (Throwable e) {
      return false;
    }
  }

  private boolean isValidUrl(String url) {
    if (url == null) {
      return false;
    }

    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    if (TextUtils.isEmpty(host)) {
      return false;
    }

    return true;
  }

  private VideoInfo extractWithRetry(String url, String videoID, boolean isFastMode,
                                     boolean ignoreCacheForFirst,
                                     int retryCount, String extractPos, long createTime, ExtractListener extractListener) {
    // The first attempt uses the caller's fast mode, cache flag and create time. Retries force
    // non-fast mode, ignore the cache, pass create time 0 and tag the source with their index.
    // With retryCount 2 there are at most three calls: EXTRACT_FROM_QUERY, EXTRACT_FROM_RETRY:0
    // and EXTRACT_FROM_RETRY:1. Any non-null VideoInfo stops the loop, even one that is not valid.
    VideoInfo videoInfo = null;
    videoInfo = doExtract(url, videoID, isFastMode, ignoreCacheForFirst, extractListener,
        "EXTRACT_FROM_QUERY", extractPos, createTime);
    if (videoInfo != null) {
      return videoInfo;
    }
    for (int i = 0; i < retryCount; i++) {
      videoInfo = doExtract(url, videoID, false, true, extractListener,
          "EXTRACT_FROM_RETRY:" + i, extractPos, 0);
      if (videoInfo != null) {
        return videoInfo;
      }
    }
    return null;
  }

  public VideoInfo extractVideoInfo(String url, boolean isFastMode, boolean ignoreCache,
                                    ExtractListener extractListener, String sourceTag, String extractPos) {
    return doExtract(url, null, isFastMode, ignoreCache, extractListener,
        sourceTag, extractPos, 0);
  }

  public VideoInfo doExtract(String url, String videoID, boolean isFastMode,
                             boolean ignoreCache,
                             ExtractListener listener, String sourceTag, String extractPos, long createTime) {
    // The URL's cache entry is dropped before the chain runs, and the same flag is also passed to
    // extractChained.
    if (ignoreCache) {
      extractorChain.removeCache(url);
    }

    PageContext pageContext = new PageContext();
    pageContext.setUrl(url);
    pageContext.setSourceTag(sourceTag);
    pageContext.putExtra("EXTRACT_POS", extractPos);
    // These extras feed the interceptors: EXTRACT_POS governs reuse of expired distributed
    // results, VIDEO_ID enables result reporting, and DOWNLOAD_TASK_CREATE_TIME drives the local
    // cache freshness check.
    pageContext.putExtra("is_play_mux_enabled", GlobalConfig.isVideoAudioMuxEnabled());
    pageContext.putExtra("VIDEO_ID", videoID);
    pageContext.putExtra("DOWNLOAD_TASK_CREATE_TIME", createTime);

    // fast_mode is set only when true; NetworkCacheInterceptor then reuses expired local cache
    // entries.
    if (isFastMode) {
      pageContext.putExtra("fast_mode", true);
    }

    VideoInfo videoInfo = null;
    try {
      ExtractResult result = extractorChain.extractChained(pageContext, ignoreCache, listener);
      if (result != null) {
        videoInfo = result.getVideoInfo();
      }
    } catch (Throwable throwable) {
      ProductionEnv.errorLog("Distributed", throwable.getMessage());
      throwable.printStackTrace();
    }
    return videoInfo;
  }

  public Observable<VideoInfo> extractAsync(final String url,
                                            final boolean isFastMode,
                                            final boolean ignoreCache,
                                            final int retryCount,
                                            final String extractPos,
                                            final long createTime) {
    return extractAsync(url, null, isFastMode, ignoreCache, retryCount, extractPos, createTime);
  }

  public Observable<VideoInfo> extractAsync(final String url,
                                            final String videoID,
                                            final boolean isFastMode,
                                            final boolean ignoreCache,
                                            final int retryCount,
                                            final String extractPos) {
    return extractAsync(url, videoID, isFastMode, ignoreCache, retryCount, extractPos, 0);
  }

  public Observable<VideoInfo> extractAsync(final String url,
                                            final String videoID,
                                            final boolean isFastMode,
                                            final boolean ignoreCache,
                                            final int retryCount,
                                            final String extractPos,
                                            final long downloadTaskCreateTime) {
    // The whole retrying extraction runs inside subscribe, blocking the subscribing thread until
    // it finishes.
    return Observable.create(new Observable.OnSubscribe<VideoInfo>() {
      @Override
      public void call(Subscriber<? super VideoInfo> subscriber) {
        VideoInfo videoInfo = extractWithRetry(url, videoID, isFastMode, ignoreCache,
            retryCount, extractPos, downloadTaskCreateTime, new ExtractListener() {
            });
        // A subscriber that left during extraction gets no item, completion or error.
        if (subscriber.isUnsubscribed()) {
          return;
        }

        // A null or invalid VideoInfo is turned into onError, with the info's string form (or
        // "null") in the message.
        boolean available = VideoInfo.isValid(videoInfo);
        if (available) {
          subscriber.onNext(videoInfo);
          subscriber.onCompleted();
        } else {
          String msg = "Invalid video info: " + videoInfo;
          subscriber.onError(new Exception(msg));
        }
      }
    });
  }

  /**
   * Asks the native and plugin selectors directly, outside the interceptor chain.
   */
  public boolean needsMux(Format videoFormat) {
    return nativeAndPluginExtractor.isFormatNeedMux(videoFormat);
  }

  /**
   * Return: formats[0] for video stream, formats[1] for audio stream
   */
  public Format[] getMuxAudioFormats(Format videoFormat, List<Format> audioFormats) {
    // The second element is null when no selector supplies an audio format.
    return new Format[]{
        videoFormat,
        nativeAndPluginExtractor.getMuxAudioFormat(videoFormat, audioFormats)};
  }
}
