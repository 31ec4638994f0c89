/*
 * Opens the fee dialog listing cost type titles, pre-filled with the amount and unit the activity
 * has stored. FeeSureListener gets the same cost type list, so a dialog index points back to the
 * matching CostTypeBean. Nothing opens until the parameters and cost types are loaded.
 */
package com.fenratix.ui.publish

import android.view.View
import com.fenratix.bean.CostTypeBean
import com.fenratix.bean.GoodSourceParam

/**
 * 点击费用
 */
internal class FeeClickListener(private val activity: PublishGoodSourceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val param: GoodSourceParam = activity.goodSourceParam ?: return
        val costType: List<CostTypeBean> = param.cost_type ?: return
        val list = costType.map { it.title }
        val listener = FeeSureListener(costType,activity)
        val amount = activity.selectedFeeAmount?.toString()
        val unit = activity.selectedFeeUnit
        GoodSourceFeeDialog(list, listener, amount,unit).show(activity.supportFragmentManager, "good_source_fee")
    }
}
