package com.fenratix.ui.person

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenratix.Backend
import com.fenratix.MainActivity
import com.fenratix.R
import com.fenratix.Screens
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * How the person tests reach and use screens: the person tab of MainActivity, the screens its rows
 * start, texts and clicks as a user sees them.
 */
object PersonScreens {

    /** Logs mobile in, starts the app and opens the "我的" tab; returns the main screen's controller. */
    fun personTab(mobile: String): ActivityController<MainActivity> {
        Backend.login(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.navigation_nbi_person).performClick()
        Backend.waitFor { main.get().supportFragmentManager.fragments.any { it is PersonFragment && it.isVisible } }
        return main
    }

    fun tabView(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<PersonFragment>().single().requireView()

    fun texts(view: View): List<String> = Screens.shown(view)

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Clicks the shown view with this text, or its nearest clickable ancestor. */
    fun click(root: View, text: String) {
        var view: View? = find(root, text) ?: error("no \"$text\" in ${texts(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        Backend.waitFor { true }
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The screen the activity starts (waiting for it), started and resumed as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        Backend.waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** Clicks the confirm button of the app's AlertDialog that the activity shows. */
    fun confirm(activity: FragmentActivity) {
        Backend.waitFor { activity.supportFragmentManager.fragments.any { it is com.fenratix.ui.view.AlertDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<com.fenratix.ui.view.AlertDialog>().last()
        dialog.requireView().findViewById<View>(R.id.dialog_alert_confirm).performClick()
        Backend.waitFor { true }
    }
}
