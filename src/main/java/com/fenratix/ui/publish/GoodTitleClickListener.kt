/*
 * Opens a selection dialog of product category titles for the goods name, seeded with the field's
 * current text. GoodTitleSureListener writes the result back into that field. Nothing happens
 * until the category list is loaded.
 */
package com.fenratix.ui.publish

import android.view.View
import android.widget.TextView
import com.fenratix.R
import com.fenratix.bean.ProductCategory

/**
 * 点击货物名称
 */
internal class GoodTitleClickListener(private val activity: PublishGoodSourceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val list: List<ProductCategory> = activity.productCategoryList ?: return
        val current =
            activity.findViewById<TextView>(R.id.ac_publish_good_source_et_good_title).text.toString()
        val titles: List<String> = list.map { it.title }
        val listener = GoodTitleSureListener(activity)
        PublishCommentDialog("货物名称", current, titles, listener, 4).show(activity.supportFragmentManager, "good_title")
    }
}
