/*
 * Shows a single tube or rebar order as a three-row list and lets the user save its comment or
 * share a screenshot. The two startIntent helpers put three values into the intent: the order, a
 * launchType telling which order class it is, and a type flag. initData reads them back, and
 * initRecyclerView hands them to OrderDetailAdapter. It also passes a callback that builds a
 * screenshot of the list and opens ShareDialog. That callback receives the comment text from the
 * bottom row.
 */
package com.fenratix.ui.data.query_and_make

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.repository.TubeRepository
import com.fenratix.ui.data.ORDER_TYPE_REBAR
import com.fenratix.ui.data.ORDER_TYPE_TUBE
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.ImageUtils
import com.fenratix.utils.QQHelper
import kotlinx.android.synthetic.main.activity_make_order_conclusion.*

/**
 * 订单详情页
 */
class MakeOrderConclusionActivity : BaseActivity() {
    // Defaults to the tube kind when the extra is absent, so the "order" extra is then read as an
    // Order.
    private val launchType: Int by lazy {
        intent.getIntExtra("launchType", ORDER_TYPE_TUBE)
    }

    private var order: Order? = null
    private var rebarOrder: RebarOrder? = null
    private lateinit var adapter: OrderDetailAdapter

    private var tubeRepository: TubeRepository? = null

    // Zero means the order is new; the bottom row saves on zero and updates on any other value.
    private var type = 0

    override fun onCreate() {
        setContentView(R.layout.activity_make_order_conclusion)
        initData()
    }

    override fun initView() {
        enableNavigation()
        title = "单据"
        initRecyclerView()
    }

    private fun initData() {
        tubeRepository = TubeRepository(this)

        // The "order" extra must be present and of the class matching launchType, as both
        // startIntent helpers ensure; otherwise the cast fails.
        if (launchType == ORDER_TYPE_TUBE) {
            order = intent.getSerializableExtra("order") as Order
        } else {
            rebarOrder = intent.getSerializableExtra("order") as RebarOrder
        }
        type = intent.getIntExtra("type", 0)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        ac_order_detail_tv.layoutManager = layoutManager
        // The adapter captures order, rebarOrder and type when it is built, so initData must have
        // run before this.
        adapter = OrderDetailAdapter(launchType, order, rebarOrder, type) {
            // 备注为空时截图不包含备注栏（第 1 项）
            ShareDialog(
                filePath = if (it.isBlank()) ImageUtils.getScreenshotFromRecyclerView(ac_order_detail_tv, listOf(0, 2)) else ImageUtils.getScreenshotFromRecyclerView(
                    ac_order_detail_tv,
                    listOf(
                        0,
                        1,
                        2
                    )
                )
            ).show(supportFragmentManager, "share")
        }
        ac_order_detail_tv.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the QQHelper singleton, whatever the request code.
        QQHelper.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The shared-success flag is only cleared here; nothing in this screen reacts to its
        // value.
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
        }
    }

    companion object {
        fun startIntent(context: Context, order: Order, type: Int) {
            val intent = Intent(context, MakeOrderConclusionActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("launchType", ORDER_TYPE_TUBE)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        fun startIntent(context: Context, order: RebarOrder, type: Int) {
            val intent = Intent(context, MakeOrderConclusionActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("launchType", ORDER_TYPE_REBAR)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
