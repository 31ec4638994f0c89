/*
 * One grey-list row with its avatar source, texts and optional selection state.
 */
package com.fenratix.ui.person.black_list

data class BlackListBean(
    val avatar: String?,
    val name: String,
    val message: String,
    val time: String,
    var isSelected: Boolean? = null
)
