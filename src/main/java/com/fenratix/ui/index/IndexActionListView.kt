/*
 * A four-column grid of product category shortcuts that loads its entries from ConfigRepository
 * when constructed and can be refreshed through updateData. The view and its adapter share one
 * mutable list. updateData therefore refills that list in place and notifies the adapter instead
 * of building a new adapter.
 */
package com.fenratix.ui.index

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.repository.ConfigRepository

class IndexActionListView @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private lateinit var indexActionAdapter: IndexActionAdapter
	private lateinit var configRepository: ConfigRepository
	private var data: MutableList<ProductCategory> = mutableListOf()

	init {
		LayoutInflater.from(context).inflate(R.layout.item_index_action_view, this, true)
		initView()
		// initView must run before initData, because updateData notifies the lateinit adapter.
		initData()
	}

	private fun initView() {
		val mManager = GridLayoutManager(context, 4)
		findViewById<RecyclerView>(R.id.item_index_action_view_rv_data).layoutManager = mManager
		indexActionAdapter = IndexActionAdapter(data = data)
		findViewById<RecyclerView>(R.id.item_index_action_view_rv_data).adapter = indexActionAdapter
	}

	private fun initData() {
		configRepository = ConfigRepository(context)
		updateData()
	}

	fun updateData() {
		configRepository.getProductCategoryDisplayedIndex {
			data.clear()
			data.addAll(it)
			// Each refresh appends a category with id 0 after the loaded ones, and the adapter
			// routes it to MoreActivity. For example, three loaded categories give four cells.
			data.add(
					ProductCategory(
							0,
							"更多"
					)
			)
			indexActionAdapter.notifyDataSetChanged()
		}
	}
}
