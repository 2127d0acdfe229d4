/*
 * Converts an extraction result into DistributedFormat entries tied to a video id and the page
 * URL.
 */
package app.ads

import com.alvatix.extractor.pluginlib.models.Format

/**
 * Returns null when the page URL is null or blank or there are no formats; if no format is
 * available, the result is an empty list.
 */
fun ExtractResult.toDistributedFormats(videoId: String): List<DistributedFormat>? {
    val url = pageContext?.url
    if (!url.isNullOrBlank()) {
        val formats = videoInfo?.formats
        if (!formats.isNullOrEmpty()) {
            return videoInfo?.formats?.asSequence()
                ?.filter { it.isAvailable }
                ?.map { it.toDistributedFormat(videoId, pageContext.url) }
                ?.toList()
        }
    }
    return null
}

/**
 * The tag is kept only when CodecOriginApplier accepts the video URL, otherwise it is null.
 */
fun Format.toDistributedFormat(videoId: String, videoUrl: String): DistributedFormat {
    return DistributedFormat(
        videoId,
        videoUrl,
        alias,
        downloadUrl,
        expireTime,
        if (CodecOriginApplier.isSupportedUrl(videoUrl)) tag else null,
        height,
        mime,
        codecId,
    )
}
