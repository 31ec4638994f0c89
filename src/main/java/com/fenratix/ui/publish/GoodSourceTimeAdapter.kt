/*
 * Binds TagBean items as single-choice text cells, where type 0 gives each cell a resource
 * background color and any other value a white one. A click unchecks every item, checks the
 * clicked one, rebinds the whole list and then passes the position to listener, and getSelected
 * reads that state back.
 */
package com.fenratix.ui.publish

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.ui.person.my_publish.TagBean

class GoodSourceTimeAdapter(val type: Int, var data: List<TagBean>) :
    RecyclerView.Adapter<GoodSourceTimeHolder>() {
    var listener: GoodSourceTimeAdapterListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodSourceTimeHolder {
        return GoodSourceTimeHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_time_text, parent, false)
        )
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: GoodSourceTimeHolder, position: Int) {
        if (type == 0) {
            holder.itemView.setBackgroundColor(
                holder.itemView.context.resources.getColor(
                    R.color.text_bg
                )
            )
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        // The row and its text view both mirror isChecked and are reset when it is false, because
        // a recycled holder keeps its previous selected state.
        if (data[position].isChecked) {
            holder.itemView.isSelected = true
            holder.itemView.findViewById<TextView>(R.id.item_time_tv_text).isSelected = true
        } else {
            holder.itemView.isSelected = false
            holder.itemView.findViewById<TextView>(R.id.item_time_tv_text).isSelected = false
        }
        holder.itemView.findViewById<TextView>(R.id.item_time_tv_text).text = data[position].text
        holder.itemView.setOnClickListener {
            for (item in data) {
                item.isChecked = false
            }
            data[position].isChecked = true
            // Rebinding every row is what clears the selected look of the cell that was checked
            // before.
            notifyDataSetChanged()
            listener?.onItemClicked(position)
        }
    }

    /**
     * Returns the first checked index, or 0 when none is checked, so an empty list and a checked
     * first item give the same result.
     */
    fun getSelected(): Int {
        for (index in data.indices) {

            if (data[index].isChecked) {
                return index
            }
        }
        return 0
    }
}
