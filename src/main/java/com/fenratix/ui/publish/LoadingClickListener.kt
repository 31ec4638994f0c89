/*
 * Opens the loading/unloading method dialog with the handling type titles and the current
 * selection. LoadingSureListener gets the same list, so the chosen index maps to the matching
 * HandlingTypeBean. Returns early while the parameters or types are null.
 */
package com.fenratix.ui.publish

import android.view.View
import com.fenratix.bean.GoodSourceParam
import com.fenratix.bean.HandlingTypeBean

/**
 * 点击装卸方式
 */

internal class LoadingClickListener(private val activity: PublishGoodSourceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val param: GoodSourceParam = activity.goodSourceParam ?: return
        val handlingType: List<HandlingTypeBean> = param.handling_type ?: return
        val list = handlingType.map { it.title }
        val listener = LoadingSureListener(handlingType,activity)
        val select = activity.selectedHandlingType
        GoodSourceLoadingDialog(list, "选择装卸方式", listener,select).show(activity.supportFragmentManager, "good_source_loading")
    }
}
