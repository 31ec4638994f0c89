package com.fenratix.ui.publish

interface CarTypeAdapterListener {
  /**
   * Called only when all three selections are non-empty.
   */
  fun onSave(userCarTypeBean: Int, carLongBean: ArrayList<Int>, carTypeBean: ArrayList<Int>)
}
