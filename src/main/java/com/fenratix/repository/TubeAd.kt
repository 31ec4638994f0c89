/*
 * Read-only ad entry whose fields Gson maps from snake-case JSON keys, such as in_app and
 * is_video.
 */
package com.fenratix.repository

import com.google.gson.annotations.SerializedName

data class TubeAd(
    @SerializedName("in_app") val inApp: Boolean,
    @SerializedName("is_video") val isVideo: Boolean,
    @SerializedName("link") val link: String,
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String,
    @SerializedName("thumb") val thumb: String
)
