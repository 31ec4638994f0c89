package com.fenratix.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.brirelor.com.zeus.library.utils.LogUtils

/**
* 消息显示工具类
*
*/
object MessageUtils {

    fun showMessage(context: Context, msg: String?) {
        if (context is Activity) {
            context.runOnUiThread {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        } else {
            // A non-Activity context shows the toast on the calling thread, which must have a
            // Looper or makeText throws.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showExceptionMsg(context: Context, e: Throwable) {
        e.printStackTrace()
        LogUtils.e(e.message)
        showMessage(context, e.message)
    }

    fun TODO(context: Context) {
        showMessage(context, "没有接口")
    }

    fun TODO(context: Context, msg: String?) {
        showMessage(context, msg)
    }

}
