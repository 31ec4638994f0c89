/*
 * Shows a progress dialog with a transparent window background and a message line, which touches
 * outside the dialog do not cancel. The text is kept in a field, so setMessage works whether it is
 * called before or after the view is inflated.
 */
package com.brirelor.com.zeus.library.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brirelor.com.zeus.library.R

/**
 * Progress Dialog
 */
class ZeusProgressDialog : DialogFragment() {

    private var rootView: View? = null

    private var messageView: TextView? = null

    private var message: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)
        rootView = inflater.inflate(R.layout.dialog_progress, container, false)
        messageView = rootView?.findViewById(R.id.message)
        // Applies any text given to setMessage before the view existed.
        messageView?.text = message
        return rootView
    }

    /**
     * A message set before onCreateView is kept and shown once the view exists.
     */
    fun setMessage(text: String) {
        message = text
        // Does nothing to the screen until onCreateView has run, because messageView is still
        // null.
        messageView?.text = text
    }
}
