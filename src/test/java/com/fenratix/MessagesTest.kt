/*
 * Drives the message tab and the system message list under Robolectric, reading and tapping
 * screens through the Screens helpers. The first test follows a logged-in user from the main
 * screen's unread mark into the list. It checks each row's layout and texts, opens the article row
 * and waits for the mark to clear. The second test puts a row with no link and a row whose link no
 * app resolves at the top, then checks that tapping them neither closes the list nor starts a
 * screen.
 */
package com.fenratix

import android.content.Intent
import android.view.View
import com.fenratix.bean.message.SystemMessage
import com.fenratix.ui.message.system.SystemMessageActivity
import com.google.gson.internal.LinkedTreeMap
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MessagesTest {

    @Test
    fun theMessageTabMarksUnreadSystemMessagesAndOpeningThemClearsTheMark() {
        Screens.newUser()
        Backend.login("13900000041")
        val main = Screens.launch(MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_nbi_message).performClick()
        Screens.idle()
        // The unread dot is the same view object for the whole test, so the last wait can watch it
        // hide after the article is opened.
        val unread = main.findViewById<View>(R.id.fg_message_iv_unread)
        Backend.waitFor { unread.isShown }

        Screens.tap(main.window.decorView, "系统消息")
        val messages = Screens.follow(SystemMessageActivity::class.java)
        val list = messages.findViewById<XRecyclerView>(R.id.ac_list_rv)
        Backend.waitFor { list.adapter!!.itemCount == 3 }
        val rows = (0 until 3).map { Screens.row(list, it) }
        // the divider line takes its room between the rows
        assertTrue(rows[1].top > rows[0].bottom)
        assertEquals(listOf("使用指南", "三步学会拍照计数"), Screens.shown(rows[0]))
        assertTrue(rows[1].findViewById<View>(R.id.item_system_message_iv_msg).isShown)
        assertEquals("系统消息", Screens.shown(rows[2])[0])
        assertTrue(Screens.shown(rows[2])[1].startsWith("欢迎注册！"))
        // Screens.started() takes the intent off Robolectric's queue, so it is read once, right
        // after the click.
        rows[0].performClick()
        val article = Screens.started()!!
        assertEquals(Intent.ACTION_VIEW, article.action)
        // The expected link is built from the server's base URL with "/api/" swapped for
        // "/static/ad.png", so it follows the running server's address.
        assertEquals(Backend.server.baseUrl().replace("/api/", "/static/ad.png"), article.dataString)
        Backend.waitFor { !unread.isShown }
    }

    @Test
    fun anArticleWithoutALinkOrWithALinkNoAppOpensStaysOnTheListWhenTapped() {
        Screens.newUser()
        Backend.login("13900000042")
        val messages = Screens.launch(SystemMessageActivity::class.java)
        val list = messages.findViewById<XRecyclerView>(R.id.ac_list_rv)
        Backend.waitFor { list.adapter!!.itemCount == 3 }
        // With activity checking on, Robolectric throws when no activity resolves a started
        // intent, as a device would, so the unresolvable link meets that failure inside the app.
        shadowOf(Screens.app).checkActivities(true)
        messages.data.add(0, SystemMessage("article", LinkedTreeMap<String, String>().apply { put("title", "无链接") }))
        messages.data.add(1, SystemMessage("article", LinkedTreeMap<String, String>().apply { put("title", "无应用"); put("url", "mq-none://article") }))
        list.adapter!!.notifyDataSetChanged()
        Screens.row(list, 0).performClick()
        Screens.row(list, 1).performClick()
        assertFalse(messages.isFinishing)
        assertNull(Screens.started())
    }
}
