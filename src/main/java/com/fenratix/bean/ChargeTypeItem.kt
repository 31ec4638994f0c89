/*
 * Titled group of ChargeItem options, as held in ChargeData's topup list.
 */
package com.fenratix.bean

data class ChargeTypeItem(
    val id: Int,
    val title: String,
    val items: List<ChargeItem>
)
