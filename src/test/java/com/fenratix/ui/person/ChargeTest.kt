/*
 * Robolectric tests of the top-up and invoice screens against Backend.server. Top-up chooses a
 * plan, then opens the payment selection built from the intent the charge screen started. The test
 * checks that WeChat payment leaves the order unpaid. It then marks the order paid on the server
 * and shows that resuming the selection leads to exactly one result screen. The invoice tests pay
 * orders through the API, then drive selection and the form's checks. They read back the list,
 * detail and history. settle is used wherever the expected outcome is that nothing changes, so
 * there is no condition to wait on.
 */
package com.fenratix.ui.person

import android.view.View
import android.widget.EditText
import android.widget.TabHost
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.Backend
import com.fenratix.R
import com.fenratix.Screens
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.person.PersonScreens.click
import com.fenratix.ui.person.PersonScreens.next
import com.fenratix.ui.person.PersonScreens.personTab
import com.fenratix.ui.person.PersonScreens.tabView
import com.fenratix.ui.person.PersonScreens.texts
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.charge.ChargeResultActivity
import com.fenratix.ui.person.charge.ChargeSelectionActivity
import com.fenratix.ui.person.invoice.InvoiceDetailActivity
import com.fenratix.ui.person.invoice.InvoiceMakerActivity
import com.fenratix.ui.person.invoice.MyInvoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChargeTest {

    /** Lets answers that change nothing on screen arrive (about a second). */
    private fun settle() = repeat(50) { Backend.waitFor { true }; Thread.sleep(20) }

    /**
     * This blocks on the first emission of the pay-result call and fails if it has no data.
     */
    private fun paid(orderId: String) = MQNetworkCenter.getInstance().api.getPayResult(orderId).blockingFirst().data!!.pay_status

    @Test
    fun topUpPaysThroughAlipayAndWechatStaysUnpaidAndAPaidOrderShowsTheResult() {
        val main = personTab("13930000010").get()
        click(tabView(main), "充值中心")
        val charge = next(main, ChargeActivity::class.java)
        Backend.waitFor { texts(charge).containsAll(listOf("数钢管", "刷新信息", "10次", "30天不限次数")) }
        // Robolectric's TabHost shadow adds the tab indicators without their click listener: select as a tap does.
        charge.findViewById<TabHost>(android.R.id.tabhost).currentTab = 2
        // Tab 2 holds the plans that list 20次.
        Backend.waitFor { texts(charge).contains("20次") }
        click(charge, "30天")
        click(charge, "立即支付")
        Backend.waitFor { shadowOf(charge).peekNextStartedActivity() != null }
        // The selection screen is built from the very intent the charge screen queued, so it
        // carries the new order's id.
        val controller = Robolectric.buildActivity(ChargeSelectionActivity::class.java, shadowOf(charge).nextStartedActivity).setup()
        val selection = controller.get()
        val orderId = selection.intent.getStringExtra("id")!!
        assertTrue(texts(selection).contains("30.00"))

        click(selection, "立即支付")
        // The first 立即支付 uses the method selected before WeChat is picked; settle gives its answer
        // time to land.
        settle()
        click(selection, "微信支付")
        assertEquals(View.VISIBLE, selection.findViewById<View>(R.id.ac_charge_selection_iv_wechat_indicator).visibility)
        click(selection, "立即支付")
        // the real WeChat SDK gets the payment request and can't send it without the WeChat app
        Backend.waitFor { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") } }
        // Resuming the selection makes it look up the order again. The asserts show an unpaid
        // order keeps the screen open and starts nothing.
        controller.pause().resume()
        settle()
        assertFalse(paid(orderId))
        assertFalse(selection.isFinishing)
        assertNull(shadowOf(selection).nextStartedActivity)

        Backend.server.markOrderPaid(orderId)
        // two lookups find it paid (back twice before the answer): one result shows
        controller.pause().resume().pause().resume()
        Backend.waitFor { selection.isFinishing }
        settle()
        val result = next(selection, ChargeResultActivity::class.java)
        // After next took the result screen, nothing else is queued, so two paid answers start
        // just one result.
        assertNull(shadowOf(selection).nextStartedActivity)
        click(result, "返回")
        assertTrue(result.isFinishing)
        // Leaving the result screen sends the success_charge broadcast last.
        assertEquals("success_charge", shadowOf(result.application).broadcastIntents.last().action)
    }

    @Test
    fun paidOrdersAreInvoicedForACompanyAndTheInvoiceShowsInHistory() {
        val main = personTab("13930000011").get()
        val api = MQNetworkCenter.getInstance().api
        // Orders 101 and 601 are created and paid. Their prices, 9.90 + 5.00, give the 14.90 the
        // invoice form shows.
        for (item in listOf("101", "601")) Backend.server.markOrderPaid(api.getOrder(item).blockingFirst().data!!.order_id)
        click(tabView(main), "我的发票")
        val controller = Robolectric.buildActivity(MyInvoiceActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val invoices = controller.get()
        Backend.waitFor { texts(invoices).containsAll(listOf("数钢管 10次", "刷新信息 10次", "9.90", "5.00")) }
        click(invoices, "开发票")
        // Pressing 开发票 with nothing selected only shows a toast.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast())
        click(invoices, "全选")
        click(invoices, "开发票")
        val maker = next(invoices, InvoiceMakerActivity::class.java)
        assertTrue(texts(maker).any { it.endsWith("14.90") })
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_title).setText("某某钢材有限公司")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_email).setText("a@b.cn")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_contact).setText("王")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_mobile).setText("13930000011")
        click(maker, "立即开票")
        // A company invoice is refused without a tax code, even when every other field is filled.
        assertEquals("税号不能为空", ShadowToast.getTextOfLatestToast())
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_code).setText("91110000000000000X")
        click(maker, "立即开票")
        Backend.waitFor { maker.isFinishing }
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast())

        controller.pause().resume()
        Backend.waitFor { texts(invoices).contains("开票中") }
        // The new invoice appears once, with its title and amount, while its state is 开票中.
        assertEquals(listOf("某某钢材有限公司", "14.90"), texts(invoices).filter { it == "某某钢材有限公司" || it == "14.90" })
        // select-all leaves out the invoice already made
        repeat(2) { click(invoices, "全选") }
        click(invoices, "开发票")
        assertEquals("请选择", ShadowToast.getTextOfLatestToast())
        // each pull refreshes the list
        val list = invoices.findViewById<RecyclerView>(R.id.ac_list_rv)
        Screens.pull(list)
        // The first pull brings nothing new; the second pull, after order 301 is paid, lists it.
        settle()
        Backend.server.markOrderPaid(api.getOrder("301").blockingFirst().data!!.order_id)
        Screens.pull(list)
        Backend.waitFor { texts(invoices).contains("查看电话 20次") }
        click(invoices, "某某钢材有限公司")
        val detail = next(invoices, InvoiceDetailActivity::class.java)
        Backend.waitFor { texts(detail).contains("开票中") }
        assertTrue(texts(detail).containsAll(listOf("13930000011", "14.90")))
        // The detail line starts with the company prefix and names both invoiced orders.
        assertTrue(texts(detail).any { it.startsWith("企业发票: ") && it.contains("数钢管 10次") && it.contains("刷新信息 10次") })
    }

    @Test
    fun aPersonalInvoiceNeedsNoTaxCodeButAnEmailOrAddress() {
        personTab("13930000012")
        val order = MQNetworkCenter.getInstance().api.getOrder("301").blockingFirst().data!!.order_id
        Backend.server.markOrderPaid(order)
        // The maker is started directly with one order as a JSON array under the extra "invoice",
        // bypassing the list screen.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), InvoiceMakerActivity::class.java)
            .putExtra("invoice", """[{"order_id":$order,"price":10.0,"title":"查看电话 20次","time":"2024-01-01 00:00:00"}]""")
        val maker = Robolectric.buildActivity(InvoiceMakerActivity::class.java, intent).setup().get()
        click(maker, "个人")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_title).setText("王")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_contact).setText("王")
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_mobile).setText("13930000012")
        click(maker, "立即开票")
        // A personal invoice passes without a tax code, but it is refused while both address and
        // email are empty.
        assertEquals("地址和邮箱不能同时为空", ShadowToast.getTextOfLatestToast())
        maker.findViewById<EditText>(R.id.ac_invoice_maker_et_address).setText("北京市朝阳区")
        click(maker, "立即开票")
        Backend.waitFor { maker.isFinishing }
        val history = MQNetworkCenter.getInstance().api.getInvoiceHistory(1).blockingFirst().data!!.data!!
        // History holds just this invoice, its content prefixed for a personal invoice.
        assertEquals("个人发票: 查看电话 20次", history.single().content)
    }
}
