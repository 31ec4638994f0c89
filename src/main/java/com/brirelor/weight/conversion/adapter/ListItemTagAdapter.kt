/*
 * Shows text tags in a RecyclerView where a click makes that tag the only checked one and reports
 * its position. Each bean holds its own checked flag; binding copies it into the row's checked
 * text view, and the click handler rewrites every flag, redraws all rows, then calls the callback.
 */
package com.brirelor.weight.conversion.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.brirelor.weight.conversion.R

class ListItemTagAdapter(
    val data: List<TagBean>,
    val onItemClickAction: (Int) -> Unit
) :
    RecyclerView.Adapter<ListItemTagAdapter.TagHolder>() {
    class TagHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * isChecked is var so the adapter can flip it in place; those are the same bean objects held
     * in the caller's list.
     */
    data class TagBean(val text: String, var isChecked: Boolean = false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_tag, parent, false)
        return TagHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val itemData = data[position]
        holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.item_tag).let {
            it.text = itemData.text
            it.isChecked = itemData.isChecked
            it.setOnClickListener {
                // Clearing every flag before setting the clicked one keeps at most one tag
                // checked, e.g. clicking row 2 after row 0 leaves only row 2 set.
                data.forEach { bean ->
                    bean.isChecked = false
                }
                itemData.isChecked = true
                // A full refresh is needed because the row that was checked before may sit
                // anywhere and must be rebound as unchecked.
                notifyDataSetChanged()
                onItemClickAction.invoke(position)
            }
        }
    }
}
