/*
 * Shows a list of order invoices in a RecyclerView and wraps each one so that a selection flag
 * travels with it. Binding fills in the title, the time and the amount. An invoice that has a
 * state gets a colored status label and a disabled check box, and one without a state gets an
 * enabled check box tied to its wrapper's flag. Callers replace the list with updateData, flip
 * every selectable row with setAllSelected, and read the result back as selected and unselected
 * invoices. Tapping a row whose invoice has an id opens the invoice detail screen.
 */
package com.fenratix.ui.person.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.OrderInvoice
import com.fenratix.ui.person.charge.WrapperItem

class MyInvoiceAdapter(businessData: List<OrderInvoice>) :
        RecyclerView.Adapter<MyInvoiceAdapter.MyInvoiceHolder>() {

    /**
     * Each invoice is wrapped here, and the selection flags live in these wrappers, so building
     * new wrappers does not carry over any earlier selection.
     */
    var data = businessData.map { WrapperItem(it) }.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyInvoiceHolder {
        return MyInvoiceHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_invoice, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyInvoiceHolder, position: Int) {
        val invoice = data[position].data
        with(holder.itemView) {
            findViewById<TextView>(R.id.item_my_invoice_tv_title).text = invoice.title
            findViewById<TextView>(R.id.item_my_invoice_tv_time).text = invoice.time
            // Formats with two decimals in the default locale, so a price of 12.5 shows as
            // "12.50".
            findViewById<TextView>(R.id.item_my_invoice_tv_amount).text = String.format("%.2f",invoice.price)

            // Invoices that already have a state can no longer be selected
            if (invoice.state != null) {
                findViewById<AppCompatCheckBox>(R.id.item_my_invoice_cb).isEnabled = false
                findViewById<TextView>(R.id.item_my_invoice_tv_type).visibility = View.VISIBLE
                // States 0, 1 and 2 each get their own label text, text color and half-circle
                // background (red, green and orange).
                when (invoice.state) {
                    0 -> {
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).text = "开票中"
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setTextColor(context.resources.getColor(R.color.color_red))
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setBackgroundResource(R.drawable.bg_half_circle_red)
                    }
                    1 -> {
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).text = "已开票"
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setTextColor(context.resources.getColor(R.color.color_green))
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setBackgroundResource(R.drawable.bg_half_circle_green)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).text = "已取消"
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setTextColor(context.resources.getColor(R.color.color_orange))
                        findViewById<TextView>(R.id.item_my_invoice_tv_type).setBackgroundResource(R.drawable.bg_half_circle_orange)
                    }
                }
            } else {
                findViewById<AppCompatCheckBox>(R.id.item_my_invoice_cb).isEnabled = true
                // The listener is cleared before isChecked is restored, so setting the saved flag
                // on a recycled view cannot fire the previous row's listener and write into the
                // wrong wrapper.
                findViewById<AppCompatCheckBox>(R.id.item_my_invoice_cb).setOnCheckedChangeListener(null)
                findViewById<AppCompatCheckBox>(R.id.item_my_invoice_cb).isChecked = data[position].isSelected
                // Writes the user's toggle back into the wrapper, so the choice survives scrolling
                // and is seen by getSelected.
                findViewById<AppCompatCheckBox>(R.id.item_my_invoice_cb).setOnCheckedChangeListener { _, isChecked ->
                    data[position].isSelected = isChecked
                }
                // GONE rather than INVISIBLE, so the hidden label takes up no space in the row.
                findViewById<TextView>(R.id.item_my_invoice_tv_type).visibility = View.GONE
            }

            // Rows without an id get their click listener removed, because a recycled view may
            // still carry the listener of an earlier row that had one.
            invoice.id?.let {
                holder.itemView.setOnClickListener {
                    InvoiceDetailActivity.startIntent(holder.itemView.context, invoice.id!!)
                }
            }?:kotlin.run {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    class MyInvoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Clears and refills the same list rather than reassigning it, then redraws every row.
     */
    fun updateData(updatedData: List<OrderInvoice>) {
        this.data.clear()
        this.data.addAll(updatedData.map { WrapperItem(it) })
        notifyDataSetChanged()
    }

    /**
     * Returns the invoices themselves, not the wrappers, in list order.
     */
    fun getSelected() = data.filter { it.isSelected }.map { it.data }

    /**
     * The complement of getSelected, so between them the two calls return every invoice exactly
     * once.
     */
    fun getUnSelected() = data.filter { !it.isSelected }.map { it.data }

    /**
     * Invoices that already have a state are never flagged, as their check boxes are disabled.
     */
    fun setAllSelected(isSelected: Boolean) {
        data.forEach {
            // With true, a row with state 1 gets false and a row with a null state gets true. With
            // false, every flag is cleared.
            it.isSelected = isSelected && it.data.state == null
        }
        notifyDataSetChanged()
    }
}
