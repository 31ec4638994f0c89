/*
 * Declares a callback for a row's position and its selected state.
 */
package com.fenratix.ui.person.my_publish

interface Listener {
    fun onItemClicked(position: Int, selected: Boolean)
}
