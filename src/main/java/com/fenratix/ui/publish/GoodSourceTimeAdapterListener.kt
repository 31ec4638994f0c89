/*
 * Callback receiving the position of a clicked GoodSourceTimeAdapter cell.
 */
package com.fenratix.ui.publish

interface GoodSourceTimeAdapterListener {
    fun onItemClicked(index: Int)
}
