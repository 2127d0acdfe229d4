/*
 * Wraps a content view in a FrameLayout that stacks it with an error view and a loading view, and
 * the show methods display one of the three at a time. wrap fills in defaults: an inflated
 * no-network view and a themed circular ProgressBar. init sets no visibility, so all three
 * children are visible until one of the show methods is first called.
 */
package com.brarofen.base.view

import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.ads.Retryable
import com.brarofen.base.R

class LoadWrapperLayout private constructor(private var contentView: View,
                                            private var retryListener: Retryable?,
                                            private var errorView: View,
                                            private var loadingView: View) : FrameLayout(contentView.context) {

    companion object {
        fun wrap(contentView: View, listener: Retryable? = null,
                 errorView: View = LayoutInflater.from(contentView.context)
                     .inflate(R.layout.no_network_tips_view, null),
                 loadingView: View = ProgressBar(ContextThemeWrapper(contentView
                     .context, R.style.progress_circle))): LoadWrapperLayout {
            return LoadWrapperLayout(contentView, listener, errorView, loadingView)
        }
    }

    /**
     * Children are added in the order content, error, loading, so later ones draw on top. The
     * error view fills the frame, while the loading view stays centered at its natural size.
     */
    init {
        addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))
        var lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        addView(errorView, lp)
        lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(loadingView, lp)
        // Tapping anywhere on the error view calls retry. With no listener, the tap does nothing,
        // and the visibility is left unchanged until the caller calls a show method.
        errorView.setOnClickListener { retryListener?.retry() }
        this.setBackgroundResource(R.color.background_primary_color)
    }

    /**
     * Each show method hides the other two views, so exactly one child is visible afterwards.
     */
    fun showLoading() {
        contentView.visibility = View.GONE
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    fun showError() {
        contentView.visibility = View.GONE
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    fun showContent() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }
}
