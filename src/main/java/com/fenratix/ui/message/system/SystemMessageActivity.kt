/*
 * Shows system messages as a paged list and clears the unread message count once the view is set
 * up. Every resume and every pull-to-refresh fetch page 1 from the IM repository and replace the
 * list, while scrolling to the end fetches the page held in requestPage and appends it. The
 * adapter is built over the same data list the activity mutates, so each change is followed by
 * notifyDataSetChanged. After each successful page, setLoadMoreStatus decides whether loading more
 * stays on and which page comes next.
 */
package com.fenratix.ui.message.system

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.MessageControl
import com.fenratix.R
import com.fenratix.bean.message.SystemMessage
import com.fenratix.im.IMRepository
import com.fenratix.network.ListData
import com.fenratix.ui.common.ListWithOperationActivity

class SystemMessageActivity : ListWithOperationActivity() {

    private lateinit var imRepository: IMRepository

    /**
     * Next page to request; loadData resets it to 1 on refresh, and only setLoadMoreStatus
     * advances it, when the server reports further pages.
     */
    private var requestPage = 1

    internal lateinit var adapter: SystemMessageAdapter
    val data = mutableListOf<SystemMessage>()

    override fun initView() {
        super.initView()
        MessageControl.clearUnReadMessage()
        imRepository = IMRepository(this)
        enableNavigation()

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.ac_list_rv).layoutManager = layoutManager
        // The adapter stores this list itself, so adding to or clearing data changes what the
        // adapter shows once it is notified.
        adapter = SystemMessageAdapter(data)
        findViewById<XRecyclerView>(R.id.ac_list_rv).adapter = adapter

        findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        loadData(true)
    }

    private fun loadData(clear: Boolean) {
        if (clear) {
            requestPage = 1
        }
        imRepository.getSystemMessage(requestPage, { listData: ListData<SystemMessage> ->
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            if (clear) {
                data.clear()
            }
            listData.data?.let { list ->
                data.addAll(list)
                adapter.notifyDataSetChanged()
            }
            setLoadMoreStatus(listData)
        }, { code: Int ->
            // Error code 5: drop the shown messages
            if (code == 5) {
                data.clear()
                adapter.notifyDataSetChanged()
            }
            findViewById<XRecyclerView>(R.id.ac_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
        })
    }

    private fun setLoadMoreStatus(dataList: ListData<SystemMessage>) {
        // For example, current_page 2 of total_page 5 keeps loading on and sets requestPage to 3,
        // while page 5 of 5 turns it off and leaves requestPage unchanged.
        if (dataList.current_page >= dataList.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = dataList.current_page + 1
        }
    }

}
