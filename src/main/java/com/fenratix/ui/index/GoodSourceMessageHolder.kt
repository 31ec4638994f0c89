/*
 * A view holder that adds nothing beyond the item view it wraps.
 */
package com.fenratix.ui.index

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GoodSourceMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
