/*
 * One priced option with display text, where desc and discount may be null.
 */
package com.fenratix.bean

data class ChargeItem(
    val id: Int,
    val show_day: String,
    val time: String,
    val price: Double,
    val desc: String?,
    val discount: String?
)
