/*
 * Drives the goods-source screens against the stub server. The first test narrows the list by a
 * departure city picked in a dialog and opens a detail. It then checks that the list reloads with
 * the filter kept after a stop and restart, and that calling needs a login before it dials the
 * full number. The second test publishes a source with a short contact number and checks that the
 * number is fully masked in search and in the detail.
 */
package com.fenratix

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.index.SearchActivity
import com.fenratix.ui.index.product.GoodSourceAdapter
import com.fenratix.ui.index.product.GoodSourceDetailActivity
import com.fenratix.ui.index.product.GoodSourceListActivity
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.view.ShareDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class GoodSourceTest {

    /**
     * Collects, over every adapter position, the shown texts that contain " | ", which are the
     * contact lines of a name and a masked number.
     */
    private fun contacts(list: XRecyclerView) =
        (0 until list.adapter!!.itemCount).flatMap { Screens.shown(Screens.row(list, it)) }.filter { it.contains(" | ") }

    @Test
    fun theListNarrowsToADepartureCityAndADetailRevealsThePhoneAfterLogin() {
        Screens.newUser()
        Screens.launch(MainActivity::class.java)
        val controller = Robolectric.buildActivity(GoodSourceListActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<XRecyclerView>(R.id.ac_good_source_list_rv)
        Backend.waitFor { contacts(list).size >= 3 }
        // Before login, 11-digit numbers show seven stars and only their last four digits.
        assertTrue(contacts(list).containsAll(listOf("周先生 | *******0007", "吴女士 | *******0008", "郑师傅 | *******0009")))

        Screens.tap(screen.window.decorView, "出发城市")
        val dialog = screen.supportFragmentManager.findFragmentByTag("source_pos") as DialogFragment
        val picker = dialog.dialog!!.window!!.decorView
        Screens.tap(picker, "河北")
        Screens.tap(picker, "唐山")
        Screens.tap(picker, "确定")
        // Equality with a one-item list proves the list narrowed to the picked city's single
        // source, rather than merely containing it.
        Backend.waitFor { contacts(list) == listOf("周先生 | *******0007") }

        Screens.row(list, 0).performClick()
        val detail = Screens.follow(GoodSourceDetailActivity::class.java)
        val root = detail.window.decorView
        Backend.waitFor { Screens.shown(root).contains("联系人:周先生") }
        assertTrue(Screens.shown(root).contains("*******0007"))
        // back on the list, it reloads with the departure city still chosen
        val adapter = list.adapter as GoodSourceAdapter
        // Keeps the first item object; after the stop and restart, waiting for a different
        // instance proves the list was fetched again even though its content is the same.
        val shown = adapter.data.first()
        controller.pause().stop().start().resume()
        Backend.waitFor { adapter.data.firstOrNull() !== shown }
        assertEquals(listOf("周先生 | *******0007"), contacts(list))

        // Without a token, the call button starts LoginActivity instead of dialing.
        Screens.tap(root, "拨打电话")
        assertEquals(LoginActivity::class.java.name, Screens.started()!!.component!!.className)
        // Backend.login stores a token without going through the login screen, so the same tap now
        // dials.
        Backend.login("13900000051")
        Screens.tap(root, "拨打电话")
        assertEquals("tel:13800000007", Screens.awaitStarted().dataString)
        assertEquals(listOf(listOf("7"), listOf("7")), Screens.favouriteAndGreyList(root))
        Screens.tap(root, "分享")
        Backend.waitFor { detail.supportFragmentManager.findFragmentByTag("share") is ShareDialog }
    }

    @Test
    fun aGoodsSourceWithAShortNumberShowsInSearchResultsAndItsDetail() {
        Screens.newUser()
        Backend.login("13900000052")
        val api = MQNetworkCenter.getInstance().api
        api.publishGoodSource("110000,110100,110105", "130000,130200,130202", 2, "3", "3", "", "12", 1, 800, 1,
            "短号钢材", "2026-01-05 全天", "全现金", "", 1, intArrayOf(5), "钱先生", 12345).blockingFirst()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = search.findViewById<EditText>(R.id.ac_search_et_input)
        input.setText("短号钢材")
        // Sending the search action runs the query as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<XRecyclerView>(R.id.ac_search_rv_result)
        Backend.waitFor { list.isShown && list.adapter!!.itemCount > 0 }
        // The short number 12345 shows as seven stars with no digits at all.
        assertEquals(listOf("钱先生 | *******"), contacts(list))

        // The fresh user has published only this source, so single() picks its id; it fails if
        // there are none or several.
        val id = api.getMyPublishList(1).blockingFirst().data!!.data!!.single().id
        val detail = Screens.launch(GoodSourceDetailActivity::class.java, Intent(Screens.app, GoodSourceDetailActivity::class.java).putExtra("id", id))
        Backend.waitFor { Screens.shown(detail.window.decorView).contains("联系人:钱先生") }
        assertTrue(Screens.shown(detail.window.decorView).contains("*******"))
    }
}
