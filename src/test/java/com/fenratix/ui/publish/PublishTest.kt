package com.fenratix.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.net.Uri
import android.widget.ImageView
import com.fenratix.network.MQNetworkCenter
import com.fenratix.bean.product.ProductDetail
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.index.IndexFragment
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.view.CameraDialog
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zeus.camerakit.CameraActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.net.URL
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.Backend
import com.fenratix.MainActivity
import com.fenratix.R
import com.fenratix.ui.person.my_publish.MyPublishActivity
import com.fenratix.ui.view.InputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Texts the user sees on a screen. */
fun texts(view: View): List<String> = when {
    !view.isShown -> listOf()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

fun Activity.seen(): List<String> = texts(window.decorView)

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** The toolbar's action ("发布", "确定", "保存"). */
fun Activity.menu() = click(R.id.toolbar_action_menu)

/** Taps the row of a list that shows the text. */
fun RecyclerView.tap(text: String) {
    Backend.waitFor { (0 until childCount).any { texts(getChildAt(it)).contains(text) } }
    (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    Backend.waitFor { true }
}

/** Screen the activity started, as the app starts it, set up and shown. */
inline fun <reified T : Activity> Activity.next(): T {
    val started = shadowOf(this).nextStartedActivity
    assertEquals(T::class.java.name, started.component!!.className)
    return Robolectric.buildActivity(T::class.java, started).setup().get()
}

/** Answers a screen started for result with what the screen itself returned. */
inline fun <reified T : Activity> Activity.answerFrom(act: (T) -> Unit) {
    val started = shadowOf(this).nextStartedActivityForResult
    val screen = Robolectric.buildActivity(T::class.java, started.intent).setup().get()
    Backend.waitFor { true }
    act(screen)
    assertTrue(screen.isFinishing)
    shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    Backend.waitFor { true }
}

/** Every view of a screen with the id, in layout order. */
fun View.all(id: Int): List<View> =
    (if (this.id == id) listOf(this) else listOf()) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(id) } else listOf()

/** Picks the identities on the identity screen that the publish screen opened. */
fun Activity.pickIdentity(vararg titles: String) {
    click(R.id.ac_publish_rl_identity)
    answerFrom<IdentitySelectionActivity> {
        val list = it.findViewById<RecyclerView>(R.id.ac_identity_selection_rv)
        titles.forEach { title -> list.tap(title) }
        it.menu()
    }
}

/** A small photo of a dark disk on a light ground. */
fun photo(name: String, dark: Int): String {
    val bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(Color.rgb(235, 232, 220))
        drawCircle(80f, 60f, 40f, Paint().apply { color = dark })
    }
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file.path
}

/** The album (or camera) the screen opened answers with these pictures. */
fun Activity.album(vararg paths: String) {
    val started = shadowOf(this).nextStartedActivityForResult
    assertEquals("com.huantansheng.easyphotos.PickerActivity", started.intent.component!!.className)
    val photos = ArrayList(paths.map { Photo(it) })
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos))
}

/** Body of a URL the app was given by the server. */
fun fetch(url: String): ByteArray = URL(url).readBytes()

