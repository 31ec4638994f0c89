/*
 * Plain holder for the tag-row layout; CarTypeAdapter does the binding.
 */
package com.fenratix.ui.publish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CarTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
