/*
 * Shows the user's own published items in a paged XRecyclerView, with a toolbar button that
 * switches the list into a selection mode for batch deletion. The repositories are built first in
 * initData, because the adapter callbacks and loadData both call them. loadData fetches one page
 * at a time into the data list that the adapter shows, and setLoadMoreStatus sets which page comes
 * next from the server's paging info. Row callbacks refresh an item, open an edit screen chosen by
 * item type, or open the stick screen.
 */
package com.fenratix.ui.person.my_publish

import android.os.Handler
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.network.ListData
import com.fenratix.repository.GoodSourceRepository
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.common.ListWithOperationActivity
import com.fenratix.ui.index.ProductListAdapter
import com.fenratix.ui.publish.PublishActivity
import com.fenratix.ui.publish.PublishGoodSourceActivity
import com.fenratix.ui.view.BottomOperationView
import com.fenratix.utils.ProgressDialogUtils
import com.brirelor.com.zeus.library.utils.LogUtils

class MyPublishActivity : ListWithOperationActivity() {

    /**
     * Assigned in initData; reading these before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productRepository: ProductRepository
    lateinit var adapter: ProductListAdapter
    lateinit var goodSourceRepository: GoodSourceRepository

    /**
     * The same list instance is handed to the adapter and passed back through updateData after
     * each change.
     */
    private var data = mutableListOf<BaseProductInfo>()
    /**
     * One-based number of the next page to fetch; it is reset to 1 on refresh and moved forward
     * only by setLoadMoreStatus.
     */
    private var requestPage = 1

    override fun initView() {
        super.initView()
        initData()
        enableNavigation()
        setTitle("我的发布")
        toolbar.setMenu("删除") {
            // The bottom bar's visibility serves as the mode flag, so one tap turns row selection
            // and the bar on or off together.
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
        loadData(true)
    }

    private fun initBottomView() {
        findViewById<BottomOperationView>(R.id.ac_list_bov).setView("删除", resources.getColor(R.color.color_red), object : BottomOperationView.Listener {
            override fun onButtonClicked() {
                // With nothing selected, the tap does nothing and no dialog is shown.
                if (adapter.getSelected().isNullOrEmpty()) return
                // This dialog is closed by ProgressDialogUtils.dismiss in the success path of
                // loadData once the reload returns.
                ProgressDialogUtils.show(this@MyPublishActivity, "删除中")
                // Selected ids are joined with commas, so items with ids 3 and 7 are sent as
                // "3,7".
                productRepository.deleteMyPublishList(adapter.getSelected().joinToString(",") { it.id!! }) {
                    // Reload the list shortly after the deletion finishes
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
        adapter = ProductListAdapter(data, false, true, {
            productRepository.refreshMyPublish(it.id!!) {
                Toast.makeText(this@MyPublishActivity, "刷新成功", Toast.LENGTH_LONG).show()
            }
        }, {
            // Items with isCallCar set are edited through the good-source repository and screen,
            // and all others through the product ones.
            if (it.isCallCar) {
                goodSourceRepository.getEditPublishGoodSource(it.id!!) {
                    PublishGoodSourceActivity.startIntent(this, it)
                }
            } else {
                productRepository.getPublishEditInfo(it.id!!) {
                    PublishActivity.startIntentWithPublishInfo(this, it)
                }
            }
        }, {
            LogUtils.d(Gson().toJson(it))
            PublishStickActivity.startIntent(this@MyPublishActivity, it.id!!)
        }, false)
        findViewById<XRecyclerView>(R.id.ac_list_rv).adapter = adapter
        // Pull-to-refresh restarts from page 1, while scrolling to the end fetches requestPage and
        // appends it.
        findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
    }

    private fun initData() {
        productRepository = ProductRepository(this)
        goodSourceRepository = GoodSourceRepository(this)
    }

    fun loadData(clear: Boolean) {
        if (clear) {
            requestPage = 1
        }
        productRepository.getMyPublishList(requestPage, {
            ProgressDialogUtils.dismiss()
            // Both indicators are stopped because the same callback serves refresh and load-more.
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            if (clear) {
                // The list is cleared only after the response arrives, so the old rows stay
                // visible while the request is pending.
                data.clear()
            }
            // A null page leaves the rows unchanged, but the paging state is still updated below.
            it.data?.let { list ->
                data.addAll(list)
                adapter.updateData(data)
            }
            setLoadMoreStatus(it)
        }, {
            // Only error value 5 empties the list, and any other failure keeps the rows shown.
            // requestPage is not changed, so the next load-more asks for the same page again.
            if (it == 5) {
                data.clear()
                adapter.updateData(data)
            }
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
        })
    }

    private fun setLoadMoreStatus(listData: ListData<BaseProductInfo>) {
        // With current_page 2 and total_page 2, load-more is turned off. With current_page 1 and
        // total_page 3, it stays on and requestPage becomes 2.
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = listData.current_page + 1
        }
    }
}
