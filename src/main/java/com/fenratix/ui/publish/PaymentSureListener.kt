/*
 * Copies the confirmed payment method text into the payment field. The selected indices are not
 * used.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R

/**
 * 支付方式确认事件
 */
class PaymentSureListener(val activity: PublishGoodSourceActivity) : PublishCommentDialog.DialogListener {
    override fun onSure(text: String, indices: List<Int>) {
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_payment)
        view.text = text
    }
}
