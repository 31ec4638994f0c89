package com.fenratix.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space to the right of and below each item; null gives none.
 */
class SpacesItemDecoration(private val horizontalSpace: Int?, private val verticalSpace: Int?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalSpace ?: 0
        outRect.bottom = verticalSpace ?: 0
    }
}
