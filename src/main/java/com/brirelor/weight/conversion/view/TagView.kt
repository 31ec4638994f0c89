/*
 * A white panel holding a grid RecyclerView of tags. Nothing shows until init is called. init
 * copies the tags into this view's own list, checks the first one, stores the callback, and then
 * attaches the grid manager and the adapter, which share that list.
 */
package com.brirelor.weight.conversion.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.adapter.ListItemTagAdapter
import com.brirelor.weight.conversion.adapter.ListItemTagAdapter.TagBean

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val data = mutableListOf<TagBean>()
    private var onItemSelectedAction: ((index: Int) -> Unit)? = null

    private val recyclerView: RecyclerView by lazy {
        RecyclerView(context).apply {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.margin_primary)
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.margin_primary)
            }
            this.layoutParams = layoutParams
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }
    private val tagAdapter: ListItemTagAdapter by lazy {
        // The adapter reads onItemSelectedAction at selection time, so a callback stored after the
        // adapter was created is still called.
        ListItemTagAdapter(data) {
            onItemSelectedAction?.invoke(it)
        }
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(recyclerView)
    }

    fun init(
        column: Int,
        data: List<TagBean>,
        onItemSelectedAction: (index: Int) -> Unit
    ) {
        this.data.addAll(data)
        // This throws if the list is still empty. A repeated init appends to the existing list
        // instead of replacing it.
        this.data[0].isChecked = true
        this.onItemSelectedAction = onItemSelectedAction

        // column becomes the span count of the grid, so tags fill rows left to right, column items
        // per row.
        recyclerView.layoutManager = GridLayoutManager(context, column)
        recyclerView.adapter = tagAdapter
    }
}
