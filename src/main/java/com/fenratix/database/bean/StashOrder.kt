package com.fenratix.database.bean

import java.io.Serializable

/**
 * A tube picture kept for counting: status 0 未处理, 1 已处理. createdAt is "yyyy-MM-dd HH:mm:ss".
 */
class StashOrder(
    var originPath: String,
    var status: Int,
    var type: Int,
    var customerTitle: String?,
    var length: Double?,
    var createdAt: String?,
    var id: Long? = null
) : Serializable
