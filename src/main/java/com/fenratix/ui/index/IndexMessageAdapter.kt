/*
 * Binds a list of PublishBean into item_publish rows, each showing a picture, text, place,
 * distance and time, plus an optional checkbox and an optional row of refresh, edit and stick
 * buttons. Every optional view is set to VISIBLE or GONE on each bind, so a recycled row does not
 * keep the visibility of the item it showed before. Button clicks report the bound position to the
 * Listener. refreshData swaps in a new list and redraws all rows, which also rebinds those
 * positions.
 */
package com.fenratix.ui.index

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.bean.PublishBean

class IndexMessageAdapter(var data: List<PublishBean>) : RecyclerView.Adapter<IndexMessageAdapter.IndexMessageHolder>() {
    /**
     * Taken from the first parent passed to onCreateViewHolder and reused for all later
     * inflations.
     */
    var context: Context? = null
    var listener: Listener? = null

    class IndexMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexMessageHolder {
        if (context == null) context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_publish, parent, false)
        return IndexMessageHolder(itemView)
    }

    override fun onBindViewHolder(holder: IndexMessageHolder, position: Int) {
        val indexMessageBean = data[position]
        // A null pic falls back to the bundled bg_banner drawable, center-cropped like a loaded
        // picture.
        if (indexMessageBean.pic == null) Glide.with(holder.itemView)
                .load(R.drawable.bg_banner)
                .centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.item_index_message_detail_iv_pic))
        else Glide.with(holder.itemView).load(indexMessageBean.pic).centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.item_index_message_detail_iv_pic))
        holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_message).text = indexMessageBean.content
        holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_city).text = indexMessageBean.place
        // The distance label is hidden when there is no distance.
        if (indexMessageBean.distance == null) holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.GONE
        else holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.VISIBLE
        // The text is set even when distance is null, because in that case the label is already
        // hidden.
        holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).text = indexMessageBean.distance
        holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_time).text = indexMessageBean.time
        // A null isSelected hides the checkbox; otherwise its value sets the checked state, so the
        // !! below runs only on a non-null value.
        if (indexMessageBean.isSelected == null) holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_index_message_cb).visibility = View.GONE
        else {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_index_message_cb).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_index_message_cb).isChecked = indexMessageBean.isSelected!!
        }
        if (indexMessageBean.showOperations) {
            holder.itemView.findViewById<LinearLayout>(R.id.item_publish_rl_operations).visibility = View.VISIBLE
            // Each click passes the position captured at bind time. With no listener set, this
            // bind attaches no click handlers to the buttons.
            listener?.let {
                holder.itemView.findViewById<Button>(R.id.item_publish_bt_refresh).setOnClickListener { _ -> it.onRefreshClicked(position) }
                holder.itemView.findViewById<Button>(R.id.item_publish_bt_edit).setOnClickListener { _ -> it.onEditClicked(position) }
                holder.itemView.findViewById<Button>(R.id.item_publish_bt_stick).setOnClickListener { _ -> it.onStickClicked(position) }
            }
        } else holder.itemView.findViewById<LinearLayout>(R.id.item_publish_rl_operations).visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface Listener {
        fun onRefreshClicked(index: Int)

        fun onEditClicked(index: Int)

        fun onStickClicked(index: Int)
    }

    /**
     * Has the same effect as assigning the listener property; rows bound before it is set get
     * button handlers only when they are rebound.
     */
    internal fun setListener(listener: Listener) {
        this.listener = listener
    }

    internal fun refreshData(data: List<PublishBean>) {
        // The given list is held by reference rather than copied, and notifyDataSetChanged rebinds
        // every visible row.
        this.data = data
        notifyDataSetChanged()
    }
}
