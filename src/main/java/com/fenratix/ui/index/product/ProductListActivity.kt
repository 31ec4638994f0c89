/*
 * Shows a paged list of products for one category, with tabs that switch the sort order and open a
 * city picker or a filter drawer. onCreate reads the category passed by startIntent and builds one
 * shared ProductListReq. The tabs, the city view, the filter drawer and the list's pull gestures
 * all change fields on that request and then call loadData. loadData asks ProductRepository for a
 * page and writes the result into the list that the adapter displays. setLoadMoreStatus then moves
 * the request to the next page or turns off load-more.
 */
package com.fenratix.ui.index.product

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.product.ProductInfo
import com.fenratix.network.ListData
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.CityFilterView
import com.fenratix.ui.view.FilterView
import com.fenratix.utils.MessageUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.tab_charge.view.tabText

class ProductListActivity: BaseActivity() {
    /**
     * Created on first use, in onCreate, so that RxPermissions is bound to this activity.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    /**
     * This is the same list instance handed to ProductAdapter, so loadData changes it in place and
     * then notifies the adapter instead of replacing it.
     */
    private var data: ArrayList<ProductInfo> = ArrayList()
    private lateinit var adapter: ProductAdapter
    private lateinit var productReq: ProductListReq
    private lateinit var currentProductCategory: ProductCategory
    private lateinit var productRepository: ProductRepository

