/*
 * A toolbar built from one inflated layout whose parts are switched by calls. A back arrow
 * finishes the hosting Activity. A logo and a title each hide the other when shown. A text menu
 * action can carry an optional click callback and can be enabled or disabled.
 */
package com.brirelor.com.zeus.library.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brirelor.com.zeus.library.R

class ZeusToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_zeus, this, true)
    }

    fun enableNavigation() {
        findViewById<ImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_action_back).setOnClickListener {
            (context as Activity).finish()
        }
    }

    fun enableLogo() {
        findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_logo).visibility = View.VISIBLE
    }

    fun setMenu(action: String, callback: (() -> Unit)?) {
        findViewById<TextView>(R.id.toolbar_action_menu).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_action_menu).text = action
        // With a null callback the text is shown but no listener is set here, so any earlier
        // listener stays.
        callback?.also { menuCallback ->
            findViewById<TextView>(R.id.toolbar_action_menu).setOnClickListener {
                menuCallback()
            }
        }
        // Only this exact label makes the extra menu icon visible, and nothing here hides it
        // again.
        if (action == "分享") {
            findViewById<ImageView>(R.id.toolbar_action_menu_icon).visibility = View.VISIBLE
        }
    }

    fun enableMenu(enable: Boolean) {
        findViewById<TextView>(R.id.toolbar_action_menu).isEnabled = enable
    }

    fun setTitle(resId: Int) {
        // Resolves the resource and delegates, so both overloads also hide the logo.
        setTitle(context.getText(resId))
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.toolbar_title).apply {
            text = title
            visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.toolbar_logo).visibility = View.GONE

    }
}
