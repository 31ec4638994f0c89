/*
 * A dialog fragment that shows a description text, two labelled buttons and a close icon, and runs
 * a caller-supplied callback for the button tapped. The caller supplies both callbacks and all
 * three texts through the constructor. onCreateView inflates the layout on a transparent window,
 * and onViewCreated then calls initViews to fill in the texts and wire the clicks. Each button
 * dismisses the dialog and then runs its callback; the close icon only dismisses.
 */
package com.fenratix.ui.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenratix.R

//点数不足时弹出的对话框
class ChargeHintDialog(
    private val onLeftClick: () -> Unit,
    private val onRightClick: () -> Unit,
    private val desc:String = "您免费数钢管次数已用完，选择会员充值 或转发朋友圈，当天可免费使用哦~",
    private val leftMessage:String = "转发朋友圈",
    private val rightMessage:String = "会员充值") : DialogFragment(){
    private lateinit var rootView: View

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this({}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.dialog_charge_hint, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Without an attached context, nothing is filled in or wired, and the dialog keeps the
        // layout's default texts.
        if (context == null) return
        requireView().findViewById<Button>(R.id.dialog_charge_hint_bt_left).text = leftMessage
        requireView().findViewById<Button>(R.id.dialog_charge_hint_bt_right).text = rightMessage
        requireView().findViewById<TextView>(R.id.dialog_charge_hint_tv_desc).text = desc
        requireView().findViewById<ImageView>(R.id.dialog_charge_hint_iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.dialog_charge_hint_bt_left).setOnClickListener {
            // Dismissal is requested before the callback runs, so the callback is free to show
            // other UI.
            this.dismiss()
            onLeftClick()
        }
        requireView().findViewById<Button>(R.id.dialog_charge_hint_bt_right).setOnClickListener {
            this.dismiss()
            onRightClick()
        }
    }


}
