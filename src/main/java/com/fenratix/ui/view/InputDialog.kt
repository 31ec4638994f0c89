/*
 * A bottom sheet that asks for one line of text. The caller passes a title, a starting value, an
 * input type, a hint and a listener. onCreateView inflates the layout and initView fills the
 * header and the field. OK closes the sheet and passes the text to the listener; Cancel only
 * closes it.
 */
package com.fenratix.ui.view

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenratix.R

class InputDialog(
        val title: String?,
        private val value: String?,
        val listener: InputDialogListener,
        val inputType: Int = InputType.TYPE_CLASS_TEXT,
        val hint:String?=null
) : BottomSheetDialogFragment() {

    /**
     * Both are null until onCreateView runs.
     */
    var rootView: View? = null
    var editText: EditText? = null

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this(null, null, object : InputDialogListener { override fun onSure(text: String) {} })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_input, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        // The header runs before editText is assigned. This is fine because the OK lambda reads
        // editText only when clicked.
        initHeader()
        editText = rootView?.findViewById(R.id.dialog_input_et_content)
        // The default is plain text. A caller can pass, for example, InputType.TYPE_CLASS_NUMBER
        // for a numeric keyboard.
        editText?.inputType = inputType
        if (hint!=null) {
            editText?.hint = hint
        }
        if (value != null) {
            editText?.setText(value)
        }
    }

    private fun initHeader() {
        if (title != null) {
            rootView?.findViewById<TextView>(R.id.dialog_tv_title)?.text = title
        }
        rootView?.findViewById<TextView>(R.id.dialog_bt_cancel)?.setOnClickListener { dismiss() }
        rootView?.findViewById<TextView>(R.id.dialog_bt_ok)?.setOnClickListener {
            editText?: return@setOnClickListener
            // An empty field makes OK do nothing, and the sheet stays open. A field holding only
            // spaces is not empty and is passed on.
            if (TextUtils.isEmpty(editText?.text.toString())) {
                return@setOnClickListener
            }
            // The view reference is still held after dismiss, so the text read on the next line is
            // still the typed value.
            dismiss()
            listener.onSure(editText?.text.toString())
        }
    }

    interface InputDialogListener {
        fun onSure(text: String)
    }
}
