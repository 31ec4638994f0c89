/*
 * Shows a transparent, non-cancellable dialog with the service WeChat ID from GlobalConfig, with
 * buttons to copy it, to call the service number, or to close. The layout is inflated in
 * onCreateView, and the buttons are wired in onViewCreated once requireView can return the root.
 * Every button ends by dismissing the dialog.
 */
package com.fenratix.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.utils.MessageUtils

class WeChatServiceDialog : DialogFragment() {
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        rootView = inflater.inflate(R.layout.dialog_wechat_service, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring waits until here because requireView throws before onCreateView has returned a
        // view.
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.dialog_wechat_content).text =
            GlobalConfig.WECHAT
        requireView().findViewById<TextView>(R.id.dialog_wechat_copy).setOnClickListener {
            val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip uses the same GlobalConfig.WECHAT text shown in the content view and has no
            // label; a message to the user follows.
            val mClipData = ClipData.newPlainText(null, GlobalConfig.WECHAT)
            cm.setPrimaryClip(mClipData)
            MessageUtils.showMessage(requireContext(), "微信号已复制")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.dialog_wechat_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.dialog_wechat_call).setOnClickListener {
            val params = Bundle()
            // The service number goes under the "number" key of the params Bundle passed to
            // ActionExecutor with Action.CALL.
            params.putString("number", GlobalConfig.SERVICE_CALL_NUM)
            ActionExecutor.execute(Action.CALL, context, params)
            dismissAllowingStateLoss()
        }
    }
}
