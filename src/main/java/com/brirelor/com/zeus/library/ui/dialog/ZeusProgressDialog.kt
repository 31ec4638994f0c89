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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Transparent window background so only the layout shows; outside touches never dismiss
        // the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)
        rootView = inflater.inflate(R.layout.dialog_progress, container, false)
        messageView = rootView?.findViewById(R.id.message)
        return rootView
    }

    /**
     * Works only after onCreateView; before that messageView is null and the text is dropped.
     */
    fun setMessage(text: String) {
        messageView?.text = text
    }
}
