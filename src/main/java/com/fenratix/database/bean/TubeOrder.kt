package com.fenratix.database.bean

import java.io.Serializable

/**
 * A saved tube count. update_at holds the path of the result snapshot; circles is set only on rows
 * of the earlier app, whose origin_path is then shown instead.
 */
class TubeOrder(
    var origin_path: String,
    var status: Int,
    var type: Int,
    var customer_title: String?,
    var length: Double?,
    var num: Int?,
    var created_at: String,
    var update_at: String?,
    var circles: String? = null,
    var comment: String? = null,
    var id: Long? = null
) : Serializable
