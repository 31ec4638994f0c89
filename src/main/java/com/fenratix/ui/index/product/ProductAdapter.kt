/*
 * Binds a list of ProductInfo to rows inflated from item_publish. onBindViewHolder fills each
 * row's message, city, time, distance, pin badge and thumbnail by position. It also sets a click
 * that opens ProductDetailActivity with the product id and GlobalConfig.location. getItemCount
 * reports the size of the same list, so rows and data stay matched as long as the list is not
 * changed behind the adapter.
 */
package com.fenratix.ui.index.product

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.index.ProductMessageHolder
import com.fenratix.utils.MessageUtils

class ProductAdapter (val data : List<ProductInfo>) : RecyclerView.Adapter<ProductMessageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductMessageHolder {

        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the returned view itself; parent is
        // passed only so the layout params resolve.
        val view = inflater.inflate(R.layout.item_publish, parent, false)
        return ProductMessageHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ProductMessageHolder, position: Int) {
        val item = data[position]

        this.apply {
            // buildContent gets the item view's context, so it can use that context's resources.
            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_message).text = item.buildContent(holder.itemView.context)

            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_city).text = item.place
            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_time).text = item.submitTime

            setDistanceView(item, holder)

            setTopView(item, holder)

            // Glide is scoped to the item view, so the load follows that view's lifecycle; if
            // thumb fails to load, ic_default is shown instead.
            Glide.with(holder.itemView)
                    .load(item.thumb)
                    .centerCrop()
                    .error(R.drawable.ic_default)
                    .centerInside()
                    .into(holder.itemView.findViewById(R.id.item_index_message_detail_iv_pic))

            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            holder.itemView.setOnClickListener {
                val pId = item.id
                // A null, empty or whitespace-only id shows a message to the user instead of
                // opening the detail screen.
                if(pId.isNullOrBlank()) {
                    MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                } else {
                    ProductDetailActivity.startIntent(holder.itemView.context, pId, GlobalConfig.location)
                }
            }
        }
    }

    // top: 0 = not pinned, 1 = pinned nationwide, 2 = pinned in the province
    private fun setTopView(item: ProductInfo, holder: ProductMessageHolder) {
        when(item.top) {
            0 -> holder.itemView.findViewById<ImageView>(R.id.item_publish_iv_top).visibility = View.GONE
            // Both pinned cases set the badge visible again, since a recycled row may have had it
            // hidden by case 0.
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.item_publish_iv_top).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.item_publish_iv_top).setImageResource(R.drawable.ic_top_country)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.item_publish_iv_top).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.item_publish_iv_top).setImageResource(R.drawable.ic_top_province)
            }
        }
    }

    private fun setDistanceView(item: ProductInfo, holder: ProductMessageHolder) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the distance
        // view.
        if(TextUtils.isEmpty(item.distance)) {
            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).text = item.distance
        }
    }

}
