/*
 * Shared decision flow for the browser and download guides. canShowGuide first tries to hand the
 * Uri to an installed app from the bootable list. Only then does it check the minimum SDK and
 * whether the context can show UI, and finally it shows the guide dialog, whose button opens a
 * store listing. Subclasses supply the intent shape and a type string, which tags every exposure
 * report and the launch extra.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alvatix.premium.downloader.guide.DLGuideData
import com.alvatix.premium.downloader.guide.WindowConfig
import com.alvatix.util.ProductionEnv

abstract class DownloaderGuide {

    protected fun canShowGuide(
        context: Context,
        uri: Uri?,
        guideData: DLGuideData,
        windowConfig: WindowConfig,
    ): Boolean {

        // Bootable packages are tried before the SDK check, so a launch can happen even below the
        // minimum SDK.
        if (handleBootablePackages(context, uri, guideData.getBootablePackages())) {
            return true
        }

        if (Build.VERSION.SDK_INT < guideData.getMinSdkVersion()) {
            return false
        }

        if (ContextState.isAvailable(context) && ContextState.isActive(context)) {
            return showGuideDialog(context, guideData, windowConfig, uri)
        }
        return false
    }

    private fun showGuideDialog(
        context: Context, data: DLGuideData,
        config: WindowConfig,
        uri: Uri?,
    ): Boolean {
        // One timestamp ties together the show report, the referrer Uri and the later install
        // report.
        val eventTime = System.currentTimeMillis()
        DownloadGuideReporter.reportExposure("show", getGuideType(), eventTime)
        val gpReferrerUri = MarketLinkBuilder(
            data,
            getGuideType(),
            eventTime,
            buildIntent(context, uri, data.getPackageName(), "gp_install")
        ).buildUri()
        // The dialog is shown before its content is set. The result is false after showing it;
        // only a bootable-package launch makes canShowGuide return true.
        val dialog = DownloadGuideDialog(context).also { it.show() }
        dialog.setTitleText(config.getTitle()?.get())
            ?.setMessage(config.getMessage()?.get())
            ?.setIcon(data.getIconUrl())
            ?.setTopBackground(config.getBackgroundUrl())
            ?.setCallToAction(config.getButton()?.get()) { launchPlayStore(context, gpReferrerUri, eventTime) }
        return false
    }

    fun launchPlayStore(context: Context, gpReferrerUri: Uri, eventTime: Long) {
        DownloadGuideReporter.reportExposure("install", getGuideType(), eventTime)
        Intent(Intent.ACTION_VIEW).also {
            it.setPackage("com.android.vending")
            it.data = gpReferrerUri
            startIntent(context, it)
        }
    }

    /**
     * @param bootablePackages list of entries in the format "packageName:minVersion"
     */
    protected fun handleBootablePackages(
        context: Context,
        uri: Uri?,
        bootablePackages: List<String>?,
    ): Boolean {
        // The first entry whose app is installed at or above the version and starts successfully
        // wins. Example: "pkg.a:120" with installed versionCode 130 launches pkg.a. A missing
        // colon or a non-numeric version throws, is logged, and that entry is skipped.
        bootablePackages?.forEach { packageFullName ->
            val packageDetails = packageFullName.split(":")
            try {
                val packageName = packageDetails[0]
                val minVersion = packageDetails[1].toInt()
                val localVersion = AppInstallChecker.getPackageInfo(context, packageName)
                if (localVersion != null && localVersion.versionCode >= minVersion) {
                    if (startIntent(context, buildIntent(context, uri, packageName, getGuideType()))) {
                        DownloadGuideReporter.reportExposure("entrance", getGuideType(), 0L)
                        return true
                    }
                }
            } catch (e: Exception) {
                ProductionEnv.logException("DownloaderGuide", e)
            }
        }
        return false
    }

    protected abstract fun buildIntent(context: Context, uri: Uri?, packageName: String, startFrom: String?): Intent

    protected abstract fun getGuideType(): String

    protected fun startIntent(
        context: Context,
        intent: Intent?,
    ): Boolean {
        if (intent != null) {
            try {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // Any failure to start is logged and returned as false.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                ProductionEnv.logException("DownloaderGuide", e)
            }
        }
        return false
    }

}
