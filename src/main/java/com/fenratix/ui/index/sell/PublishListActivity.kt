/*
 * Shows a titled list of publish entries under a four-tab header. initView reads the source extra
 * to pick the title, sets up the RecyclerView, then builds the tabs. initRecyclerView runs before
 * initTabHost because the tab listener calls swapAdapter, which writes into the RecyclerView.
 * Every tab change, whichever tab it is, builds a new adapter over the same fixed data list.
 */
package com.fenratix.ui.index.sell

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.PublishBean
import com.fenratix.ui.index.IndexMessageAdapter
import kotlinx.android.synthetic.main.activity_sell_list.*
import kotlinx.android.synthetic.main.tab_charge.view.*

class PublishListActivity : BaseActivity() {
    // Holds the "source" extra, or -1 when the Intent lacks it.
    var source:Int?=null

    private var adapter :IndexMessageAdapter?=null

    // Eight identical entries; every adapter made by swapAdapter shows this same list.
    val data = listOf(
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前"),
            PublishBean(null, "河北扣件厂家大量生产:扣件接件转件， 扣件螺丝，旋转扣件生产...", "苏州市 姑苏区", "960公里", "1小时前")
    )
    companion object{
        // Stores source under the "source" key that initSource reads back.
        fun startIntent(context: Context, source:Int){
            context.startActivity(Intent(context,PublishListActivity::class.java).apply {
                putExtra("source",source)
            })
        }
    }
    override fun onCreate() {
        setContentView(R.layout.activity_sell_list)
    }
    override fun initView() {
        enableNavigation()
        initSource()
        initRecyclerView()
        initTabHost();
    }

    private fun initTabHost() {
        // Looks the TabHost up by the platform id; setup() must run before any addTab call.
        val tabHost = findViewById<TabHost>(android.R.id.tabhost)
        tabHost.setup()
        // Each tab's tag is its localized label, and the change listener matches on that label.
        tabHost.newTabSpec(tabHost.context.getString(R.string.latest)).setIndicator(createView(tabHost.context.getString(R.string.latest))).setContent(R.id.tab_content).apply {
            tabHost.addTab(this)
        }
        tabHost.newTabSpec(tabHost.context.getString(R.string.near)).setIndicator(createView(tabHost.context.getString(R.string.near))).setContent(R.id.tab_content).apply {
            tabHost.addTab(this)
        }
        // Only the city and filter tabs get an icon from createView.
        tabHost.newTabSpec(tabHost.context.getString(R.string.city)).setIndicator(createView(tabHost.context.getString(R.string.city), R.drawable.ic_drop_down)).setContent(R.id.tab_content).apply {
            tabHost.addTab(this)
        }
        tabHost.newTabSpec(tabHost.context.getString(R.string.filter)).setIndicator(createView(tabHost.context.getString(R.string.filter), R.drawable.ic_filter)).setContent(R.id.tab_content).apply {
            tabHost.addTab(this)
        }
        // The listener gets the tab tag; every branch calls swapAdapter, so all four tabs show the
        // same data.
        tabHost.setOnTabChangedListener {
            when (it) {
                tabHost.context.getString(R.string.latest) ->
                   swapAdapter()
                tabHost.context.getString(R.string.near) ->
                    swapAdapter()
                tabHost.context.getString(R.string.city) ->
                    swapAdapter()
                tabHost.context.getString(R.string.filter) ->
                    swapAdapter()
            }
        }
        tabHost.currentTab = 0

    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ac_sell_rv_data.layoutManager = linearLayoutManager
        swapAdapter()

    }

    private fun initSource() {
        // A missing extra yields -1, which matches no branch and leaves the title unchanged; only
        // 0, 4, 5 and 6 set a title.
        source=intent.getIntExtra("source",-1)
        when(source) {
            0 -> setTitle("出售")
            4 -> setTitle("钢管")
            5 -> setTitle("招工")
            6 -> setTitle("找活")
        }
    }


    private fun createView(text: String, icon: Int? = null): View {
        // Inflated with a null parent because the TabHost attaches the indicator view itself.
        val view = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        view.tabText.text = text
        // When an icon is given, it is drawn to the right of the tab text at its intrinsic size.
        icon?.let {
            view.tabText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(it), null)
        }

        return view
    }
    // A new adapter is built on every call; passing false to swapAdapter keeps the current item
    // views for reuse rather than recycling them all.
    fun swapAdapter(){
        adapter= IndexMessageAdapter(data)
        ac_sell_rv_data.swapAdapter(adapter,false)
    }
}
