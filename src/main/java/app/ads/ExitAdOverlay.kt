/*
 * Shows a native ad in a bottom-anchored overlay window added straight to the activity's
 * WindowManager, with a loading view until an ad arrives. toggle opens or closes it, and every
 * close goes through removeOverlay, which also asks the shared NativeAdLoader to refresh and load
 * again so the next show has an ad ready. The attached flag keeps addView and removeViewImmediate
 * paired, and destroyed stops late ad callbacks from binding. preload registers the dismiss
 * listener that destroy later clears.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mobiu.browser.R

@SuppressLint("StaticFieldLeak")
class ExitAdOverlay(val activity: Activity) {

    private val rootView: View
    private val loadingView: View
    private val ctaView: View
    private val templateView: TemplateView
    /**
     * Held as one instance so destroy can clear exactly the listener that preload registered.
     */
    private val dismissListener = DismissCallback { removeOverlay() }

    private var attached = false
    private var destroyed = false

    init {
        rootView = LayoutInflater.from(activity).inflate(R.layout.bd, null)
        loadingView = rootView.findViewById(R.id.n6)
        ctaView = rootView.findViewById(R.id.fb)
        templateView = rootView.findViewById(R.id.qc)

        // Every touch is consumed; a touch outside the window arrives as ACTION_OUTSIDE only
        // because the window watches outside touches, and it closes the overlay.
        rootView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                removeOverlay()
            }
            true
        }
        // The overlay window is removed before the activity finishes, while the activity's window
        // manager still holds it.
        rootView.findViewById<View>(R.id.hb).setOnClickListener {
            removeOverlay()
            activity.finish()
        }
    }

    fun preload() {
        NativeAdLoader.INSTANCE.setListener(dismissListener)
        NativeAdLoader.INSTANCE.ensureLoaded()
    }

    /**
     * Returns true whether it opened or closed the overlay.
     */
    fun toggle(): Boolean {
        if (attached) removeOverlay() else show()
        return true
    }

    fun destroy() {
        destroyed = true
        NativeAdLoader.INSTANCE.clearListener(dismissListener)
    }

    private fun show() {
        if (attached) return
        attached = true
        activity.windowManager.addView(rootView, createLayoutParams())
        loadingView.visibility = View.VISIBLE
        ctaView.visibility = View.GONE
        // The callback can arrive after destroy, so the destroyed check skips binding then.
        NativeAdLoader.INSTANCE.loadAd { nativeAd ->
            if (!destroyed) bindAd(nativeAd)
        }
    }

    private fun removeOverlay() {
        if (!attached) return
        attached = false
        activity.windowManager.removeViewImmediate(rootView)
        NativeAdLoader.INSTANCE.refresh()
        NativeAdLoader.INSTANCE.ensureLoaded()
    }

    private fun bindAd(nativeAd: UnifiedNativeAd?) {
        // A null result falls back to the ad already in the template, so the previous ad is shown
        // again; if both are null the loading view stays visible.
        val ad = nativeAd ?: templateView.nativeAd
        ad?.let {
            loadingView.visibility = View.GONE
            ctaView.visibility = View.VISIBLE
            templateView.setNativeAd(it)
        }
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            format = PixelFormat.TRANSLUCENT
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            // Dim behind, not focusable, layout in screen, fullscreen, watch outside touch, hardware accelerated
            flags = 17040650
            windowAnimations = R.style.qi
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            dimAmount = 0.5f
        }
    }
}
