/*
 * Opens the shipping time dialog with the date and detail indices that TimeDialogListener last
 * saved, so the previous choice is selected again.
 */
package com.fenratix.ui.publish

import android.view.View

/**
 * 发货时间
 */
internal class TimeClickListener(private val activity: PublishGoodSourceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = TimeDialogListener(activity)
        val dateIndex = activity.selectedDateIndex
        val detailIndex = activity.selectedDetailIndex
        GoodSourceTimeDialog(listener, dateIndex,detailIndex).show(activity.supportFragmentManager, "goods_source_time")
    }
}
