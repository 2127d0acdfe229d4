/*
 * Decides whether to show the download guide for a URL string, using the download window from the
 * guide config. handleUrl parses the URL, requires the guide config to be open and to have a
 * download window, then delegates to canShowGuide. buildIntent shares the URL as plain text with a
 * given package.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import common.ActivityTracker
import com.alvatix.premium.configs.Config
import com.alvatix.premium.downloader.guide.DLGuideData
import com.alvatix.premium.downloader.guide.WindowConfig
import com.alvatix.util.ProductionEnv

class DownloadGuide : DownloaderGuide() {

    override fun getGuideType(): String {
        return "download"
    }

    override fun buildIntent(context: Context, uri: Uri?, packageName: String, startFrom: String?): Intent {
        return Intent(Intent.ACTION_SEND).also {
            it.putExtra("key_start_from", startFrom)
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_TEXT, uri.toString())
            it.`package` = packageName
        }
    }

    fun handleUrl(ctx: Context, url: String?): Boolean {
        val context = ActivityTracker.getInstance().getTopActivity() ?: ctx
        // A null or non-http(s) URL ends here with false, whereas the browser flow passes a null
        // Uri on.
        val uri = parseHttpUri(url)
        if (uri != null) {
            val dlGuideData = Config.getDLGuideData() ?: return false
            if (dlGuideData.isOpen) {
                getDownloadConfig(dlGuideData)?.let { config ->
                    return canShowGuide(context, uri, dlGuideData, config)
                }
            }
        }
        return false
    }

    private fun getDownloadConfig(data: DLGuideData): WindowConfig? = data.getDownload()

    private fun parseHttpUri(url: String?): Uri? {
        return try {
            if (url == null) {
                null
            } else {
                Uri.parse(url).takeIf {
                    val scheme = it?.scheme?.lowercase()
                    scheme == "http" || scheme == "https"
                }
            }
        } catch (e: Exception) {
            ProductionEnv.logException("DownloaderGuide", e)
            null
        }
    }
}
