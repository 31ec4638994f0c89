package com.fenratix.database.bean.rebar

import java.io.Serializable

/** One row of a [RebarOrder]: length in metres, diameter in mm, count and weight in tonnes. */
class RebarOrderItemRecord(
    var length: Double?,
    var diameter: Double?,
    var num: Int?,
    var weight: Double? = null,
    var orderId: Long? = null,
    var id: Long? = null
) : Serializable
