/*
 * Shows a bottom-sheet share panel that sends either a web link (ShareBean) or an image file path
 * to a WeChat friend, a WeChat group, a QQ friend or QQ Zone. onCreate prepares both helper
 * singletons and hands the caller's callbacks to QQHelper, then onCreateView inflates the layout
 * and initView wires each button. Every target button prefers shareBean when it is set, falls back
 * to filePath, and dismisses the sheet afterwards even if both are null, in which case nothing is
 * shared.
 */
package com.fenratix.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenratix.R
import com.fenratix.utils.QQHelper
import com.fenratix.utils.eventData
import com.brirelor.com.zeus.library.library.social.ShareBean
import com.brirelor.com.zeus.library.library.social.WechatHelper
import com.brirelor.com.zeus.library.ui.view.IconView

class ShareDialog (private val shareBean: ShareBean? = null,
                   private val filePath: String? = null,
                   private val callbackSuccess: (() -> Unit)? = null,
                   private val callbackFail: ((Int, String) -> Unit)? = null,
                   private val callbackCancel: (() -> Unit)? = null) : BottomSheetDialogFragment() {
    private var rootView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, or the custom bottom-sheet
        // theme would not apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Registering here means the WeChat API is set up before any WeChat button can call
        // WechatHelper.
        WechatHelper.getInstance().api.registerApp("YOUR_WECHAT_APP_ID")
        QQHelper.getInstance().init(requireContext())
        // QQ answers through QQHelper's listener, which reports to this dialog's callbacks.
        QQHelper.getInstance().callbackSuccess = callbackSuccess
        QQHelper.getInstance().callbackFail = callbackFail
        // These fields live on the shared QQHelper instance, so QQ results reach the callbacks of
        // whichever ShareDialog was created most recently.
        QQHelper.getInstance().callbackCancel = callbackCancel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With outside touches and back presses both unable to cancel, leaving without sharing
        // goes through the close button.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        // Guards the !! uses below; onCreateView assigns rootView just before calling initView.
        if (rootView == null) return
        rootView!!.findViewById<ImageButton>(R.id.d_share_ib_dismiss).setOnClickListener {
            eventData("ClickShare", "0")
            // Only this button calls a callback directly; the WeChat buttons invoke none here.
            callbackCancel?.invoke()
            this.dismissAllowingStateLoss()
        }
        rootView!!.findViewById<IconView>(R.id.d_share_iconview_wechat_friend).setOnClickListener {
            if (shareBean != null) {
                // The second argument is true for the friend button and false for the group button
                // below.
                WechatHelper.getInstance().shareWebToFriend(shareBean,true)
            } else if (filePath != null) {
                WechatHelper.getInstance().shareImageToFriend(filePath, true)
            }
            eventData("ClickShare", "0")
            this.dismissAllowingStateLoss()
        }
        rootView!!.findViewById<IconView>(R.id.d_share_iconview_wechat_group).setOnClickListener {
            if (shareBean != null) {
                WechatHelper.getInstance().shareWebToFriend(shareBean,false)
            } else if (filePath != null) {
                WechatHelper.getInstance().shareImageToFriend(filePath, false)
            }
            eventData("ClickShare", "0")
            this.dismissAllowingStateLoss()
        }
        // QQ shares are given the hosting Activity, and unlike the WeChat buttons these log no
        // ClickShare event.
        rootView!!.findViewById<IconView>(R.id.d_share_iconview_qq_zone).setOnClickListener {
            if (shareBean != null) {
                QQHelper.getInstance().shareToZone(requireActivity(), shareBean)
            } else if (filePath != null) {
                QQHelper.getInstance().shareImageToZone(requireActivity(), filePath)
            }
            this.dismissAllowingStateLoss()
        }
        rootView!!.findViewById<IconView>(R.id.d_share_iconview_qq_friend).setOnClickListener {
            if (shareBean != null) {
                QQHelper.getInstance().shareToQQ(requireActivity(), shareBean)
            } else if (filePath != null) {
                QQHelper.getInstance().shareImageToQQ(requireActivity(), filePath)
            }
            this.dismissAllowingStateLoss()
        }
    }
}
