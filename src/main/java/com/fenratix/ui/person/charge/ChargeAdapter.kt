/*
 * Binds top-up items into grid cells and tracks one selected item. Each item is wrapped in a
 * WrapperItem that carries a selection flag. update replaces the list and selects the first entry,
 * and a tap on a cell moves the selection and rebinds every cell. getSelected reports the selected
 * row index, which the activity's pay button uses.
 */
package com.fenratix.ui.person.charge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.bean.ChargeItem

class ChargeAdapter(businessData: List<ChargeItem>) : RecyclerView.Adapter<ChargeAdapter.ChargeItemViewHolder>() {

    /**
     * The constructor sets no selection itself; only update marks the first item.
     */
    var data = businessData.map { WrapperItem(it) }.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_charge_tube, parent, false)
        return ChargeItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChargeItemViewHolder, position: Int) {
        val current = data[position]

        current?.let { item ->
            holder.tvTitle.text = item.data.show_day
            // The currency sign is appended after the time text, not placed before the price.
            holder.tvTime.text = item.data.time +"￥"
            // Always two decimals, for example a price of 12.5 shows as 12.50.
            holder.tvPrice.text = String.format("%.2f", item.data.price)
            // Visibility is set in both branches because holders are recycled and may still show a
            // previous item's state.
            when(item.data.desc.isNullOrBlank())  {
                true -> holder.tvDesc.visibility = View.GONE
                false -> {
                    holder.tvDesc.visibility = View.VISIBLE
                    holder.tvDesc.text = item.data.desc
                }
            }

            // Unlike desc, a whitespace-only discount is still shown, since only null or empty
            // hides it.
            when(item.data.discount.isNullOrEmpty()) {
                true ->  holder.tvDiscount.visibility = View.GONE
                false -> {
                    holder.tvDiscount.visibility = View.VISIBLE
                    holder.tvDiscount.text = item.data.discount
                }
            }

            val background = holder.itemView.findViewById<RelativeLayout>(R.id.item_charge_rl_holder)
            // The holder's selected state drives the cell background and is refreshed from
            // item.isSelected on each bind.
            background.isSelected = item.isSelected

            holder.itemView.setOnClickListener(View.OnClickListener {
                // Clearing every flag before setting this one keeps at most one item selected, and
                // the full rebind then redraws both the old and the new cell.
                data.forEach{
                    it.isSelected = false
                }
                item.isSelected = true
                notifyDataSetChanged()
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun update(businessData: List<ChargeItem>) {
        // Clear the current list
        data.clear()

        // Add the new data as WrapperItems
        data.addAll(businessData.map { item -> WrapperItem(item) })

        // First item is selected by default
        data.firstOrNull()?.isSelected = true

        // Notify the adapter
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when no item is selected, for example for an empty list.
     */
    fun getSelected() = data.indexOfFirst { it.isSelected }

    /**
     * Looks up the cell's views once per holder so binding does not search for them again.
     */
    class ChargeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.item_charge_tv_title)
        var tvTime: TextView = itemView.findViewById(R.id.item_charge_tv_time)
        var tvPrice: TextView = itemView.findViewById(R.id.item_charge_tv_price)
        var tvDesc: TextView = itemView.findViewById(R.id.item_charge_tv_desc)
        var tvDiscount: TextView = itemView.findViewById(R.id.item_charge_tv_discount)
    }
}
