package com.fenratix.database.bean

import java.io.Serializable

/** One row of an [Order]: length in metres, count, and total length. */
class OrderItemRecord(
    var length: Double,
    var num: Int,
    var total: Double?,
    var orderId: Long? = null,
    var id: Long? = null
) : Serializable
