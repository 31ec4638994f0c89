/*
 * Wraps the user-account endpoints of MQNetworkCenter's api in callback-style methods. Each method
 * passes a request to NetworkUtils.execute with an AbstractMQCallback subclass, casts the untyped
 * success data to the expected bean and hands it to the caller's lambda. The login methods and
 * refreshToken write the returned token into GlobalConfig before calling back, and getUserInfo
 * stores the profile there, so other code reads shared state rather than this repository. Failures
 * go first to the base callback's fail or error, then to caller hooks where a method offers them;
 * methods without such hooks never call their lambda on failure.
 */
package com.fenratix.repository

import android.content.Context
import com.fenratix.GlobalConfig
import com.fenratix.bean.IdentityBean
import com.fenratix.bean.OssConfig
import com.fenratix.bean.Token
import com.fenratix.bean.UserInfo
import com.fenratix.bean.VipInfo
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.push.PushHelper
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.eventData

/**
 * The Context given here is passed to every AbstractMQCallback and, in getOssConfig, to
 * MessageUtils.showMessage.
 */
class UserRepository(private val context: Context) {

    fun loginByPhone(phone: String, code: String, success: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.loginByPhone(
                phone, code
            ),
            object : AbstractMQCallback(context = context, showError = true) {
                override fun <T : Any?> success(data: T) {
                    (data as Token).apply {
                        // The token is stored before success runs, so anything the caller starts
                        // from that lambda already sees the new GlobalConfig.token.
                        GlobalConfig.token = data.token
                        eventData("Login", "$phone, success")
                        success.invoke()
                    }
                }

                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    // Only the event is added on failure; the caller's success lambda is not run,
                    // so the caller gets no signal that login failed.
                    eventData("Login", "$phone, $code, fail")
                }
            })
    }

    fun syncLoginTime() {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.syncLoginTime(),
            object : AbstractMQCallback(context = context, showError = false) {
                // The response body is discarded, and fail and error are left to the base
                // callback.
                override fun <T : Any?> success(data: T) {

                }

            })
    }

    fun getUserInfo(callback: (UserInfo) -> Unit, errorCallback: ((Int) -> Unit)? = null) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.getUserInfo(),
            object : AbstractMQCallback(context = context, showError = false) {
                override fun <T : Any?> success(data: T) {
                    (data as UserInfo).apply {
                        // The assignment runs only when equals() reports a difference, so
                        // GlobalConfig's userInfo setter is not invoked for an unchanged profile.
                        if (GlobalConfig.userInfo != data) {
                            GlobalConfig.userInfo = data
                        }
                        // This runs on every successful fetch, before the caller's callback,
                        // whether or not the profile changed.
                        PushHelper.uploadTokenToBackend()
                        callback.invoke(data)
                    }
                }

                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    // errorCallback receives only the numeric code, not msg; a thrown error goes
                    // to the base error handler and never reaches it.
                    errorCallback?.invoke(code)
                }

            })
    }

    fun getIdentityList(callback: (List<IdentityBean>) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.getIdentityList(),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    (data as List<IdentityBean>).apply {
                        callback.invoke(this)
                    }
                }

            })
    }

    fun getOssConfig(callback: (OssConfig) -> Unit, error: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.getOssConfig(),
            object : AbstractMQCallback(context = context, showError = false) {
                override fun <T : Any?> success(data: T) {
                    (data as OssConfig).apply {
                        callback.invoke(this)
                    }
                }

                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    // The fail path puts the server code in both the event and the message; the
                    // error path below puts the throwable's message only in the event.
                    eventData("UploadFile", "Fail: 获取阿里云oss token失败: $code")
                    MessageUtils.showMessage(context, "获取阿里云oss token失败: $code")
                    // error is invoked on both failure paths, so a caller waiting on the OSS
                    // config is always released when the request does not succeed.
                    error.invoke()
                }

                override fun error(throwable: Throwable) {
                    super.error(throwable)
                    eventData("UploadFile", "Fail: 获取阿里云oss token失败: ${throwable.message}")
                    MessageUtils.showMessage(context, "获取阿里云oss token失败")
                    error.invoke()
                }
            })
    }

    fun refreshToken(callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.refreshToken(),
            object : AbstractMQCallback(context = context, showError = false) {
                // Only this path updates the token; on fail or error the previous
                // GlobalConfig.token stays in place.
                override fun <T : Any?> success(data: T) {
                    (data as Token).apply {
                        GlobalConfig.token = data.token
                        callback.invoke()
                    }
                }

                // callback runs on success, fail and error alike, so a caller queued behind the
                // refresh continues even when the token was not renewed.
                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    callback.invoke()
                }

                override fun error(throwable: Throwable) {
                    super.error(throwable)
                    callback.invoke()
                }
            })
    }

    fun getVipInfo(callback: (List<VipInfo>) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.getVipInfo(),
            object : AbstractMQCallback(context = context, showError = false) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke(data as List<VipInfo>)
                }

            })
    }

    fun updatePersonInfo(avatar: String? = null, title: String? = null, sex: Int? = null, callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.updatePersonInfo(avatar.orEmpty(), title.orEmpty(), sex),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }
            })
    }

    fun destroyPerson(reason: String? = null, callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.destroyPerson(reason.orEmpty()),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }
            })
    }

    fun validateDestroyMobile(code: String, callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.postDestroyPersonCode(code),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }
            })
    }

    fun sendCode(phone: String, callback: () -> Unit, error: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.getCode(phone),
            object : AbstractMQCallback(context = context, showError = true) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }

                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    // error runs on both the fail and the throwable path, so a countdown or button
                    // state tied to sendCode can be reset either way.
                    error.invoke()
                }

                override fun error(throwable: Throwable) {
                    super.error(throwable)
                    error.invoke()
                }
            })
    }

    fun validateMobile(mobile: String, code: String, callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.validateOldMobile(
                mobile, code
            ),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }
            })
    }

    fun updateMobile(mobile: String, code: String, callback: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.updateMobile(
                mobile, code
            ),
            object : AbstractMQCallback(context = context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke()
                }
            })
    }

    fun loginByOnePhone(loginToken: String, success: () -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.instance.api.loginByOnePhone(
                loginToken
            ),
            object : AbstractMQCallback(context = context, showError = true) {
                override fun <T : Any?> success(data: T) {
                    (data as Token).apply {
                        // The token is stored before success runs, as in loginByPhone, but unlike
                        // that method no login event is recorded here.
                        GlobalConfig.token = data.token
                        success.invoke()
                    }
                }

                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                }
            })
    }
}
