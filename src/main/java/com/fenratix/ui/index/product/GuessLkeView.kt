/*
 * Inflates view_guess_like and shows a vertical list of ProductInfo through ProductAdapter. The
 * adapter is bound to the view's own showData list. init therefore refills that list in place and
 * notifies the adapter rather than building a new one, and each call fully replaces what is shown.
 */
package com.fenratix.ui.index.product

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.bean.product.ProductInfo

class GuessLkeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): FrameLayout(context, attrs, defStyle) {
    private val showData = mutableListOf<ProductInfo>()
    private var adapter: ProductAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guess_like, this, true)
        val layout = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.view_guess_like_rv).layoutManager = layout
        adapter = ProductAdapter(showData)
        findViewById<RecyclerView>(R.id.view_guess_like_rv).adapter = adapter
    }

    fun init(data: List<ProductInfo>) {
        // addAll copies the elements, so later changes to the caller's list are not shown until
        // init is called again.
        showData.clear()
        showData.addAll(data)
        adapter.notifyDataSetChanged()
    }
}
