/*
 * Decides, for an incoming intent, whether to show the download guide in the browser flow.
 * handleIntent takes the top activity as context, or the given one if there is none. It pulls an
 * http or https Uri out of the intent with extractHttpUri, reads the guide config and hands over
 * to the shared canShowGuide logic of DownloaderGuide. buildIntent supplies the VIEW intent used
 * when a listed package is launched.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import common.ActivityTracker
import com.alvatix.premium.activity.VideoWebViewActivity
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity
import com.alvatix.premium.configs.Config

class BrowserGuide : DownloaderGuide() {
    override fun getGuideType() = "browser"

    override fun buildIntent(
        context: Context,
        uri: Uri?,
        packageName: String,
        startFrom: String?,
    ): Intent {
        return Intent(Intent.ACTION_VIEW).also {
            it.putExtra("key_start_from", startFrom)
            it.data = uri
            it.`package` = packageName
        }
    }

    fun handleIntent(ctx: Context, intent: Intent?): Boolean {
        val context = ActivityTracker.getInstance().getTopActivity() ?: ctx
        // A null Uri does not stop the flow: canShowGuide still runs and may launch a bootable
        // package with no data.
        val uri = extractHttpUri(context, intent)
        val dlGuideData = Config.getDLGuideData() ?: return false
        if (dlGuideData.isOpen) {
            dlGuideData.browser?.let { config ->
                return canShowGuide(context, uri, dlGuideData, config)
            }
        }
        return false
    }

    private fun extractHttpUri(context: Context, intent: Intent?): Uri? {
        intent ?: return null
        val className = intent.component?.className
        val targetPackageName = getTargetPackage(intent)
        // Example: an implicit VIEW intent with no component and no package qualifies; the same
        // intent aimed at another app's package does not.
        val useAsUrl = (className == YoutubeVideoWebViewActivity::class.java.name
            || className == VideoWebViewActivity::class.java.name
            || (className == null && intent.action == Intent.ACTION_VIEW))
            && (targetPackageName == null || targetPackageName == context.packageName)
        return intent.data.takeIf {
            val scheme = it?.scheme?.lowercase()
            useAsUrl && (scheme == "http" || scheme == "https")
        }
    }

    fun getTargetPackage(intent: Intent): String? = intent.`package` ?: intent.component?.packageName
}
