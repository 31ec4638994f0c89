/*
 * Shows search-history strings as tappable tags in a flow layout and passes clear and tag taps to
 * one Listener. The layout is inflated into this frame on construction, and the clear button is
 * wired up then. setData rebuilds the tag adapter from the given list. Each callback reads the
 * listener field when the tap happens, so setListener can be called before or after setData. With
 * no listener set, taps do nothing.
 */
package com.fenratix.ui.index.search

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenratix.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.view_search.view.*

class SearchHistoryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)

        view_search_tv_clear.setOnClickListener {
            listener?.onClearClicked()
        }
    }

    // Each call installs a new adapter, so the whole tag list is redrawn; the click position
    // passed on indexes the list given here.
    fun setData(data: List<String>) {
        view_search_history_tfl.adapter = object : TagAdapter<String>(data) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = TextView(context)
                tv.text = t
                tv.minHeight = context.resources.getDimensionPixelSize(R.dimen.min_search_history_tag_height)
                tv.minWidth = context.resources.getDimensionPixelSize(R.dimen.min_search_history_tag_width)
                tv.setPadding(context.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary), 0, context.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary), 0)
                tv.gravity = Gravity.CENTER
                tv.setTextColor(Color.parseColor("#666666"))
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                tv.setBackgroundResource(R.drawable.bg_half_circle_gray)
                return tv
            }
        }

        // Returning true marks the tag tap as handled.
        view_search_history_tfl.setOnTagClickListener { _, position, _ ->
            listener?.onHistoryItemClicked(position)
            true
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onClearClicked()
        fun onHistoryItemClicked(position: Int)
    }
}
