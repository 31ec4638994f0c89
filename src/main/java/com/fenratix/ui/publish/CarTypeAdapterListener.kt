/*
 * Callback through which the save button reports the chosen tag selections.
 */
package com.fenratix.ui.publish

interface CarTypeAdapterListener {
  fun onSave(useCarTypeIndex: Int, carLongIndexes: ArrayList<Int>, carTypeIndexes: ArrayList<Int>)
}
