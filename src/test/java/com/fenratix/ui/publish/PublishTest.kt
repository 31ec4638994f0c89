/*
 * Drives the publish flows under Robolectric, with Places as the Geocoder and native graphics so
 * that bitmaps can really be drawn and compressed. Each test logs in with its own mobile number,
 * then reaches PublishActivity from the home screen or from my posts. It acts through the
 * user-level helpers of this package and replies to every screen the publish screen starts for
 * result. Outcomes are checked three ways: by toasts, by freshly built feed, detail and my-posts
 * screens, and by reading posts back through MQNetworkCenter's API. After each test, the logged-in
 * user's posts are deleted.
 */
package com.fenratix.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.fenratix.Backend
import com.fenratix.MainActivity
import com.fenratix.R
import com.fenratix.bean.product.ProductDetail
import com.fenratix.bean.product.ProductInfo
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.index.IndexFragment
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.my_publish.MyPublishActivity
import com.fenratix.ui.view.CameraDialog
import com.fenratix.ui.view.ChargeHintDialog
import com.zeus.camerakit.CameraActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Posts from the home screen's "+" rows (text, images, video), the map position picker and editing
 * a post from my posts, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Places::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishTest {

    /**
     * Runs while the test's last login is still active. deleteMyPosts therefore removes only that
     * user's posts.
     */
    @After
    fun removePosts() = deleteMyPosts()

    /** The home screen's "+" and one of its publish rows, as a logged-in user. */
    private fun fromHome(mobile: String, row: Int, fix: Boolean = true): MainActivity {
        // Logs in and seeds the location before MainActivity is built. With fix = false, only
        // permissions are granted.
        Backend.login(mobile)
        Places.deviceAt(fix = fix)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first click opens the publish choices on the home screen. The second click starts
        // whatever that row starts, which callers read from the returned activity.
        main.click(R.id.fg_index_iv_publish)
        main.click(row)
        return main
    }

    @Test
    fun textPostAppearsInTheHomeFeedAndInMyPosts() {
        val publish = fromHome("13920000001", R.id.fg_index_ll_publish_text).next<PublishActivity>()
        // The nearest Places entry, Tiananmen, appearing on screen shows that reverse geocoding of
        // the default fix has finished.
        Backend.waitFor { publish.seen().contains("天安门广场") }

        // The toasts pin the order of the publish checks: empty text, then phone format, then
        // identity. Each menu() is read through the latest toast.
        publish.menu()
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast())

        publish.type(R.id.ac_publish_et_content, "出售螺纹钢20吨，价格面议")
        publish.type(R.id.ac_publish_et_last_name, "王")
        publish.type(R.id.ac_publish_et_comment, "当天发货")
        publish.click(R.id.ac_publish_rb_male)
        // The dashed number fails the phone check. The number is then replaced through the edit
        // icon's input dialog with eleven plain digits.
        publish.type(R.id.ac_publish_et_phone, "139-2000-0099")
        publish.menu()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        publish.click(R.id.ac_publish_iv_edit)
        publish.inputDialog("13920000099")
        publish.menu()
        assertEquals("身份不能为空", ShadowToast.getTextOfLatestToast())

        // Two picked identities come back and show joined by ", ".
        publish.pickIdentity(R.id.ac_publish_rl_identity, "钢厂", "贸易商")
        assertTrue(publish.seen().toString(), publish.seen().contains("钢厂, 贸易商"))
        publish.menu()
        Backend.waitFor { publish.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        // A fresh MainActivity reloads the feed. productList can hold items other than
        // ProductInfo, hence the safe cast.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = home.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
        Backend.waitFor { feed.productList.any { (it as? ProductInfo)?.content == "出售螺纹钢20吨，价格面议" } }
        val mine = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        Backend.waitFor { mine.seen().any { it.contains("出售螺纹钢20吨，价格面议") } }
        assertTrue(mine.seen().toString(), mine.seen().contains("天安门广场"))
    }

    /** The newest post of the logged-in user, as the detail screen loads it. */
    private fun myNewestDetail(): ProductDetail {
        // Takes the first entry of page 1 of my posts as the newest. The !! makes the test fail if
        // the backend returns no data.
        val api = MQNetworkCenter.getInstance().api
        val id = api.getMyPublishList(1).blockingFirst().data!!.data!!.first().id
        return api.getProductDetail(id, "").blockingFirst().data!!
    }

    @Test
    fun imagePostUploadsEachPictureAndTheDetailShowsThem() {
        // The image row opens a CameraDialog on the home screen. Choosing the gallery starts
        // PublishActivity, which itself opens the picker that album() answers.
        val main = fromHome("13920000002", R.id.fg_index_ll_publish_image)
        main.dialog<CameraDialog>().findViewById<View>(R.id.dialog_camera_action_gallery).performClick()
        val publish = main.next<PublishActivity>()
        val grid = publish.findViewById<View>(R.id.ac_publish_ll_images)
        val tube = photo("tube.jpg", Color.DKGRAY)
        val rebar = photo("rebar.jpg", Color.BLACK)
        publish.album(tube, rebar)
        // Two photos plus one more cell make 3. The extra last cell is the one tapped to add more
        // pictures.
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }

        grid.all(R.id.item_image).last().performClick()
        // Taking a photo is answered through album() as well, which asserts the same
        // PickerActivity.
        publish.dialog<CameraDialog>().findViewById<View>(R.id.dialog_camera_action_take_photo).performClick()
        publish.album(photo("shot.jpg", Color.BLUE))
        Backend.waitFor { grid.all(R.id.item_image).size == 4 }
        // A tap on a picture cell starts the preview screen.
        grid.all(R.id.item_image).first().performClick()
        assertEquals("com.fenratix.utils.PreviewActivity", shadowOf(publish).nextStartedActivity.component!!.className)
        // Deletes rebar.jpg, the second cell, leaving tube, shot and the add cell.
        grid.all(R.id.item_image_delete)[1].performClick()
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }

        publish.type(R.id.ac_publish_et_content, "出售无缝钢管两批")
        publish.type(R.id.ac_publish_et_last_name, "李")
        publish.pickIdentity(R.id.ac_publish_rl_identity, "加工厂")
        publish.menu()
        // Uploads get the longer wait, passed as 30.
        Backend.waitFor(30) { publish.isFinishing }

        val detail = myNewestDetail()
        // The two stored pictures are tube.jpg and shot.jpg, because rebar.jpg was deleted before
        // posting.
        assertEquals(1, detail.mediaTypeId)
        assertEquals(2, detail.origin.size)
        val shown = Robolectric.buildActivity(ProductDetailActivity::class.java,
            Intent(main, ProductDetailActivity::class.java).putExtra("id", detail.id)).setup().get()
        Backend.waitFor { shown.seen().contains("出售无缝钢管两批") }
        // Collects every ImageView under a view, depth first.
        fun pictures(view: View): List<ImageView> = if (view is ImageView) listOf(view) else
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { pictures(group.getChildAt(it)) } } ?: listOf()
        // the photos are landscape, the error placeholder square
        Backend.waitFor { pictures(shown.findViewById(R.id.banner)).any { it.drawable?.let { d -> d.intrinsicWidth > d.intrinsicHeight } == true } }
        // Each stored picture URL must serve more than 100 bytes, so an empty body fails.
        assertTrue(detail.origin.all { fetch(it).size > 100 })
    }

    @Test
    fun videoPostUploadsTheRecordedFile() {
        val publish = fromHome("13920000003", R.id.fg_index_ll_publish_video).next<PublishActivity>()
        // Holds 2048 bytes counting 0 to 255 and repeating, with toByte wrapping values above 127
        // to negatives. The upload is compared against them byte for byte.
        val bytes = ByteArray(2048) { it.toByte() }
        publish.answerFrom<CameraActivity> { camera ->
            camera.click(com.zeus.camerakit.R.id.action_capture)
            val capture = shadowOf(camera).nextStartedActivityForResult
            // The test writes the bytes into filesDir under the name given by the output URI's
            // last segment, as the platform camera would.
            val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val video = File(camera.filesDir, uri.lastPathSegment!!).apply { writeBytes(bytes) }
            val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            // Registers a frame for that path, so that reading a frame from the video works. The
            // wait below then sees the thumbnail set.
            ShadowMediaMetadataRetriever.addFrame(video.path, 1, frame)
            // Replies RESULT_OK with no data, as CameraActivityTest does. CameraActivity then
            // finishes with the file path.
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        }
        Backend.waitFor { publish.findViewById<ImageView>(R.id.ac_publish_video).drawable != null }

        publish.type(R.id.ac_publish_et_content, "工地现场视频，钢筋库存")
        publish.type(R.id.ac_publish_et_last_name, "赵")
        publish.pickIdentity(R.id.ac_publish_rl_identity, "工地")
        publish.menu()
        Backend.waitFor(30) { publish.isFinishing }

        val detail = myNewestDetail()
        assertEquals(2, detail.mediaTypeId)
        // The bytes downloaded from the stored video URL must equal the recorded ones.
        assertArrayEquals(bytes, fetch(detail.video))
    }

    @Test
    fun aPostPastTheFreeQuotaOpensTheQuotaPrompt() {
        Backend.login("13920000005")
        val api = MQNetworkCenter.getInstance().api
        // Three posts are made directly through the API, so the fourth one, made from the screen,
        // is past the free quota.
        repeat(3) {
            api.publishText("116.397500", "39.908700", "天安门广场", "求购钢管第${it + 1}批", "孙", 13920000005, 0, "", 1, intArrayOf(2)).blockingFirst()
        }
        val home = fromHome("13920000005", R.id.fg_index_ll_publish_text)
        // The screen is built through a controller rather than next(), so that it can be recreated
        // below.
        val controller = Robolectric.buildActivity(PublishActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val publish = controller.get()
        Backend.waitFor { publish.seen().contains("天安门广场") }
        // This user's identity row is hidden, so content alone is enough to reach the quota check.
        assertFalse(publish.findViewById<View>(R.id.ac_publish_rl_identity).isShown)
        publish.type(R.id.ac_publish_et_content, "求购钢管第四批")
        publish.menu()

        val prompt = publish.dialog<ChargeHintDialog>()
        assertTrue(texts(prompt).contains("您免费次数已用完，选择会员充值"))
        prompt.tap("去充值")
        // The started ChargeActivity must carry tab = 4. Because the default is 0, a missing extra
        // fails the check.
        assertEquals(4, publish.next<ChargeActivity>().intent.getIntExtra("tab", 0))
        assertFalse(publish.isFinishing)
        // the prompt open while the screen turns closes without a crash
        publish.menu()
        publish.dialog<ChargeHintDialog>()
        // Recreates the screen while the prompt is open. The new activity's fragment manager must
        // hold no ChargeHintDialog.
        controller.recreate()
        Backend.waitFor { true }
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is ChargeHintDialog })
    }

    @Test
    fun withoutALocationFixThePostHasNoPositionAndTheMapReturnsNone() {
        // With fix = false there is no position, so the first publish attempt stops at the
        // position check.
        val publish = fromHome("13920000007", R.id.fg_index_ll_publish_text, fix = false).next<PublishActivity>()
        publish.type(R.id.ac_publish_et_content, "求购角钢")
        publish.menu()
        assertEquals("位置不能为空", ShadowToast.getTextOfLatestToast())
        publish.click(R.id.ac_publish_rl_position)
        // Confirming the map without choosing anything still leaves the position empty.
        publish.answerFrom<MapActivity> { it.menu() }
        publish.menu()
        assertEquals("位置不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapReturnsANearbyOrSearchedPlaceAndKeepsItInHistory() {
        val publish = fromHome("13920000004", R.id.fg_index_ll_publish_text).next<PublishActivity>()
        Backend.waitFor { publish.seen().contains("天安门广场") }
        publish.click(R.id.ac_publish_rl_position)
        publish.answerFrom<MapActivity> { map ->
            val nearby = map.findViewById<View>(R.id.ac_map_rv_current)
            // Nearby results come from Places.getFromLocation. Both Beijing entries must show and
            // the Shanghai one must not.
            Backend.waitFor { texts(nearby).containsAll(listOf("天安门广场", "故宫博物院")) }
            assertFalse(texts(nearby).contains("上海钢材市场"))
            map.findViewById<EditText>(R.id.ac_map_et_search).apply {
                // "钢材" matches only the Shanghai entry, so the list becomes its name and address
                // line.
                setText("钢材")
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            Backend.waitFor { texts(nearby) == listOf("上海钢材市场", "上海市宝山区长江路") }
            // Confirming returns the searched place to the publish screen.
            map.menu()
        }
        assertTrue(publish.seen().contains("上海钢材市场"))

        publish.click(R.id.ac_publish_rl_position)
        // In the second visit, 故宫博物院 is tapped and then the history tab is opened. History holds
        // only the Shanghai place, and the saved post still carries Shanghai.
        publish.answerFrom<MapActivity> { map ->
            Backend.waitFor { texts(map.findViewById(R.id.ac_map_rv_current)).contains("故宫博物院") }
            map.tap("故宫博物院")
            map.tap("历史位置")
            assertEquals(listOf("上海钢材市场", "上海市宝山区长江路"), texts(map.findViewById(R.id.ac_map_rv_history)))
            map.menu()
        }
        publish.type(R.id.ac_publish_et_content, "上海提货")
        publish.type(R.id.ac_publish_et_last_name, "周")
        publish.pickIdentity(R.id.ac_publish_rl_identity, "贸易商")
        publish.menu()
        Backend.waitFor { publish.isFinishing }
        val api = MQNetworkCenter.getInstance().api
        val post = api.getPublishEditInfo(api.getMyPublishList(1).blockingFirst().data!!.data!!.first().id).blockingFirst().data!!
        assertEquals("上海钢材市场", post.address)
        // Coordinates must equal the Shanghai entry of Places within 1e-6.
        assertEquals(31.3456, post.latitude, 1e-6)
        assertEquals(121.4567, post.longitude, 1e-6)
    }

    @Test
    fun editingAnImagePostFromMyPostsSavesItsPictureChangesAndShowsTheChange() {
        Backend.login("13920000006")
        Places.deviceAt()
        val media = arrayOf("image/a.jpg", "image/b.jpg")
        // Creates an image post with two media paths through the API, then logs in again before
        // opening my posts.
        MQNetworkCenter.getInstance().api.publishImage("116.397500", "39.908700", "天安门广场", "出售工字钢", "吴",
            13920000006, 0, "自提", 1, intArrayOf(1), media).blockingFirst()
        Backend.login("13920000006")
        val mine = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        mine.tap("编辑")
        // Waits until tapping 编辑 has started a screen, before next() reads it.
        Backend.waitFor { shadowOf(mine).peekNextStartedActivity() != null }
        val edit = mine.next<PublishActivity>()
        assertEquals("出售工字钢", edit.findViewById<EditText>(R.id.ac_publish_et_content).text.toString())
        assertEquals("自提", edit.findViewById<EditText>(R.id.ac_publish_et_comment).text.toString())
        assertTrue(edit.seen().contains("天安门广场"))
        val grid = edit.findViewById<View>(R.id.ac_publish_ll_images)
        // Two stored pictures plus the add cell make 3.
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }
        // Deletes a.jpg, the first cell, leaving b.jpg and the add cell.
        grid.all(R.id.item_image_delete)[0].performClick()
        Backend.waitFor { grid.all(R.id.item_image).size == 2 }
        // The last cell is the add cell. Through the gallery it opens the picker that album()
        // answers.
        grid.all(R.id.item_image).last().performClick()
        edit.dialog<CameraDialog>().findViewById<View>(R.id.dialog_camera_action_gallery).performClick()
        edit.album(photo("channel.jpg", Color.DKGRAY))
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }

        edit.type(R.id.ac_publish_et_content, "出售工字钢，另有槽钢")
        edit.menu()
        Backend.waitFor(30) { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val detail = myNewestDetail()
        assertEquals("出售工字钢，另有槽钢", detail.content)
        assertEquals(2, detail.origin.size)
        // The kept b.jpg stays first, and the newly uploaded picture comes second.
        assertEquals("b.jpg", detail.origin[0].substringAfterLast('/'))
        assertTrue(fetch(detail.origin[1]).size > 100)
        // A new MyPublishActivity loads the list again and must show the edited text.
        val again = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        Backend.waitFor { again.seen().any { it.contains("出售工字钢，另有槽钢") } }
    }
}
