/*
 * Edits an order's comment and stores it, then either closes the screen or hands the comment on
 * for sharing. init picks the starting text and whether to save a new order or update an existing
 * one. initViews wires both buttons, and each button runs save with the current text, differing
 * only in the share flag.
 */
package com.fenratix.ui.data.query_and_make

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.ui.data.saveOrder
import com.fenratix.ui.data.updateOrder
import kotlinx.android.synthetic.main.view_order_detail_bottom.view.*

class OrderDetailBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_order_detail_bottom, this, true)
    }

    fun init(order: Order?, rebarOrder: RebarOrder?, type: Int, callback: (String) -> Unit) {
        // The tube order's comment wins over the rebar one; with neither, the field starts empty.
        // For example, type 2 gives isUpdate true, so storing goes through updateOrder.
        initViews(
            order, rebarOrder, type != 0,
            order?.comment ?: (rebarOrder?.comment ?: ""),
            callback
        )
    }

    private fun initViews(
        order: Order?, rebarOrder: RebarOrder?, isUpdate: Boolean,
        comment: String, callback: (String) -> Unit
    ) {
        view_order_detail_et_comment.setText(comment)

        view_order_detail_bt_save.setOnClickListener {
            save(
                isUpdate, order, rebarOrder, view_order_detail_et_comment.text.toString(),
                false, callback
            )
        }

        view_order_detail_bt_share.setOnClickListener {
            save(
                isUpdate, order, rebarOrder, view_order_detail_et_comment.text.toString(),
                true, callback
            )
        }
    }

    // The comment is written into whichever order objects are non-null before storing, and the
    // toast shows on either path.
    private fun save(
        isUpdate: Boolean, tubeOrder: Order?, rebarOrder: RebarOrder?,
        comment: String, isShare: Boolean, callback: (String) -> Unit
    ) {
        tubeOrder?.apply {
            this.comment = comment
        }
        rebarOrder?.apply {
            this.comment = comment
        }
        if (isUpdate) {
            updateOrder(tubeOrder, rebarOrder)
        } else {
            saveOrder(tubeOrder, rebarOrder)
        }
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
        if (isShare) {
            callback(comment)
        } else {
            (context as Activity).finish()
        }
    }
}
