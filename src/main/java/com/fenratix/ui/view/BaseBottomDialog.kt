/*
 * Base for bottom-sheet dialogs that share one theme and a header with title, cancel and OK
 * controls. Subclasses inflate into rootView, then call initHeader; OK runs onSure before
 * dismissing, while cancel just dismisses.
 */
package com.fenratix.ui.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenratix.R

abstract class BaseBottomDialog(open val title: String?) : BottomSheetDialogFragment() {

    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    abstract fun initView()

    abstract fun onSure()

    fun initHeader() {
        // Does nothing while rootView is null, and each view lookup is null-safe, so layouts
        // lacking a header part still work.
        rootView?.apply {
            title?.let { findViewById<TextView>(R.id.dialog_tv_title)?.text = it }
            findViewById<TextView>(R.id.dialog_bt_cancel)?.setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.dialog_bt_ok)?.setOnClickListener {
                onSure()
                dismiss()
            }
        }
    }
}
