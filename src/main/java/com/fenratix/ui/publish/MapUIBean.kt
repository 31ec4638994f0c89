/*
 * One selectable row: a title, an optional subtitle and a mutable checked flag that starts false.
 */
package com.fenratix.ui.publish

data class MapUIBean(val title: String, val subtitle: String?, var isChecked: Boolean = false)
