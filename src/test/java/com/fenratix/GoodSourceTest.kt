package com.fenratix

import androidx.fragment.app.DialogFragment
import com.fenratix.ui.index.product.GoodSourceDetailActivity
import com.fenratix.ui.index.product.GoodSourceListActivity
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.view.ShareDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class GoodSourceTest {

    private fun contacts(list: XRecyclerView) =
        (0 until list.adapter!!.itemCount).flatMap { Screens.shown(Screens.row(list, it)) }.filter { it.contains(" | ") }

    @Test
    fun theListNarrowsToADepartureCityAndADetailRevealsThePhoneAfterLogin() {
        Screens.newUser()
        Screens.launch(MainActivity::class.java)
        val screen = Screens.launch(GoodSourceListActivity::class.java)
        val list = screen.findViewById<XRecyclerView>(R.id.ac_good_source_list_rv)
        Backend.waitFor { contacts(list).size >= 3 }
        assertTrue(contacts(list).containsAll(listOf("周先生 | *******0007", "吴女士 | *******0008", "郑师傅 | *******0009")))

        Screens.tap(screen.window.decorView, "出发城市")
        val dialog = screen.supportFragmentManager.findFragmentByTag("source_pos") as DialogFragment
        val picker = dialog.dialog!!.window!!.decorView
        Screens.tap(picker, "河北")
        Screens.tap(picker, "唐山")
        Screens.tap(picker, "确定")
        Backend.waitFor { contacts(list) == listOf("周先生 | *******0007") }

        Screens.row(list, 0).performClick()
        val detail = Screens.follow(GoodSourceDetailActivity::class.java)
        val root = detail.window.decorView
        Backend.waitFor { Screens.shown(root).contains("联系人:周先生") }
        assertTrue(Screens.shown(root).contains("*******0007"))
        Screens.tap(root, "拨打电话")
        assertEquals(LoginActivity::class.java.name, Screens.started()!!.component!!.className)
        Backend.login("13900000051")
        Screens.tap(root, "拨打电话")
        assertEquals("tel:13800000007", Screens.awaitStarted().dataString)
        assertEquals(listOf(listOf("7"), listOf("7")), Screens.favouriteAndGreyList(root))
        Screens.tap(root, "分享")
        Backend.waitFor { detail.supportFragmentManager.findFragmentByTag("share") is ShareDialog }
    }
}
