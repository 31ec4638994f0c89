/*
 * Shows the result records of one order type, chosen by the launching intent's "type" extra,
 * filtered by five tabs, and lets the user make or delete orders from the selected rows. Switching
 * tabs maps the tab tag to a filter number for getResultListByType, whose callback refills the
 * shared data list and hands it to the adapter. The make button requires one record type, warns
 * but lets the user go on when customers or days differ, then packs the rows into an Order or
 * RebarOrder and opens MakeOrderConclusionActivity. The delete button removes the selected rows
 * and keeps only the unselected ones on screen.
 */
package com.fenratix.ui.data.query_and_make

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.OrderItemRecord
import com.fenratix.database.bean.TubeOrder
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.database.bean.rebar.RebarOrderItemRecord
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.data.deleteResultOrder
import com.fenratix.ui.data.getResultListByType
import com.fenratix.ui.view.AlertDialog
import com.fenratix.ui.view.BottomOperationView

import java.text.SimpleDateFormat

/**
 * 查询与制单
 */
class QueryAndMakeActivity : BaseActivity() {
    override fun onCreate() =
        setContentView(R.layout.activity_query_and_make)

    /**
     * Reloads the visible tab whenever the screen comes back, for example after returning from the
     * conclusion screen; currentTab works as the filter number because tabs are added in the same
     * 0 to 4 order the tab listener uses.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TabHost>(android.R.id.tabhost)
            .apply { loadData(currentTab) }
    }


    /**
     * initRecyclerView must come before initTabHost, because initTabHost switches tabs, which
     * calls loadData and so adapter.update on the lateinit adapter.
     */
    override fun initView() {
        enableNavigation()
        setTitle("查询与制单")
        initRecyclerView()
        initTabHost()
        initBottomView()


    }

