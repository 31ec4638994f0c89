/*
 * Tests the home tab, with a new user before each test. The first test publishes two posts as a
 * logged-in user, resets the user and grants location permission and a GPS fix. It then checks the
 * location string, the banners, the category grid and a first page of ten posts, then distances
 * after a pull to refresh and a second page after scrolling to the end; a finally block deletes
 * the posts. The second test clicks feed rows, header icons and grid items and checks which
 * activity each one starts, including the toast shown when storage permission is denied.
 */
package com.fenratix

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.fenratix.bean.ProductCategory
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.data.rebar.RebarActivity
import com.fenratix.ui.index.IndexFragment
import com.fenratix.ui.index.SearchActivity
import com.fenratix.ui.index.more.MoreActivity
import com.fenratix.ui.index.product.GoodSourceDetailActivity
import com.fenratix.ui.index.product.GoodSourceListActivity
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.index.product.ProductListActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home tab: banners, category grid, the paged feed and what its rows and icons open. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Before
    fun newUser() = Screens.newUser()

    private fun feed(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()

    @Test
    fun feedShowsBannersCategoriesAndPostsNearTheDeviceAndPagesOnScroll() {
        // two posts more than a page holds, removed at the end
        val token = Backend.login("13900000011")
        val api = MQNetworkCenter.getInstance().api
        repeat(2) { api.publishText("116.4", "39.9", "北京", "分页用的第${it}条", "王", 13900000011, 0, "", null, null).blockingFirst() }
        // The user is reset after publishing, so the feed loads for a new user; the saved token is
        // put back in finally for the deletion.
        Screens.newUser()
        val locations = Screens.app.getSystemService(LocationManager::class.java)
        shadowOf(Screens.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 39.92; longitude = 116.46; time = System.currentTimeMillis() })
        try {
            val main = Screens.launch(MainActivity::class.java)
            // GlobalConfig.location puts longitude first: latitude 39.92 and longitude 116.46 give
            // "116.46,39.92".
            Backend.waitFor { GlobalConfig.location == "116.46,39.92" }
            val fragment = feed(main)
            val list = main.findViewById<XRecyclerView>(R.id.fg_index_data)
            // The first page holds exactly ten posts; the further posts are only asserted after
            // scrolling to the end.
            Backend.waitFor { fragment.banner.isNotEmpty() && fragment.productList.size == 10 }
            val banner = Screens.row(list, 0).findViewById<Banner<*, *>>(R.id.item_index_header_iv_banner)
            assertEquals(2, (banner.adapter as BannerAdapter<*, *>).realCount)
            assertEquals(listOf("出售", "求购", "出租", "求租", "重量换算", "找活", "充值中心", "更多"), Screens.shown(Screens.row(list, 1)))

            Screens.pull(list)
            // Rows 0 and 1 are the header and the grid, and posts begin at row 3, so only rows
            // from there on are searched for a visible distance label.
            Backend.waitFor {
                (3 until list.adapter!!.itemCount).any { Screens.row(list, it).findViewById<TextView>(R.id.item_index_message_detail_tv_distance)?.isShown == true }
            }
            Screens.scrollToEnd(list)
            Backend.waitFor { fragment.productList.size > 10 }
        } finally {
            GlobalConfig.token = token
            // The ids of the user's published posts on page 1 are joined with commas and deleted
            // in one call.
            val mine = api.getMyPublishList(1).blockingFirst().data!!.data!!.joinToString(",") { it.id!! }
            api.deleteMyPublish(mine).blockingFirst()
        }
    }

    @Test
    fun rowsIconsAndCategoriesOpenTheirScreens() {
        val main = Screens.launch(MainActivity::class.java)
        val fragment = feed(main)
        val list = main.findViewById<XRecyclerView>(R.id.fg_index_data)
        Backend.waitFor { fragment.productList.isNotEmpty() }

        // first throws if the feed has no post of the wanted kind, so the server data must hold
        // posts with isCallCar both false and true.
        val product = fragment.productList.first { !it.isCallCar }
        // Feed index i sits at row i + 3, so the first post is row 3.
        Screens.row(list, fragment.productList.indexOf(product) + 3).performClick()
        // Posts without isCallCar open ProductDetailActivity and those with it open
        // GoodSourceDetailActivity, each given the post id in the "id" extra.
        assertEquals(product.id, Screens.started()!!.also { assertEquals(ProductDetailActivity::class.java.name, it.component!!.className) }.getStringExtra("id"))
        val goods = fragment.productList.first { it.isCallCar }
        Screens.row(list, fragment.productList.indexOf(goods) + 3).performClick()
        assertEquals(goods.id, Screens.started()!!.also { assertEquals(GoodSourceDetailActivity::class.java.name, it.component!!.className) }.getStringExtra("id"))

        val header = Screens.row(list, 0)
        header.findViewById<View>(R.id.item_index_header_iv_tube).performClick()
        // The default of -1 tells a missing "type" extra apart from the 0 sent by the tube icon;
        // the fixture icon sends 1.
        assertEquals(0, Screens.started()!!.also { assertEquals(RebarActivity::class.java.name, it.component!!.className) }.getIntExtra("type", -1))
        header.findViewById<View>(R.id.item_index_header_iv_fixture).performClick()
        assertEquals(1, Screens.started()!!.getIntExtra("type", -1))
        header.findViewById<View>(R.id.item_index_header_iv_source_message).performClick()
        assertEquals(GoodSourceListActivity::class.java.name, Screens.started()!!.component!!.className)
        header.findViewById<View>(R.id.item_index_header_rl_search).performClick()
        assertEquals(SearchActivity::class.java.name, Screens.started()!!.component!!.className)

        val grid = Screens.row(list, 1)
        Screens.tap(grid, "出售")
        val opened = Screens.started()!!
        assertEquals(ProductListActivity::class.java.name, opened.component!!.className)
        assertEquals(10L, (opened.getSerializableExtra("id") as ProductCategory).id)
        // "更多" needs the storage permission
        shadowOf(Screens.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Screens.tap(grid, "更多")
        // With storage permission denied, the grid item starts nothing and only shows the toast.
        assertNull(Screens.started())
        assertEquals("该功能被禁止，请重启APP并授予读写权限", ShadowToast.getTextOfLatestToast())
        shadowOf(Screens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Screens.tap(grid, "更多")
        assertEquals(MoreActivity::class.java.name, Screens.started()!!.component!!.className)
    }
}
