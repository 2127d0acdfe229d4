/*
 * Holds one video report entry by order, tag and title.
 */
package com.alvatix.mixed_list.model

import androidx.annotation.Keep

@Keep
data class VideoReportItem(val order: Int, val tag: String, val title: String) {

  companion object {
    const val DEFAULT_TAG = "other"
  }
}
