/*
 * Shows the user's contacts as a paged list with pull-to-refresh and load-more. The initial load
 * and both gestures go through loadData, which asks ProductRepository for one page. The rows land
 * in a list the adapter shares, so the adapter only needs to be notified. After each page,
 * setLoadMoreStatus compares the current and total pages to either switch loading more off or
 * advance requestPage.
 */
package com.fenratix.ui.person.my_contact

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.R
import com.fenratix.bean.MyContact
import com.fenratix.network.ListData
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.common.ListWithOperationActivity

class MyContactActivity : ListWithOperationActivity() {

    private lateinit var productRepository: ProductRepository

    private var data: MutableList<MyContact> = mutableListOf()
    private lateinit var adapter: MyContactAdapter

    override fun initView() {
        super.initView()
        setTitle("我的联系")
        // The repository has to exist before loadData runs at the end of this method.
        productRepository = ProductRepository(this)
        createAdapter()
        findViewById<XRecyclerView>(R.id.ac_list_rv).adapter = adapter
        findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
        loadData(true)

    }

    private fun createAdapter() {
        // The adapter keeps a reference to data, so later changes to that list show up after a
        // notify call.
        adapter = MyContactAdapter(data)
    }

    /**
     * The page the next request asks for. It starts at 1, is reset by a refresh, and is moved
     * forward only by setLoadMoreStatus.
     */
    private var requestPage = 1
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) requestPage = 1
        productRepository.getMyContactList(requestPage, {
            // Both spinners are stopped whichever kind of load triggered the request.
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            // On refresh the old rows are dropped only once the new page has arrived, so the list
            // stays filled while the request runs.
            if (isRefresh) data.clear()
            it.data?.let {
                data.addAll(it)
                adapter.notifyDataSetChanged()
            }
            setLoadMoreStatus(it)
        }, {
            // error code 5: no data available
            if (it == 5) {
                // Empties the list so rows from an earlier load are not left on screen.
                data.clear()
                adapter.notifyDataSetChanged()
            }
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
        })
    }

    private fun setLoadMoreStatus(listData: ListData<MyContact>) {
        // For example, page 2 of 3 keeps loading more on and sets requestPage to 3, while page 3
        // of 3 turns it off.
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = listData.current_page + 1
        }
    }
}
