/*
 * Holds a user's profile; text fields and the identity list may be null, numeric fields not.
 */
package com.fenratix.bean

data class UserInfo(
    val title: String?,
    val nick_title: String?,
    val mobile: Long,
    val sex: Int,
    val avatar: String?,
    val isIs_vip: Boolean,
    val vip_end: String?,
    val surplus_issue: Int,
    val surplus_call: Int,
    val identity: List<String>?
)
