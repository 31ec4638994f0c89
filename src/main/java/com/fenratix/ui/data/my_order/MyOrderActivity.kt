/*
 * Lists the user's saved orders of one kind, fixed by the "type" launch extra, under five tabs
 * that filter by transaction type, and deletes the rows the user selects. The current tab is
 * turned into a filter for getOrders, whose callback refills the shared data list and pushes it
 * into MyOrderAdapter. Deleting sends the adapter's selected items to deleteOrders, then keeps
 * only the unselected ones. initRecyclerView must run before initTabHost, because switching tabs
 * there calls loadData, which uses the lateinit adapter.
 */
package com.fenratix.ui.data.my_order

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
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.deleteOrders
import com.fenratix.ui.data.getOrders
import com.fenratix.ui.view.BottomOperationView

class MyOrderActivity : BaseActivity() {
    /**
     * Read once, on first use, from the launching intent; a missing extra gives 0.
     */
    private val launchType: Int by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * The same list object is handed to the adapter; loadData refills it in place, while a delete
     * replaces it with a new list.
     */
    private var data: MutableList<Any> = mutableListOf()
    private lateinit var adapter: MyOrderAdapter

    companion object {
        /**
         * Writes the extra under the same "type" key that launchType reads.
         */
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_query_and_make)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the selected tab each time the screen comes back, so orders changed elsewhere
        // show up.
        loadData(findViewById<TabHost>(android.R.id.tabhost).currentTab)
    }

    override fun initView() {
        enableNavigation()
        setTitle("我的单据")
        initRecyclerView()
        initTabHost()
        initBottomView()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.ac_query_and_make_rv_data).layoutManager = layoutManager
        adapter = MyOrderAdapter(launchType, data)
        findViewById<RecyclerView>(R.id.ac_query_and_make_rv_data).adapter = adapter
    }

    private fun initBottomView() {
        findViewById<BottomOperationView>(R.id.ac_query_and_make_bov).setView("删除", resources.getColor(R.color.color_primary), object : BottomOperationView.Listener {
            override fun onButtonClicked() {
                // The adapter holds Order or RebarOrder items depending on launchType, so the cast
                // fills the matching argument of deleteOrders and passes null for the other.
                if (launchType == ORDER_TYPE_TUBE) {
                    deleteOrders(adapter.selected as List<Order>, null)
                } else {
                    deleteOrders(null, adapter.selected as List<RebarOrder>)
                }
                // The list is rebuilt from the adapter's unselected items rather than queried
                // again.
                data = adapter.unSelected.toMutableList()
                adapter.update(data)
            }

            override fun onSelected(isSelected: Boolean) {
                adapter.setAllSelected(isSelected)
            }
        })
    }

    private fun initTabHost() {
        val tabHost: TabHost = findViewById<TabHost>(android.R.id.tabhost)
        tabHost.setup()
        // Each tab's tag is its label string, and the change listener matches on those same
        // strings to map a tab back to indices 0 to 4.
        tabHost.addTab(tabHost.newTabSpec(tabHost.context.getString(R.string.total)).setIndicator(createView(tabHost.context.getString(R.string.total))).setContent(R.id.tab_content))
        tabHost.addTab(tabHost.newTabSpec(tabHost.context.getString(R.string.in_repository)).setIndicator(createView(tabHost.context.getString(R.string.in_repository))).setContent(R.id.tab_content))
        tabHost.addTab(tabHost.newTabSpec(tabHost.context.getString(R.string.out_repository)).setIndicator(createView(tabHost.context.getString(R.string.out_repository))).setContent(R.id.tab_content))
        tabHost.addTab(tabHost.newTabSpec(tabHost.context.getString(R.string.buy)).setIndicator(createView(tabHost.context.getString(R.string.buy))).setContent(R.id.tab_content))
        tabHost.addTab(tabHost.newTabSpec(tabHost.context.getString(R.string.sell)).setIndicator(createView(tabHost.context.getString(R.string.sell))).setContent(R.id.tab_content))
        tabHost.setOnTabChangedListener {
            when (it) {
                tabHost.context.getString(R.string.total) -> loadData(0)
                tabHost.context.getString(R.string.in_repository) -> loadData(1)
                tabHost.context.getString(R.string.out_repository) -> loadData(2)
                tabHost.context.getString(R.string.buy) -> loadData(3)
                tabHost.context.getString(R.string.sell) -> loadData(4)
            }
        }
        // Switch away and back so the listener fires for the first tab
        tabHost.currentTab = 1
        tabHost.currentTab = 0
    }

    private fun createView(title: String?): View? {
        val v = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        val tv = v.findViewById<TextView>(R.id.tabText)
        tv.text = title
        return v
    }

    fun loadData(tab: Int) {
        // Tab 0 shows every order, so no type filter is passed
        val transactionType: Int? = if (tab == 0) null else tab
        // Other tabs pass their index as the transaction type, so the buy tab (index 3) queries
        // with 3.
        getOrders(launchType, transactionType) {
            data.clear()
            data.addAll(it)
            adapter.update(data)
        }
    }
}
