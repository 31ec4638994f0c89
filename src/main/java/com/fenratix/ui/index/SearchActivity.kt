/*
 * Runs a paged product search from typed text or a tapped history entry, and shows the results in
 * a load-more list. onCreate reads the saved history from shared preferences as a JSON list of
 * strings and sets up the cancel button, the editor action and the list. onPause writes the
 * history back. Each new query sets searchReq, and createSearchResult swaps the history view for
 * the results and calls loadData(true). Later pages come from onLoadMore, and setLoadMoreStatus
 * moves searchReq.page forward.
 */
package com.fenratix.ui.index

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.network.ListData
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.index.search.SearchHistoryView
import com.fenratix.utils.eventData
import com.umeng.message.PushAgent
import com.brirelor.com.zeus.library.utils.UiUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {
    // The adapter is given this list, and loadData refills it in place; it is cleared only on a
    // fresh query or on error code 5.
    private var baseProductList: MutableList<BaseProductInfo> = mutableListOf()
    private lateinit var adapter: ProductListAdapter
    // Assigned before each createSearchResult call; loadData and setLoadMoreStatus then change its
    // page in place.
    private lateinit var searchReq: SearchReq
    private lateinit var productRepository: ProductRepository
    // Queries in the order they were entered, with duplicates kept; SearchHistoryView click
    // positions index into this list.
    var historyData = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        PushAgent.getInstance(this).onAppStart()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        productRepository = ProductRepository(this)
        val oldData = getSharedPreferences("MQ", Context.MODE_PRIVATE)
                .getString("history", "")
        // A missing or empty stored value leaves the history empty and skips Gson parsing.
        if (!oldData.isNullOrEmpty()) {
            historyData.addAll(Gson().fromJson(oldData, object : TypeToken<ArrayList<String>>() {

            }.type))
        }

        initCancel()
        initEditText()
        initRecyclerView()

        ac_search_shv.setListener(object : SearchHistoryView.Listener {
            override fun onHistoryItemClicked(position: Int) {
                searchReq = SearchReq(historyData[position], GlobalConfig.location, 1)
                createSearchResult()
            }

            override fun onClearClicked() {
                // Only the in-memory list is cleared; preferences get the empty list at the next
                // onPause.
                historyData.clear()
                ac_search_shv.setData(historyData)
            }
        })
        ac_search_shv.setData(historyData)
        eventData("ClickSearch","0")
    }
    override fun onPause() {
        super.onPause()
        getSharedPreferences("MQ", Context.MODE_PRIVATE).edit()
                .putString("history", Gson().toJson(historyData)).commit()
    }

    private fun initCancel() {
        ac_search_tv_cancel.setOnClickListener {
            // From the results, cancel returns to the history view and clears the input; from the
            // history view it closes the activity.
            if (ac_search_shv.visibility == View.VISIBLE) {
                finish()
            } else {
                ac_search_rv_result.visibility = View.GONE
                ac_search_shv.visibility = View.VISIBLE
                ac_search_et_input.text?.clear()
            }
        }
    }

    private fun initEditText() {
        ac_search_et_input.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchText = ac_search_et_input.text.toString()
                    // Empty input returns false and adds no history entry and sends no request.
                    if (searchText.isEmpty()) {
                        Toast.makeText(this@SearchActivity,"请输入要搜索的内容",Toast.LENGTH_SHORT).show()
                        return false
                    }else{
                        eventData("ConfirmSearch",ac_search_et_input.text.toString())
                    }
                    // Added even if the same text is already present, so repeated searches appear
                    // twice.
                    historyData.add(ac_search_et_input.text.toString())
                    searchReq = SearchReq(ac_search_et_input.text.toString(), GlobalConfig.location)
                    createSearchResult()
                }
                return true
            }

        })

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ac_search_rv_result.layoutManager = layoutManager
        // Only paging is enabled, so onRefresh stays empty.
        ac_search_rv_result.setPullRefreshEnabled(false)
        ac_search_rv_result.setLoadingMoreEnabled(true)
        ac_search_rv_result.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
        adapter = ProductListAdapter(baseProductList)
        ac_search_rv_result.adapter = adapter
    }

    private fun createSearchResult() {
        UiUtils.hideSoftKeyboard(this, listOf(ac_search_et_input))
        ac_search_rv_result.visibility = View.VISIBLE
        ac_search_shv.visibility = View.GONE
        loadData(true)
    }

    private fun loadData(clear: Boolean) {
        if (clear) {
            // A fresh search restarts at page 1, and the clear flag makes its response replace the
            // list.
            searchReq.page = 1
        }
        productRepository.search(searchReq, callback = {
            ac_search_rv_result.loadMoreComplete()
            if (clear) baseProductList.clear()
            it.data?.let {
                // Null data adds nothing, but the adapter still refreshes and the paging state
                // still updates.
                baseProductList.addAll(it)
            }
            adapter.updateData(baseProductList)
            setLoadMoreStatus(it)
        }, errorCallback = {
            if (it == 5) {
                // Error code 5 empties the shown results; other codes keep the list and only end
                // the load-more spinner.
                baseProductList.clear()
                adapter.updateData(baseProductList)
            }
            ac_search_rv_result.loadMoreComplete()
        }
        )
    }

    private fun setLoadMoreStatus(listData: ListData<BaseProductInfo>) {
        // Example: current_page 2 of total_page 3 keeps loading on and sets page to 3; at 3 of 3,
        // loading is turned off.
        if (listData.current_page >= listData.total_page) {
            ac_search_rv_result.setLoadingMoreEnabled(false)
        } else {
            ac_search_rv_result.setLoadingMoreEnabled(true)
            searchReq.page = listData.current_page + 1
        }
    }
}
