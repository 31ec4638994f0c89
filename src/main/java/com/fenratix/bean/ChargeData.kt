/*
 * Groups of top-up options, plus a list of notice strings that may be null.
 */
package com.fenratix.bean

data class ChargeData(
    val notify: List<String>?,
    val topup: List<ChargeTypeItem>
)
