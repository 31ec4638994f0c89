/*
 * Lays out the product detail list as exactly three rows. Each row has its own view type, equal to
 * its position: the product detail at 0, a divider at 1 and the guess-like products at 2. The
 * product and thumb passed in are the data for rows 0 and 2.
 */
package com.fenratix.ui.index.product

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.product.ProductDetail
import com.fenratix.ui.view.ZeusGridView

class ProductDetailAdapter(var productDetail: ProductDetail, var thumb: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_product_detail_in_product_detail, parent, false)
            ProductDetailViewHolder(itemView)
        } else if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_index_divider_view, parent, false)
            ZeusGridView.Holder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guess_like_in_product_detail, parent, false)
            GuessLikeViewHolder(itemView)
        }
    }

    override fun getItemCount() = 3

    /**
     * Because each position is its own type, onCreateViewHolder can choose a layout from the type
     * alone.
     */
    override fun getItemViewType(position: Int) = position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            val view = (holder.itemView as ProductDetailView)
            view.init(productDetail, thumb)
        } else if (position == 2) {
            val view = (holder.itemView as GuessLkeView)
            // Passes a copy of guessLike, made by toList, to the guess-like view.
            view.init(productDetail.guessLike.toList())
        }
    }
}
