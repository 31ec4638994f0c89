/*
 * Stores the HandlingTypeBean at the chosen index on the activity, then shows its title in the
 * loading field.
 */
package com.fenratix.ui.publish

import android.widget.TextView
import com.fenratix.R
import com.fenratix.bean.HandlingTypeBean

/**
 * 装卸方式确认事件
 */
class LoadingSureListener(private val handlingType: List<HandlingTypeBean>,private val activity: PublishGoodSourceActivity) :
    GoodSourceLoadingDialog.GoodSourceLoadingDialogListener {
    /**
     * The index must fall within handlingType, the list whose titles the dialog showed.
     */
    override fun onSure(index: Int) {
        activity.selectedHandlingType = handlingType[index]
        val view = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_loading)
        view.text = activity.selectedHandlingType?.title
    }

}
