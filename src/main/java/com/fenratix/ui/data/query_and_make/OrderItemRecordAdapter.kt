/*
 * Renders an order's items as a table in a RecyclerView. Position 0 is a header row, positions 1
 * through data.size each show one ShowBean, and the last position shows the summed quantities and
 * totals. The type value picks one of two layouts: for ORDER_TYPE_TUBE the diameter column is
 * hidden and totals are formatted as lengths, otherwise diameter is shown and totals are formatted
 * as weights. All rows share one holder and layout, so each bind rewrites the colours, bold state,
 * visibility and text for the kind of row it draws.
 */
package com.fenratix.ui.data.query_and_make

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.formatLength
import com.fenratix.ui.data.formatWeight
import com.fenratix.utils.StringUtils
import kotlinx.android.synthetic.main.item_order_item_record.view.*

class OrderItemRecordAdapter(val type: Int, val data: List<ShowBean>) :
        RecyclerView.Adapter<OrderItemRecordAdapter.OrderItemRecordHolder>() {

    // Holds no view references; binding reaches child views through the synthetic accessors on
    // itemView.
    class OrderItemRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // One data row. Length and diameter may be null and then print as 0, while total is summed for
    // the last row and formatted as a length or a weight depending on type.
    data class ShowBean(
            val length: Double?,
            val num: Int,
            var total: Double,
            val diameter: Double?
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemRecordHolder =
            OrderItemRecordHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_order_item_record, parent, false
            ))

    // One header row and one totals row around the data rows
    override fun getItemCount(): Int = data.count() + 2

    // Holders are recycled between header, data and totals rows, so every branch must set each
    // style it relies on, or a row would keep the previous row's colours or bold text.
    override fun onBindViewHolder(holder: OrderItemRecordHolder, position: Int) {
        holder.itemView.apply {
            // The header check comes first, so with empty data (itemCount 2) position 0 is the
            // header and position 1 is the totals row, whose sums are then 0.
            when (position) {
                0 -> {
                    setBackgroundColor(Color.parseColor("#F7F7F7"))
                    item_order_item_tv_diameter.setTextColor(Color.parseColor("#999999"))
                    item_order_item_tv_length.setTextColor(Color.parseColor("#999999"))
                    item_order_item_tv_num.setTextColor(Color.parseColor("#999999"))
                    item_order_item_tv_total.setTextColor(Color.parseColor("#999999"))
                    item_order_item_tv_num.paint.isFakeBoldText = false
                    item_order_item_tv_total.paint.isFakeBoldText = false
                    item_order_item_tv_length.text = "长度(米)"
                    item_order_item_tv_num.text = "数量(根)"
                    if (type == ORDER_TYPE_TUBE) {
                        item_order_item_tv_diameter.visibility = View.GONE
                        item_order_item_tv_total.text = "合计(米)"
                    } else {
                        item_order_item_tv_diameter.visibility = View.VISIBLE
                        item_order_item_tv_diameter.text = "直径"
                        item_order_item_tv_total.text = "重量(吨)"
                    }
                }
                // Example: with three items itemCount is 5, so position 4 lands here, and
                // quantities 2, 3 and 5 show as 10.
                itemCount - 1 -> {
                    setBackgroundColor(Color.parseColor("#ffffff"))
                    // In the tube layout the totals label goes in the length column because
                    // diameter is hidden. Otherwise the label moves to the diameter column and the
                    // length text is cleared.
                    if (type == ORDER_TYPE_TUBE) {
                        item_order_item_tv_diameter.visibility = View.GONE
                        item_order_item_tv_length.setTextColor(Color.parseColor("#333333"))
                        item_order_item_tv_length.text = "总计"
                        item_order_item_tv_total.text = data.sumByDouble { it.total }.formatLength()
                    } else {
                        item_order_item_tv_diameter.visibility = View.VISIBLE
                        item_order_item_tv_diameter.setTextColor(Color.parseColor("#333333"))
                        item_order_item_tv_length.setTextColor(Color.parseColor("#0071BD"))
                        item_order_item_tv_length.text = ""
                        item_order_item_tv_diameter.text = "总计"
                        item_order_item_tv_total.text = data.sumByDouble { it.total }.formatWeight()
                    }
                    item_order_item_tv_num.setTextColor(Color.parseColor("#0071BD"))
                    item_order_item_tv_total.setTextColor(Color.parseColor("#0071BD"))
                    item_order_item_tv_num.paint.isFakeBoldText = true
                    item_order_item_tv_total.paint.isFakeBoldText = true
                    item_order_item_tv_num.text = data.sumBy { it.num }.toString()
                }
                else -> {
                    setBackgroundColor(Color.parseColor("#ffffff"))
                    // Only the non-tube branch writes diameter text, since the tube branch hides
                    // that view.
                    if (type == ORDER_TYPE_TUBE) {
                        item_order_item_tv_diameter.visibility = View.GONE
                        item_order_item_tv_length.setTextColor(Color.parseColor("#333333"))
                        item_order_item_tv_total.text = data[position - 1].total.formatLength()
                    } else {
                        item_order_item_tv_diameter.visibility = View.VISIBLE
                        item_order_item_tv_diameter.setTextColor(Color.parseColor("#333333"))
                        item_order_item_tv_length.setTextColor(Color.parseColor("#333333"))
                        item_order_item_tv_diameter.text = StringUtils.formatNumber(data[position - 1].diameter ?: 0.0)
                        item_order_item_tv_total.text = data[position - 1].total.formatWeight()
                    }
                    item_order_item_tv_length.setTextColor(Color.parseColor("#333333"))
                    item_order_item_tv_num.setTextColor(Color.parseColor("#333333"))
                    item_order_item_tv_total.setTextColor(Color.parseColor("#333333"))
                    item_order_item_tv_num.paint.isFakeBoldText = false
                    item_order_item_tv_total.paint.isFakeBoldText = false
                    item_order_item_tv_length.text = StringUtils.formatNumber(data[position - 1].length ?: 0.0)
                    item_order_item_tv_num.text = data[position - 1].num.toString()
                }
            }
        }
    }
}
