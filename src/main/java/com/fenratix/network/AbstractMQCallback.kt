/*
 * Base MQCallback that turns failed requests into user feedback. fail handles server error codes
 * and error handles thrown exceptions; both record a RequestFailed event, show a message and
 * dismiss the progress dialog. fail posts its UI work with runOnUiThread when the context is an
 * Activity, and a login-expired code also starts re-login.
 */
package com.fenratix.network

import android.app.Activity
import android.content.Context
import com.fenratix.GlobalConfig
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.eventData
import com.brirelor.com.zeus.library.utils.LogUtils

abstract class AbstractMQCallback(
        val context: Context,
        var showError: Boolean = true) : MQCallback {

    companion object {
        /**
         * Codes in this list replace the server's msg with a login-expired notice and trigger
         * checkErrCode.
         */
        val LOGIN_EXPIRED_CODE =  listOf(1004, 1005, 1006 )
    }

    open override fun fail(code: Int, msg: String) {
        eventData("RequestFailed", "$code, $msg")
        if (LOGIN_EXPIRED_CODE.contains(code) ) {
            showFailMsg("$code: 登录已过期，需重新登陆")
            if (context is Activity) {
                context.runOnUiThread { checkErrCode() }
            } else {
                checkErrCode()
            }
            return
        }
        showFailMsg(msg)
    }

    /**
     * Acts only while a token is stored: it launches LOGIN, then clears user info, ignoring any
     * exception from clearing.
     */
    private fun checkErrCode() {
        if (!GlobalConfig.token.isNullOrEmpty()) {
            ActionExecutor.execute(Action.LOGIN, context, null)
            try {
                GlobalConfig.clearUserInfo()
            } catch (e: Exception) {
            }
        }
    }

    private fun showFailMsg(msg: String) {
        if (context is Activity) {
            context.runOnUiThread { showErrorMsg(msg) }
        } else {
            showErrorMsg(msg)
        }
    }

    /**
     * The dialog is dismissed even when showError is false, so a silent failure still ends
     * loading.
     */
    private fun showErrorMsg(msg: String?) {
        if (showError) {
            MessageUtils.showMessage(context, msg)
        }
        ProgressDialogUtils.dismiss()
    }

    override fun error(throwable: Throwable) {
        var msg = throwable.message;
        LogUtils.e( "shugangjing: " +throwable.message)
        eventData("RequestFailed", "$throwable ")
        // Blank text and exactly timeout or canceled, in any case, become fixed hints; other text
        // shows as is.
        msg = when {
            msg.isNullOrBlank() -> "未知网络错误";
            msg.lowercase() =="timeout" -> "网络超时，请检查网络后重试";
            msg.lowercase() =="canceled" -> "处理超时"
            else -> {
                msg;
            }
        };
        MessageUtils.showMessage(context, msg)
        ProgressDialogUtils.dismiss()
    }

}