fun FragmentActivity.inputDialog(text: String) {
    Backend.waitFor { supportFragmentManager.fragments.any { it is InputDialog } }
    val dialog = supportFragmentManager.fragments.filterIsInstance<InputDialog>().single()
    dialog.editText!!.setText(text)
    dialog.rootView!!.findViewById<View>(R.id.dialog_bt_ok).performClick()
    Backend.waitFor { true }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Places::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishTest {

    /** The home screen's "+" and one of its publish rows, as a logged-in user. */
    private fun fromHome(mobile: String, row: Int): MainActivity {
        Backend.login(mobile)
        Places.deviceAt()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.fg_index_iv_publish)
        main.click(row)
        return main
    }

    @Test
    fun textPostAppearsInTheHomeFeedAndInMyPosts() {
        val publish = fromHome("13920000001", R.id.fg_index_ll_publish_text).next<PublishActivity>()
        Backend.waitFor { publish.seen().contains("天安门广场") }

        publish.menu()
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast())

        publish.type(R.id.ac_publish_et_content, "出售螺纹钢20吨，价格面议")
        publish.type(R.id.ac_publish_et_last_name, "王")
        publish.type(R.id.ac_publish_et_comment, "当天发货")
        publish.click(R.id.ac_publish_rb_male)
        publish.click(R.id.ac_publish_iv_edit)
        publish.inputDialog("13920000099")
        publish.menu()
        assertEquals("身份不能为空", ShadowToast.getTextOfLatestToast())

        publish.pickIdentity("钢厂", "贸易商")
        assertTrue(publish.seen().toString(), publish.seen().contains("钢厂, 贸易商"))
        publish.menu()
        Backend.waitFor { publish.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = home.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
        Backend.waitFor { feed.productList.any { (it as? ProductInfo)?.content == "出售螺纹钢20吨，价格面议" } }
        val mine = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        Backend.waitFor { mine.seen().any { it.contains("出售螺纹钢20吨，价格面议") } }
        assertTrue(mine.seen().toString(), mine.seen().contains("天安门广场"))
    }

    /** The newest post of the logged-in user, as the detail screen loads it. */
    private fun myNewestDetail(): ProductDetail {
        val api = MQNetworkCenter.getInstance().api
        val id = api.getMyPublishList(1).blockingFirst().data!!.data!!.first().id
        return api.getProductDetail(id, "").blockingFirst().data!!
    }

    @Test
    fun imagePostUploadsEachPictureAndTheDetailShowsThem() {
        val main = fromHome("13920000002", R.id.fg_index_ll_publish_image)
        Backend.waitFor { main.supportFragmentManager.fragments.any { it is CameraDialog } }
        main.supportFragmentManager.fragments.filterIsInstance<CameraDialog>().single()
            .rootView!!.findViewById<View>(R.id.dialog_camera_action_gallery).performClick()
        val publish = main.next<PublishActivity>()
        val grid = publish.findViewById<View>(R.id.ac_publish_ll_images)
        val tube = photo("tube.jpg", Color.DKGRAY)
        val rebar = photo("rebar.jpg", Color.BLACK)
        publish.album(tube, rebar)
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }

        grid.all(R.id.item_image).last().performClick()
        Backend.waitFor { publish.supportFragmentManager.fragments.any { it is CameraDialog } }
        publish.supportFragmentManager.fragments.filterIsInstance<CameraDialog>().single()
            .rootView!!.findViewById<View>(R.id.dialog_camera_action_take_photo).performClick()
        publish.album(photo("shot.jpg", Color.BLUE))
        Backend.waitFor { grid.all(R.id.item_image).size == 4 }
        grid.all(R.id.item_image).first().performClick()
        assertEquals("com.fenratix.utils.PreviewActivity", shadowOf(publish).nextStartedActivity.component!!.className)
        grid.all(R.id.item_image_delete)[1].performClick()
        Backend.waitFor { grid.all(R.id.item_image).size == 3 }

        publish.type(R.id.ac_publish_et_content, "出售无缝钢管两批")
        publish.type(R.id.ac_publish_et_last_name, "李")
        publish.pickIdentity("加工厂")
        publish.menu()
        Backend.waitFor(30) { publish.isFinishing }

        val detail = myNewestDetail()
        assertEquals(1, detail.mediaTypeId)
        assertEquals(2, detail.origin.size)
        val shown = Robolectric.buildActivity(ProductDetailActivity::class.java,
            Intent(main, ProductDetailActivity::class.java).putExtra("id", detail.id)).setup().get()
        Backend.waitFor { shown.seen().contains("出售无缝钢管两批") }
        assertTrue(detail.origin.all { fetch(it).size > 100 })
    }

    @Test
    fun videoPostUploadsTheRecordedFile() {
        val publish = fromHome("13920000003", R.id.fg_index_ll_publish_video).next<PublishActivity>()
        val bytes = ByteArray(2048) { it.toByte() }
        publish.answerFrom<CameraActivity> { camera ->
            camera.click(com.zeus.camerakit.R.id.action_capture)
            val capture = shadowOf(camera).nextStartedActivityForResult
            val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val video = File(camera.filesDir, uri.lastPathSegment!!).apply { writeBytes(bytes) }
            val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            ShadowMediaMetadataRetriever.addFrame(video.path, 1, frame)
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        }
        Backend.waitFor { publish.findViewById<ImageView>(R.id.ac_publish_video).drawable != null }

        publish.type(R.id.ac_publish_et_content, "工地现场视频，钢筋库存")
        publish.type(R.id.ac_publish_et_last_name, "赵")
        publish.pickIdentity("工地")
        publish.menu()
        Backend.waitFor(30) { publish.isFinishing }

        val detail = myNewestDetail()
        assertEquals(2, detail.mediaTypeId)
        assertArrayEquals(bytes, fetch(detail.video))
    }
}
