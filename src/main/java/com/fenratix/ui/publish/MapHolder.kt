/*
 * Plain holder for an item_map row; MapAdapter reaches child views through itemView.
 */
package com.fenratix.ui.publish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MapHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
