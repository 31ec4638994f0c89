/*
 * Immutable record of an order's fields, read and written by Gson, where noncestr is the only
 * field allowed to be null.
 */
package com.brirelor.com.zeus.library.library.social

import com.google.gson.annotations.SerializedName

data class WeChatOrder(
                      val  appid: String,
                      val partnerid: String,
                      val prepayid: String,
                      @SerializedName("package")
                      val packageName: String,
                      val noncestr: String?,
                      val timestamp: String,
                      val sign: String
                        )
