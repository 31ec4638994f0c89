/*
 * Puts the confirmed phone number into the phone field. Nothing is stored on the activity.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R
import com.fenratix.ui.view.InputDialog

/**
 * 手机号输入确认事件
 */
class MobileDialogListener(private val activity: PublishGoodSourceActivity) : InputDialog.InputDialogListener {
    override fun onSure(text: String) {
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_phone)
        view.text = text
    }

}
