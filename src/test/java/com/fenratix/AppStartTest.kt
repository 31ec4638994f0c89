/*
 * Starts MainActivity with the stub server already running and checks that all four bottom tabs
 * exist. It then waits until the home feed holds posts and the first post's text is drawn. Finally
 * it prints the visible texts, saves a PNG of the whole window and checks the four tab labels.
 */
package com.fenratix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.index.IndexFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app as it starts, against the backend replacement. Also the start command of the README: it
 * prints the texts of the first screen and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun startsWithItsTabsAndTheHomeFeedShowsTheServersPosts() {
        // Touching Backend.server here is what starts it, before MainActivity is built.
        println("backend replacement: " + Backend.server.baseUrl())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (id in listOf(R.id.navigation_nbi_index, R.id.navigation_nbi_message, R.id.navigation_nbi_person, R.id.navigation_nbi_shop)) {
            assertNotNull(activity.findViewById<View>(id))
        }
        val feed = activity.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
        // There are two waits: one for the posts to arrive from the server, and one for the first
        // post's text to reach the screen.
        Backend.waitFor { feed.productList.isNotEmpty() }
        val root = activity.window.decorView
        val first = feed.productList.filterIsInstance<ProductInfo>().first().content
        Backend.waitFor { Screens.shown(root).any { it.contains(first) } }
        println("first screen: " + Screens.shown(root).joinToString(" | "))
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp-xhdpi
        // qualifiers above set.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshots").mkdirs()
        File("target/screenshots/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(Screens.shown(root).containsAll(listOf("首页", "消息", "商城", "我的")))
    }
}
