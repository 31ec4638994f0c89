/*
 * Holds display strings for one charge entry; desc and discount default to null.
 */
package com.fenratix.ui.person.charge

data class UiChargeItem(val title: String, val time: String, val price: String, val desc: String? = null,
                        val discount: String? = null)
