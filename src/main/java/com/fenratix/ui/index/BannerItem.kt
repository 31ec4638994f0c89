/*
 * A single banner entry: Gson maps the JSON key in_app onto inApp, and link may be null.
 */
package com.fenratix.ui.index

import com.google.gson.annotations.SerializedName

data class BannerItem(val image: String, val link: String?, @SerializedName("in_app") val inApp: Boolean)
