/*
 * Wraps a RecyclerView row view and adds no behaviour of its own.
 */
package com.fenratix.ui.publish

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
