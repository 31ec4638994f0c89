/*
 * Shows one invoice's details. startIntent passes the invoice id as an extra, and the screen reads
 * it lazily and asks the API for that invoice through NetworkUtils.execute. The callback then
 * fills the title, content, mobile, time, price and status views from the returned OrderInvoice.
 * Nothing is cached, so each initView call sends a new request.
 */
package com.fenratix.ui.person.invoice

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.OrderInvoice
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils

class InvoiceDetailActivity: BaseActivity() {
    companion object {
        fun startIntent(context: Context,id: Int) {
            val intent = Intent(context,InvoiceDetailActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first access. A missing extra gives 0, which is then sent to getInvoice as the id.
     */
    private val id by lazy { intent.getIntExtra("id",0) }
    override fun onCreate() {
        setContentView(R.layout.activity_invoice_detail)
    }

    override fun initView() {
        setTitle("发票详情")
        enableNavigation()

        NetworkUtils.execute(MQNetworkCenter.getInstance()
            .api
            .getInvoice(id),
            object: AbstractMQCallback(this@InvoiceDetailActivity) {
                override fun <T> success(data: T) {
                    // The generic success hands back an untyped value, so it is cast here, and a
                    // response of another type would throw ClassCastException.
                    val invoice = data as OrderInvoice
                    findViewById<TextView>(R.id.invoice_title).text = invoice.title
                    findViewById<TextView>(R.id.invoice_content).text = invoice.content
                    findViewById<TextView>(R.id.invoice_mobile).text = invoice.mobile
                    findViewById<TextView>(R.id.invoice_time).text = invoice.time
                    // The stored price is divided by 100 and shown with two decimals.
                    findViewById<TextView>(R.id.invoice_price).text = "%.2f".format(invoice.price / 100)
                    // 0: processing, 1: issued, 2: cancelled
                    when(invoice.state) {
                        0 -> {
                            findViewById<TextView>(R.id.invoice_status).text = "开票中"
                            findViewById<TextView>(R.id.invoice_status).setTextColor(context.resources.getColor(R.color.color_red))
                        }
                        1 -> {
                            findViewById<TextView>(R.id.invoice_status).text = "已开票"
                            findViewById<TextView>(R.id.invoice_status).setTextColor(context.resources.getColor(R.color.color_green))
                        }
                        2 -> {
                            findViewById<TextView>(R.id.invoice_status).text = "已取消"
                            findViewById<TextView>(R.id.invoice_status).setTextColor(context.resources.getColor(R.color.color_orange))
                        }
                    }
                }
            })
    }
}
