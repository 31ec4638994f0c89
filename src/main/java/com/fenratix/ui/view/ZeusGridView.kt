/*
 * Hosts a RecyclerView inflated from a layout and sets it up as a grid, a linear list or a
 * multi-type list. Each setup method finds the RecyclerView by id, gives it a layout manager,
 * wraps its config in the shared Adapter and swaps that adapter in. The Adapter never reads item
 * values: it only inflates layouts and hands each item view and position to the caller's callback,
 * so all binding happens there. The item count comes from the data list, or from an explicit size
 * in multi-type mode.
 */
package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R

class ZeusGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_recyclerview, this, true)
    }

    /**
     * A column count of zero or less keeps whatever layout manager the RecyclerView already has.
     * Because columnSpacing defaults to -13 rather than null, a decoration is added unless the
     * caller passes null. Passing true to swapAdapter recycles the views of the previous adapter.
     */
    fun <T> init(config: ZeusGirdViewConfig<T>) {
        if (config.column > 0) {
            findViewById<RecyclerView>(R.id.view_recycler_view).layoutManager =
                GridLayoutManager(context, config.column)
        }
        val adapter = Adapter(layoutId = config.layoutId, data = config.data, viewCallback = config.viewBindCallback)
        config.columnSpacing?.let {
            findViewById<RecyclerView>(R.id.view_recycler_view).addItemDecoration(ZeusDecoration(it, config.column))
        }
        findViewById<RecyclerView>(R.id.view_recycler_view).swapAdapter(adapter, true)
    }

    /**
     * Sets up a list that never reverses its layout; orientation takes RecyclerView.VERTICAL or
     * HORIZONTAL.
     */
    fun <T> initLinearLayout(config: ZeusLinearLayoutViewConfig<T>) {
        findViewById<RecyclerView>(R.id.view_recycler_view).layoutManager =
            LinearLayoutManager(context, config.orientation, false)
        val adapter = Adapter(layoutId = config.layoutId, data = config.data, viewCallback = config.viewBindCallback)
        findViewById<RecyclerView>(R.id.view_recycler_view).swapAdapter(adapter, false)
    }

    fun <T> initMultiTypeView(config: ZeusMultiTypeViewConfig<T>) {
        findViewById<RecyclerView>(R.id.view_recycler_view).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The list stays empty because getItemCount uses dataSize, and the adapter never reads
        // item values.
        val list = emptyList<T>()
        val adapter = Adapter(
            layoutIds = config.container,
            data = list,
            dataSize = config.dataSize,
            itemViewTypeCallback = config.viewTypeCallback,
            viewCallback = config.viewBindCallback
        )
        findViewById<RecyclerView>(R.id.view_recycler_view).swapAdapter(adapter, false)
    }

    class Adapter<T>(
        private val layoutId: Int? = null,
        private val layoutIds: Map<Int, Int>? = null,
        private val data: List<T>,
        private val dataSize: Int? = null,
        private val viewCallback: ((view: View, position: Int) -> Unit)? = null,
        private val itemViewTypeCallback: ((position: Int) -> Int)? = null
    ) : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Layouts are chosen in this order: the single layoutId, then the viewType map, then
            // the platform simple_list_item_1. getValue throws if the map has no entry for a
            // viewType, for example when the map holds only key 1 and viewTypeCallback returns 2.
            return layoutId?.let { Holder(LayoutInflater.from(parent.context).inflate(it, parent, false)) }
                ?: layoutIds?.let { Holder(LayoutInflater.from(parent.context).inflate(it.getValue(viewType), parent, false)) }
                ?: Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))
        }

        override fun getItemCount(): Int {
            // dataSize, when set, overrides the list size, so multi-type mode shows exactly
            // dataSize rows.
            return dataSize ?: data.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            viewCallback?.invoke(holder.itemView, position)
        }

        override fun getItemViewType(position: Int): Int {
            // Without a callback this falls back to the base adapter, which returns 0, so every
            // row shares one view type.
            return itemViewTypeCallback?.invoke(position) ?: super.getItemViewType(position)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * rowSpacing is stored, but init never reads it.
     */
    data class ZeusGirdViewConfig<T>(
        @LayoutRes val layoutId: Int,
        val data: List<T>,
        val column: Int,
        /** 列间距 */
        val columnSpacing: Int? = -13,
        /** 行间距 */
        val rowSpacing: Int? = 0,
        val viewBindCallback: ((view: View, position: Int) -> Unit)? = null
    )

    data class ZeusLinearLayoutViewConfig<T>(
        @LayoutRes val layoutId: Int,
        val data: List<T>,
        val orientation: Int = RecyclerView.VERTICAL,
        val viewBindCallback: ((view: View, position: Int) -> Unit)? = null
    )

    /**
     * Only these fields reach the adapter, which has no data list and no single layout.
     */
    data class ZeusMultiTypeViewConfig<T>(
        /** key 为 viewType */
        val container: Map<Int, Int>,
        /** 整个列表的 item 数量 */
        val dataSize: Int,
        /** 通过 position 获取对应项目的 viewType */
        val viewTypeCallback: (position: Int) -> Int,

        val viewBindCallback: ((view: View, position: Int) -> Unit)? = null
    )
}
