/*
 * Holds an ad start wait and ad unit ids, unrenamed via @Keep.
 */
package com.tordevio.larkloader.ads

import androidx.annotation.Keep

@Keep
data class AdConfig(
    val start_ad_wait: Long,
    val interstitial_start_id: String,
    val banner_home_id: String,
    val banner_download_id: String,
    val native_exit_id: String,
)
