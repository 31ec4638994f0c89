package com.fenratix

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.network.MQNetworkCenter
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Acting on the app's screens as a user does: start them as the app starts them, read what they
 * show, tap labels, pull lists.
 */
object Screens {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A device as a new user has it: the server up, nobody logged in, no location (GlobalConfig outlives a test). */
    fun newUser() {
        Backend.server
        GlobalConfig.userInfo = null
        GlobalConfig.token = null
        GlobalConfig.location = null
    }

    /** Runs the main looper on for half a second (taps, animations). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** The intent of the screen the app started last (null when none). */
    fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** The intent of the next screen the app starts, once a server answer has made it start one. */
    fun awaitStarted(): Intent {
        var intent: Intent? = null
        Backend.waitFor { started().also { intent = it } != null }
        return intent!!
    }

    /** Starts the screen the app asked for last, with the app's own intent. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val intent = started()
        assertEquals(cls.name, intent?.component?.className)
        return launch(cls, intent)
    }

    /** The title in the screen's toolbar. */
    fun title(screen: Activity): String = screen.findViewById<TextView>(R.id.toolbar_title).text.toString()

    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The texts a user sees under root. */
    fun shown(root: View): List<String> = views(root).filterIsInstance<TextView>()
        .filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }.toList()

    /** Taps the label with this text where it is shown (the nearest clickable view holding it). */
    fun tap(root: View, text: String) {
        views(root).filterIsInstance<TextView>().filter { it.isShown && it.text.toString() == text }.firstNotNullOf { label ->
            generateSequence<View>(label) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.performClick()
        idle()
    }

    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Pulls the list down from its top and lets go. */
    fun pull(list: RecyclerView) {
        row(list, 0)
        val distance = 100 * list.resources.displayMetrics.density
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f + distance, 0))
        idle()
    }

    /**
     * Ticks 收藏 and 灰名单 on a detail screen and answers the ids the server then holds in the
     * user's favourites and grey list.
     */
    fun favouriteAndGreyList(detail: View): List<List<String?>> {
        tap(detail, "收藏")
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        tap(detail, "灰名单")
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "加入灰名单成功" }
        val api = MQNetworkCenter.getInstance().api
        return listOf(api.getMyFavouriteList(1), api.getMyGreyList(1)).map { list -> list.blockingFirst().data!!.data!!.map { it.id } }
    }

    /** Scrolls to the end of the list and lets it come to rest. */
    fun scrollToEnd(list: RecyclerView) {
        row(list, list.adapter!!.itemCount - 1)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        idle()
    }
}
