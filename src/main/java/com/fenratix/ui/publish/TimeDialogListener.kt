/*
 * Shows the chosen time label, then records a full time string and both indices on the activity.
 * TimeClickListener reads those indices back when the dialog reopens.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 选择时间弹窗确定
 */
class TimeDialogListener(private val activity: PublishGoodSourceActivity) :
    GoodSourceTimeDialog.GoodSourceTimeDialogListener {
    override fun onSure(text: String, detail: String, dateIndex: Int, detailIndex: Int) {
        //显示时间
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_time)
        view.text = text
        //存储时间
        val cal = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // dateIndex is a day offset from today. For example, 2 gives the date two days ahead,
        // formatted yyyy-MM-dd, followed by a space and the detail.
        cal.add(Calendar.DATE, dateIndex)
        activity.selectedTime = dateFormat.format(cal.time) + " " + detail
        activity.selectedDateIndex = dateIndex
        activity.selectedDetailIndex = detailIndex
    }
}
