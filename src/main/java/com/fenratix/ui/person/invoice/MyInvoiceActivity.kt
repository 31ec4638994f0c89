/*
 * Shows the user's order invoices, newest first, and lets them pick some to invoice. Data comes
 * from ProductRepository on every resume and on pull-to-refresh. The list object is shared with
 * the adapter, and each load refills it. The bottom bar's select-all toggle goes to the adapter.
 * Its button sends the adapter's selection, as JSON, to InvoiceMakerActivity.
 */
package com.fenratix.ui.person.invoice

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.R
import com.fenratix.bean.OrderInvoice
import com.fenratix.network.ListData
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.common.ListWithOperationActivity
import com.fenratix.ui.view.BottomOperationView
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils

import java.text.SimpleDateFormat

class MyInvoiceActivity : ListWithOperationActivity() {

    lateinit private var adapter: MyInvoiceAdapter
    lateinit private var productRepository: ProductRepository
    /**
     * The adapter gets this same list object, so loadData changes it in place rather than
     * replacing it.
     */
    private var data: MutableList<OrderInvoice> = ArrayList()

    private var requestPage = 1

    override fun initView() {
        super.initView()
        // The loadData callback closes this dialog once the first result arrives.
        ProgressDialogUtils.show(this, "载入中")
        initData()
        setTitle("我的发票")
        findViewById<BottomOperationView>(R.id.ac_list_bov).setView("开发票", resources.getColor(R.color.color_primary), object : BottomOperationView.Listener {
            override fun onButtonClicked() {
                // A null or empty selection shows a prompt and does not open the invoice maker.
                if (adapter.getSelected().isNullOrEmpty()) {
                    MessageUtils.showMessage(this@MyInvoiceActivity,"请选择")
                } else {
                    val intent = Intent(this@MyInvoiceActivity, InvoiceMakerActivity::class.java)
                    // The selection is sent as a JSON string under the key "invoice".
                    intent.putExtra("invoice", Gson().toJson(adapter.getSelected()))
                    startActivity(intent)
                }
            }

            override fun onSelected(selected: Boolean) {
                adapter.setAllSelected(selected)
            }
        })
        findViewById<BottomOperationView>(R.id.ac_list_bov).visibility = View.VISIBLE
        createAdapter()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }


    private fun createAdapter() {
        adapter = MyInvoiceAdapter(data)
        findViewById<XRecyclerView>(R.id.ac_list_rv).run {
            adapter = this@MyInvoiceActivity.adapter
            // Load-more is turned off, so a pull-to-refresh is the only list gesture that reloads.
            setLoadingMoreEnabled(false)
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    loadData()
                }

                override fun onLoadMore() {
                }
            })
        }
    }

    private fun initData() {
        productRepository = ProductRepository(this)
    }

    private fun loadData() {
        productRepository.getOrderInvoice {
            ProgressDialogUtils.dismiss()
            findViewById<XRecyclerView>(R.id.ac_list_rv).refreshComplete()
            // The list is cleared first, so each refresh replaces the old entries.
            data.clear()
            // Each time string is parsed with this pattern, so a string that does not match makes
            // parse throw ParseException.
            data.addAll(it.sortedByDescending { invoice -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(invoice.time) })
            adapter.updateData(data)
        }
    }

    private fun setLoadMoreStatus(listData: ListData<OrderInvoice>) {
        // With current_page 2 of total_page 3, load-more is enabled and requestPage becomes 3.
        // With page 3 of 3, load-more is disabled.
        if (listData.current_page >= listData.total_page) {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(false)
        } else {
            findViewById<XRecyclerView>(R.id.ac_list_rv).setLoadingMoreEnabled(true)
            requestPage = listData.current_page + 1
        }
    }


}
