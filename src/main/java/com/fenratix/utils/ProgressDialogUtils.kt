/*
 * Shows one progress dialog at a time on the activity passed to show, keeping that activity and
 * the dialog in shared state. update and dismiss can then reach them later from any thread through
 * runOnUiThread.
 */
package com.fenratix.utils

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.brirelor.com.zeus.library.ui.dialog.ZeusProgressDialog

object ProgressDialogUtils {

    private var context: FragmentActivity? = null
    private var progressDialog: ZeusProgressDialog? = null

    fun show(context: Activity, message: String) {
        this.context = context as FragmentActivity
        context.runOnUiThread {
            progressDialog = ZeusProgressDialog()
            progressDialog?.setMessage(message)
            progressDialog?.show((context).supportFragmentManager, "aa")
        }
    }

    /**
     * Does nothing until show has been called.
     */
    fun update(msg: String) {
        context?.runOnUiThread {
            progressDialog?.setMessage(msg)
        }

    }

    fun dismiss() {
        context?.runOnUiThread {
            progressDialog?.apply {
                dismissAllowingStateLoss()
            }
            progressDialog = null
        }

    }
}