    override fun onCreate() {
        setContentView(R.layout.activity_product_list)
        // Denial only shows a message and does not stop the screen; the request still carries
        // GlobalConfig.location.
        rxPermissions
                .request(
                        ACCESS_COARSE_LOCATION,
                                ACCESS_FINE_LOCATION
                )
                .subscribe { granted ->
                    if (!granted) {
                        MessageUtils.showMessage(this, "您拒绝了位置授权，无法查看附近信息")
                    }
                }

        // The key "id" must match startIntent. The lateinit fields set here are read by initView
        // and loadData, which throw if they run before these assignments.
        currentProductCategory = intent.getSerializableExtra("id") as ProductCategory
        productReq = ProductListReq(
                currentProductCategory.id.toString(),
                GlobalConfig.location
        )

        productRepository = ProductRepository(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up and null-checked before calling destroy() on it.
        if (findViewById<XRecyclerView>(R.id.ac_publish_list_rv) != null) {
            findViewById<XRecyclerView>(R.id.ac_publish_list_rv).destroy()
        }
    }

    override fun initView() {
        enableNavigation()

        initRecyclerView()
        initTabHost()
        setFilterView()

        findViewById<CityFilterView>(R.id.ac_product_list_filter_city).init(
                {
                    // Null entries are dropped before joining, so selections such as [A, null, B]
                    // become "A,B". The list is then reloaded from page 1 with the new city.
                    productReq.city = it.filterNotNull().joinToString(",")
                    loadData(true)
                }
        )

        title = currentProductCategory.title
    }

    private fun initRecyclerView() {
        //设置布局管理器
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = OrientationHelper.VERTICAL
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).layoutManager = layoutManager
        // Pull-to-refresh reloads page 1 and replaces the list; scrolling to the end appends the
        // page held in productReq.page.
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).defaultRefreshHeaderView.setRefreshTimeVisible(true)
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).isLoadingMoreEnabled = true
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).emptyView = findViewById<TextView>(R.id.empty_view)
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })

        // 设置适配器
        adapter = ProductAdapter(data)
        findViewById<XRecyclerView>(R.id.ac_publish_list_rv).adapter = adapter
    }

    private fun initTabHost() {
        val host = findViewById<TabHost>(R.id.tabhost)
        host.setup()
        // All four tabs show the same recycler view. Each tab id is its localized label, and the
        // listener below matches on that label.
        host.newTabSpec(host.context.getString(R.string.latest)).run {
            host.addTab(
                setIndicator(createView(host.context.getString(R.string.latest)))
                        .setContent(R.id.ac_publish_list_rv)
            )
        }
        host.newTabSpec(host.context.getString(R.string.near)).run {
            host.addTab(
                setIndicator(createView(host.context.getString(R.string.near)))
                        .setContent(R.id.ac_publish_list_rv)
            )
        }
        host.newTabSpec(host.context.getString(R.string.city)).run {
            host.addTab(
                setIndicator(createView(host.context.getString(R.string.city), R.drawable.ic_drop_down))
                        .setContent(R.id.ac_publish_list_rv)
            )
        }
        host.newTabSpec(host.context.getString(R.string.filter)).run {
            host.addTab(
                setIndicator(createView(host.context.getString(R.string.filter), R.drawable.ic_filter))
                        .setContent(R.id.ac_publish_list_rv)
            )
        }

        host.setOnTabChangedListener { tabId ->
            when (tabId) {
                host.context.getString(R.string.latest) -> {
                    // Both sort tabs hide the city view, change only the sort key and reload from
                    // page 1. The city and filter tabs do nothing here, because their clicks are
                    // handled in createView.
                    host.findViewById<CityFilterView>(R.id.ac_product_list_filter_city).hide(false)
                    productReq.sort = "time"
                    loadData(true)
                }
                host.context.getString(R.string.near) -> {
                    host.findViewById<CityFilterView>(R.id.ac_product_list_filter_city).hide(false)
                    productReq.sort = "distance"
                    loadData(true)
                }
                host.context.getString(R.string.city) -> {
                }
                host.context.getString(R.string.filter) -> {
                }
            }
        }


        // TabHost ignores a switch to the tab that is already current. Selecting index 2 first
        // makes the switch to 0 a real change, so the latest branch runs: the sort becomes "time"
        // and page 1 loads.
        host.currentTab = 2
        host.currentTab = 0


    }

    /**
     * Builds a tab indicator from R.layout.tab_charge, with an optional drawable on the right. The
     * text is compared with the resource labels to decide which click behaviour to attach.
     */
    private fun createView(text: String, icon: Int? = null): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        view.tabText.text = text
        if (icon != null) {
            view.tabText.setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(icon),null)
        }

        if (text == resources.getString(R.string.filter)) {
            view.tabText.setOnClickListener {

                // Tab index 3 is the filter tab; it is selected so the tab row shows it, and the
                // filter drawer opens from the end side.
                findViewById<CityFilterView>(R.id.ac_product_list_filter_city).hide()
                val host = findViewById<TabHost>(R.id.tabhost)
                host.currentTab = 3
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
        } else if (text == resources.getString(R.string.city)) {
            view.tabText.setOnClickListener {
                val host = findViewById<TabHost>(R.id.tabhost)
                // Tab index 2 is the city tab; a click shows or hides the city view without
                // reloading anything.
                host.currentTab = 2
                findViewById<CityFilterView>(R.id.ac_product_list_filter_city).toggle()
            }
        }

        return view
    }

    private fun initData() {
        loadData(true)
    }

    /**
     * 加载数据
     * @param clear 是否清除之前的数据
     */
    fun loadData(clear: Boolean) {
        // Resetting the page keeps a refresh or filter change from continuing at a later page left
        // by an earlier load-more.
        if (clear) {
            productReq.page = 1
        }
        productRepository.getProductListWithKey(
                productReq,
                {
                    // Both indicators are stopped, whichever gesture started the load.
                    findViewById<XRecyclerView>(R.id.ac_publish_list_rv).loadMoreComplete()
                    findViewById<XRecyclerView>(R.id.ac_publish_list_rv).refreshComplete()
                    // A refresh replaces the list while a load-more appends to it. A null data
                    // field leaves the list unchanged but still updates the paging state.
                    if (clear) {
                        data.clear()
                    }
                    if (it.data != null) {
                        data.addAll(it.data!!)
                    }
                    adapter.notifyDataSetChanged()
                    setLoadMoreStatus(it)
                },
                {
                    // error code 5: clear the list shown so far
                    if (it == 5) {
                        data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    findViewById<XRecyclerView>(R.id.ac_publish_list_rv).loadMoreComplete()
                    findViewById<XRecyclerView>(R.id.ac_publish_list_rv).refreshComplete()

                }
        )
    }

    private fun setLoadMoreStatus(listData: ListData<ProductInfo>){
        //判断请求是否结束
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_publish_list_rv).isLoadingMoreEnabled = false   //隐藏加载更多
        } else {
            findViewById<XRecyclerView>(R.id.ac_publish_list_rv).isLoadingMoreEnabled = true   //显示加载更多
            productReq.page = listData.current_page + 1
        }
    }


    private fun setFilterView() {
        findViewById<FilterView>(R.id.ac_product_list_filter_view).setFilter(currentProductCategory)
        findViewById<FilterView>(R.id.ac_product_list_filter_view).setCallbacks(
                {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                },
                {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                    // The current category id is put first, ahead of the chosen ids. For example,
                    // category 7 with choices [12, 15] gives categoryId "7,12,15", and the list
                    // reloads from page 1.
                    val ids = it.toMutableList()
                    ids.add(0, currentProductCategory.id.toInt())
                    productReq.categoryId = ids.joinToString(",")
                    loadData(true)
                }
        )
    }

    companion object {
        /**
         * Passes the category under the "id" key, which onCreate reads and casts back to
         * ProductCategory.
         */
        fun startIntent(context: Context, category: ProductCategory) {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("id", category)
            context.startActivity(intent)
        }
    }
}
