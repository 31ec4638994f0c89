/*
 * Binds product categories to grid cells that show an icon and a title, and routes each tap by
 * category id. Ids 0, 1 and 2 open fixed screens, and id 0 first checks the storage write
 * permission. Every other id opens ProductListActivity for that category. The context used by
 * Glide and for starting activities is taken from the first parent seen in onCreateViewHolder and
 * reused after that.
 */
package com.fenratix.ui.index

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.ui.index.more.MoreActivity
import com.fenratix.ui.index.product.ProductListActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.utils.eventData
import com.brirelor.weight.conversion.activity.WeightConversionActivity

class IndexActionAdapter(var data: List<ProductCategory>) : RecyclerView.Adapter<IndexActionAdapter.IconTextHolder>() {
    /**
     * Taken from the first parent in onCreateViewHolder. While it is null, onBindViewHolder binds
     * nothing.
     */
    var context: Context? = null

    class IconTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the icon and title views once per holder, so binding does not search the view
         * tree on every call.
         */
        var ivIcon: ImageView = itemView.findViewById<ImageView>(vip.mengqin.shugangjin.android.R.id.item_index_action_detail_iv_icon)
        var tvTitle: TextView = itemView.findViewById<TextView>(vip.mengqin.shugangjin.android.R.id.item_index_action_detail_tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconTextHolder {
        if (context == null) {
            context = parent.context
        }
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_index_action_detail, parent, false)
        return IconTextHolder(view)
    }

    override fun onBindViewHolder(holder: IconTextHolder, position: Int) {
        context?.let { context ->
            Glide.with(context)
                    .load(MoreActivity.CATEGORY_MAP[data[position].id.toInt()])
                    .circleCrop()
                    .into(holder.ivIcon)
            holder.tvTitle.text = data[position].title
            holder.itemView.setOnClickListener {
                // data[position] is read when the tap happens, not when the cell is bound, so the
                // branch follows whatever category sits at that index at tap time.
                when (data[position].id) {
                    // Id 0 is the trailing entry that IndexActionListView appends to every list it
                    // loads.
                    0L -> {
                        eventData("ClickMoreFunction", "0")
                        // Without the storage write permission, the tap only shows a toast and
                        // returns without opening MoreActivity.
                        if (PermissionChecker.checkSelfPermission(
                                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Toast.makeText(
                                    context, "该功能被禁止，请重启APP并授予读写权限",
                                    Toast.LENGTH_SHORT
                            ).show()
                            return@setOnClickListener
                        }
                        Intent(context, MoreActivity::class.java).let { intent ->
                            context.startActivity(intent)
                        }
                    }
                    1L -> {
                        eventData("ClickCharge", "0")
                        Intent(context, ChargeActivity::class.java).let { intent ->
                            context.startActivity(intent)
                        }
                    }
                    2L -> {
                        eventData("ClickWeightConverse", "0")
                        Intent(context, WeightConversionActivity::class.java).let { intent ->
                            context.startActivity(intent)
                        }
                    }
                    else -> {
                        // Every remaining id is treated as a product category. A new
                        // ProductCategory is built from the same id and title and passed to
                        // ProductListActivity.
                        eventData("ClickIndexAction", "0")
                        ProductListActivity.startIntent(
                                context, ProductCategory(
                                data[position].id, data[position].title
                        )
                        )
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
