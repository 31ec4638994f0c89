/*
 * Shows a modal alert with a title, optional content and confirm/cancel buttons, driven entirely
 * by constructor arguments and callbacks. onCreateView inflates the layout and blocks back-press
 * and outside-touch dismissal. onViewCreated then fills the views through initViews, so the two
 * buttons are the only way to close it. show adds the fragment itself instead of using the base
 * version, and the dialog closes itself when the system restores it.
 */
package com.fenratix.ui.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenratix.R

/**
 * When spannable is non-null it wins over content, because initViews applies it second;
 * showContentInHtml only decides how content is parsed.
 */
class AlertDialog(val title: String, val content: String?, val confirm: (() -> Boolean), private val cancel: (() -> Unit)? = null, val spannable: SpannableString? = null, val showContentInHtml: Boolean = true) : DialogFragment() {

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this("", null, { true })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        rootView = inflater.inflate(R.layout.dialog_alert, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.dialog_alert_title).text = title
        content?.let {
            if (showContentInHtml) {
                // HTML mode parses content as markup, so tags render as formatting; the plain
                // branch shows the string verbatim.
                requireView().findViewById<TextView>(R.id.dialog_alert_content).text = Html.fromHtml(content)
                requireView().findViewById<TextView>(R.id.dialog_alert_content).gravity = Gravity.CENTER
            } else {
                requireView().findViewById<TextView>(R.id.dialog_alert_content).text = content
                requireView().findViewById<TextView>(R.id.dialog_alert_content).gravity = Gravity.CENTER
            }
        }

        // Runs after content, so it replaces that text, left-aligns it and makes embedded link
        // spans tappable; the transparent highlight stops a tapped link from showing a coloured
        // background.
        spannable?.let {
            requireView().findViewById<TextView>(R.id.dialog_alert_content).text = spannable
            requireView().findViewById<TextView>(R.id.dialog_alert_content).gravity = Gravity.LEFT
            requireView().findViewById<TextView>(R.id.dialog_alert_content).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.dialog_alert_content).highlightColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        }


        requireView().findViewById<Button>(R.id.dialog_alert_cancel).setOnClickListener {
            // cancel is optional; when none is given, the button only dismisses.
            cancel?.invoke()
            dismissAllowingStateLoss()
        }

        // The dialog stays open when confirm returns false
        requireView().findViewById<Button>(R.id.dialog_alert_confirm).setOnClickListener {
            if (!confirm()) return@setOnClickListener
            dismissAllowingStateLoss()
        }

    }

    // Adds the dialog with commitAllowingStateLoss so showing it after the state is saved does not throw
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Clears the private mDismissed and mShownByMe flags of DialogFragment by reflection
            // before adding, since this override skips the base show; a failed lookup is only
            // printed and the dialog is still added.
            val c = Class.forName("androidx.fragment.app.DialogFragment")
            var field = c.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)
            field = c.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
