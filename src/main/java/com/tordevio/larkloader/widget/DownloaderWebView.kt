/*
 * Extends a nested-scroll WebView so that a long press on a link offers a dialog to open it in a
 * new tab, open it in a background tab or copy it. Every constructor installs the same long-click
 * listener. The listener sorts the touched element by WebView's hit test, collects link and image
 * URLs, and passes them to showLinkDialog. The return value of showLinkDialog decides whether the
 * press is consumed.
 */
package com.tordevio.larkloader.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.AttributeSet
import com.mobiu.browser.R
import com.tobiasrohloff.view.NestedScrollWebView
import com.brarofen.base.utils.ClipboardUtil
import androidx.appcompat.app.AlertDialog
import app.ads.TabManager2

class DownloaderWebView : NestedScrollWebView {

    constructor(context: Context) : super(context) {
        setOnLongClickListener {
            // With no hit test result, the press is left unconsumed so that default long-press
            // handling runs.
            val result = hitTestResult ?: return@setOnLongClickListener false
            var imageUrl: String? = null
            var linkUrl: String? = null
            // Types not listed here, such as phone or email, leave both URLs null, so no dialog
            // appears and false is returned.
            when (result.type) {
                // UNKNOWN_TYPE and image-inside-link results carry no link in extra, so the href
                // comes from the focused node; for an image link, extra holds the image source.
                HitTestResult.UNKNOWN_TYPE -> linkUrl = getFocusNodeUrl()
                HitTestResult.SRC_ANCHOR_TYPE -> linkUrl = result.extra
                HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    imageUrl = result.extra
                    linkUrl = getFocusNodeUrl()
                }
                HitTestResult.IMAGE_TYPE -> imageUrl = result.extra
            }
            showLinkDialog(linkUrl, imageUrl)
        }
    }

    /**
     * Installs the same listener as the single-argument constructor, so inflated views behave
     * alike.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnLongClickListener {
            val result = hitTestResult ?: return@setOnLongClickListener false
            var imageUrl: String? = null
            var linkUrl: String? = null
            when (result.type) {
                HitTestResult.UNKNOWN_TYPE -> linkUrl = getFocusNodeUrl()
                HitTestResult.SRC_ANCHOR_TYPE -> linkUrl = result.extra
                HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    imageUrl = result.extra
                    linkUrl = getFocusNodeUrl()
                }
                HitTestResult.IMAGE_TYPE -> imageUrl = result.extra
            }
            showLinkDialog(linkUrl, imageUrl)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setOnLongClickListener {
            val result = hitTestResult ?: return@setOnLongClickListener false
            var imageUrl: String? = null
            var linkUrl: String? = null
            when (result.type) {
                HitTestResult.UNKNOWN_TYPE -> linkUrl = getFocusNodeUrl()
                HitTestResult.SRC_ANCHOR_TYPE -> linkUrl = result.extra
                HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    imageUrl = result.extra
                    linkUrl = getFocusNodeUrl()
                }
                HitTestResult.IMAGE_TYPE -> imageUrl = result.extra
            }
            showLinkDialog(linkUrl, imageUrl)
        }
    }

    private fun getFocusNodeUrl(): String? {
        // requestFocusNodeHref writes into this message's data bundle, which is read straight
        // after the call.
        val message = Handler().obtainMessage()
        requestFocusNodeHref(message)
        val data = message.data
        // Only the url key is read; a missing key gives null.
        return if (null == data) null else data.getString("url")
    }

    private fun showLinkDialog(pageUrl: String?, imageUrl: String?): Boolean {
        val items = mutableListOf<CharSequence>()

        // Only a link URL adds entries, always three and in this order, because the click indices
        // below depend on it.
        if (null != pageUrl) {
            items.add(context.getString(R.string.open_link_new_tab))
            items.add(context.getString(R.string.open_link_background_tab))
            items.add(context.getString(R.string.copy_link))
        }
        // No entries means no link, so false leaves the long press unconsumed.
        if (items.size == 0) {
            return false
        }

        AlertDialog.Builder(context)
            .setItems(items.toTypedArray(), DialogInterface.OnClickListener { dialog, which ->
                if (null != pageUrl && !pageUrl.isEmpty()) {
                    when (which) {
                        // For example, choosing the third entry gives which = 2 and copies the
                        // link.
                        0 -> TabManager2.openInNewTab(pageUrl)
                        1 -> TabManager2.openInBackgroundTab(pageUrl)
                        2 -> ClipboardUtil.copyText(pageUrl)
                    }
                }
            })
            .show()
        // True tells the long-click listener that the press was consumed.
        return true
    }
}
