/*
 * Plain RecyclerView holder that wraps an item view and adds no fields.
 */
package com.fenratix.ui.publish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GoodSourceTimeHolder(itemView: View) : RecyclerView.ViewHolder (itemView) {}
