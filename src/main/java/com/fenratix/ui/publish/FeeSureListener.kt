/*
 * Writes the chosen fee into the fee field as amount/unit title, then stores the amount and the
 * CostTypeBean on the activity.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R
import com.fenratix.bean.CostTypeBean

/**
 * 费用弹窗确定事件
 */
class FeeSureListener(private val costType: List<CostTypeBean>,private val activity: PublishGoodSourceActivity) :
    GoodSourceFeeDialog.GoodSourceFeeDialogListener {
    override fun onSure(index: Int, text: String) {
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_fee)
        view.text = text + "/" + costType[index].title
        // The text must parse as an Int, otherwise parseInt throws.
        activity.selectedFeeAmount = Integer.parseInt(text)
        activity.selectedFeeUnit = costType[index]
    }
}
