/*
 * Builds a header for an order screen: a title, a time, a colored type label and a list of item
 * totals grouped for either a tube order or a rebar order. The constructor inflates the layout,
 * and then the caller must call init once with the order that matches orderType. init sorts the
 * order's item records in place, folds them into ShowBean rows, and hands the rows to an
 * OrderItemRecordAdapter on the header's RecyclerView.
 */
package com.fenratix.ui.data.query_and_make

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.OrderItemRecord
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.database.bean.rebar.RebarOrderItemRecord
import com.fenratix.ui.data.ORDER_TYPE_TUBE

class OrderHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in both branches of init before the RecyclerView reads it, so init must run before
     * anything else touches it.
     */
    private lateinit var adapter: OrderItemRecordAdapter

    init {
        // Attaching to this view means later findViewById calls search the inflated header.
        LayoutInflater.from(context).inflate(R.layout.view_my_order_header, this, true)
    }

    /**
     * Reads order only when orderType is ORDER_TYPE_TUBE and rebarOrder otherwise. A null order
     * leaves the text views set to null and gives an empty row list.
     */
    fun init(orderType: Int, order: Order?, rebarOrder: RebarOrder?) {
        if (orderType == ORDER_TYPE_TUBE) {

            findViewById<TextView>(R.id.view_my_order_header_tv_title).text = order?.customer_title

            findViewById<TextView>(R.id.view_my_order_header_tv_time).text = order?.created_at

            // A type outside 1 to 4 leaves the label's text and color as the layout defines them.
            when (order?.type) {
                1 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_green))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "入库"
                }
                2 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_red))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "出库"
                }
                3 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_orange))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "购入"
                }
                4 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_blue))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "出售"
                }
            }

            val orderItemRecords: MutableList<OrderItemRecord>? = order?.orderItemRecords

            // sortBy changes the order's own list, so its callers see the new order too.
            if (orderItemRecords != null && orderItemRecords.size > 1) {
                orderItemRecords.sortBy { it.length }
            }

            // groupBy keeps the order in which keys first appear, so groups follow the ascending
            // length order set just above.
            val map: Map<Double?, List<OrderItemRecord>>? = orderItemRecords?.groupBy { it.length }

            val list = mutableListOf<OrderItemRecordAdapter.ShowBean>()
            // Each row holds the total piece count and the total length. For example, records (6.0
            // ×2), (6.0 ×3) and (9.0 ×1) give rows (6.0, 5, 30.0) and (9.0, 1, 9.0).
            map?.forEach {
                val key: Double? = it.key
                var num = 0
                it.value.forEach { record ->
                    num += record.num
                }
                var length = 0.0
                it.value.forEach { record ->
                    length += record.length * record.num
                }
                // For tube rows the third field is total length and the diameter is null.
                list.add(OrderItemRecordAdapter.ShowBean(key, num, length, null))
            }

            adapter = OrderItemRecordAdapter(orderType, list)

        } else {

            findViewById<TextView>(R.id.view_my_order_header_tv_title).text = rebarOrder?.customer_title

            findViewById<TextView>(R.id.view_my_order_header_tv_time).text = rebarOrder?.created_at

            when (rebarOrder?.type) {
                1 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_green))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "入库"
                }
                2 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_red))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "出库"
                }
                3 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_orange))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "购入"
                }
                4 -> {
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).setTextColor(resources.getColor(R.color.color_blue))
                    findViewById<TextView>(R.id.view_my_order_header_tv_type).text = "出售"
                }
            }

            val rebarOrderItemRecords: MutableList<RebarOrderItemRecord>? = rebarOrder?.orderItemRecords

            // Sorting by length before grouping by diameter keeps each diameter's length groups
            // ascending. Diameters come in the order of their first record in that sorted list.
            if (rebarOrderItemRecords != null && rebarOrderItemRecords.size > 1) {
                rebarOrderItemRecords.sortBy { it.length }
            }

            val groupedByDiameter = rebarOrderItemRecords?.groupBy { it.diameter }

            val list = mutableListOf<OrderItemRecordAdapter.ShowBean>()
            // Each row covers one diameter and length pair. For example, for diameter 12, records
            // (6.0, 2 pieces, 10.0 weight) and (6.0, 1, 5.0) give the row (6.0, 3, 15.0, 12).
            groupedByDiameter?.forEach { (diameter, sameDiameterRecords) ->
                val groupedByLength = sameDiameterRecords.groupBy { it.length }
                groupedByLength.forEach { (length, sameLengthRecords) ->
                    val num = sameLengthRecords.sumOf { it.num ?: 0 }
                    val weight = sameLengthRecords.sumOf { it.weight ?: 0.0 }
                    // Here the third field is total weight, not length, and the diameter is filled
                    // in. The adapter receives orderType so it can tell the two layouts apart.
                    list.add(OrderItemRecordAdapter.ShowBean(length, num, weight, diameter))
                }
            }

            adapter = OrderItemRecordAdapter(orderType, list)

        }

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A new vertical manager is set each time init runs, and the adapter from this call
        // replaces any earlier one.
        findViewById<RecyclerView>(R.id.view_my_order_header_rv).layoutManager = manager

        findViewById<RecyclerView>(R.id.view_my_order_header_rv).adapter = adapter

    }

}
