/*
 * Holds an item view for a RecyclerView and adds no fields.
 */
package com.fenratix.ui.index.product

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ProductDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
