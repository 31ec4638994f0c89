/*
 * Exercises the product detail screen and the image and video preview it opens, each started by an
 * explicit intent after a new user's main screen is up. open passes the post id and
 * GlobalConfig.location, which newUser has cleared. detail waits for the list's adapter, then
 * returns the first row, the post itself. The login test chains several steps: the guest prompt,
 * login, the favourite and grey list round trip, and paid phone reveals. It spends the remaining
 * reveals directly through the API until the next one sends the user to top up.
 */
package com.fenratix

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.PreviewActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ProductDetailTest {

    @Before
    fun startApp() {
        Screens.newUser()
        Screens.launch(MainActivity::class.java)
    }

    private fun open(id: String): ProductDetailActivity = Screens.launch(ProductDetailActivity::class.java,
        Intent(Screens.app, ProductDetailActivity::class.java).putExtra("id", id).putExtra("location", GlobalConfig.location))

    private fun detail(screen: ProductDetailActivity): View {
        val list = screen.findViewById<RecyclerView>(R.id.ac_product_detail_rv)
        Backend.waitFor { list.adapter != null }
        return Screens.row(list, 0)
    }

    @Test
    fun aPostShowsItsContentItsImagesOpenThePreviewAndItShares() {
        val screen = open("3")
        val detail = detail(screen)
        assertTrue(Screens.shown(detail).containsAll(listOf("王女士", "出租脚手架钢管扣件，按天计费", "可送货上门")))
        val banner = detail.findViewById<Banner<*, *>>(R.id.banner)
        // realCount gives the number of images the banner was handed, two for this post.
        assertEquals(2, (banner.adapter as BannerAdapter<*, *>).realCount)
        // Only image views with a click listener open the preview, and the first one found is
        // tapped.
        Screens.views(banner).filterIsInstance<ImageView>().first { it.hasOnClickListeners() }.performClick()
        val preview = Screens.follow(PreviewActivity::class.java)
        val images = preview.findViewById<Banner<*, *>>(R.id.banner)
        assertTrue(images.isShown && !preview.findViewById<View>(R.id.video_player).isShown)
        assertEquals(2, (images.adapter as BannerAdapter<*, *>).realCount)
        // other posts to guess at below the detail
        val list = screen.findViewById<RecyclerView>(R.id.ac_product_detail_rv)
        assertTrue(Screens.shown(Screens.row(list, 2)).any { it.contains("出售无缝钢管") })

        Screens.tap(screen.window.decorView, "分享")
        Backend.waitFor { screen.supportFragmentManager.findFragmentByTag("share") is ShareDialog }
    }

    @Test
    fun favouriteGreyListAndPhoneAskForLoginAndThePhoneIsShownWhileCallsRemain() {
        val screen = open("3")
        detail(screen)
        val root = screen.window.decorView
        Screens.tap(root, "收藏")
        // As a guest, 收藏 starts the login screen instead of saving.
        assertEquals(LoginActivity::class.java.name, Screens.started()!!.component!!.className)
        Backend.login("13900000021")
        // Each inner list holds the ids the server returns, so [[3], [3]] means post 3 is the only
        // entry in both the favourites and the grey list.
        assertEquals(listOf(listOf("3"), listOf("3")), Screens.favouriteAndGreyList(root))

        Screens.tap(root, "拨打电话")
        // awaitStarted is needed because the dial intent starts only once the server has returned
        // the number.
        assertEquals("tel:13800000003", Screens.awaitStarted().dataString)
        // a new user has three calls: after two more, the next one asks for a top-up
        val api = MQNetworkCenter.getInstance().api
        // These two direct reveals, with post 3's above, spend all three calls, so the next reveal
        // finds none left.
        api.getProductMobile("2").blockingFirst()
        api.getProductMobile("4").blockingFirst()
        val next = open("1")
        // a number in the remark dials without the paid reveal
        val remark = detail(next).findViewById<TextView>(R.id.view_product_detail_tv_comment)
        (remark.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(remark) }
        // started() can be read at once here: the span dials a number already in the text, with no
        // server round trip.
        assertEquals("tel:13800000001", Screens.started()!!.dataString)
        Screens.tap(next.window.decorView, "拨打电话")
        val charge = Screens.awaitStarted()
        assertEquals(ChargeActivity::class.java.name, charge.component!!.className)
        assertEquals(3, charge.getIntExtra("tab", 0))
    }

    @Test
    fun aVideoPreviewShowsThePlayerInsteadOfImages() {
        val preview = Screens.launch(PreviewActivity::class.java,
            Intent(Screens.app, PreviewActivity::class.java).putExtra("video", Backend.server.baseUrl().replace("/api/", "/static/a.mp4")))
        assertTrue(preview.findViewById<View>(R.id.video_player).isShown)
        assertFalse(preview.findViewById<View>(R.id.banner).isShown)
    }

    @Test
    fun aPreviewOpenedPastTheLastThumbnailShowsTheImages() {
        val image = Backend.server.baseUrl().replace("/api/", "/static/product.png")
        val preview = Screens.launch(PreviewActivity::class.java, Intent(Screens.app, PreviewActivity::class.java)
            .putExtra("images", arrayOf(image, image, image)).putExtra("thumb", arrayOf(image)).putExtra("current", 2))
        // current is 2 while only one thumbnail is given, an index past the end of the thumbnail
        // list, and the banner still receives all three images.
        assertEquals(3, (preview.findViewById<Banner<*, *>>(R.id.banner).adapter as BannerAdapter<*, *>).realCount)
    }
}
