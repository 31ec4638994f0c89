/*
 * Holds the display fields of one order entry, with a mutable selection flag.
 */
package com.fenratix.ui.data.query_and_make

data class OrderBean(
    val title: String,
    val image: String?,
    val amount: Int,
    val length: Int,
    val time: String,
    val type: Int,
    var isSelected: Boolean? = false,
    val stashStatus: Boolean = false
)
