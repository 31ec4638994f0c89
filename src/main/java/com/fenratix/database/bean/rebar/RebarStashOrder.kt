package com.fenratix.database.bean.rebar

import java.io.Serializable

/**
 * A rebar picture kept for counting: status 0 未处理, 1 已处理. createdAt is "yyyy-MM-dd HH:mm:ss".
 */
class RebarStashOrder(
    var originPath: String?,
    var status: Int,
    var type: Int,
    var customerTitle: String?,
    var diameter: Double?,
    var length: Double?,
    var createdAt: String?,
    var id: Long? = null
) : Serializable
