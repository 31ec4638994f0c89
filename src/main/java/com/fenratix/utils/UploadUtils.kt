/*
 * Uploads a local image or video file to object storage and reports the stored object key. Each
 * upload first asks UserRepository for an OssConfig, which holds temporary credentials, the bucket
 * name and path prefixes. It then builds a new client from that config and the shared lazy
 * configuration, and runs the blocking put on a new thread. The success callback and the put's
 * error callback therefore run on that background thread.
 */
package com.fenratix.utils

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.fenratix.network.MQNetworkCenter
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.fenratix.bean.OssConfig
import com.fenratix.repository.UserRepository

class UploadUtils(context: Context) {

	private val endpoint = MQNetworkCenter.endpoint("http://oss-cn-hangzhou.aliyuncs.com")

	private val applicationContext = context.applicationContext

	/**
	 * Built once on first use and reused by every client this instance creates.
	 */
	private val conf by lazy {
		ClientConfiguration().also {
			it.connectionTimeout = 30 * 1000 // 连接超时
			it.socketTimeout = 30 * 1000 // socket 超时
			it.maxConcurrentRequest = 5 // 最大并发请求数
			it.maxErrorRetry = 3 // 错误请求重传次数
		}
	}

	private val userRepository by lazy {
		UserRepository(applicationContext)
	}

	/**
	 * error goes straight to the repository, so if the config fetch fails, action never runs and
	 * the caller's errorCallback is called instead.
	 */
	private fun createOssClient(action: (OSSClient, OssConfig) -> Unit, error: () -> Unit) {
		userRepository.getOssConfig({ it ->
			val credentialProvider = OSSStsTokenCredentialProvider(it.access_key_id, it.access_key_secret, it.security_token)
			OSSLog.enableLog()
			val ossClient = OSSClient(applicationContext, endpoint, credentialProvider, conf)
			action(ossClient, it)
		}, error)
	}

	fun uploadImage(filePath: String, callback: (objectKey: String) -> Unit, errorCallback: () -> Unit) {
		createOssClient({ ossClient, ossConfig ->
			val objectKey = getObjectImageKey(ossConfig)
			val put = PutObjectRequest(ossConfig.bucket_name, objectKey, filePath)
			// putObject is synchronous, so it runs on its own thread; callback fires from that
			// thread only after the put returns.
			Thread {
				try {
					// 同步请求
					ossClient.putObject(put)
					callback(objectKey)
				} catch (e: Exception) {
					eventData("UploadFile", "Fail: $e")

					errorCallback()
				}
			}.start()
		}, errorCallback)
	}

	fun uploadVideo(videoPath: String, callback: (objectKey: String) -> Unit, errorCallback: () -> Unit) {
		createOssClient({ ossClient, ossConfig ->
			val objectKey = getObjectVideoKey(ossConfig)
			val put = PutObjectRequest(ossConfig.bucket_name, objectKey, videoPath)
			Thread {
				try {
					ossClient.putObject(put)
					callback(objectKey)
				} catch (e: Exception) {
					eventData("UploadFile", "Fail: ${e.message}")
					errorCallback()
				}
			}.start()
		}, errorCallback)

	}

	private fun getDateString() = System.currentTimeMillis().toString()

	/**
	 * The key is the image prefix, then the current milliseconds, then .jpg. For example, prefix
	 * "img/" at 12345 ms gives "img/12345.jpg". Keys differ only by the millisecond.
	 */
	internal fun getObjectImageKey(ossConfig: OssConfig): String =
		ossConfig.prefix_path.image + getDateString() + ".jpg"

	internal fun getObjectVideoKey(ossConfig: OssConfig): String =
		ossConfig.prefix_path.video + getDateString() + ".mp4"
}
