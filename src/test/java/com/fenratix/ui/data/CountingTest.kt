package com.fenratix.ui.data

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenratix.Backend
import com.fenratix.GlobalConfig
import com.fenratix.MainActivity
import com.fenratix.R
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.TubeOrder
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.data.rebar.RebarActivity
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.view.ChargeHintDialog
import com.fenratix.ui.view.CircleCountingView
import com.fenratix.ui.view.CropImageView
import com.fenratix.ui.view.RebarImageView
import com.fenratix.wxapi.WXEntryActivity
import com.huantansheng.easyphotos.PickerActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Dark disks (x, y, r) on a light ground, as a picture file. */
fun picture(name: String, vararg disks: Int, width: Int = 400, height: Int = 300): String {
    // Disks come as triples of x, y and radius in picture pixels, so their count must be a
    // multiple of three; picture("a", 10, 20, 5) draws one disk of radius 5 at (10, 20) on a 400
    // by 300 ground.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(230, 230, 225))
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(40, 40, 45) }
    for (i in disks.indices step 3) canvas.drawCircle(disks[i].toFloat(), disks[i + 1].toFloat(), disks[i + 2].toFloat(), paint)
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg")
    // The JPEG is written at quality 95 into the app's cache, and its path is returned, the form
    // that both pick and the upload take.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file.path
}

/**
 * The device's media store, which Robolectric lacks: each new picture row is a file of the app's
 * cache. (The storage state of the device's folders is set in openHub.)
 */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    /**
     * Each insert returns a new row uri ending in the current nanosecond clock, so two inserts get
     * different rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${System.nanoTime()}")
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply {
            // A query answers one row whose DATA column is a cache file named after the uri's last
            // segment, created empty if missing; the tube test later finds a non-empty media_ file
            // there.
            addRow(arrayOf(File(context!!.cacheDir, "media_${uri.lastPathSegment}.jpg").apply { createNewFile() }.path))
        }
    override fun getType(uri: Uri) = "image/jpeg"
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Touches a view at (x, y) in its own coordinates: down, optional moves, up. */
fun touch(view: View, vararg points: Float) {
    val time = SystemClock.uptimeMillis()
    for (i in points.indices step 2) {
        // The first point is always the down and the last the up. With a single point the down
        // branch wins and no up is sent, and two points make a plain tap.
        val action = when (i) {
            0 -> MotionEvent.ACTION_DOWN
            points.size - 2 -> MotionEvent.ACTION_UP
            else -> MotionEvent.ACTION_MOVE
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i], points[i + 1], 0))
    }
}

/** Draws the window as the screen would, so views that set up in onDraw do so. */
fun render(activity: Activity) {
    val root = activity.window.decorView
    // The bitmap takes the decor view's laid-out size, so the window must already be laid out, as
    // setup() leaves it.
    root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
}

/** The next screen the activity started, built and shown as the system would. */
fun next(activity: Activity): ActivityController<Activity> {
    // Reading the started intent removes it from the shadow's queue, so each started screen can be
    // followed only once.
    val intent = shadowOf(activity).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
}

/**
 * The counting hub as the home screen's icon opens it (tube or rebar icon); the user grants the
 * storage and camera permissions when the hub asks for them.
 */
fun openHub(icon: Int): Activity {
    // Backend.server is touched first, as Screens.newUser does, so the server is up before the
    // home screen asks it for data.
    Backend.server
    Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    for (dir in listOf(Environment.getExternalStorageDirectory(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)))
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED)
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Permissions are granted after the home screen is set up but before the icon tap, ready for
    // when the hub asks for them.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    Backend.waitFor(60) { home.findViewById<View>(icon) != null }
    home.findViewById<View>(icon).performClick()
    // Started intents are taken off the queue until one names RebarActivity, and any other screen
    // started along the way is skipped.
    while (true) {
        val intent = shadowOf(home).nextStartedActivity
        if (intent.component?.className == RebarActivity::class.java.name)
            return Robolectric.buildActivity(RebarActivity::class.java, intent).setup().get()
    }
}

/** A computation screen as its hub opens it from the given entry. */
fun openCounting(icon: Int, entry: Int): ActivityController<Activity> {
    val hub = openHub(icon)
    // The entry view is looked up on the hub, and the screen it starts is built through next.
    hub.findViewById<View>(entry).performClick()
    return next(hub)
}

/** Answers the picker the screen opened with the picture. */
fun pick(activity: Activity, path: String) {
    // The picker must have been started for a result; the answer carries a one-photo list under
    // the picker's result key.
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(PickerActivity::class.java.name, request.intent.component!!.className)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo(path))))
}

/** Lets the main looper's clock run past the screens' short delays. */
fun later() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

fun text(activity: Activity, parent: Int, id: Int) = activity.findViewById<View>(parent).findViewById<TextView>(id).text.toString()

