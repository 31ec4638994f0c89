/*
 * Opens a payment method dialog over the payment_type strings, seeded with the payment field's
 * current text. PaymentSureListener writes the confirmed text back. Does nothing while the
 * parameters or payment types are null.
 */
package com.fenratix.ui.publish

import android.view.View
import android.widget.TextView
import com.fenratix.R
import com.fenratix.bean.GoodSourceParam

/**
 * 点击支付方式
 */
internal class PaymentClickListener(private val activity: PublishGoodSourceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val param: GoodSourceParam = activity.goodSourceParam ?: return
        val list: List<String> = param.payment_type ?: return

        val current = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_payment).text.toString()
        val listener = PaymentSureListener(activity)
        PublishCommentDialog("支付方式", current, list, listener).show(activity.supportFragmentManager, "good_source_payment")
    }
}
