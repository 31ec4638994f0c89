/*
 * Shows the user's favourite products in a paged pull-to-refresh list and lets them remove
 * selected items in bulk. initView builds the repository first, then wires a toolbar toggle, the
 * adapter and the bottom bar, and onResume reloads page one each time the screen returns. loadData
 * fetches the page held in requestPage, and setLoadMoreStatus advances requestPage from the
 * server's paging fields. After a delete, the list is reloaded from page one.
 */
package com.fenratix.ui.person.my_favourite

import android.os.Handler
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.network.ListData
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.common.ListWithOperationActivity
import com.fenratix.ui.index.ProductListAdapter
import com.fenratix.ui.view.BottomOperationView
import com.fenratix.utils.ProgressDialogUtils

/**
 * 我的收藏
 */

class MyFavouriteActivity : ListWithOperationActivity() {
    /**
     * Backing list passed to the adapter. A refresh empties it inside the response callback, so
     * old rows stay visible until the new page arrives.
     */
    private val data = mutableListOf<BaseProductInfo>()
    private lateinit var adapter: ProductListAdapter
    private lateinit var productRepository: ProductRepository
    /**
     * Next page to request. It is reset to 1 when loadData is called with clear and moved forward
     * only by setLoadMoreStatus.
     */
    private var requestPage = 1

    override fun initView() {
        super.initView()
        initData()
        setTitle("我的收藏")
        toolbar
                .setMenu("取消收藏") {
                    // The bottom bar's visibility doubles as the selection-mode flag, so the
                    // adapter's checkboxes and the bar are switched together.
                    if (findViewById<BottomOperationView>(R.id.ac_list_bov).visibility == View.VISIBLE) {
                        adapter.withSelected = false
                        adapter.notifyDataSetChanged()
                        findViewById<BottomOperationView>(R.id.ac_list_bov).visibility = View.GONE
                    } else {
                        adapter.withSelected = true
                        adapter.notifyDataSetChanged()
                        findViewById<BottomOperationView>(R.id.ac_list_bov).visibility = View.VISIBLE
                    }
                }
        createAdapter()
        initBottomView()
    }

    override fun onResume() {
        super.onResume()
        loadData(true)
    }

    /**
     * 底部多选删除栏
     */
    private fun initBottomView() {
        findViewById<BottomOperationView>(R.id.ac_list_bov).setView("取消收藏", resources.getColor(R.color.color_red), object : BottomOperationView.Listener {
            override fun onButtonClicked() {
                val selectData = adapter.getSelected()
                // An empty or null selection returns before the progress dialog is shown.
                if (selectData == null || selectData.isEmpty()) {
                    return
                }
                ProgressDialogUtils.show(this@MyFavouriteActivity, "删除中")
                // Selected ids are sent as one comma-separated string; for example, ids 3 and 7
                // become "3,7".
                productRepository.deleteMyFavourite(selectData.joinToString(",") {
                    //遍历集合对象，将其id拼接成字符串！
                    it.id!!
                }) {
                    // After 800 ms on the main thread, the list reloads from page one. The "删除中"
                    // dialog is dismissed by that reload's success callback.
                    Handler(mainLooper).postDelayed({
                        loadData(true)
                    }, 800)
                }
            }

            override fun onSelected(isSelected: Boolean) {
                adapter.setAllSelected(isSelected)
            }

        })
    }

    private fun createAdapter() {
        adapter = ProductListAdapter(data)
        findViewById<XRecyclerView>(R.id.ac_list_rv).adapter = adapter
        findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                loadData(false)
            }

            override fun onRefresh() {
                loadData(true)
            }

        })
    }

    private fun initData() {
        productRepository = ProductRepository(this)
    }

    /**
     * @param clear 是否清除数据
     */
    fun loadData(clear: Boolean) {
        if (clear) {
            requestPage = 1
        }
        // The success callback dismisses any progress dialog and ends both refresh and load-more
        // spinners before merging the page.
        productRepository.getMyFavouriteList(requestPage, {
            ProgressDialogUtils.dismiss()
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            if (clear) {
                data.clear()
            }
            it.data?.run {
                data.addAll(this)
                adapter.updateData(data)
            }
            setLoadMoreStatus(it)
        }, {
            // 5: no data left, clear the list
            if (it == 5) {
                data.clear()
                adapter.updateData(data)
            }
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
        })
    }


    private fun setLoadMoreStatus(listData: ListData<BaseProductInfo>) {
        // With current_page 2 and total_page 3, load-more stays on and requestPage becomes 3. At 3
        // of 3, load-more is disabled.
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = listData.current_page + 1
        }
    }

}
