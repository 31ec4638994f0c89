/*
 * Plain RecyclerView holder that only wraps an item view, adding nothing.
 */
package com.fenratix.ui.index

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProductMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
