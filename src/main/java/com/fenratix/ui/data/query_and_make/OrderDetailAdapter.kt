/*
 * Feeds the order detail screen a fixed list of three rows, using each position as its own view
 * type. Row 0 is the header, row 1 the comment bar with save and share buttons, and row 2 a logo
 * row. The header and bottom views receive the order data and callback straight from the
 * constructor, so the adapter keeps no state of its own.
 */
package com.fenratix.ui.data.query_and_make

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.ui.view.ZeusGridView
import kotlinx.android.synthetic.main.item_my_order_header.view.*
import kotlinx.android.synthetic.main.item_order_detail_bottom.view.*

class OrderDetailAdapter(
    private val orderType: Int,
    val order: Order?,
    private val rebarOrder: RebarOrder?,
    val type: Int,
    val callback: (String) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // The activity screenshots positions 0 and 2 when the comment is blank, so the comment
            // bar must stay at position 1.
            0 -> OrderHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_my_order_header, parent, false)
            )
            1 -> OrderBottomViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_order_detail_bottom, parent, false)
            )
            else -> ZeusGridView.Holder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_order_detail_logo, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is OrderHeaderViewHolder -> {
                holder.itemView.order_header_view.init(orderType, order, rebarOrder)
            }
            is OrderBottomViewHolder -> {
                holder.itemView.order_detail_bottom.init(order, rebarOrder, type, callback)
            }
            else -> {
                // The logo row only gets a white background on bind.
                holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(android.R.color.white))
            }
        }
    }

    override fun getItemCount(): Int {
        return 3
    }

    // Position and view type are the same, so inserting a row would shift every later type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class OrderHeaderViewHolder(itemView: View) : ViewHolder(itemView)

    class OrderBottomViewHolder(itemView: View) : ViewHolder(itemView)
}
