/*
 * Fills the choose-format panel and fetches missing format sizes. bindVideoInfo sets the header
 * text views and passes the video's formats to a grid adapter. It marks formats found in the local
 * album list as downloaded. It starts one background task for every format whose size is unknown
 * and keeps it in pendingTask. Each result writes a size into the shared Format object and
 * refreshes the adapter. A new bind or an ON_STOP event cancels the task in flight.
 */
package com.alvatix.premium.dialog.choose_format

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.ads.BackgroundTask
import app.ads.DisplayUtils
import app.ads.FileSizeFetcher
import app.ads.FormatListAdapter
import app.ads.GridAdapterHelper
import app.ads.LocalMediaLoader
import androidx.core.util.Pair as ResultPair
import com.mobiu.browser.R
import com.alvatix.extractor.pluginlib.models.Format
import com.alvatix.extractor.pluginlib.models.VideoInfo
import com.alvatix.premium.app.PhoenixApplication
import com.alvatix.premium.model.LocalVideoAlbumInfo
import com.brarofen.base.utils.NetworkUtil
import com.brarofen.base.utils.TextUtil
import com.brarofen.base.utils.UrlUtil

class ChooseFormatListViewHolder(private val contentView: View, private val formatListener: FormatListAdapter.FormatCallback, private val abTestHelper: ChooseFormatABTestHelper) : LifecycleObserver {

    val recyclerView: RecyclerView = contentView.findViewById(R.id.format_recylerview)
    val headerView: View = contentView.findViewById(R.id.choose_format_header)
    val formatAdapter: FormatListAdapter = GridAdapterHelper.setupGrid(recyclerView, formatListener)

    private var pendingTask: FileSizeFetcher.FetchTask? = null

    fun updateVisibility(info: VideoInfo?) {
        val visibility = if (info != null) View.VISIBLE else View.GONE
        // The A/B helper can hide the header even when info is present, while the list visibility
        // always follows whether info is null.
        headerView.visibility = if (abTestHelper.shouldHideHeader()) View.GONE else visibility
        recyclerView.visibility = visibility
    }

    @SuppressLint("StringFormatInvalid")
    fun bindVideoInfo(context: Context, videoInfo: VideoInfo) {
        bindTextViews(context, videoInfo, contentView.findViewById(R.id.video_title), contentView.findViewById(R.id.video_detail), contentView.findViewById(R.id.video_indicator), contentView.findViewById(R.id.info), contentView.findViewById(R.id.video_alert))

        formatAdapter.setVideoInfo(videoInfo)

        // Album loading reports back through a callback, which marks this videoInfo's downloaded
        // formats in the adapter from the returned list, which may be null.
        LocalMediaLoader.getInstance().loadAlbums(object : LocalMediaLoader.Callback<List<LocalVideoAlbumInfo>> {
            override fun onResult(list: List<LocalVideoAlbumInfo>?) {
                formatAdapter.markDownloadedFormats(videoInfo, list)
            }
        })

        // load available size
        loadAvailableSizes(videoInfo)
    }

    private fun loadAvailableSizes(videoInfo: VideoInfo) {
        // Only one fetch is kept at a time; the earlier task is cancelled before its replacement
        // is built.
        if (pendingTask != null) {
            pendingTask!!.cancel()
        }

        val urlList = mutableListOf<String>()
        videoInfo.formats.forEach {
            // A size of zero or less means unknown, so only those formats' URLs are queried.
            if (it.size <= 0) {
                urlList.add(it.downloadUrl)
            }
        }

        // When every size is already known no task starts, and pendingTask still refers to the
        // previous, already cancelled task.
        if (urlList.size <= 0) {
            return
        }

        pendingTask = FileSizeFetcher.FetchTask(urlList, object : BackgroundTask.ResultListener<ResultPair<String, Long>> {
            override fun onResult(pair: ResultPair<String, Long>) {
                // Each result pairs a queried URL with the size fetched for it.
                applyFormatSize(videoInfo, pair.first, pair.second!!)
            }
        })

        PhoenixApplication.getInstance().taskExecutor.execute(pendingTask)
    }

    private fun applyFormatSize(info: VideoInfo, url: String, size: Long) {
        var ret: Format? = null

        // Only the first format with a matching URL is considered, and its size is written only
        // while still unknown; e.g. formats A and B both with URL u and size 0, given result (u,
        // 2048), end with A.size 2048 and B still 0.
        for (format in info.formats) {
            if (TextUtils.equals(format.downloadUrl, url)) {
                if (format.size <= 0) {
                    format.size = size
                    ret = format
                }
                break
            }
        }

        // The adapter is refreshed only when a size was actually written, so repeated results for
        // an already sized format cause no redraw.
        if (ret == null) {
            return
        }

        formatAdapter.notifyDataSetChanged()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The fetch is not restarted on resume here; sizes are requested again only by the next
        // bindVideoInfo.
        if (pendingTask != null) {
            pendingTask!!.cancel()
        }
    }

    companion object {

        private val ITEM_WIDTH = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 100f)
        private val ITEM_HEIGHT = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 64f)

        fun bindTextViews(context: Context, videoInfo: VideoInfo, videoTitle: TextView, videoDetail: TextView, videoIndicator: TextView, videoDetailInfo: TextView, alertView: TextView) {
            val title = videoInfo.title
            // Duration is multiplied by 1000 before formatting, so it is taken as seconds: 90
            // becomes 90000 ms. With no positive duration, only the source derived from sourceUrl
            // is shown.
            val detail = if (videoInfo.duration > 0) "${TextUtil.formatTimeMillis(videoInfo.duration * 1000)} | ${UrlUtil.getSourceFromUrl(videoInfo.sourceUrl)}" else UrlUtil.getSourceFromUrl(videoInfo.sourceUrl)
            val type = context.getString(R.string.video_indicator_text)
            val dataUsageFormat = context.getString(R.string.network_type)
            // The network_type string is used as a format pattern filled with the current network
            // category name.
            val dataUsage = String.format(dataUsageFormat, NetworkUtil.getNetworkCategoryName(context))

            videoTitle.setText(title)
            videoDetail.setText(detail)
            videoIndicator.setText(type)
            videoDetailInfo.setText(dataUsage)
            // The alert is only ever made visible here; with an empty message the view keeps
            // whatever text and visibility it already had.
            if (!TextUtils.isEmpty(videoInfo.alertMessage)) {
                alertView.setText(videoInfo.alertMessage)
                alertView.visibility = View.VISIBLE
            }
        }
    }
}
