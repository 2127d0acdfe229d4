/*
 * Interceptor for the distributed-result cache. When the request allows caching it tries
 * DistributedResultCache and returns a usable hit marked DISTRIBUTE without calling proceed.
 * Otherwise it forwards the request and, once proceed returns, may report the result through
 * VideoExtractReportApi and an analytics event. Reporting never changes the result handed back.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;

import java.util.List;

import kotlin.text.StringsKt;

public final class ReportingCacheInterceptor implements ExtractInterceptor {

    private final VideoExtractReportApi reporter;

    public ReportingCacheInterceptor(VideoExtractReportApi mReporter) {
        this.reporter = mReporter;
    }

    @Override
    public ExtractResult intercept(ExtractInterceptor.Chain chain) throws Exception {
        ExtractRequest request = chain.getRequest();
        PageContext pageContext = request.getSource();
        ExtractResult result;
        // The cache is consulted only when the request allows it; otherwise the request always
        // goes down the chain.
        if (request.isUseCache()) {
            String url = pageContext.getUrl();
            result = this.getCachedResult(pageContext, url);
            if (result != null) {
                StringBuilder msg = (new StringBuilder()).append("use cache. pos: ")
                    .append(pageContext.getExtra("EXTRACT_POS")).append(", url: ")
                    .append(pageContext.getUrl()).append(", result: ").append(result.getSummary());
                ProductionEnv.debugLog("Distributed", msg.toString());
                VideoInfo videoInfo = result.getVideoInfo();
                videoInfo.setExtractFrom(VideoInfo.ExtractFrom.DISTRIBUTE);
                return result;
            }
        }

        // Exceptions from later interceptors propagate, and nothing is reported for them.
        result = chain.proceed(request);
        this.reportResult(pageContext, result);
        return result;
    }

    private final void reportResult(PageContext pageContext, ExtractResult result) {
        if (result != null) {
            VideoInfo videoInfo = result.getVideoInfo();
            if (videoInfo != null) {
                Object o = pageContext.getExtra("VIDEO_ID");
                if (!(o instanceof String)) {
                    o = null;
                }

                String videoId = (String) o;
                // Reports only results marked NETWORK that carry a video id that is not blank.
                if (videoId != null && videoInfo.getExtractFrom() == VideoInfo.ExtractFrom.NETWORK && !StringsKt.isBlank((CharSequence) videoId)) {
                    // Both the host check on the page URL and the global reporting switch must
                    // pass.
                    if (GlobalConfig.isTargetHostSupportDistributedExtract(ShareUrlUtil.getHost(pageContext.getUrl(), null)) &&
                        GlobalConfig.shouldReportDistributedExtractResult()) {
                        // Conversion is keyed by the video id; a null or empty list means there is
                        // nothing to send.
                        List distributedFormats = DistributedFormatsKt.toDistributedFormats(result, videoId);
                        if (distributedFormats != null) {
                            if (distributedFormats.isEmpty()) {
                                return;
                            }

                            ProductionEnv.debugLog("Distributed", "Report Distributed Result: " + distributedFormats);
                            // The formats go to the reporter first, then an ExtractVideoInfo
                            // analytics event records the content id and page URL.
                            this.reporter.reportResult(distributedFormats);
                            ReportPropertyBuilder.create().setEventName("ExtractVideoInfo")
                                .setAction("distribute_result_report").setProperty("content_id", videoId)
                                .setProperty("content_url", pageContext.getUrl()).reportEvent();
                        }
                    }

                }
            }
        }
    }

    private final ExtractResult getCachedResult(PageContext pageContext, String url) {
        ExtractResult result = DistributedResultCache.INSTANCE.getResult(url);
        if (result != null) {
            return !this.isCacheUsable(pageContext, result) ? null : result;
        } else {
            return null;
        }
    }

    private final boolean isCacheUsable(PageContext pageContext, ExtractResult result) {
        boolean usable = false;
        VideoInfo videoInfo = result.getVideoInfo();
        if (videoInfo != null) {
            // An unexpired entry is always usable. An expired one is reused only when EXTRACT_POS
            // is "play" or "preload", so an expired hit with position "download" returns null and
            // the request goes down the chain.
            if (!videoInfo.isExpired()) {
                return true;
            }

            Object extractPos = pageContext.getExtra("EXTRACT_POS");
            if (extractPos instanceof String) {
                if (TextUtils.equals((CharSequence) "play", (CharSequence) extractPos) || TextUtils
                    .equals((CharSequence) "preload", (CharSequence) extractPos)) {
                    usable = true;
                }

                return usable;
            }
        }

        return false;
    }
}
