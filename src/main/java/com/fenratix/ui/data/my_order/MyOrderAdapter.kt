/*
 * Shows a list of orders as checkable rows in a RecyclerView. Each business object is wrapped in a
 * WrapperItem that carries the selection flag. Binding casts the object to Order or RebarOrder
 * according to the orderType given at construction. It then fills the row through setView and sets
 * a click handler that opens MakeOrderConclusionActivity. The selection state is kept only in the
 * wrappers: selected and unSelected read it, update replaces the wrappers, and setAllSelected sets
 * every flag and posts a refresh.
 */
package com.fenratix.ui.data.my_order

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.formatLength
import com.fenratix.ui.data.formatWeight
import com.fenratix.ui.data.query_and_make.MakeOrderConclusionActivity
import com.fenratix.ui.person.charge.WrapperItem

/**
 * orderType decides the cast for every row, so the whole list must hold Order objects when it
 * equals ORDER_TYPE_TUBE and RebarOrder objects otherwise; any other element throws
 * ClassCastException at bind time.
 */
class MyOrderAdapter(

    val orderType: Int,
    businessData: List<Any>
) : RecyclerView.Adapter<MyOrderAdapter.MyOrderHolder>() {



    /**
     * Selection lives in these wrappers rather than in the checkbox views, so it survives view
     * recycling and scrolling.
     */
    var data: MutableList<WrapperItem<Any>> =
        businessData.map { WrapperItem(it) }.toMutableList()

    class MyOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order, parent, false)
        return MyOrderHolder(itemView)
    }

    override fun getItemCount() = data.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyOrderHolder, position: Int) {
        val item = data[position]
        val tempOrder = item.data
        holder.itemView.apply {
            val checkBox = findViewById<AppCompatCheckBox>(R.id.item_order_cb)
            // The recycled checkbox may still hold the listener of the row it showed before, so it
            // is detached before setChecked; otherwise restoring this row's state would write into
            // the previous row's wrapper.
            checkBox.setOnCheckedChangeListener(null)
            findViewById<AppCompatCheckBox>(R.id.item_order_cb).apply {
                visibility = View.VISIBLE
                setChecked(item.isSelected)
            }
            findViewById<AppCompatCheckBox>(R.id.item_order_cb).setOnCheckedChangeListener(object :
                CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // Only the flag changes and nothing is notified, so selected and unSelected
                    // see the change at once without rebinding.
                    item.isSelected = isChecked
                }

            })

            // For tube orders the row shows a summed length, with null totals counted as zero;
            // totals 2.5, null and 1.5 give 4.0, which formatLength formats before "米" is
            // appended.
            if (orderType==ORDER_TYPE_TUBE){

                val bean=tempOrder as Order

                setView(
                    this,holder,bean.imagePath,bean.customer_title,"总计"+ ( bean.orderItemRecords.sumOf { it.total?:0.0 }.formatLength() + "米")
                    ,bean.created_at,bean.type)

                setOnClickListener {
                    MakeOrderConclusionActivity.startIntent(
                        context,
                        bean,
                        1
                    )
                }

            }else{

                // Every other orderType is treated as rebar, and the row shows the summed weight
                // with "吨" appended, again counting null weights as zero.
                val bean=tempOrder as RebarOrder

                setView(
                    this,holder,bean.imagePath,bean.customer_title,"总计"+ ( bean.orderItemRecords.sumOf { it.weight?:0.0 }.formatWeight() + "吨")
                    ,bean.created_at,bean.type)

                setOnClickListener {
                    MakeOrderConclusionActivity.startIntent(
                        context,
                        bean,
                        1
                    )
                }

            }



        }
    }

    private fun setView(itemView: View, holder: MyOrderHolder, imagePath: String?, customerTitle: String?,desc:String,time:String?,type:Int) {
        itemView.apply {
            // When the image fails to load, ic_default is shown in its place.
            Glide.with(holder.itemView).load(imagePath)
                .error(R.drawable.ic_default)
                .centerInside().into(findViewById<ImageView>(R.id.item_order_iv_image))
            findViewById<TextView>(R.id.item_order_tv_title).text = customerTitle
            findViewById<TextView>(R.id.item_order_tv_desc).text=desc
            findViewById<TextView>(R.id.item_order_tv_time).text=time
            // Types 1 to 4 each set their own text, color and background on the badge. Any other
            // value leaves whatever a previous bind last set on this recycled view.
            when(type){
                1 -> {
                    findViewById<TextView>(R.id.item_order_type).apply {
                        setTextColor(resources.getColor(R.color.color_green))
                        setBackgroundResource(R.drawable.bg_half_circle_green)
                    }
                    findViewById<TextView>(R.id.item_order_type).text="入库"
                }

                2 -> {
                    findViewById<TextView>(R.id.item_order_type).apply {
                        setTextColor(resources.getColor(R.color.color_red))
                        setBackgroundResource(R.drawable.bg_half_circle_red)
                    }
                    findViewById<TextView>(R.id.item_order_type).text="出库"
                }

                3 -> {
                    findViewById<TextView>(R.id.item_order_type).apply {
                        setTextColor(resources.getColor(R.color.color_orange))
                        setBackgroundResource(R.drawable.bg_half_circle_orange)
                    }
                    findViewById<TextView>(R.id.item_order_type).text="购入"
                }

                4 -> {
                  findViewById<TextView>(R.id.item_order_type).apply {
                        setTextColor(resources.getColor(R.color.color_blue))
                        setBackgroundResource(R.drawable.bg_half_circle_blue)
                    }
                    findViewById<TextView>(R.id.item_order_type).text="出售"
                }
            }

        }
    }

    fun update(businessData: List<Any>) {
        // New wrappers are created, so every previous selection is dropped. The size changes, so
        // the recycler is told at once, before any layout or scroll pass reads positions.
        data.clear()
        data.addAll(businessData.map { WrapperItem(it) })
        notifyDataSetChanged()
    }

    /**
     * Each read filters the current wrappers again and returns the underlying business objects in
     * list order; unSelected is its exact complement.
     */
    val selected get() = data.filter { it.isSelected }.map { it.data }
    val unSelected get() = data.filter { !it.isSelected }.map { it.data }

    /**
     * Changes every wrapper's flag first and only then requests a single full rebind, which
     * redraws all the checkboxes together.
     */
    fun setAllSelected(enable: Boolean) {
        data.forEach {
            it.isSelected = enable
        }
        notifyDataChanged()
    }


    /**
     * Posting defers notifyDataSetChanged to a later message on the looper, so the rebind runs
     * after the current call returns. The no-argument Handler binds to the calling thread's
     * Looper, so this must be called from a thread that has one, such as the main thread.
     */
    private fun notifyDataChanged() {
        Handler().post {
            notifyDataSetChanged()
        }
    }

}
