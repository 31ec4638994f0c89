/*
 * Collects invoicing details for a set of orders passed in as JSON and submits one request
 * covering all of them. onCreate inflates the layout and parses the list, and initView shows the
 * summed price and wires up the bottom button. A click runs createParameters, which checks the
 * form and returns null after showing a message on the first bad field. Only a non-null request
 * reaches ProductRepository.makeInvoice, whose callback shows a success message and closes the
 * screen.
 */
package com.fenratix.ui.person.invoice

import android.widget.EditText

import androidx.appcompat.widget.AppCompatRadioButton

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.OrderInvoice
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.BottomOperationView
import com.fenratix.utils.MessageUtils

class InvoiceMakerActivity: BaseActivity() {
    private lateinit var productRepository: ProductRepository
    /**
     * Filled by initData from the "invoice" extra. initView and createParameters both read it, so
     * initData must run before either of them.
     */
    private lateinit var invoiceList: List<OrderInvoice>

    override fun onCreate() {
        setContentView(R.layout.activity_invoice_maker)
        initData()
    }

    override fun initView() {
        enableNavigation()
        setTitle("我的发票")

        findViewById<BottomOperationView>(R.id.ac_invoice_maker_bov).setView("立即开票",resources.getColor(R.color.color_primary),object:
            BottomOperationView.Listener{
            override fun onButtonClicked() {
                val request = createParameters()
                request?.let {
                    productRepository.makeInvoice(request) {
                        MessageUtils.showMessage(this@InvoiceMakerActivity,"开票成功")
                        finish()
                    }
                }
            }

            override fun onSelected(isSelected: Boolean) {
            }

        },false)

        findViewById<BottomOperationView>(R.id.ac_invoice_maker_bov).let {
            // Adds up each order's price as stored, without dividing it, and formats the sum to
            // two decimals. An empty list shows 0.00.
            var amount = 0.0
            invoiceList.forEach {
               amount+= it.price
            }
            it.setMessage(getString(R.string.ac_my_invoice_price,"%.2f".format(amount)))
        }
    }

    private fun initData() {
        productRepository = ProductRepository(this)

        // Expects the extra to hold a JSON array of OrderInvoice objects.
        invoiceList = Gson().fromJson(
            intent.getStringExtra("invoice"),
            object : TypeToken<List<OrderInvoice>>(){}.type
        )
    }

    fun createParameters(): InvoiceRequest? {
        // 2: company, 1: person
        val invoiceType = if(findViewById<AppCompatRadioButton>(R.id.ac_invoice_maker_rb_company).isChecked) 2 else 1
        // Joins the order ids with a comma and a space, with none after the last. Ids 5, 7 and 9
        // give "5, 7, 9", one id gives "5", and an empty list gives an empty string.
        var orderIds = ""
        invoiceList.forEachIndexed { index, orderInvoice ->
            orderIds+=orderInvoice.order_id
            if(index!=invoiceList.lastIndex) {
                orderIds += ", "
            }
        }
        val companyTitle = findViewById<EditText>(R.id.ac_invoice_maker_et_title).text.toString()
        // Checks run in a fixed order and stop at the first failure: title, then tax code for the
        // company type only, then at least one of email or address, then contact, then mobile.
        // Remark is never checked.
        if(companyTitle.isBlank()) {
            MessageUtils.showMessage(this,"抬头不能为空"); return null
        }
        if(invoiceType==2){
            val companyCode = findViewById<EditText>(R.id.ac_invoice_maker_et_code).text.toString()
            if(companyCode.isBlank()) {
                MessageUtils.showMessage(this,"税号不能为空"); return null
            }
        }

        val invoiceEmail = findViewById<EditText>(R.id.ac_invoice_maker_et_email).text.toString()
        if(invoiceEmail.isBlank()) {
            val companyAddress = findViewById<EditText>(R.id.ac_invoice_maker_et_address).text.toString()
            if(companyAddress.isBlank()) {
                MessageUtils.showMessage(this,"地址和邮箱不能同时为空"); return null
            }

        }
        val invoiceContact = findViewById<EditText>(R.id.ac_invoice_maker_et_contact).text.toString()
        if(invoiceContact.isBlank()) {
            MessageUtils.showMessage(this,"联系人不能为空"); return null
        }

        val invoiceMobile = findViewById<EditText>(R.id.ac_invoice_maker_et_mobile).text.toString()
        if(invoiceMobile.isBlank()) {
            MessageUtils.showMessage(this,"手机号不能为空"); return null
        }

        // Every field is read again from its view, so the code field is sent for personal invoices
        // too and holds whatever was typed in it.
        return InvoiceRequest(
            order_ids = orderIds,
            type = invoiceType,
            title = findViewById<EditText>(R.id.ac_invoice_maker_et_title).text.toString(),
            code = findViewById<EditText>(R.id.ac_invoice_maker_et_code).text.toString(),
            email = findViewById<EditText>(R.id.ac_invoice_maker_et_email).text.toString(),
            address = findViewById<EditText>(R.id.ac_invoice_maker_et_address).text.toString(),
            contact = findViewById<EditText>(R.id.ac_invoice_maker_et_contact).text.toString(),
            mobile = findViewById<EditText>(R.id.ac_invoice_maker_et_mobile).text.toString(),
            remark = findViewById<EditText>(R.id.ac_invoice_maker_et_remark).text.toString()
        )
    }
}
