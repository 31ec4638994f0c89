package com.fenratix.database.bean.rebar

import java.io.Serializable

/** A saved rebar count; resultPath is the result snapshot, weight is in tonnes. */
class RebarResultOrder(
    var originPath: String?,
    var resultPath: String,
    var type: Int,
    var customerTitle: String?,
    var diameter: Double?,
    var length: Double?,
    var num: Int?,
    var weight: Double?,
    var createdAt: String,
    var comment: String?,
    var id: Long? = null
) : Serializable