    private lateinit var adapter: QueryAndMakeAdapter
    /**
     * A missing extra gives 0; only ORDER_TYPE_TUBE selects the tube path, and any other value is
     * handled as rebar.
     */
    private val orderType by lazy { intent.getIntExtra("type", 0) }
    /**
     * One list shared with the adapter; loads and deletes clear and refill it in place rather than
     * replacing it.
     */
    private var data = mutableListOf<Any>()
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.ac_query_and_make_rv_data).apply {
            layoutManager = LinearLayoutManager(this@QueryAndMakeActivity, RecyclerView.VERTICAL, false)
            adapter = QueryAndMakeAdapter(data).also { this@QueryAndMakeActivity.adapter = it }
        }

    }

    private fun initBottomView() {
        findViewById<BottomOperationView>(R.id.ac_query_and_make_bov).setView(
            "制单",
            resources.getColor(R.color.color_primary),
            object : BottomOperationView.Listener {
                override fun onButtonClicked() {
                    // The selection is cast without a check to TubeOrder or RebarResultOrder by
                    // orderType, so the loaded rows must be of the matching class.
                    val selected = adapter.getSelected()
                    if (selected.isEmpty()) {
                        Toast.makeText(this@QueryAndMakeActivity, "请选择", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (orderType == ORDER_TYPE_TUBE) {
                        createTubeOrder(selected as List<TubeOrder>)
                    } else {
                        createRebarOrder(selected as List<RebarResultOrder>)
                    }
                }

                override fun onSelected(isSelected: Boolean) {
                    adapter.setAllSelected(isSelected)
                }

            }
        )
        findViewById<BottomOperationView>(R.id.ac_query_and_make_bov)
            .setSecondButton("删除", object : BottomOperationView.Listener {
                override fun onButtonClicked() {
                    // Unlike making an order, there is no empty-selection check here; the selected
                    // list goes to deleteResultOrder as it is.
                    if (orderType == ORDER_TYPE_TUBE) {
                        deleteResultOrder(adapter.getSelected() as List<TubeOrder> ,null)
                    } else {
                        deleteResultOrder(null, adapter.getSelected() as List<RebarResultOrder> )
                    }
                    // The screen is rebuilt from the adapter's unselected rows instead of querying
                    // again, so deleted rows simply drop out.
                    data.clear()
                    data.addAll(adapter.getUnSelected())
                    adapter.update(data)
                }

                override fun onSelected(isSelected: Boolean) {
                    adapter.setAllSelected(isSelected)
                }

            })
    }

    private fun createRebarOrder(list: List<RebarResultOrder>) {
        if (showDifferentTypeDialog(list.map { it.type })) return
        showRebarDifferentCustomerDialog(list)
    }
    private fun createTubeOrder(list: List<TubeOrder>) {
        if (showDifferentTypeDialog(list.map { it.type })) return
        showTubeDifferentCustomerDialog(list)
    }

    /**
     * Returns true, after a toast, when the types hold more than one distinct value; for types 1,
     * 1, 2 there are two groups, so the caller stops there.
     */
    private fun showDifferentTypeDialog(list: List<Int>): Boolean {
        if (list.groupBy { it }.size > 1) {
            Toast.makeText(
                this@QueryAndMakeActivity,
                "只能选择同一种类型的图片进行制单",
                Toast.LENGTH_SHORT
            ).show()
            return true
        }
        return false
    }

    private fun showRebarDifferentCustomerDialog(list: List<RebarResultOrder>) {
        // Differing customers only warn; confirming goes on to the date check, just like the
        // single-customer branch.
        val group = list.groupBy(keySelector = { it.customerTitle })
        if (group.size > 1) {
            AlertDialog(
                "提示",
                "你选择的不是同一个客户，确定进行统计？",
                confirm = {
                    showRebarDifferentDateDialog(list)
                    true
                }
            ).show(
                supportFragmentManager,
                "alert"
            )
        } else {
            showRebarDifferentDateDialog(list)
        }
    }
    private fun showRebarDifferentDateDialog(list: List<RebarResultOrder>) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Rows are grouped by their parsed day; parse reads only the leading year-month-day, so
        // any trailing time is ignored and two rows from the same day fall into one group.
        val groupByDate = list.groupBy(keySelector = { sdf.parse(it.createdAt) })
        if (groupByDate.size > 1) {
            // The label takes the last selected row as its start and the first as its end; the
            // list is not sorted here, so it reads oldest to newest only when the selection is
            // newest first.
            val time =
                "${sdf.format(sdf.parse(list[list.size - 1].createdAt))} ~ ${sdf.format(sdf.parse(list[0].createdAt))}"
            AlertDialog(
                "提示",
                "你选择的订单不在同一天内，确定进行统计？",
                confirm = {
                    makeRebarOrder(list, time)
                    true
                }
            ).show(
                supportFragmentManager,
                "alert"
            )
        } else {

            // A single day uses that day's date alone, reformatted so that any time part is
            // dropped.
            val format = sdf.format(sdf.parse(list[0].createdAt))
            makeRebarOrder(list, format)
        }
    }
    private fun showTubeDifferentCustomerDialog(list: List<TubeOrder>) {
        // Same customer check as the rebar path, keyed on the tube field customer_title.
        val group = list.groupBy(keySelector = { it.customer_title })
        if (group.size > 1) {
            AlertDialog(
                "提示",
                "你选择的不是同一个客户，确定进行统计？",
                confirm = {
                    showTubeDifferentDateDialog(list)
                    true
                }
            ).show(
                supportFragmentManager,
                "alert"
            )
        } else {
            showTubeDifferentDateDialog(list)
        }
    }

    private fun showTubeDifferentDateDialog(list: List<TubeOrder>) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Same day grouping and range label as the rebar path, built from created_at.
        val groupByDate = list.groupBy(keySelector = { sdf.parse(it.created_at) })
        if (groupByDate.size > 1) {
            val time =
                "${sdf.format(sdf.parse(list[list.size - 1].created_at))} ~ ${sdf.format(sdf.parse(list[0].created_at))}"
            AlertDialog(
                "提示",
                "你选择的订单不在同一天内，确定进行统计？",
                confirm = {
                    makeOrder(list, time)
                    true
                }
            ).show(
                supportFragmentManager,
                "alert"
            )
        } else {

            val format = sdf.format(sdf.parse(list[0].created_at))
            makeOrder(list, format)
        }
    }

    private fun makeOrder(list: List<TubeOrder>, time: String) {

        // Distinct customer names joined by commas, so customers A, B, A give "A,B"; type and
        // origin path come from the first row, where type is known to be uniform from the earlier
        // check.
        val clientName = list.map { it.customer_title }.toSet().joinToString(",")
        val type = list[0].type
        val path = list[0].origin_path
        // A null length or num counts as zero, and the third value is length times num, so 2.5 and
        // 4 give 10.0.
        val items = list.map {
            OrderItemRecord(
                it.length ?: 0.0,
                it.num ?: 0,
                (it.length ?: 0.0) * (it.num ?: 0)
            )
        }

        val order = Order(
            customer_name = clientName,
            type = type,
            createAt = time,
            origin_path = path,
            items = items
        )


        MakeOrderConclusionActivity.startIntent(this@QueryAndMakeActivity, order, 0)
    }
    private fun makeRebarOrder(list: List<RebarResultOrder>, time: String) {
        val clientName = list.map { it.customerTitle }.toSet().joinToString(",")
        val type = list[0].type
        val path = list[0].originPath
        // Rebar items copy length, diameter, num and weight unchanged, with no null defaulting as
        // on the tube path.
        val items = list.map {
            RebarOrderItemRecord(
                it.length,
                it.diameter,
                it.num,
                weight = it.weight
            )
        }

        val order = RebarOrder(
            customer_name = clientName,
            type = type,
            createAt = time,
            origin_path = path,
            items = items
        )


        MakeOrderConclusionActivity.startIntent(this@QueryAndMakeActivity, order, 0)
    }

    /**
     * Five tabs share one content view; each tab's tag is its localized title, and the change
     * listener maps that tag back to a filter number 0 to 4, so adding order and listener branches
     * must stay in step.
     */
    private fun initTabHost() {
        val tabHost: TabHost = findViewById<TabHost?>(android.R.id.tabhost).apply {
            setup()
        }
        findViewById<TabHost?>(android.R.id.tabhost).newTabSpec(tabHost.context.getString(R.string.total)).let { tabSpec ->
            tabHost.addTab(tabSpec.setIndicator(createView(tabHost.context.getString(R.string.total))).setContent(R.id.tab_content))
        }
        findViewById<TabHost?>(android.R.id.tabhost).newTabSpec(tabHost.context.getString(R.string.in_repository)).let { tabSpec ->
            tabHost.addTab(tabSpec.setIndicator(createView(tabHost.context.getString(R.string.in_repository))).setContent(R.id.tab_content))
        }
        findViewById<TabHost?>(android.R.id.tabhost).newTabSpec(tabHost.context.getString(R.string.out_repository)).let { tabSpec ->
            tabHost.addTab(tabSpec.setIndicator(createView(tabHost.context.getString(R.string.out_repository))).setContent(R.id.tab_content))
        }
        findViewById<TabHost?>(android.R.id.tabhost).newTabSpec(tabHost.context.getString(R.string.buy)).let { tabSpec ->
            tabHost.addTab(tabSpec.setIndicator(createView(tabHost.context.getString(R.string.buy))).setContent(R.id.tab_content))
        }
        findViewById<TabHost?>(android.R.id.tabhost).newTabSpec(tabHost.context.getString(R.string.sell)).let { tabSpec ->
            tabHost.addTab(tabSpec.setIndicator(createView(tabHost.context.getString(R.string.sell))).setContent(R.id.tab_content))
        }

        tabHost.setOnTabChangedListener {
            when (it) {
                tabHost.context.getString(R.string.total) -> {
                    loadData(0)
                }
                tabHost.context.getString(R.string.in_repository) -> {
                    loadData(1)
                }
                tabHost.context.getString(R.string.out_repository) -> {
                    loadData(2)
                }
                tabHost.context.getString(R.string.buy) -> {
                    loadData(3)
                }
                tabHost.context.getString(R.string.sell) -> {
                    loadData(4)
                }
            }
        }
        // The first addTab already made tab 0 current, and TabHost ignores setting the index that
        // is already current, so the hop through 1 forces the listener to fire, loading filter 1
        // and then the full list.
        tabHost.currentTab = 1
        tabHost.currentTab = 0
    }

    /**
     * Builds the custom indicator view for a tab, showing the given title in tabText.
     */
    private fun createView(title: String): View {
        val view: View = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        val textView: TextView = view.findViewById(R.id.tabText)
        textView.setText(title)
        return view
    }

    /**
     * Tab 0 passes a null filter to load all records; any other tab passes its own index.
     */
    fun loadData(tab: Int) {
        getResultListByType(orderType, if (tab == 0) null else tab) {
            data.clear()
            data.addAll(it)
            adapter.update(data)
        }
    }

    companion object {
        /**
         * The type is stored as the "type" extra that orderType reads later.
         */
        fun startIntent(context: Context, @QueryAndMakeAdapter.Type type: Int) {
            context.startActivity(Intent(context, QueryAndMakeActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }
}
