/*
 * Shows a dialog that cannot be cancelled by the user. It downloads an update package from the url
 * in GlobalConfig.updateInfo and writes it to a local file, reporting percentage progress as it
 * goes. It then launches the system installer for that file. onViewCreated checks the url and
 * calls download, which builds a Retrofit service, streams the response body on an IO thread and
 * posts progress to the UI thread through the activity. On success installApp opens the file with
 * an ACTION_VIEW intent and clears the update flag, while each failure path shows a message and
 * dismisses the dialog.
 */
package com.fenratix.ui.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.network.MQApi
import com.fenratix.network.MQNetworkCenter
import com.fenratix.utils.MessageUtils
import com.brirelor.com.zeus.library.network.RetrofitClient
import com.brirelor.com.zeus.library.utils.FileUtils
import com.brirelor.com.zeus.library.utils.LogUtils

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

import okhttp3.ResponseBody

import retrofit2.converter.gson.GsonConverterFactory

class DownloadDialog : DialogFragment() {

    /**
     * These lazy views call view!! on first access, so they can only be read after onCreateView
     * has returned a view. The progress views are also touched from runOnUiThread blocks posted
     * during the download.
     */
    private val titleView by lazy { view!!.findViewById<TextView>(R.id.dialog_download_title) }
    internal val progressView by lazy { view!!.findViewById<ProgressBar>(R.id.dialog_download_progress) }
    internal val totalProgressView by lazy { view!!.findViewById<TextView>(R.id.dialog_download_progress_total) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The transparent window background lets the layout draw its own shape. Because back
        // presses and outside touches are disabled, the dialog closes only through the dismiss
        // calls in this class.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        return inflater.inflate(R.layout.dialog_download, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView.text = "正在下载"
        progressView.progress = 0

        // With no updateInfo this block is skipped and no download starts. A blank url shows a
        // message and dismisses the dialog before download is reached.
        GlobalConfig.updateInfo?.apply {
            if (this.url.isNullOrBlank()) {
                context?.let { MessageUtils.showMessage(it, "后台更新链接为空，请联系客服") }
                dismissAllowingStateLoss()
                return
            }
            download(url!!)
        }


    }

    private fun download(url: String) {

        // Subscription and observation both run on the IO scheduler, so the body is read off the
        // main thread and every view update must be posted back with runOnUiThread. Request errors
        // reach the Throwable consumer, while errors during streaming are caught inside accept.
        createWebService()
            .executeDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<ResponseBody> {
                override fun accept(body: ResponseBody) {
                    var randomAccessFile: RandomAccessFile? = null
                    var inputStream: InputStream? = null

                    try {
                        val bytes = ByteArray(2048)
                        var len: Int
                        var downloaded: Long
                        var progress: Long = 0
                        val contentLength = body.contentLength()
                        inputStream = body.byteStream()
                        val apkFile = FileUtils.createFile(context!!, "apk")
                        // Mode rwd makes each write of file content go to storage synchronously.
                        // Setting the length to contentLength first makes length() equal the
                        // expected total from the start.
                        randomAccessFile = RandomAccessFile(apkFile, "rwd")
                        // -1 when the server sends no length (chunked); the file then grows as
                        // it is written.
                        randomAccessFile.setLength(maxOf(contentLength, 0))
                        randomAccessFile.seek(0)
                        downloaded = 0
                        while (true) {
                            len = inputStream.read(bytes)
                            if (len == -1) break

                            randomAccessFile.write(bytes, 0, len)
                            downloaded += len.toLong()

                            val prev = progress
                            // Progress is measured against the file length. For a 1,000,000 byte
                            // body, after 10,240 bytes progress is 100*10240/1000000 = 1. The UI
                            // is updated only when this whole-number value changes and is above
                            // zero, so there are at most about 100 posts.
                            progress = 100 * downloaded / randomAccessFile.length()
                            if (progress > 0 && progress != prev) {
                                activity?.runOnUiThread {
                                    progressView.progress = progress.toInt()
                                    totalProgressView.text = "$progress/100"
                                }
                            }
                        }
                        // The install starts only after the read loop reaches the end of the
                        // stream, and before the file is closed in finally.
                        installApp(apkFile)
                        dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        LogUtils.e(e.message)
                        dismissAllowingStateLoss()
                        context?.let { MessageUtils.showMessage(it, "下载失败") }
                        e.printStackTrace()
                    } finally {
                        // The file is closed before the stream, and a failure in either close is
                        // only printed.
                        try {
                            randomAccessFile?.close()
                            inputStream?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    context?.let { MessageUtils.showMessage(it, "下载失败") }
                    dismissAllowingStateLoss()
                }
            })

    }

    /**
     * Builds an ACTION_VIEW intent for the package archive MIME type and starts it in a new task.
     * Afterwards the shared update info is kept, but its isUpdate flag is set to false. On 7.0 and
     * above, if activity is null, the intent is started without data.
     */
    internal fun installApp(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)// 临时配置读取的权限
            activity?.let {
                intent.setDataAndType(
                    FileProvider.getUriForFile(it,
                        "vip.mengqin.shugangjin.android.fileprovider", file),
                    "application/vnd.android.package-archive"
                )
            }
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        startActivity(intent)

        GlobalConfig.updateInfo= GlobalConfig.updateInfo?.apply { isUpdate=false }
    }


    /**
     * Builds a new Retrofit client on every call, passing 90 to the shared OkHttp factory and
     * using Gson for conversion. Only executeDownload is used from the service.
     */
    private fun createWebService(): MQApi {
        return RetrofitClient(
            "https://api.example/api/",
            MQNetworkCenter.createOkHttpClient(90),
            GsonConverterFactory.create()
        )
            .createService(MQApi::class.java)

    }

}
