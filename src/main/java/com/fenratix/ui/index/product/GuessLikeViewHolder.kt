/*
 * Holds a single row view for the RecyclerView and adds no fields or behavior.
 */
package com.fenratix.ui.index.product

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GuessLikeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

}
