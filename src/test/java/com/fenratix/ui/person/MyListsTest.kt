/*
 * Robolectric tests for the list screens reached from the person tab: my posts, pin-to-top,
 * favourites, the grey list and my contacts. Each test first seeds its data through the network
 * API, blocking until every call returns, and only then drives the screens with the PersonScreens
 * helpers. The `open` helper keeps that order: log in, seed, click the row, then wait for the new
 * screen to show the seeded texts. Each test logs in with its own mobile, so one test's posts,
 * favourites and contacts do not appear in another test's lists.
 */
package com.fenratix.ui.person

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.fenratix.ui.person.black_list.BlackListActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.charge.ChargeSelectionActivity
import com.fenratix.ui.person.my_contact.MyContactActivity
import com.fenratix.ui.person.my_favourite.MyFavouriteActivity
import com.fenratix.ui.person.my_publish.MyPublishActivity
import com.fenratix.ui.person.my_publish.PublishStickActivity
import com.fenratix.ui.person.my_publish.PublishStickCitySelectionActivity
import com.fenratix.ui.view.ChargeHintDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyListsTest {

    /**
     * A getter rather than a stored value, so every use asks `getInstance()` again and gets the
     * API in place at that moment.
     */
    private val api get() = MQNetworkCenter.getInstance().api

    private fun publish(vararg contents: String) = contents.forEach {
        // `blockingFirst()` waits for each publish to finish before the next starts, so all posts
        // exist before any list loads them.
        api.publishText("116.4", "39.9", "北京市朝阳区", it, "王", 13930000099, 0, "", 1, null).blockingFirst()
    }

    /** Opens a list row of the person tab and waits until its list shows every text. */
    private fun <T : Activity> open(mobile: String, row: String, screen: Class<T>, vararg shown: String, before: () -> Unit = {}): T {
        // `personTab` logs the mobile in before `before()` runs, so seeding calls are made as that
        // user. They also run before the row is clicked, so the list's first load already includes
        // them.
        val main = personTab(mobile).get()
        before()
        click(tabView(main), row)
        val list = next(main, screen)
        // Matching uses `contains` rather than equality, because a shown text may hold more than
        // the seeded string.
        Backend.waitFor { texts(list).let { all -> shown.all { text -> all.any { it.contains(text) } } } }
        return list
    }

    /** Selects the first row through the toolbar menu and removes it with the bottom button. */
    private fun removeFirst(list: Activity, menu: String) {
        // The menu item switches the list into selection mode, which is what makes the row's check
        // box appear.
        click(list, menu)
        val row = list.findViewById<RecyclerView>(R.id.ac_list_rv).getChildAt(0)
        // Message rows and goods-source rows use different check box ids, so whichever one the
        // first row has is used.
        val box = row.findViewById<View>(R.id.item_index_message_cb) ?: row.findViewById(R.id.item_good_source_cb)
        Backend.waitFor { box.isShown }
        box.performClick()
        // The bottom button acts on the rows selected so far, which here is only the first.
        list.findViewById<View>(R.id.bottom_operation_bt).performClick()
    }

    /** Waits while the clock runs on (the lists reload 800 ms after a removal). */
    private fun waitLater(condition: () -> Boolean) =
        Backend.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    @Test
    fun myPostsRefreshUntilTheQuotaPromptAndDeleteTheSelectedPost() {
        val posts = open("13930000020", "我的发布", MyPublishActivity::class.java, "帖子一", "帖子二", "帖子三") {
            publish("帖子一", "帖子二", "帖子三")
        }
        // Three refreshes are expected to succeed. The toast is reset each time so the wait sees
        // this refresh's toast, not the previous one with the same text.
        repeat(3) {
            ShadowToast.reset()
            click(posts, "刷新")
            Backend.waitFor { ShadowToast.getTextOfLatestToast() == "刷新成功" }
        }
        // A fourth refresh is expected to show the charge hint dialog instead of refreshing.
        click(posts, "刷新")
        Backend.waitFor { posts.supportFragmentManager.fragments.any { it is ChargeHintDialog } }
        // `single()` also fails if the dialog was added more than once.
        val hint = posts.supportFragmentManager.fragments.filterIsInstance<ChargeHintDialog>().single()
        hint.requireView().findViewById<View>(R.id.dialog_charge_hint_bt_right).performClick()
        // The default of 0 means a missing `tab` extra fails the assertion instead of passing by
        // chance.
        assertEquals(6, next(posts, ChargeActivity::class.java).intent.getIntExtra("tab", 0))

        // The first row is expected to be the last published post, which is why the wait checks
        // for "帖子三".
        removeFirst(posts, "删除")
        waitLater { texts(posts).none { it.contains("帖子三") } }
        // Three posts minus the removed one leaves 2.
        assertEquals(2, texts(posts).count { it.contains("帖子") })
    }

    @Test
    fun pinToTopPricesCitiesTradesProductsAndDaysAndOpensPaymentOfAnUnpaidOrder() {
        val posts = open("13930000021", "我的发布", MyPublishActivity::class.java, "置顶的帖子") { publish("置顶的帖子") }
        click(posts, "置顶")
        val stick = next(posts, PublishStickActivity::class.java)
        // Waits until the trade and product options have loaded before clicking them.
        Backend.waitFor { texts(stick).containsAll(listOf("建筑", "钢管")) }
        // Selects two trades and one product, the counts used in the price check below.
        listOf("建筑", "机械", "钢管").forEach { click(stick, it) }
        // the days typed away, minus keeps the field empty and plus counts up from none
        stick.findViewById<EditText>(R.id.number_operation_et_value).setText("")
        stick.findViewById<View>(R.id.number_operation_iv_minus).performClick()
        repeat(2) { stick.findViewById<View>(R.id.number_operation_iv_plus).performClick() }

        click(stick, "选择城市")
        // The city screen is started for a result. The test builds it from the captured intent and
        // later hands its result back by hand.
        val request = shadowOf(stick).nextStartedActivity
        val cities = Robolectric.buildActivity(PublishStickCitySelectionActivity::class.java, request).setup().get()
        Backend.waitFor { texts(cities).containsAll(listOf("全国", "北京")) }
        click(cities, "确定")
        // Confirming with no city selected is rejected with a toast.
        assertEquals("请至少选择一个城市", ShadowToast.getTextOfLatestToast())
        click(cities, "全国")
        click(cities, "北京")
        click(cities, "上海")
        // the delete icon of a chosen city's chip takes it out again
        cities.findViewById<ViewGroup>(R.id.ac_publish_stick_city_selection_ll_selected).getChildAt(2)
            .findViewById<View>(R.id.view_city_selected_iv_deleted).performClick()
        click(cities, "确定")
        // Delivers the city screen's result code and intent to the pin screen as its activity
        // result.
        shadowOf(stick).receiveResult(request, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        // (country 10 + city 2) x 2 trades x 1 product x 2 days
        assertTrue(texts(stick).containsAll(listOf("全国,北京", "¥48.00")))

        click(stick, "确定")
        val pay = next(stick, ChargeSelectionActivity::class.java)
        // The payment screen shows the same 48.00 the pin screen priced.
        assertTrue(texts(pay).contains("48.00"))
        // The order just created is expected to be unpaid.
        assertFalse(api.getPayResult(pay.intent.getStringExtra("id")!!).blockingFirst().data!!.pay_status)
    }

    @Test
    fun favouritesAndTheGreyListShowWhatWasToggledAndRemoveTheSelected() {
        // One login and one main screen serve both lists.
        val main = personTab("13930000022").get()
        listOf("1", "7").forEach { api.toggleProductFavourite(it).blockingFirst() }
        listOf("2", "8").forEach { api.toggleProductGreyList(it).blockingFirst() }
        // The same steps run for both lists. Only the row label, the selection menu item and the
        // screen class differ.
        for ((row, menu) in listOf("我的收藏" to "取消收藏", "灰名单" to "删除灰名单")) {
            click(tabView(main), row)
            val list = next(main, if (row == "灰名单") BlackListActivity::class.java else MyFavouriteActivity::class.java)
            // For each list, `removed` is expected in the first row, which `removeFirst` deletes,
            // and `kept` in the other row.
            val (kept, removed) = if (row == "灰名单") "求购螺纹钢筋" to "吴女士" else "出售无缝钢管" to "周先生"
            // Waits for both entries before removing, so the removal is not run on a half-loaded
            // list.
            Backend.waitFor { texts(list).let { t -> t.any { it.contains(kept) } && t.any { it.contains(removed) } } }
            removeFirst(list, menu)
            waitLater { texts(list).none { it.contains(removed) } }
            assertTrue(texts(list).any { it.contains(kept) })
        }
    }

    @Test
    fun myContactsListThePostsWhosePhoneWasRevealed() {
        // Fetching a post's mobile through the API is what puts that post into this user's
        // contacts.
        val contacts = open("13930000023", "我的联系", MyContactActivity::class.java, "李先生", "郑师傅") {
            listOf("2", "9").forEach { api.getProductMobile(it).blockingFirst() }
        }
        assertTrue(texts(contacts).contains("求购螺纹钢筋二十吨，HRB400"))
        // Checks the order of the two contacts, not just that both are present.
        assertTrue(texts(contacts).indexOf("郑师傅") < texts(contacts).indexOf("李先生"))
        // A mobile revealed after the screen loaded appears only after the list is pulled to
        // refresh.
        api.getProductMobile("4").blockingFirst()
        Screens.pull(contacts.findViewById(R.id.ac_list_rv))
        Backend.waitFor { texts(contacts).contains("赵师傅") }
    }
}
