/*
 * Shows the top-up center. Once ChargeRepository returns ChargeData, one tab is built per top-up
 * type, and choosing a tab swaps that type's items into a two-column grid through ChargeAdapter.
 * The tab to open comes from the "tab" extra, which is matched against type ids. The pay button
 * asks for an order for the selected item and hands the order id and price to
 * ChargeSelectionActivity. chargeData and chargeItemList are shared by the data callback,
 * swapAdapter and the pay button, so both stay empty until the data arrives.
 */
package com.fenratix.ui.person.charge

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TabHost
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.ChargeData
import com.fenratix.bean.ChargeItem
import com.fenratix.repository.ChargeRepository
import com.fenratix.ui.view.MarQueeTestView

class ChargeActivity : BaseActivity() {

    lateinit var adapter: ChargeAdapter

    /**
     * Items of the current tab. Its indexes match the adapter's rows because swapAdapter replaces
     * both together.
     */
    var chargeItemList: List<ChargeItem> = emptyList()

    lateinit var chargeRepository: ChargeRepository
    /**
     * Index of the tab to open, derived from chargeTypeId. It stays 0 if no type matches.
     */
    var passTab = 0
    var chargeData: ChargeData? = null
    /**
     * Read once from the "tab" extra. Without the extra it defaults to TUBE, so
     * startIntent(context) targets the type with id 1.
     */
    val chargeTypeId: Int by lazy { intent.getIntExtra("tab", TUBE) }

    /**
     * Creates the repository that initView uses, so this must run before initView.
     */
    override fun onCreate() {
        setContentView(R.layout.activity_charge)
        chargeRepository = ChargeRepository(this)
    }

    override fun initView() {
        setTitle("充值中心")
        enableNavigation()
        initRecyclerView()
        getChargeData()
        findViewById<Button>(R.id.ac_charge_bt_pay).setOnClickListener {
            // getSelected returns -1 when nothing is selected, for example before any tab has
            // filled the grid, so a tap then does nothing.
            if (adapter.getSelected() > -1) {
                val item = chargeItemList[adapter.getSelected()]
                // The callback receives the created order, and its order_id plus the item's price
                // go on to the payment selection screen.
                chargeRepository.getChargeOrder(item.id.toString()) {
                    ChargeSelectionActivity.startIntent(this, it.order_id, item.price)
                }
            }
        }
    }

    fun createView(title: String): View {
        // Inflated with no parent; the returned view is passed to setIndicator as a tab's label.
        val view = LayoutInflater.from(this).inflate(R.layout.tab_charge, null)
        val tv = view.findViewById<TextView>(R.id.tabText)
        tv.text = title
        return view
    }

    /**
     * Does nothing while chargeData is null. single throws unless exactly one type has targetId,
     * so type ids must be unique.
     */
    fun swapAdapter(targetId: Int) {
        chargeData?.let { chargeData ->
            // Find the ChargeType with matching ID
            val target = chargeData.topup.single { it.id == targetId }

            // Update the adapter with the items from the selected charge type
            chargeItemList = target.items
            adapter.update(chargeItemList)
        }
    }

    /**
     * Set up the recycler view
     */
    private fun initRecyclerView() {
        val spanCount = 2
        val layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.ac_charge_rv_data).layoutManager = layoutManager
        adapter = ChargeAdapter(chargeItemList)
        findViewById<RecyclerView>(R.id.ac_charge_rv_data).adapter = adapter
    }


    private fun getChargeData() {

        // Everything below runs only once the repository delivers data, which is why the tabs and
        // the grid start empty.
        chargeRepository.getChargeData { data ->
            chargeData = data

            // 根据传参设置页签停留位置
            // 据返回的结果更新 tab 的位置
            data.topup.forEachIndexed { index, chargeType ->
                if (chargeType.id == chargeTypeId) {
                    // If several types share chargeTypeId, the last one wins. For example, ids
                    // [3,1,2] with chargeTypeId 1 give passTab 1.
                    passTab = index
                }
            }

            findViewById<TabHost>(android.R.id.tabhost).also { tabHost ->
                tabHost.setup()
                // Each tab's tag is the type's title, and all tabs share the one content view
                // tab_tube, so switching tabs only changes what the grid shows.
                data.topup.forEach { chargeType ->
                    tabHost.addTab(
                        findViewById<TabHost>(android.R.id.tabhost).newTabSpec(chargeType.title)
                            .setIndicator(createView(chargeType.title))
                            .setContent(R.id.tab_tube)
                    )
                }

                // This listener fills the grid (a single tab is filled below); the adapter starts
                // empty and is filled only through swapAdapter.
                tabHost.setOnTabChangedListener { tabId ->
                    data.topup.single { it.title == tabId }.also {
                        // tabId is the title given to newTabSpec, so titles must also be unique or
                        // single throws.
                        swapAdapter(it.id)
                    }
                }

                // Changing to tab 1 first makes the next change a real switch, so the listener
                // fires even when passTab is 0. An index past the last tab is ignored, so a single
                // tab never switches and its packages are shown here.
                tabHost.currentTab = 1
                tabHost.currentTab = passTab
                if (data.topup.size == 1) swapAdapter(data.topup[0].id)
            }

            data.notify.let { notify ->
                when {
                    // Null or empty notices hide the marquee. Otherwise the entries are joined by
                    // a run of spaces, for example ["a","b"] becomes "a", the spaces, then "b".
                    notify.isNullOrEmpty() -> findViewById<MarQueeTestView>(R.id.activity_charge_tv_notification).visibility =
                        View.GONE

                    else -> {
                        findViewById<MarQueeTestView>(R.id.activity_charge_tv_notification).text =
                            notify.joinToString(prefix = "", postfix = "", separator = "       ")
                    }
                }


            }
        }

    }


    companion object {
        /**
         * Opens on the default TUBE type.
         */
        fun startIntent(context: Context) {
            context.startActivity(Intent(context, ChargeActivity::class.java))
        }

        /**
         * tab is a type id, not a tab index; getChargeData maps it to a tab position.
         */
        fun startIntent(context: Context, tab: Int) {
            context.startActivity(Intent(context, ChargeActivity::class.java).putExtra("tab", tab))
        }

        /**
         * Type ids usable as the tab extra; TUBE is also the default.
         */
        const val TUBE = 1
        const val REBAR = 2
        const val CALL = 3 //呼叫
        const val PUBLISH = 4
        const val MODE_400 = 5
        const val REFRESH = 6  //刷新
    }
}
