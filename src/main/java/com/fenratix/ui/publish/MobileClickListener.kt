/*
 * Opens a phone-number input dialog. Its first value is the mobile fixed at construction, not the
 * field's current text, so later edits are not shown again.
 */
package com.fenratix.ui.publish

import android.text.InputType
import android.view.View
import com.fenratix.ui.view.InputDialog

/**
 * 点击手机号
 */
internal class MobileClickListener(private val activity: PublishGoodSourceActivity,private val mobile:String) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = MobileDialogListener(activity)
        InputDialog("手机号", mobile, listener, InputType.TYPE_CLASS_PHONE).show(activity.supportFragmentManager, "mobile")
    }
}
