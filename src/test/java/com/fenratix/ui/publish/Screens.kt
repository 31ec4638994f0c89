package com.fenratix.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fenratix.Backend
import com.fenratix.R
import com.fenratix.Screens
import com.fenratix.network.MQNetworkCenter
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/* How the publish tests act as a user: what a screen shows, taps, typing, dialogs and the screens
 * a screen starts. */

/** Texts the user sees under a view. */
fun texts(view: View): List<String> = Screens.shown(view)

fun Activity.seen(): List<String> = texts(window.decorView)

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    Backend.waitFor { true }
}

/** The toolbar's action ("发布", "确定"). */
fun Activity.menu() = click(R.id.toolbar_action_menu)

/** The view to tap for a shown text: the text itself or the row or button holding it. */
private fun View.target(text: String, row: View? = null): View? {
    val at = if (isClickable) this else row
    return when {
        !isShown -> null
        this is TextView && this.text.toString() == text -> at
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).target(text, at) }
        else -> null
    }
}

/** Taps what shows the text: a list row, a tag or a button. */
fun View.tap(text: String) {
    Backend.waitFor { target(text) != null }
    target(text)!!.performClick()
    Backend.waitFor { true }
}

fun Activity.tap(text: String) = window.decorView.tap(text)

/** Every view with the id under a view, in layout order. */
fun View.all(id: Int): List<View> =
    (if (this.id == id) listOf(this) else listOf()) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(id) } else listOf()

/** The shown dialog of that kind, as its view. */
inline fun <reified T : DialogFragment> FragmentActivity.dialog(): View {
    Backend.waitFor { supportFragmentManager.fragments.any { it is T && it.view?.isShown == true } }
    return supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
}

/** Fills in the one line of an input dialog (InputDialog) and confirms it. */
fun FragmentActivity.inputDialog(text: String) {
    val dialog = dialog<com.fenratix.ui.view.InputDialog>()
    dialog.findViewById<EditText>(R.id.dialog_input_et_content).setText(text)
    dialog.findViewById<View>(R.id.dialog_bt_ok).performClick()
    Backend.waitFor { true }
}

/** The screen the activity started, built from its Intent, set up and shown. */
inline fun <reified T : Activity> Activity.next(): T {
    val started = shadowOf(this).nextStartedActivity
    assertEquals(T::class.java.name, started.component!!.className)
    return Robolectric.buildActivity(T::class.java, started).setup().get()
}

/** Runs the screen that the activity started for result, and hands its result back. */
inline fun <reified T : Activity> Activity.answerFrom(act: (T) -> Unit) {
    val started = shadowOf(this).nextStartedActivityForResult
    val screen = Robolectric.buildActivity(T::class.java, started.intent).setup().get()
    Backend.waitFor { true }
    act(screen)
    assertTrue(screen.isFinishing)
    shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    Backend.waitFor { true }
}

/** Picks identities on the identity screen that a row of the publish screen opens. */
fun Activity.pickIdentity(row: Int, vararg titles: String) {
    click(row)
    answerFrom<IdentitySelectionActivity> {
        titles.forEach { title -> it.tap(title) }
        it.menu()
    }
}

/** A small photo of a dark disk on a light ground, as a file. */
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

/** The album (or camera) screen the activity opened answers with these pictures. */
fun Activity.album(vararg paths: String) {
    val started = shadowOf(this).nextStartedActivityForResult
    assertEquals("com.huantansheng.easyphotos.PickerActivity", started.intent.component!!.className)
    val photos = ArrayList(paths.map { Photo(it) })
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos))
}

/** Deletes the logged-in user's posts, so that the home feed other tests see holds only theirs. */
fun deleteMyPosts() {
    val api = MQNetworkCenter.getInstance().api
    val mine = api.getMyPublishList(1).blockingFirst().data?.data ?: return
    if (mine.isNotEmpty()) api.deleteMyPublish(mine.joinToString(",") { it.id }).blockingFirst()
}

/** The body behind a URL the server gave the app. */
fun fetch(url: String): ByteArray = URL(url).readBytes()
