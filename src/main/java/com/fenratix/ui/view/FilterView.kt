/*
 * Shows a titled panel of selectable category tags in a three-column grid and reports which ones
 * the user confirmed. setFilter loads the child categories of a parent category through
 * ProductRepository and fills the shared tag list. setCallbacks wires up the cancel and confirm
 * buttons. The confirm handler maps the adapter's selected positions back to category ids, so it
 * depends on categoryList and filterData keeping the same order.
 */
package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean

import kotlinx.android.synthetic.main.view_filter.view.*

class FilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    // Changed in place rather than replaced, because this same list instance is given to
    // TagAdapter in initRecyclerView.
    private val filterData = arrayListOf<TagBean>()
    private lateinit var productRepository: ProductRepository
    private var categoryList: List<ProductCategory> = listOf()
    private lateinit var adapter:TagAdapter

    // The layout is inflated before initRecyclerView because the synthetic view properties look up
    // children of this view.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_filter, this, true)
        initRecyclerView()
    }

    fun setFilter(category: ProductCategory) {
        view_filter_tv_title.text = category.title
        // The repository callback replaces categoryList and rebuilds the tags. Until it runs,
        // categoryList still holds the previous load, or nothing on the first call.
        val type=parseChildCategoryType(category)
        productRepository = ProductRepository(context)
        productRepository.getProductCategory(type) {
            categoryList = it
            setData(categoryList)
        }
    }

    /**
     * Maps the parent category id to the type of its child categories.
     */
    private fun parseChildCategoryType(category: ProductCategory):String {
        // Example: id 51 gives "work", id 12 gives "product", and any other id, such as 30, gives
        // "trade".
        return when (category.id.toInt()) {
            10, 11, 12, 13 -> CATEGORY_PRODUCT
            50, 51 -> CATEGORY_WORK
            else -> CATEGORY_TRADE
        }
    }

    private fun setData(data: List<ProductCategory>) {
        filterData.clear()
        filterData.addAll(data.map { TagBean(it.title) })
        adapter.notifyDataSetChanged()
    }

    fun setCallbacks(cancelCallback: () -> Unit, confirmCallback: (List<Int>) -> Unit) {
        view_filter_bt_cancel.setOnClickListener { cancelCallback() }

        view_filter_bt_ok.setOnClickListener {
            // Keeps the categories whose index is among the adapter's selected positions. With
            // nothing selected or no data loaded yet, the callback receives an empty list.
            val filterList = categoryList
                .filterIndexed { index, productCategory -> adapter.getSelected().contains(index) }
            confirmCallback(filterList.map { it.id.toInt() })
        }
    }

    private fun initRecyclerView() {
        // Both spacings read the same dimension, so the horizontal and vertical gaps between tags
        // are equal.
        val gridLayoutManager = GridLayoutManager(context, 3)
        view_filter_rv.layoutManager = gridLayoutManager
        val horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
        val verticalSpacing = context.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
        view_filter_rv.addItemDecoration(SpacesItemDecoration(horizontalSpacing, verticalSpacing))
        adapter = TagAdapter(filterData)
        view_filter_rv.adapter = adapter
    }

    companion object {
        private const val CATEGORY_WORK = "work"
        private const val CATEGORY_PRODUCT = "product"
        private const val CATEGORY_TRADE = "trade"
    }

}
