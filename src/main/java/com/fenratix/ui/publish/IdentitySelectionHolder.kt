/*
 * Plain view holder for one identity grid cell; it adds no fields.
 */
package com.fenratix.ui.publish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class IdentitySelectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
