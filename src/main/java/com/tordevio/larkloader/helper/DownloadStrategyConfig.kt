/*
 * Mutable download settings; supportedHostSuffix stays null unless set.
 */
package com.tordevio.larkloader.helper

import androidx.annotation.Keep

@Keep
data class DownloadStrategyConfig(
    var openAllWhenStExisted: Boolean = true,
    var supportedHostSuffix: MutableList<String>? = null
)
