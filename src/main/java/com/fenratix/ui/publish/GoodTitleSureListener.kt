/*
 * Copies the confirmed goods name text into its field. The selected indices are ignored, and
 * nothing is stored on the activity.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R

/**
 * 货物名称确认事件
 */
class GoodTitleSureListener(private val activity: PublishGoodSourceActivity) :
    PublishCommentDialog.DialogListener {
    override fun onSure(text: String, indices: List<Int>) {
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_good_title)
        view.text = text
    }

}
