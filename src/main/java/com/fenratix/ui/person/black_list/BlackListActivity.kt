/*
 * Shows the user's grey list of products in a paged list with pull-to-refresh and load-more, and
 * lets the user delete selected entries. The toolbar menu toggles a selection mode by flipping the
 * adapter's withSelected flag together with the bottom operation bar. The bar's button sends the
 * selected ids to ProductRepository and then reloads from page one. data is the list handed to the
 * adapter and requestPage tracks the next page; loadData either resets or appends, and
 * setLoadMoreStatus advances the page after each successful load.
 */
package com.fenratix.ui.person.black_list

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

class BlackListActivity : ListWithOperationActivity() {

    private lateinit var adapter: ProductListAdapter
    /**
     * Cleared on refresh and appended on load-more by loadData, then pushed to the adapter through
     * updateData.
     */
    private var data: MutableList<BaseProductInfo> = mutableListOf()

    private lateinit var productRepository: ProductRepository

    /**
     * Next page to fetch, starting at 1; loadData resets it to 1 on refresh and setLoadMoreStatus
     * moves it to current_page + 1.
     */
    private var requestPage = 1

    override fun initView() {
        super.initView()
        initData()
        setTitle("灰名单")
        toolbar.setMenu("删除灰名单") {
            // The bottom bar's visibility doubles as the selection-mode flag, so each tap switches
            // between showing checkboxes with the bar and hiding both.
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
        // Must run before initBottomView, which reads the lateinit adapter this creates.
        createAdapter()
        initBottomView()
    }

    private fun initBottomView() {
        findViewById<XRecyclerView>(R.id.ac_list_rv).swapAdapter(adapter, false)
        findViewById<BottomOperationView>(R.id.ac_list_bov).setView(
            "删除灰名单",
            resources.getColor(R.color.color_red), object : BottomOperationView.Listener {
                override fun onButtonClicked() {
                    val selected = adapter.getSelected()
                    // With nothing selected, no request is sent and no progress dialog appears.
                    if (selected.isNullOrEmpty()) return
                    ProgressDialogUtils.show(this@BlackListActivity, "删除中")
                    // Ids are joined with commas, so ids 3 and 7 become "3,7". The reload runs 800
                    // ms after the callback, and the dialog shown above is dismissed only by
                    // loadData's result callback.
                    productRepository.deleteMyGreyList(selected.joinToString(",") { it.id!! },
                        callback = {
                            val handler = Handler(mainLooper)
                            handler.postDelayed({
                                loadData(true)
                            }, 800)
                        }
                    )
                }

                override fun onSelected(isSelected: Boolean) {
                    adapter.setAllSelected(isSelected)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page one every time the screen returns to the foreground.
        loadData(true)
    }

    private fun createAdapter() {
        adapter = ProductListAdapter(data)
        findViewById<XRecyclerView>(R.id.ac_list_rv).apply {
            setAdapter(adapter)
        }
        findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingListener(object :
            XRecyclerView.LoadingListener {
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

    fun loadData(clear: Boolean) {
        if (clear) requestPage = 1
        productRepository.getMyGreyList(requestPage, {
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            ProgressDialogUtils.dismiss()
            // Old rows are cleared only once the new page arrives, so they stay visible while the
            // request is in flight.
            if (clear) data.clear()
            it.data?.let { serverData ->
                data.addAll(serverData)
                adapter.updateData(data)
            }
            setLoadMoreStatus(it)
        }, {
            // An error code of 5 empties the list; any other code keeps the current rows and only
            // stops the refresh and load-more indicators.
            if (it == 5) {
                data.clear()
                adapter.updateData(data)
            }
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
        })
    }

    private fun setLoadMoreStatus(it: ListData<BaseProductInfo>) {
        // For example, page 2 of 3 enables load-more and sets requestPage to 3. Page 3 of 3
        // disables it and leaves requestPage unchanged.
        if (it.current_page >= it.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = it.current_page + 1
        }
    }
}
