package com.fenratix

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.index.product.ProductListActivity
import com.fenratix.ui.view.FilterView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ProductListTest {

    /** Whether a row of the list, as it is laid out, matches. */
    private fun anyRow(screen: ProductListActivity, match: (View) -> Boolean): Boolean {
        val list = screen.findViewById<XRecyclerView>(R.id.ac_publish_list_rv)
        return (0 until list.adapter!!.itemCount).any { match(Screens.row(list, it)) }
    }

    private fun shows(screen: ProductListActivity, text: String) = anyRow(screen) { row -> Screens.shown(row).any { it.contains(text) } }

    @Test
    fun aCategoryListsItsPostsNearbyAndNarrowsByFilterAndCity() {
        Screens.newUser()
        GlobalConfig.location = "116.46,39.92"
        val screen = Screens.launch(ProductListActivity::class.java,
            Intent(Screens.app, ProductListActivity::class.java).putExtra("id", ProductCategory(10L, "出售")))
        val root = screen.window.decorView
        Backend.waitFor { shows(screen, "出售无缝钢管") }
        assertEquals("出售", Screens.title(screen))

        // Robolectric's TabHost takes no taps on a plain tab: select it as the tab's click does
        screen.findViewById<TabHost>(R.id.tabhost).currentTab = 1
        Screens.idle()
        Backend.waitFor { anyRow(screen) { it.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).isShown } }
        Screens.row(screen.findViewById(R.id.ac_publish_list_rv), 0).performClick()
        assertEquals(ProductDetailActivity::class.java.name, Screens.started()!!.component!!.className)

        // the filter drawer: 钢筋 has no post for sale, 钢管 has
        Screens.tap(root, "筛选")
        // the drawer slides open while frames are drawn, which Robolectric doesn't do: end the slide
        screen.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END, false)
        Backend.waitFor { Screens.shown(root).contains("钢筋") }
        Screens.tap(root, "钢筋")
        Screens.tap(root, "确定")
        Backend.waitFor { screen.findViewById<View>(R.id.empty_view).isShown }
        Screens.tap(root, "钢筋")
        Screens.tap(root, "钢管")
        Screens.tap(root, "确定")
        Backend.waitFor { shows(screen, "出售无缝钢管") }

        // the city panel, down to a county: 天津 has no post for sale
        Screens.tap(root, "城市")
        Screens.tap(root, "天津")
        Screens.tap(root, "天津")
        Screens.tap(root, "和平区")
        Backend.waitFor { screen.findViewById<View>(R.id.empty_view).isShown }
        // back up to the province list and close the panel: no place is left in the filter
        Screens.tap(root, "城市")
        Screens.tap(root, "返回上级")
        Screens.tap(root, "返回上级")
        Screens.tap(root, "城市")
        Backend.waitFor { shows(screen, "出售无缝钢管") }

        // confirming a filter whose categories have not come yet picks none
        var picked: List<Int>? = null
        FilterView(screen, null).apply { setFilter(ProductCategory(10L, "出售")); setCallbacks({}, { picked = it }) }
            .findViewById<View>(R.id.view_filter_bt_ok).performClick()
        assertEquals(listOf<Int>(), picked)
    }

    @Test
    fun aPostWithoutTextShowsNoContentWithOrWithoutThe400Label() {
        val post = ProductInfo()
        assertEquals("", post.buildContent(Screens.app).toString())
        post.iPay = true
        assertEquals("400模式", post.buildContent(Screens.app).toString())
    }
}
