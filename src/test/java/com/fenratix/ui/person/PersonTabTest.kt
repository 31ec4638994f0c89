/*
 * Tests for the person tab itself and for the reminder switches. The first test checks what the
 * tab shows for a fresh account, that each row starts the right screen or intent, and that logging
 * out clears the stored login. The second test flips the reminder switches, then checks both the
 * stored values and a newly built switch screen that reads them back.
 */
package com.fenratix.ui.person

import android.content.Intent
import android.widget.Switch
import com.fenratix.Backend
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.person.black_list.BlackListActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.invoice.MyInvoiceActivity
import com.fenratix.ui.person.my_contact.MyContactActivity
import com.fenratix.ui.person.my_favourite.MyFavouriteActivity
import com.fenratix.ui.person.my_publish.MyPublishActivity
import com.fenratix.ui.person.reminder.ReminderSwitchActivity
import com.fenratix.ui.person.PersonScreens.click
import com.fenratix.ui.person.PersonScreens.confirm
import com.fenratix.ui.person.PersonScreens.personTab
import com.fenratix.ui.person.PersonScreens.tabView
import com.fenratix.ui.person.PersonScreens.texts
import com.fenratix.ui.view.WeChatServiceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonTabTest {

    @Test
    fun theTabShowsTheUserAndVipCountsOpensItsScreensAndLogsOut() {
        val main = personTab("13930000001").get()
        val tab = tabView(main)
        // The tab fills in from the server later, so the test waits for one loaded text before
        // checking the rest.
        Backend.waitFor { texts(tab).contains("数钢管") }
        // The values a new account shows: name not set, the usage counts, no membership, and the
        // version line.
        assertTrue(texts(tab).containsAll(listOf("未设置", "13930000001", "0次+3次", "不是会员", "当前版本：钢材助手1.0.0")))

        val rows = mapOf("充值中心" to ChargeActivity::class.java, "我的发布" to MyPublishActivity::class.java,
            "我的收藏" to MyFavouriteActivity::class.java, "我的联系" to MyContactActivity::class.java,
            "我的发票" to MyInvoiceActivity::class.java, "消息提醒开关" to ReminderSwitchActivity::class.java,
            "灰名单" to BlackListActivity::class.java)
        // `nextStartedActivity` removes the intent it returns, so each check sees only the intent
        // its own click started. The label in the message names the failing row.
        for ((label, screen) in rows) {
            click(tab, label)
            assertEquals(label, screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        click(tab, "客服电话")
        val dial = shadowOf(main).nextStartedActivity
        // `ACTION_DIAL` with a `tel:` URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + GlobalConfig.SERVICE_CALL_NUM, dial.dataString)
        click(tab, "微信客服")
        assertTrue(main.supportFragmentManager.fragments.any { it is WeChatServiceDialog })

        tab.findViewById<android.view.View>(R.id.fg_person_bt_exit).performClick()
        // Logout only happens after the confirm button of the AlertDialog is clicked.
        confirm(main)
        assertNull(GlobalConfig.userInfo)
        // After logout the token may be either null or empty, and both count as cleared.
        assertNull(GlobalConfig.token?.takeIf { it.isNotEmpty() })
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun reminderSwitchesAreKeptInPreferences() {
        val main = personTab("13930000005").get()
        click(tabView(main), "消息提醒开关")
        val switches = PersonScreens.next(main, ReminderSwitchActivity::class.java)
        val ids = listOf(R.id.reminder_switch_chat, R.id.reminder_switch_system, R.id.reminder_switch_subscribe)
        // All three switches start on.
        assertTrue(ids.all { switches.findViewById<Switch>(it).isChecked })
        click(switches, "聊天消息提醒")
        assertEquals("已关闭聊天消息提醒", ShadowToast.getTextOfLatestToast())
        click(switches, "订阅消息提醒")
        assertEquals("已关闭订阅消息提醒", ShadowToast.getTextOfLatestToast())
        click(switches, "订阅消息提醒")
        assertEquals("已打开订阅消息提醒", ShadowToast.getTextOfLatestToast())
        click(switches, "系统消息提醒")
        assertEquals("已关闭系统消息提醒", ShadowToast.getTextOfLatestToast())
        // Subscribe was turned off and then on again, so only chat and system end up off. The list
        // order, chat, system, subscribe, follows `ids`.
        assertEquals(listOf(false, false, true), listOf(GlobalConfig.getChatReminder(), GlobalConfig.getSystemReminder(), GlobalConfig.getSubscribeReminder()))
        // A new instance reads the stored values, which proves the state was kept outside the
        // first screen's views.
        val again = Robolectric.buildActivity(ReminderSwitchActivity::class.java).setup().get()
        assertEquals(listOf(false, false, true), ids.map { again.findViewById<Switch>(it).isChecked })
    }
}
