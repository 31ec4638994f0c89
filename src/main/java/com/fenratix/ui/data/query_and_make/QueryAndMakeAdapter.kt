/*
 * Shows a checkable list of orders, where each element is either a TubeOrder or a RebarResultOrder
 * wrapped in a WrapperItem that carries a selection flag. onBindViewHolder chooses the fields to
 * show from the element's runtime type and fills the image, title, description, time and type
 * badge. A row tap opens the computation screen for that kind of order. Selection lives in the
 * wrappers rather than in the views, so it survives row recycling. update replaces every wrapper,
 * getSelected and getUnSelected read the flags, and setAllSelected writes them and then posts a
 * refresh.
 */
package com.fenratix.ui.data.query_and_make

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.database.bean.TubeOrder
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.ui.data.ComputationActivity
import com.fenratix.ui.data.ORDER_TYPE_REBAR
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.TYPE_VIEW
import com.fenratix.ui.data.rebar.RebarComputationActivity
import com.fenratix.ui.person.charge.WrapperItem
import com.fenratix.utils.StringUtils

class QueryAndMakeAdapter(businessData: List<Any>) :
    RecyclerView.Adapter<QueryAndMakeAdapter.QueryAndMakeHolder>() {

    /**
     * One wrapper per business element, in the same order, so list indexes equal adapter
     * positions; the selection flag of each element is read and written only through its wrapper.
     */
    var data: MutableList<WrapperItem<Any>> = businessData.map { WrapperItem(it) }.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueryAndMakeHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_order,
                parent, false
            )
        return QueryAndMakeHolder(itemView)
    }

    /**
     * Row count follows the wrapper list, so any change to data's size must be followed by a
     * notify call before the recycler lays out again.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: QueryAndMakeHolder, position: Int) {
        val item = data[position]
        val itemData = item.data
        val view = holder.itemView
        // The old listener is removed first because a recycled view still holds the listener of
        // the row it showed before; setting isChecked below would otherwise write this row's state
        // into that earlier row's wrapper.
        view.findViewById<AppCompatCheckBox>(R.id.item_order_cb).setOnCheckedChangeListener(null)
        view.findViewById<AppCompatCheckBox>(R.id.item_order_cb).visibility = View.VISIBLE
        view.findViewById<AppCompatCheckBox>(R.id.item_order_cb).isChecked = item.isSelected
        // The lambda captures this position's wrapper, so a toggle changes only that flag and
        // triggers no rebind.
        view.findViewById<AppCompatCheckBox>(R.id.item_order_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            item.isSelected = isChecked
        }
        // Only the two order types are handled; for any other element type only the checkbox is
        // bound here.
        when (itemData) {
            is TubeOrder -> {
                // If the image path fails to load, Glide shows ic_default; centerInside scales the
                // image down to fit without cropping.
                Glide.with(view).load(itemData.origin_path)
                    .error(R.drawable.ic_default).centerInside()
                    .into(view.findViewById<ImageView>(R.id.item_order_iv_image))
                view.findViewById<TextView>(R.id.item_order_tv_title).text =
                    itemData.customer_title
                // A null count or length prints as blank, but for the total each is taken as 0;
                // for example, num 5 and length 2.5 give 12.5, which is passed to
                // StringUtils.formatNumber.
                view.findViewById<TextView>(R.id.item_order_tv_desc).text =
                    "${itemData.num ?: ""}根 长度：${itemData.length ?: ""}米 共${StringUtils.formatNumber(
                        (itemData.num
                            ?: 0).toDouble() * (itemData.length ?: 0.0)
                    )}米"
                view.findViewById<TextView>(R.id.item_order_tv_time).text =
                    itemData.created_at
                // Type codes 1 to 4 each set the badge colour, background and label together; any
                // other value sets nothing on the badge.
                when (itemData.type) {
                    1 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_green))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_green)
                        view.findViewById<TextView>(R.id.item_order_type).text = "入库"
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_red))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_red)
                        view.findViewById<TextView>(R.id.item_order_type).text = "出库"
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_orange))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_orange)
                        view.findViewById<TextView>(R.id.item_order_type).text = "购入"
                    }
                    4 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_blue))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_blue)
                        view.findViewById<TextView>(R.id.item_order_type).text = "出售"
                    }
                }
                // The tube order itself is passed with TYPE_VIEW as the mode argument.
                view.setOnClickListener {
                    ComputationActivity.startIntent(view.context, TYPE_VIEW, itemData)
                }
            }
            is RebarResultOrder -> {
                Glide.with(view).load(itemData.originPath)
                    .error(R.drawable.ic_default).centerInside()
                    .into(view.findViewById<ImageView>(R.id.item_order_iv_image))
                view.findViewById<TextView>(R.id.item_order_tv_title).text =
                    itemData.customerTitle
                // Each field is printed as stored and a null prints as blank; unlike the tube row,
                // no total is computed.
                view.findViewById<TextView>(R.id.item_order_tv_desc).text =
                    "直径:${itemData.diameter ?: ""}mm 长度:${itemData.length ?: ""}m ${itemData.num
                        ?: ""}根 重量:${itemData.weight ?: ""}吨"
                view.findViewById<TextView>(R.id.item_order_tv_time).text =
                    itemData.createdAt
                // Same code-to-badge mapping as the tube branch.
                when (itemData.type) {
                    1 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_green))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_green)
                        view.findViewById<TextView>(R.id.item_order_type).text = "入库"
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_red))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_red)
                        view.findViewById<TextView>(R.id.item_order_type).text = "出库"
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_orange))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_orange)
                        view.findViewById<TextView>(R.id.item_order_type).text = "购入"
                    }
                    4 -> {
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setTextColor(view.resources.getColor(R.color.color_blue))
                        view.findViewById<TextView>(R.id.item_order_type)
                            .setBackgroundResource(R.drawable.bg_half_circle_blue)
                        view.findViewById<TextView>(R.id.item_order_type).text = "出售"
                    }
                }
                view.setOnClickListener {
                    // The rebar screen is started with the order only, without a mode argument.
                    RebarComputationActivity.startIntent(view.context, itemData)
                }
            }
        }
    }

    /**
     * The list is refilled in place, so the same MutableList object stays referenced and all old
     * selections are dropped. Its size changes, so the recycler is told at once, before any layout
     * or scroll pass reads positions.
     */
    fun update(businessData: List<Any>) {
        data.clear()
        data.addAll(businessData.map { WrapperItem(it) })
        notifyDataSetChanged()
    }

    /**
     * Keeps list order and returns the unwrapped business objects, not the wrappers.
     */
    fun getSelected(): List<Any> = data.filter { it.isSelected }.map { it.data }

    /**
     * The exact complement of getSelected, so between them the two lists cover every element once.
     */
    fun getUnSelected(): List<Any> = data.filter { !it.isSelected }.map { it.data }

    /**
     * Flags change at once for every wrapper, so getSelected reflects them immediately, while the
     * checkboxes show the change only after the posted refresh.
     */
    fun setAllSelected(enable: Boolean) {
        data.forEach {
            it.isSelected = enable
        }
        notifyDataChanged()
    }

    private fun notifyDataChanged() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        val handler = Handler()
        // Posting defers the full rebind until the current message finishes instead of running it
        // inside the caller's stack.
        handler.post {
            notifyDataSetChanged()
        }
    }

    /**
     * Holds no view references, so every bind looks up its views with findViewById again.
     */
    class QueryAndMakeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Kind of results listed: tube or rebar. */
    @IntDef(ORDER_TYPE_TUBE, ORDER_TYPE_REBAR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
