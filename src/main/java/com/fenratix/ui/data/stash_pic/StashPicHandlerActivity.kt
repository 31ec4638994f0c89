/*
 * Lists stashed orders of one order type, lets the user filter them by status through three tabs,
 * and deletes the selected ones. The type comes from the launching intent. It decides which list
 * getStashOrderList returns and which entity list deleteStashOrder receives. Tab changes and
 * onResume both go through loadData, which turns the tab index into a status filter and pushes the
 * result into the shared adapter. The adapter must exist before the tab host is set up, because
 * setting up the tabs triggers a load straight away.
 */
package com.fenratix.ui.data.stash_pic

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.deleteStashOrder
import com.fenratix.ui.data.getStashOrderList
import com.fenratix.ui.view.BottomOperationView

class StashPicHandlerActivity : BaseActivity() {

    companion object {

        /**
         * Launches the screen and stores the order type under the "type" extra that orderType
         * reads back.
         */
        fun startIntent(context: Context, type: Int) {
            Intent(context, StashPicHandlerActivity::class.java).let {
                it.putExtra("type", type)
                context.startActivity(it)
            }
        }
    }

    /**
     * Read once on first use, and a missing extra yields 0. It is compared with ORDER_TYPE_TUBE
     * when deleting and passed to getStashOrderList when loading.
     */
    private val orderType by lazy {
        intent.getIntExtra("type", 0)
    }

    private lateinit var adapter: StashPicAdapter
    /**
     * The last list handed to the adapter. Each load or delete replaces it as a whole instead of
     * changing it in place.
     */
    private var data: List<Any> = listOf()

    override fun onCreate() {
        setContentView(R.layout.activity_query_and_make)
    }

    override fun initView() {
        enableNavigation()
        setTitle("暂存图片")
        // initRecyclerView has to run before initTabHost, because the tab switch at the end of
        // initTabHost calls loadData, which uses the lateinit adapter.
        initRecyclerView()
        initTabHost()
        initBottomView()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.ac_query_and_make_rv_data).layoutManager = manager
        adapter = StashPicAdapter(data)
        findViewById<RecyclerView>(R.id.ac_query_and_make_rv_data).adapter = adapter
    }

    private fun initBottomView() {
        findViewById<BottomOperationView>(R.id.ac_query_and_make_bov).setView(
            "删除", resources.getColor(R.color.color_primary),
            object : BottomOperationView.Listener {

                override fun onButtonClicked() {
                    // Any type other than ORDER_TYPE_TUBE is treated as rebar, so the selection
                    // goes into the second argument instead of the first.
                    if (orderType == ORDER_TYPE_TUBE) {
                        deleteStashOrder(adapter.selected as List<StashOrder>, null)
                    } else {
                        deleteStashOrder(null, adapter.selected as List<RebarStashOrder>)
                    }
                    // The list is cut down locally to the unselected items instead of being
                    // reloaded through getStashOrderList.
                    data = adapter.getUnSelected()
                    adapter.update(data)
                }

                override fun onSelected(isSelected: Boolean) {
                    adapter.setAllSelected(isSelected)
                }
            }
        )
    }

    private fun initTabHost() {
        val tabhost = findViewById<TabHost>(android.R.id.tabhost)
        tabhost.setup()
        // Each tab's tag is the same localized string as its label, and onTabChanged matches tabId
        // against these strings. onResume relies on the add order total, pending, done matching
        // the indices 0, 1 and 2.
        val tab1 = findViewById<TabHost>(android.R.id.tabhost).newTabSpec(tabhost.context.getString(R.string.total))
        tab1.setIndicator(createView(tabhost.context.getString(R.string.total)))
        tab1.setContent(R.id.tab_content)
        tabhost.addTab(tab1)

        val tab2 = findViewById<TabHost>(android.R.id.tabhost).newTabSpec(tabhost.context.getString(R.string.pending))
        tab2.setIndicator(createView(tabhost.context.getString(R.string.pending)))
        tab2.setContent(R.id.tab_content)
        tabhost.addTab(tab2)

        val tab3 = findViewById<TabHost>(android.R.id.tabhost).newTabSpec(tabhost.context.getString(R.string.done))
        tab3.setIndicator(createView(tabhost.context.getString(R.string.done)))
        tab3.setContent(R.id.tab_content)
        tabhost.addTab(tab3)

        tabhost.setOnTabChangedListener(object : TabHost.OnTabChangeListener {
            override fun onTabChanged(tabId: String?) {
                if (tabId == tabhost.context.getString(R.string.total)) {
                    loadData(0)
                } else if (tabId == tabhost.context.getString(R.string.pending)) {
                    loadData(1)
                } else if (tabId == tabhost.context.getString(R.string.done)) {
                    loadData(2)
                }
            }

        })

        // Switch away and back so the change listener fires for the first tab
        tabhost.currentTab = 1
        tabhost.currentTab = 0
    }

    private fun createView(text: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        val messageTextView = view.findViewById<TextView>(R.id.tabText)
        messageTextView.text = text
        return view
    }

    /**
     * Reloads the current tab on every resume, so the list is rebuilt from getStashOrderList each
     * time the screen comes back into view.
     */
    override fun onResume() {
        super.onResume()
        loadData(findViewById<TabHost>(android.R.id.tabhost).currentTab)
    }

    /**
     * Maps a tab index to a status filter. 0 gives null, meaning no filter, and 1 gives status 0.
     * Anything else, including 2 or null, gives status 1. For example, resuming on the done tab
     * (index 2) loads orders with status 1.
     */
    fun loadData(tab: Int?) {
        val status = when (tab) {
            0 -> null
            1 -> 0
            else -> 1
        }
        data = getStashOrderList(orderType, status)
        adapter.update(data)
    }
}
