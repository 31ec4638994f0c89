/*
 * Binds a list of TagBean items to checkable text views and reports each tap to a Listener with
 * the position and the new checked state. With type 0, taps toggle tags independently; any other
 * type makes the list single-choice. Checked state is written straight into the TagBean objects,
 * so the caller's list reflects taps without copying.
 */
package com.fenratix.ui.person.my_publish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R

class TagAdapter(var data: List<TagBean>, val type: Int = 0) :
    RecyclerView.Adapter<TagAdapter.TagHolder>() {
    private var listener: Listener? = null

    class TagHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Returns the indices of checked tags in list order, or an empty list when none are checked.
     */
    fun getSelected(): ArrayList<Int> {
        val list = arrayListOf<Int>()
        for (i in data.indices) {
            if (data[i].isChecked)
                list.add(i)
        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
        return TagHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = data[position]
        holder.itemView.apply {
            val checkBox = this.findViewById<AppCompatCheckedTextView>(R.id.item_tag_cbt)
            checkBox.text = tag.text
            checkBox.isChecked = tag.isChecked
            checkBox.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
                tag.isChecked = checkBox.isChecked
                // Single-choice mode: every tag is cleared, the tapped one is checked even if the
                // tap just unchecked it, and all rows rebind.
                if (type != 0) {
                    for (i in data) {
                        i.isChecked = false
                    }
                    tag.isChecked = true
                    notifyDataSetChanged()
                }
                listener?.onItemClicked(position, tag.isChecked)
            }
        }
    }

}
