/*
 * Lets the user choose Alipay or WeChat to pay for an order and shows the price. The order id and
 * price arrive as intent extras. Payment starts through ChargeRepository. Alipay's blocking
 * PayTask runs on an io thread, and once it returns the repository is asked for the outcome, which
 * goes to handleResult. The same check runs on every onResume, so returning from the WeChat app is
 * also covered. orderId and chargeRepository are set in onCreate and read by the click handlers
 * and onResume.
 */
package com.fenratix.ui.person.charge

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.repository.ChargeRepository
import com.fenratix.repository.PaymentMethod
import com.brirelor.com.zeus.library.library.social.WechatHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChargeSelectionActivity : BaseActivity() {

    companion object {
        /**
         * Puts "id" and "price" in the intent, the same keys onCreate reads back.
         */
        fun startIntent(context: Context, id: String, price: Double) {
            val intent = Intent(context, ChargeSelectionActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }

    /**
     * Set by selectPaymentMethod(1) in initView, before the pay button can read it.
     */
    private lateinit var selectedPaymentMethod: PaymentMethod

    private lateinit var orderId: String

    private var price: Double = 0.0

    private var orderInfo: String? = null

    private lateinit var chargeRepository: ChargeRepository

    override fun onCreate() {
        setContentView(R.layout.activity_charge_selection)
        // The !! throws if the intent has no "id", so the screen should be opened through
        // startIntent.
        orderId = intent.getStringExtra("id")!!
        // Falls back to 0.0 when "price" is missing, which displays as "0.00".
        price = intent.getDoubleExtra("price", 0.0)
        chargeRepository = ChargeRepository(this)

        val wxHelp = WechatHelper.getInstance()
        wxHelp.api.registerApp("YOUR_WECHAT_APP_ID")

    }

    /**
     * Index 1 selects Alipay and any other value selects WeChat, such as 2 from the WeChat row.
     * Only the selected row's indicator stays visible.
     */
    private fun selectPaymentMethod(index: Int) {
        var tagVisible = View.GONE
        var aliVisible = View.GONE
        if (index == 1) {
            selectedPaymentMethod = PaymentMethod.ALIPAY
            aliVisible = View.VISIBLE
        } else {
            tagVisible = View.VISIBLE
            selectedPaymentMethod = PaymentMethod.WECHAT
        }
        findViewById<ImageView>(R.id.ac_charge_selection_iv_alipay_indicator).visibility = aliVisible
        findViewById<ImageView>(R.id.ac_charge_selection_iv_wechat_indicator).visibility = tagVisible
    }

    override fun initView() {
        setTitle("支付方式")
        enableNavigation()
        // Shows two decimals, so 12.5 becomes "12.50".
        findViewById<TextView>(R.id.ac_charge_selection_tv_price).text = "%.2f".format(price)
        // Makes Alipay the default and initialises selectedPaymentMethod.
        selectPaymentMethod(1)

        findViewById<LinearLayout>(R.id.ac_charge_selection_ll_alipay).setOnClickListener {
            selectPaymentMethod(1)
        }
        findViewById<LinearLayout>(R.id.ac_charge_selection_ll_wechat).setOnClickListener {
            selectPaymentMethod(2)
        }
        findViewById<Button>(R.id.ac_charge_selection_bt_pay).setOnClickListener {
            if (selectedPaymentMethod == PaymentMethod.WECHAT) {
                // The repository callback's value is handed unchanged to WechatHelper to open
                // WeChat payment.
                chargeRepository.payWithWeChat(orderId) {
                    WechatHelper.getInstance().pay(it)
                }
            } else {
                chargeRepository.payWithAlipay(orderId) { alipayOrder ->
                    // The Alipay SDK call blocks, so run it off the main thread
                    Flowable.create<String>({
                        // The SDK's result string is emitted but never inspected; any emission
                        // triggers the status check below.
                        it.onNext(payWithAlipay(alipayOrder.order_info))
                    }, BackpressureStrategy.DROP)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // Back on the main thread, the outcome is taken from the
                                // repository by order id, not from the SDK string.
                                chargeRepository.getPayResult(orderId) {
                                    handleResult(it)
                                }
                            }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display and the return from the WeChat app.
        chargeRepository.getPayResult(orderId) {
            handleResult(it)
        }
    }

    private fun payWithAlipay(orderInfo: String): String {
        val alipay = PayTask(this)
        // Blocks until the Alipay flow ends, which is why initView calls it on the io scheduler.
        return alipay.pay(orderInfo, true)
    }

    /**
     * On false the screen stays open for another try. On true it is finished so Back does not
     * return to payment; a second answer after that (resume and Alipay both ask) is ignored.
     */
    private fun handleResult(result: Boolean) {
        if (result && !isFinishing) {
            startActivity(Intent(this, ChargeResultActivity::class.java))
            finish()
        }
    }
}
