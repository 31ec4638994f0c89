/*
 * Shows a list of stored stock orders as picture cards with checkboxes, accepting items of two
 * order types in one mixed list. Each incoming object is wrapped so that a selection flag can sit
 * beside it, and every bind reads and writes that flag through the row's checkbox. update replaces
 * the whole list and clears selections, setAllSelected sets every flag at once, and selected and
 * getUnSelected read the flags back in list order. Tapping a card opens the matching computation
 * screen for that item.
 */
package com.fenratix.ui.data.stash_pic

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.ui.data.ComputationActivity
import com.fenratix.ui.data.rebar.RebarComputationActivity
import com.fenratix.ui.person.charge.WrapperItem

class StashPicAdapter(businessData: List<Any>) : RecyclerView.Adapter<StashPicAdapter.StashPicHolder>() {

    /**
     * Positions in this list match adapter positions. Each wrapper keeps the original object in
     * data and the selection flag in isSelected, which starts unset unless WrapperItem sets it.
     */
    var data = businessData.map { WrapperItem(it) }.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StashPicHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stash_pic, parent, false)
        return StashPicHolder(view)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Objects of any other type get only the checkbox bound; image, texts and click action stay as
     * the recycled view last had them.
     */
    override fun onBindViewHolder(holder: StashPicHolder, position: Int) {
        val wrapperItem = data[position]
        val item = wrapperItem.data
        with(holder.itemView) {
            // Detach the old listener before restoring the checked state of a recycled view
            findViewById<AppCompatCheckBox>(R.id.item_stash_cb).setOnCheckedChangeListener(null)
            findViewById<AppCompatCheckBox>(R.id.item_stash_cb).visibility = View.VISIBLE
            findViewById<AppCompatCheckBox>(R.id.item_stash_cb).isChecked = wrapperItem.isSelected
            // The listener writes into the wrapper for this position, so the tick survives
            // scrolling and recycling instead of living only in the view.
            findViewById<AppCompatCheckBox>(R.id.item_stash_cb).setOnCheckedChangeListener { _, isChecked ->
                wrapperItem.isSelected = isChecked
            }

            if (item is StashOrder) {
                // The image is loaded from the order's stored path. If loading fails, the default
                // drawable is shown instead of an empty view.
                Glide.with(this)
                    .load(item.originPath)
                    .error(R.drawable.ic_default)
                    .centerInside()
                    .into(findViewById<ImageView>(R.id.item_stash_iv_image))

                findViewById<TextView>(R.id.item_stash_tv_title).text = item.customerTitle
                // Type codes 1 to 4 map to fixed action labels. Any other code gives an empty
                // label, so the description then begins with a space.
                val action = when (item.type) {
                    1 -> {
                        "入库"
                    }
                    2 -> {
                        "出库"
                    }
                    3 -> {
                        "购入"
                    }
                    4 -> {
                        "出售"
                    }
                    else -> {
                        ""
                    }
                }
                // For example, type 2 with length 3.5 shows the second label followed by the
                // length with a metre unit. A null length blanks the description, even when the
                // type is known.
                if (item.length != null) {
                    findViewById<TextView>(R.id.item_stash_tv_desc).text =
                        "$action " + "长度：${item.length}米"
                } else {
                    findViewById<TextView>(R.id.item_stash_tv_desc).text = ""
                }
                findViewById<TextView>(R.id.item_stash_tv_time).text = item.createdAt

                // Only status 1 and status 0 restyle the badge. Any other value leaves the colour,
                // background and text from the view's previous bind.
                when (item.status) {
                    1 -> {
                        findViewById<TextView>(R.id.item_stash_tv_type).setTextColor(resources.getColor(R.color.color_green))
                        findViewById<TextView>(R.id.item_stash_tv_type).setBackgroundResource(R.drawable.bg_half_circle_green)
                        findViewById<TextView>(R.id.item_stash_tv_type).text = "已处理"
                    }
                    0 -> {
                        findViewById<TextView>(R.id.item_stash_tv_type).setTextColor(resources.getColor(R.color.color_red))
                        findViewById<TextView>(R.id.item_stash_tv_type).setBackgroundResource(R.drawable.bg_half_circle_red)
                        findViewById<TextView>(R.id.item_stash_tv_type).text = "未处理"
                    }
                }

                // The listener is replaced on every bind, so a recycled card opens the item it now
                // shows.
                setOnClickListener {
                    ComputationActivity.startIntent(context, item)
                }
            } else if (item is RebarStashOrder) {
                Glide.with(this)
                    .load(item.originPath)
                    .error(R.drawable.ic_default)
                    .centerInside()
                    .into(findViewById<ImageView>(R.id.item_stash_iv_image))

                findViewById<TextView>(R.id.item_stash_tv_title).text = item.customerTitle
                // Same type-to-label mapping as the plain order branch.
                val action = when (item.type) {
                    1 -> {
                        "入库"
                    }
                    2 -> {
                        "出库"
                    }
                    3 -> {
                        "购入"
                    }
                    4 -> {
                        "出售"
                    }
                    else -> {
                        ""
                    }
                }
                // Rebar rows add the diameter in millimetres after the length. A null diameter is
                // still printed, because only length is checked.
                if (item.length != null) {
                    findViewById<TextView>(R.id.item_stash_tv_desc).text =
                        "$action " + "长度:${item.length}m 直径:${item.diameter}mm"
                } else {
                    findViewById<TextView>(R.id.item_stash_tv_desc).text = ""
                }
                findViewById<TextView>(R.id.item_stash_tv_time).text = item.createdAt

                when (item.status) {
                    1 -> {
                        findViewById<TextView>(R.id.item_stash_tv_type).setTextColor(resources.getColor(R.color.color_green))
                        findViewById<TextView>(R.id.item_stash_tv_type).setBackgroundResource(R.drawable.bg_half_circle_green)
                        findViewById<TextView>(R.id.item_stash_tv_type).text = "已处理"
                    }
                    0 -> {
                        findViewById<TextView>(R.id.item_stash_tv_type).setTextColor(resources.getColor(R.color.color_red))
                        findViewById<TextView>(R.id.item_stash_tv_type).setBackgroundResource(R.drawable.bg_half_circle_red)
                        findViewById<TextView>(R.id.item_stash_tv_type).text = "未处理"
                    }
                }

                setOnClickListener {
                    RebarComputationActivity.startIntent(context, item)
                }
            }
        }

    }


    /**
     * New wrappers are built, so earlier selection flags are not carried over. The size changes,
     * so the recycler is told at once, before any layout or scroll pass reads positions.
     */
    fun update(businessData: List<Any>) {
        data.clear()
        data.addAll(businessData.map { WrapperItem(it) })
        notifyDataSetChanged()
    }

    /**
     * Returns the underlying objects, not the wrappers, in list order. With flags [true, false,
     * true] it returns the first and third items.
     */
    val selected: List<Any> get() {
        return data.filter { it.isSelected }.map { it.data }
    }

    /**
     * Complement of selected. Together the two lists always cover every item exactly once.
     */
    fun getUnSelected(): List<Any> {
        return data.filter { !it.isSelected }.map { it.data }
    }

    /**
     * The flags change at once, so selected reads the new state immediately, while the checkboxes
     * catch up only when the posted refresh runs.
     */
    fun setAllSelected(enable: Boolean) {
        data.forEach { it.isSelected = enable }
        notifyDataChanged()
    }

    private fun notifyDataChanged() {
        // Handler() binds to the calling thread's looper, so the full refresh runs on a later pass
        // of that looper rather than inside the current call.
        Handler().post {
            notifyDataSetChanged()
        }
    }

    /**
     * The holder keeps no view references, so each bind looks its views up again with
     * findViewById.
     */
    class StashPicHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
