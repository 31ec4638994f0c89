/*
 * Wraps one Tencent SDK instance for QQ login and for sharing links and images to QQ and Qzone.
 * init must run first, because it stores the context and creates the Tencent object. Every login
 * and share call reads that object with !!, so calling one before init throws. Each share call
 * builds a Bundle of SDK parameters and passes the shared listener. That listener updates
 * GlobalConfig and invokes whichever callback lambdas are set when the result arrives. Activity
 * results must be passed to onActivityResult so the SDK can deliver them to that same listener.
 */
package com.fenratix.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.core.os.EnvironmentCompat
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.brirelor.com.zeus.library.library.social.ShareBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QQHelper private constructor() {

    private var tencent: Tencent? = null
    /**
     * Set only by init and read by the listener's onError to show the error text.
     */
    private lateinit var context: Context//这里设置一个Context参数

    /**
     * Callers assign these before sharing; the listener reads them when a result arrives, so the
     * latest assignment wins and a null one is skipped.
     */
    var callbackFail: ((Int, String) -> Unit)? = null
    var callbackSuccess: (() -> Unit)? = null
    var callbackCancel: (() -> Unit)? = null


    fun init(context: Context) {
        this.context = context
        tencent = Tencent.createInstance(APP_ID, context.applicationContext)
    }

    fun getTencent(): Tencent? {
        return tencent

    }


    /**
     * The result goes to the caller's listener, not the shared one.
     */
    fun login(activity: Activity, listener: IUiListener) {
        tencent!!.login(activity, "all", listener)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the shared listener to the SDK, so share results delivered through the activity
        // reach the callbacks below.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
    }


    fun shareToQQ(activity: Activity, shareBean: ShareBean) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("targetUrl", shareBean.url)
        params.putString("title", shareBean.title)
        params.putString("summary", shareBean.description)
        // 图片要用网络链接，本地路径的图片，只能分享文字，不能附带图片
        params.putString("imageUrl", shareBean.image)

        tencent!!.shareToQQ(activity, params, listener)
    }

    fun shareToZone(activity: Activity, shareBean: ShareBean) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", shareBean.title)// 标题
        params.putString("summary", shareBean.description)// 摘要
        params.putString("targetUrl", shareBean.url)// 内容地址
        // 支持传多个imageUrl
        params.putStringArrayList("imageUrl", object : ArrayList<String>() {
            init {
                add(shareBean.image)
            }
        })
        tencent!!.shareToQzone(activity, params, listener)
    }

    fun shareImageToQQ(activity: Activity, filePath: String) {
        val params = Bundle()
        // Sends a local file path rather than a network URL, along with the app name taken from
        // resources.
        params.putString("imageLocalUrl", filePath)
        params.putString("appName", activity.resources.getString(R.string.app_name))
        params.putInt("req_type", 5)
        params.putInt("cflag", 1)
        tencent!!.shareToQQ(activity, params, listener)
    }

    fun shareImageToZone(activity: Activity, filePath: String) {
        val params = Bundle()
        params.putString("req_type", 3.toString())
        // 支持传多个imageUrl
        params.putStringArrayList("imageUrl", object : ArrayList<String>() {
            init {
                add(filePath)
            }
        })
        tencent!!.publishToQzone(activity, params, listener)
    }


    /**
     * One listener object serves every share call, so only one set of callbacks is active at a
     * time.
     */
    private val listener = object : IUiListener {
        override fun onComplete(response: Any) {
            GlobalConfig.isSharedSuccess = true
            callbackSuccess?.invoke()
        }

        override fun onError(uiError: UiError?) {
            // A null error is ignored, with no message shown and no fail callback.
            if(uiError != null) {
                MessageUtils.showMessage(context, uiError.errorDetail )
                callbackFail?.invoke(uiError.errorCode, uiError.errorDetail)
            }
        }

        override fun onCancel() {
            GlobalConfig.isSharedSuccess = true
            callbackCancel?.invoke()
        }

    }


    private fun createImageFile(): File? {

        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

        val sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val mqDirPath = sdCardDir.absolutePath + File.separator + "mq"
        val mqDir = File(mqDirPath)
        if (!mqDir.exists()) {
            //文件目录不存则创建目录
            mqDir.mkdir()
        }

        val image = File(mqDir, timeStamp)
        val state = EnvironmentCompat.getStorageState(image)
        if (Environment.MEDIA_MOUNTED != state) {
            return null
        }
        return image
    }


    companion object {
        private const val APP_ID = "YOUR_QQ_APP_ID"

        /**
         * The only instance the private constructor allows; getInstance returns this same object.
         */
        @JvmField val instance = QQHelper()

        fun getInstance() = instance
    }

}
