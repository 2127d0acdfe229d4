/*
 * Reads the referrer extra of an incoming intent and acts on it until Config records it as
 * handled. handleIntent parses ampersand-separated key=value pairs, sets the handled mark before
 * acting, may launch an intent carried in action_data while it is still within its validity
 * window, and then stores the campaign keys and flushes analytics. An empty or unparseable
 * referrer leaves the mark unset, so a later intent is still tried.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alvatix.premium.NavigationManager
import com.alvatix.premium.configs.Config
import com.alvatix.util.ProductionEnv
import java.util.HashMap

object ReferrerHandler {

    @JvmStatic
    fun handleIntent(context: Context, intent: Intent?) {
        if (intent == null) return
        if (Config.isReferrerHandled()) return
        val params = parseReferrer(intent)
        if (params.isEmpty()) return
        Config.markReferrerHandled()
        handleActionData(context, params)
        saveCampaignParams(params)
    }

    private fun saveCampaignParams(params: Map<String, String>) {
        val source = params["utm_source"]
        val campaignParams: MutableMap<String, String> = HashMap()
        for ((key, value) in params) {
            // Keeps utm_ keys plus keys prefixed by the source; for example utm_source=abc also
            // keeps abc_id. With no utm_source, the prefix becomes null_.
            if (key.startsWith("utm_") || key.startsWith("${source}_")) {
                campaignParams[key] = value
            }
        }
        Config.saveReferrer(campaignParams)
        Analytics.getInstance().flush()
    }

    private fun handleActionData(context: Context, params: Map<String, String>) {
        val actionData = params["action_data"] ?: return
        // Both values must parse as longs; otherwise no activity is started.
        if (isWithinValidity(params["action_valid_seconds"], params["action_time"])) {
            try {
                NavigationManager.safeStartActivity(context, toExternalIntent(Intent.parseUri(actionData, Intent.URI_INTENT_SCHEME)))
            } catch (e: Exception) {
                ProductionEnv.throwExceptForDebugging(e)
            }
        }
    }

    /**
     * Clearing component and selector makes resolution go by action and data, and dropping the
     * URI-grant flags gives the started activity no access to this app's URIs.
     */
    private fun toExternalIntent(intent: Intent): Intent {
        intent.component = null
        intent.selector = null
        intent.removeFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        )
        return intent
    }

    // Timestamp is in milliseconds, validity in seconds
    private fun isWithinValidity(validityStr: String?, timestampStr: String?): Boolean {
        val timestamp = timestampStr?.toLongOrNull() ?: return false
        val validity = validityStr?.toLongOrNull() ?: return false
        // Example: action_time 1000000 and validity 60 give a deadline of 1060000 ms.
        return System.currentTimeMillis() < timestamp + validity * 1000
    }

    private fun parseReferrer(intent: Intent): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        try {
            val referrer = intent.getStringExtra("referrer")
            if (!TextUtils.isEmpty(referrer)) {
                // A pair such as "a" or "a=" has no kv[1] and throws; the catch returns the pairs
                // stored before it. With "a=b=c", only "b" is kept as the value.
                referrer!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }.forEach { param ->
                    val kv = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    val key = Uri.decode(kv[0])
                    val value = Uri.decode(kv[1])
                    params[key] = value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }
}
