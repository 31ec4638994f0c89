/*
 * Splits the spacing between each item's left and right offsets so every column gap is equal, and
 * adds the full spacing below each item.
 */
package com.fenratix.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing between the columns of a grid; a negative spacing gives none.
 */
class ZeusDecoration(spacing: Int, private val column: Int) : RecyclerView.ItemDecoration() {

    private val spacing = spacing.coerceAtLeast(0)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (column <= 0) return
        // For example, with spacing 30 and 3 columns, index 0 gets 0 and 20, index 1 gets 10 and
        // 10, and index 2 gets 20 and 0, so each gap is 30.
        val index = parent.getChildAdapterPosition(view) % column
        outRect.left = spacing * index / column
        outRect.right = spacing - spacing * (index + 1) / column
        outRect.bottom = spacing
    }
}
