/*
 * Shows MapUIBean rows in a RecyclerView as a single-choice list. Tapping a row clears isChecked
 * on every item, checks the tapped one and redraws the list. getSelected later reads the checked
 * position back. The adapter changes the shared data items in place, so the caller's list reflects
 * the current choice.
 */
package com.fenratix.ui.publish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import kotlinx.android.synthetic.main.item_map.view.*

class MapAdapter(
    var data:List<MapUIBean>
) : RecyclerView.Adapter<MapHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapHolder {
        return MapHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_map, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MapHolder, position: Int) {
        val item = data[position]
        holder.itemView.apply {
            item_map_tv_title.text = item.title
            item_map_tv_subtitle.text = item.subtitle
            // The checked flag drives both the tick icon and the title's selected state, so the
            // two stay in step.
            if (item.isChecked) {
                item_map_iv_checked.visibility = View.VISIBLE
                item_map_tv_title.isSelected = true
            } else {
                item_map_iv_checked.visibility = View.GONE
                item_map_tv_title.isSelected = false
            }
            setOnClickListener {
                data.forEach { t ->
                    t.isChecked = false
                }
                item.isChecked = true
                // A full refresh is needed because the previously checked row also changed and
                // must lose its tick.
                notifyDataSetChanged()
            }
        }
    }

    fun getSelected(): Int {
        for (index in data.indices) {
            if (data[index].isChecked) return index
        }
        // When no item is checked, including an empty list, the result falls back to index 0.
        return 0
    }
}
