/*
 * Tests the main shell, with a new user before each test. The first test checks that the message
 * tab needs a login and shows after one, and that the shop tab opens a web page. It also checks
 * that share dialogs report failure or closing to their callbacks and that the publish button
 * reveals its four rows. The second test follows the update flow from the server's report, through
 * a prompt that survives recreation and the install permission, to a byte-exact download, also
 * from a chunked server.
 */
package com.fenratix

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.message.MessageFragment
import com.fenratix.ui.view.AlertDialog
import com.fenratix.ui.view.DownloadDialog
import com.sun.net.httpserver.HttpServer
import com.fenratix.ui.view.ShareDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** The app's shell around its tabs: login-gated tabs, shop, share, publish rows, update. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Before
    fun newUser() = Screens.newUser()

    @Test
    fun messageTabOpensAfterLoginShopShareAndPublishRowsWork() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.navigation_nbi_message).performClick()
        // While logged out, the message tab starts LoginActivity instead of switching tabs.
        assertEquals(LoginActivity::class.java.name, Screens.started()?.component?.className)
        Backend.login("13900000001")
        // Pause and resume make the activity run its resume path after Backend.login has stored
        // the token.
        controller.pause().resume()
        Screens.idle()
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().isVisible)
        assertTrue(Screens.shown(main.window.decorView).containsAll(listOf("消息", "系统消息")))

        main.findViewById<View>(R.id.navigation_nbi_shop).performClick()
        val shop = Screens.started()!!
        assertEquals(WebViewActivity::class.java.name, shop.component!!.className)
        assertEquals(GlobalConfig.SHOP_URL, shop.getStringExtra("url"))

        Screens.tap(main.window.decorView, "分享")
        Backend.waitFor { main.supportFragmentManager.findFragmentByTag("share") is ShareDialog }
        // a share sheet tells its caller how the share ended: QQ is missing here, or the user closed it
        var outcome = ""
        for (target in listOf(R.id.d_share_iconview_qq_friend, R.id.d_share_ib_dismiss)) {
            // A fresh dialog is shown for each target; only the fail callback's detail text or the
            // cancel callback can change outcome.
            ShareDialog(filePath = "share.jpg", callbackFail = { _, detail -> outcome = detail }, callbackCancel = { outcome = "closed" })
                .show(main.supportFragmentManager, "outcome")
            Screens.idle()
            main.supportFragmentManager.findFragmentByTag("outcome")!!.requireView().findViewById<View>(target).performClick()
            Screens.idle()
            assertEquals(if (target == R.id.d_share_ib_dismiss) "closed" else "QQ is not installed", outcome)
        }

        val rows = listOf(R.id.fg_index_ll_publish_text, R.id.fg_index_ll_publish_image,
            R.id.fg_index_ll_publish_video, R.id.fg_index_ll_publish_car).map { main.findViewById<View>(it) }
        // The four publish rows stay hidden until the publish button is tapped.
        assertTrue(rows.none { it.isShown })
        main.findViewById<View>(R.id.fg_index_iv_publish).performClick()
        assertTrue(rows.all { it.isShown })
    }

    @Test
    fun anUpdateTheServerReportsIsPromptedAndItsDownloadWritesTheServedFile() {
        Screens.launch(MainActivity::class.java)
        // The first launch only stores the server's update info; the prompt is checked on the next
        // activity.
        Backend.waitFor { GlobalConfig.updateInfo?.isUpdate == true }
        // the next start prompts for the update the server reported, again after the screen turns
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.idle()
        // Recreation rebuilds the activity, and the prompt must still be found under the update
        // tag afterwards.
        controller.recreate()
        Screens.idle()
        val main = controller.get()
        val prompt = main.supportFragmentManager.findFragmentByTag("update") as AlertDialog
        assertEquals("检测到新版本1.1.0", prompt.requireView().findViewById<TextView>(R.id.dialog_alert_title).text.toString())
        prompt.requireView().findViewById<View>(R.id.dialog_alert_confirm).performClick()
        Screens.idle()
        // installing needs the unknown-sources permission, granted in the settings screen
        val permission = main.supportFragmentManager.findFragmentByTag("permission") as AlertDialog
        permission.requireView().findViewById<View>(R.id.dialog_alert_confirm).performClick()
        // nextStartedActivityForResult exposes the settings intent, so its result can be delivered
        // by hand below.
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        // the settings screen answers "cancelled" whatever the user did there
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // isUpdate turns false once the download has finished and the install intent has been
        // started.
        Backend.waitFor { GlobalConfig.updateInfo?.isUpdate == false }
        val install = Screens.started()!!
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's data names the downloaded file by its last path segment, inside the
        // external files directory.
        val file = File(main.getExternalFilesDir(null), install.data!!.lastPathSegment!!)
        val apk = javaClass.getResourceAsStream("/stubserver/data/app.apk")!!.readBytes()
        assertArrayEquals(apk, file.readBytes())
        // a server that sends the file without its length (chunked) serves it as well
        val chunked = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/app.apk") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(apk) } }
            start()
        }
        // The stored update info is pointed at this server and marked as pending again, then the
        // download dialog is shown directly.
        GlobalConfig.updateInfo!!.apply { url = "http://127.0.0.1:${chunked.address.port}/app.apk"; isUpdate = true }
        DownloadDialog().show(main.supportFragmentManager, "download")
        Backend.waitFor { GlobalConfig.updateInfo?.isUpdate == false }
        chunked.stop(0)
        assertArrayEquals(apk, File(main.getExternalFilesDir(null), Screens.started()!!.data!!.lastPathSegment!!).readBytes())
        // the closed prompt, shown again and closed at once, stays closed
        prompt.show(main.supportFragmentManager, "update")
        // The show and the dismissal are both queued transactions; after idling, both have run and
        // no fragment remains under the tag.
        prompt.dismissAllowingStateLoss()
        Screens.idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("update"))
    }
}
