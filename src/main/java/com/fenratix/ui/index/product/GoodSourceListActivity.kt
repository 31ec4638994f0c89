/*
 * Shows a paged list of goods-source entries that can be filtered by a start region and an end
 * region. onStart creates the repositories, loads page 1 and fetches the city tree. Tapping the
 * from or to row opens a CityDialog over that tree; the chosen province, city and county ids are
 * written into the shared request, and the list reloads. goodSourceListReq holds the shared state
 * (page, from and to): loadData sends it, and setLoadMoreStatus moves its page forward after each
 * successful response.
 */
package com.fenratix.ui.index.product

import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.CityBean
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.network.ListData
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.GoodSourceListReq
import com.fenratix.repository.GoodSourceRepository
import com.fenratix.ui.publish.CityDialog

class GoodSourceListActivity : BaseActivity() {
    private lateinit var goodSourceRepository: GoodSourceRepository
    private lateinit var configRepository: ConfigRepository
    private lateinit var adapter: GoodSourceAdapter
    /**
     * The adapter is built over this same list object, so loadData changes it in place and then
     * notifies the adapter; reassigning it would detach the adapter.
     */
    private var goodSourceList: MutableList<GoodSourceInfo> = mutableListOf()
    private lateinit var goodSourceListReq: GoodSourceListReq
    private var cityList: List<CityBean> ?= null
    /**
     * Holds the province, city and county ids in that order; onSure sets all three together before
     * joining them into the request.
     */
    private var fromCityIds: Array<Int?> = arrayOfNulls(3)
    private var targetCityIds: Array<Int?> = arrayOfNulls(3)

    /**
     * Stores the last choice for each side, which is handed back to CityDialog when that side is
     * opened again.
     */
    private var sourceSelectedProvince: CityBean?= null
    private var sourceSelectedCity: CityBean?= null
    private var sourceSelectedCounty: CityBean?= null

    private var targetSelectedProvince: CityBean?= null
    private var targetSelectedCity: CityBean?= null
    private var targetSelectedCounty: CityBean?= null

    override fun onCreate() {
        setContentView(R.layout.activity_good_source_list)
    }

    override fun initView() {
        enableNavigation()
        setTitle("货源信息")
        initRecyclerView()

        findViewById<LinearLayout>(R.id.ac_good_source_list_ll_from).setOnClickListener {
            initCityView(1)
        }
        findViewById<LinearLayout>(R.id.ac_good_source_list_ll_to).setOnClickListener {
            initCityView(2)
        }
    }

    override fun onStart() {
        super.onStart()
        goodSourceRepository = GoodSourceRepository(this)
        configRepository = ConfigRepository(this)
        // This runs on every onStart. The request is made once, so the from/to filter chosen in
        // the dialog stays when the screen returns, and loadData(true) starts again at page 1.
        if (!::goodSourceListReq.isInitialized) goodSourceListReq = GoodSourceListReq(null, null, 1)
        loadData(true)

        // cityList stays null until this callback runs, and until then tapping the from or to row
        // does nothing, because initCityView only acts on a non-null cityList.
        configRepository.getCityList {
            cityList = it
        }
    }

    private fun initRecyclerView() {
        val layout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).layoutManager = layout
        adapter = GoodSourceAdapter(goodSourceList)
        findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).adapter = adapter

        // Load-more starts enabled; setLoadMoreStatus turns it off once the last page has been
        // received.
        findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).setLoadingMoreEnabled(true)
        findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
    }

    private fun initCityView (type: Int) { //type == 1 ==> fromCity, otherwise toCity
        var title = "出发城市"
        var provinceData = sourceSelectedProvince
        var cityData = sourceSelectedCity
        var countyData = sourceSelectedCounty

        if (type != 1) {
            title = "到达城市"
            provinceData = targetSelectedProvince
            cityData = targetSelectedCity
            countyData = targetSelectedCounty
        }

        cityList?.let {
            val cityDialog = CityDialog(it, title, object: CityDialog.CityDialogListener {
                override fun onSure(provinceIndex: Int, cityIndex: Int, countyIndex: Int)
                {
                    // The three indices walk the tree from province to city to county; a province
                    // or city whose children list is null throws here.
                    val province = it[provinceIndex]
                    val city = province.children!![cityIndex]
                    val area = city.children!![countyIndex]
                    if (type == 1) {
                        fromCityIds[0] = province.id
                        fromCityIds[1] = city.id
                        fromCityIds[2] = area.id

                        sourceSelectedProvince = province
                        sourceSelectedCity = city
                        sourceSelectedCounty = area

                        // joinToString uses its default ", " separator, so ids 3, 31 and 310
                        // become "3, 31, 310".
                        goodSourceListReq.from = fromCityIds.joinToString()
                    } else {
                        targetCityIds[0] = province.id
                        targetCityIds[1] = city.id
                        targetCityIds[2] = area.id

                        targetSelectedProvince = province
                        targetSelectedCity = city
                        targetSelectedCounty = area

                        goodSourceListReq.to = targetCityIds.joinToString()
                    }
                    // Choosing either side restarts from page 1 with both filters as they now
                    // stand.
                    loadData(true)
                }}, provinceData, cityData, countyData)

            // The tag keeps the from and to dialogs apart in the fragment manager.
            val tag = if (type == 2) "target_pos" else "source_pos"
            cityDialog.show(supportFragmentManager, tag)
        }
    }



    /**
     * With clear, the request goes back to page 1 and the old rows are dropped only when the
     * response arrives. Without it, the request uses the page set by the last setLoadMoreStatus
     * call, and the results are appended.
     */
    fun loadData(clear: Boolean) {
        if (clear) {
            goodSourceListReq.page = 1
        }

        goodSourceRepository.getGoodSourceList(goodSourceListReq, {
            // Both completion calls are made because the same path serves pull-to-refresh and
            // load-more, and the code does not track which one started it.
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).refreshComplete()

            if (clear) {
                goodSourceList.clear()
            }

            // A null data leaves the list as it is, which is empty after a clearing load.
            it.data?.run {
                goodSourceList.addAll(this)
            }
            adapter.notifyDataSetChanged()

            setLoadMoreStatus(it)
        }, {
            // Only error value 5 empties the shown list; for any other value the previous rows
            // stay on screen.
            if (it == 5) {
                goodSourceList.clear()
                adapter.notifyDataSetChanged()
            }
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).loadMoreComplete()
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).refreshComplete()
        })
    }

    private fun setLoadMoreStatus (listData: ListData<GoodSourceInfo>) {
        // Example: current_page 2 of total_page 5 sets page 3 for the next load-more; current_page
        // 5 of 5 disables load-more and leaves page unchanged.
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_good_source_list_rv).setLoadingMoreEnabled(true)
            goodSourceListReq.page = listData.current_page + 1
        }
    }
}