/**
 * A fixed 360 by 640 dp xhdpi screen sets the view sizes that the touch coordinates below are
 * worked out from.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CountingTest {

    private fun savedTubes() = mutableListOf<TubeOrder>().also { out -> getResultListByType(ORDER_TYPE_TUBE) { list -> list.forEach { out.add(it as TubeOrder) } } }

    @Test
    fun rebarHubShowsItsAdAndServicesAndSendsAGuestToLogin() {
        GlobalConfig.clearUserInfo()
        val hub = openHub(R.id.item_index_header_iv_fixture)
        assertEquals("数钢筋", hub.findViewById<TextView>(R.id.toolbar_title).text)
        Backend.waitFor(60) { hub.findViewById<TextView>(R.id.fg_data_tv_ad).text == "拍照数钢筋" }
        val services = hub.findViewById<ViewGroup>(R.id.fg_data_ll_services)
        assertEquals(3, services.childCount)
        hub.findViewById<View>(R.id.fg_data_ll_gallery).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHubRecreatedAfterARotationHoldsOnePanel() {
        Backend.server
        // recreate() destroys and rebuilds the activity as a configuration change does, so a panel
        // added again on top of the restored one would show as a second fragment in the container.
        val hub = Robolectric.buildActivity(RebarActivity::class.java, Intent().putExtra("type", 1)).setup().recreate().get()
        assertEquals(1, hub.supportFragmentManager.fragments.count { it.id == R.id.rebar_fl_container })
    }

    @Test
    fun tubeCountFromTheGalleryIsComputedEditedSharedAndSaved() {
        Backend.login("13910000001")
        val screen = openCounting(R.id.item_index_header_iv_tube, R.id.fg_data_ll_gallery).get() as FragmentActivity
        // three disks: two inside the starting crop box, one at the top left outside it
        pick(screen, picture("tubes", 160, 150, 22, 250, 150, 22, 40, 40, 22))
        val crop = screen.findViewById<CropImageView>(R.id.compute_image)
        Backend.waitFor(60) { crop.getFloatView() != null }
        render(screen)
        val box = crop.getFloatView()!!
        // The first drag starts a quarter of the way into the box and ends at its top left corner;
        // the second starts three quarters in and ends at the bottom right. The count of 3
        // expected below takes in the disk at (40, 40) as well.
        touch(box, box.width / 4f, box.height / 4f, box.width / 8f, box.height / 8f, 0f, 0f)
        touch(box, box.width * 3 / 4f, box.height * 3 / 4f, box.width - 1f, box.height - 1f)
        screen.findViewById<View>(R.id.compute_info).apply {
            findViewById<EditText>(R.id.input_length).setText("6")
            findViewById<EditText>(R.id.input_company).setText("客户甲")
            findViewById<RadioButton>(R.id.type_sell).performClick()
        }
        screen.findViewById<View>(R.id.view_computation_action_compute).performClick()
        val result = screen.findViewById<CircleCountingView>(R.id.result_image)
        Backend.waitFor(60) { text(screen, R.id.result_info, R.id.input_count) == "3" && result.getCirclesCount() == 3 }
        // The total is the count times the length: 3 x 6 = 18, and after one circle is removed, 2
        // x 6 = 12.
        assertEquals("18", text(screen, R.id.result_info, R.id.input_total))
        // Drawing again lets the result view do its onDraw setup before a circle is tapped.
        render(screen)
        // a tap on a drawn circle takes it away
        tapCircle(result)
        assertEquals("2", text(screen, R.id.result_info, R.id.input_count))
        assertEquals("12", text(screen, R.id.result_info, R.id.input_total))
        screen.findViewById<View>(R.id.view_result_action_share).performClick()
        // later() lets the share's delayed steps run before the dialog and the media file are
        // checked.
        later()
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("shareDialog"))
        assertTrue(screen.cacheDir.listFiles()!!.any { it.name.startsWith("media_") && it.length() > 0 })
        screen.findViewById<View>(R.id.view_result_action_confirm).performClick()
        assertTrue(screen.isFinishing)
        // The saved order carries the edited count of 2 and the length of 6, not the first result
        // of 3.
        val saved = savedTubes().single { it.customer_title == "客户甲" }
        assertEquals(listOf(2, 6.0, 4, 1), listOf(saved.num, saved.length, saved.type, saved.status))
        assertTrue(File(saved.update_at!!).length() > 0)
        val stash = getStashOrderList(ORDER_TYPE_TUBE, 1).map { it as StashOrder }.single { it.customerTitle == "客户甲" }
        assertEquals(saved.origin_path, stash.originPath)
    }

    @Test
    fun rebarCountWithALassoGivesTheWeightAndIsSaved() {
        Backend.login("13910000002")
        val screen = openCounting(R.id.item_index_header_iv_fixture, R.id.fg_data_ll_gallery).get()
        // three disks in the lasso, one outside it
        pick(screen, picture("rebar", 150, 150, 20, 230, 150, 20, 190, 210, 20, 40, 40, 20))
        // a tap on the result before its picture has come counts nothing
        val result = screen.findViewById<CircleCountingView>(R.id.result_image)
        touch(result, 10f, 10f, 10f, 10f)
        assertEquals(0, result.getCirclesCount())
        val lasso = screen.findViewById<RebarImageView>(R.id.rebar_image)
        // Two children mean the lasso view is ready; the outline is drawn on the second one.
        Backend.waitFor(60) { lasso.childCount == 2 }
        // w turns picture pixels into view pixels, since the picture is 400 wide. The outline,
        // spanning about (105, 105) to (275, 255) in picture pixels, encloses the disks of radius
        // 20 at (150, 150), (230, 150) and (190, 210) and leaves out the one at (40, 40).
        val w = lasso.width / 400f
        touch(lasso.getChildAt(1), *floatArrayOf(110f, 110f, 190f, 105f, 275f, 110f, 275f, 180f, 270f, 250f, 190f, 255f, 110f, 250f, 105f, 180f, 110f, 115f)
            .map { it * w }.toFloatArray())
        assertNotNull(lasso.floatView)
        screen.findViewById<View>(R.id.compute_info).apply {
            findViewById<EditText>(R.id.input_diameter).setText("20")
            findViewById<EditText>(R.id.input_length).setText("9")
            findViewById<EditText>(R.id.input_company).setText("客户乙")
            findViewById<RadioGroup>(R.id.pic_type_container).getChildAt(1).performClick()
        }
        screen.findViewById<View>(R.id.view_computation_action_compute).performClick()
        Backend.waitFor(60) { result.getCirclesCount() == 3 }
        // 20² x 9 x 3 x 0.00617 / 1000 t
        assertEquals(listOf("3", "0.067"), listOf(text(screen, R.id.result_info, R.id.input_count), text(screen, R.id.result_info, R.id.input_weight)))
        render(screen)
        tapCircle(result)
        // With two bars left, 400 x 9 x 2 x 0.00617 / 1000 = 0.0444 shows as 0.044, just as the
        // three-bar 0.0666 above showed as 0.067.
        assertEquals("0.044", text(screen, R.id.result_info, R.id.input_weight))
        screen.findViewById<View>(R.id.view_result_action_confirm).performClick()
        assertTrue(screen.isFinishing)
        val saved = mutableListOf<RebarResultOrder>()
        getResultListByType(ORDER_TYPE_REBAR) { list -> list.forEach { saved.add(it as RebarResultOrder) } }
        val order = saved.single { it.customerTitle == "客户乙" }
        // The saved order holds the edited count of 2, diameter 20, length 9 and the recomputed
        // weight.
        assertEquals(listOf(2, 20.0, 9.0, 2, 0.044), listOf(order.num, order.diameter, order.length, order.type, order.weight))
        val stash = getStashOrderList(ORDER_TYPE_REBAR, 1).map { it as RebarStashOrder }.single { it.customerTitle == "客户乙" }
        assertEquals(order.originPath, stash.originPath)

        // two fingers spread slowly: the picture follows their distance, and after a reset of
        // the view a new pinch starts from its laid-out size
        pinch(result, 100f, 110f, 120f)
        // Spreading the fingers from 100 to 120 px scales the view by 120 / 100 = 1.2.
        assertEquals(1.2f, result.scaleX, 0.01f)
        result.resetViewPosition()
        pinch(result, 100f, 110f)
        // After the reset, a pinch from 100 to 110 gives 1.1, not 1.2 x 1.1 = 1.32 on top of the
        // old scale.
        assertEquals(1.1f, result.scaleX, 0.01f)
    }

    @Test
    fun aSlowlyDrawnLassoIsCroppedAndAResetDropsTheCrop() {
        Backend.login("13910000004")
        val screen = openCounting(R.id.item_index_header_iv_fixture, R.id.fg_data_ll_gallery).get()
        pick(screen, picture("slow", 150, 150, 20))
        val lasso = screen.findViewById<RebarImageView>(R.id.rebar_image)
        Backend.waitFor(60) { lasso.childCount == 2 }
        // a square from (100, 100) to (200, 200), drawn in steps of 2 px
        val square = (0 until 200).flatMap { i ->
            val s = (i % 50) * 2f
            // Each of the four sides takes 50 points with s running 0 to 98 in steps of 2. The
            // path goes along the top, down the right, back along the bottom and up the left,
            // ending at (100, 102).
            when (i / 50) { 0 -> listOf(100f + s, 100f); 1 -> listOf(200f, 100f + s); 2 -> listOf(200f - s, 200f); else -> listOf(100f, 200f - s) }
        }
        touch(lasso.getChildAt(1), *square.toFloatArray())
        var crop = listOf<Int>()
        lasso.crop { _, left, top, width, height, _ -> crop = listOf(left, top, width, height) }
        // The crop callback reports left, top, width and height, and the square from 100 to 200
        // gives 100, 100, 100, 100.
        assertEquals(listOf(100, 100, 100, 100), crop)
        lasso.reset()
        crop = listOf()
        lasso.crop { _, left, top, width, height, _ -> crop = listOf(left, top, width, height) }
        assertEquals(listOf<Int>(), crop)
    }

    @Test
    fun anExhaustedQuotaOffersShareOrTopUpAndOnlyAConfirmedShareLetsTheNextCountThrough() {
        Backend.login("13910000003")
        val path = picture("quota", 130, 150, 25, 230, 150, 25)
        val image = MultipartBody.Part.createFormData("image", "img.jpg", RequestBody.create(MediaType.parse("image/jpeg"), File(path)))
        val api = MQNetworkCenter.getInstance().api
        // Three counts made straight through the API use up this user's tube counts before the
        // screen opens, so tubeCountsLeft reads 0 below.
        repeat(3) { api.newCountTube(image, null, null, null, null, MultipartBody.Part.createFormData("compute_type", "1")).blockingFirst() }
        fun tubeCountsLeft() = api.getVipInfo().blockingFirst().data!!.single { it.title == "数钢管" }.has_num
        val controller = openCounting(R.id.item_index_header_iv_tube, R.id.fg_data_ll_take_pic)
        val screen = controller.get() as FragmentActivity
        pick(screen, path) // the picture the camera took
        Backend.waitFor(60) { screen.findViewById<CropImageView>(R.id.compute_image).getFloatView() != null }
        render(screen)
        val compute = screen.findViewById<View>(R.id.view_computation_action_compute)
        // The hint dialog is looked up by its fragment tag on each call, since it is removed and
        // shown again during the test.
        fun hint(): ChargeHintDialog? = screen.supportFragmentManager.findFragmentByTag("charge_hint") as ChargeHintDialog?
        compute.performClick()
        Backend.waitFor(60) { hint() != null }
        assertEquals("转发朋友圈即可免费使用~", hint()!!.requireView().findViewById<TextView>(R.id.dialog_charge_hint_tv_desc).text)
        // top-up opens the charge screen and stays unpaid; coming back and pressing again still
        // meets the quota
        hint()!!.requireView().findViewById<View>(R.id.dialog_charge_hint_bt_right).performClick()
        assertEquals(ChargeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        controller.pause().resume()
        Backend.waitFor(60) { hint() == null }
        compute.performClick()
        Backend.waitFor(60) { hint() != null }
        // share to moments, WeChat answers that it was shared, the user comes back
        hint()!!.requireView().findViewById<View>(R.id.dialog_charge_hint_bt_left).performClick()
        Backend.waitFor(60) { hint() == null }
        // Pressing share alone adds no counts; only the success response delivered below restores
        // them.
        assertEquals(0, tubeCountsLeft())
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        controller.pause().resume()
        Backend.waitFor(60) { tubeCountsLeft() == 3 }
        compute.performClick()
        Backend.waitFor(60) { text(screen, R.id.result_info, R.id.input_count) == "2" }
    }

    /** Two fingers on the view, the second this far from the first, then moved to the other distances. */
    private fun pinch(view: View, vararg distances: Float) {
        val fingers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // The first finger stays at (50, 50) and the second sits distance px to its right, while
        // count limits how many pointers the event carries.
        fun event(action: Int, distance: Float, count: Int = 2) = MotionEvent.obtain(0, 0, action, count, fingers,
            arrayOf(MotionEvent.PointerCoords().apply { x = 50f; y = 50f }, MotionEvent.PointerCoords().apply { x = 50f + distance; y = 50f }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // Shifting 1 by the pointer index shift marks pointer 1 as the one going down or up in the
        // POINTER_DOWN and POINTER_UP actions.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0f, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, distances[0]))
        // pinch(v, 100f, 110f, 120f) puts the second finger down at 100, moves it to 110 and then
        // 120, and lifts it at 120.
        distances.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, distances.last()))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0f, 1))
    }

    private fun tapCircle(result: CircleCountingView) {
        // scale maps picture pixels to view pixels by width alone, taking the image to fill the
        // view's width.
        val scale = result.width.toFloat() / result.imageView.drawable.intrinsicWidth
        // Points come as "x:y" strings in picture pixels; the first one is scaled into view
        // coordinates and tapped.
        val (x, y) = result.getPoints()[0].split(":").map { it.toFloat() * scale }
        touch(result, x, y, x, y)
    }
}
