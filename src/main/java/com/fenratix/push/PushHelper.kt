/*
 * Sets up Umeng push and keeps the device token in GlobalConfig so it can be bound on the backend.
 * init must run first: it fills the lateinit fields, configures the agent with messageHandler,
 * registers with umengCallback and then registers the vendor channels. A successful registration
 * only stores the token, and uploadTokenToBackend and clearToken send it to bindUmeng.
 */
package com.fenratix.push

import android.app.Notification
import android.content.Context
import android.app.Application

import com.fenratix.GlobalConfig
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.utils.NotificationUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengCallback
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.MsgConstant
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import com.brirelor.com.zeus.library.utils.LogUtils

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object PushHelper {

    private lateinit var applicationContext: Context
    private lateinit var pushAgent: PushAgent
    /**
     * Only one listener is kept: a later onNotificationReceived call replaces the earlier one, and
     * while it is null messages are handled without a listener.
     */
    private var notificationCallback: ((UMessage) -> Unit)? = null

    fun onNotificationReceived(action: (UMessage) -> Unit) {
        this.notificationCallback = action
    }

    /**
     * Call this before any other member except onNotificationReceived, because they read the
     * lateinit fields set here and throw if those are still unset.
     */
    fun init(context: Context) {
        // Holding the application context stops the singleton from keeping an Activity alive. The
        // cast to Application in initVendorPush relies on it.
        applicationContext = context.applicationContext
        UMConfigure.init(
            applicationContext,
            "YOUR_UMENG_APP_KEY",
            "UMENG_CHANNEL",
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )

        UMConfigure.setLogEnabled(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)

        pushAgent = PushAgent.getInstance(applicationContext)
        // The agent is configured before register, so the message handler is already in place when
        // registration starts.
        setupPushAgent()
        pushAgent.register(umengCallback)
        initVendorPush(applicationContext as Application)
    }

    private fun setupPushAgent() {
        pushAgent.apply {
            setNotificaitonOnForeground(true)
            setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE)
            setNotificationPlayVibrate(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE)
            setNotificationPlayLights(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE)
            setMessageHandler(messageHandler)
        }
    }

    /**
     * If a token is stored, it is bound on the backend and success is only logged. If there is no
     * token, this registers again instead, and umengCallback only stores the new token, so nothing
     * is uploaded until this is called again.
     */
    fun uploadTokenToBackend() {
        val deviceToken = GlobalConfig.deviceToken
        if (deviceToken != null) {
            NetworkUtils.execute(
                MQNetworkCenter.getInstance()
                    .api
                    .bindUmeng(2, deviceToken),
                object : AbstractMQCallback(applicationContext, false) {

                    override fun <T> success(data: T) {
                        LogUtils.d("Push: Umeng bind success")
                    }

                })
        } else {
            pushAgent.register(umengCallback)
        }
    }

    /**
     * The token is cleared locally before the empty value goes to bindUmeng. The stored value is
     * then non-null, so a later uploadTokenToBackend binds it rather than registering again.
     */
    fun clearToken() {
        GlobalConfig.deviceToken = ""
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .bindUmeng(2, ""),
            object : AbstractMQCallback(applicationContext, false) {

                override fun <T> success(data: T) {
                    LogUtils.d("Push: Umeng bind success")
                }

            })
    }

    /**
     * Both callback bodies are empty, so callers are never told whether disabling worked; openPush
     * behaves the same way.
     */
    fun closePush() {
        pushAgent.disable(object : IUmengCallback {
            override fun onSuccess() {
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
            }

        })
    }

    fun openPush() {
        pushAgent.enable(object : IUmengCallback {
            override fun onSuccess() {
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
            }

        })
    }


    /**
     * One instance serves both init and the retry in uploadTokenToBackend. A failure is only
     * logged and leaves GlobalConfig.deviceToken unchanged.
     */
    private val umengCallback = object : IUmengRegisterCallback {

        override fun onSuccess(deviceToken: String?) {
            GlobalConfig.deviceToken = deviceToken
        }

        override fun onFailure(errorCode: String?, errorMessage: String?) {
            LogUtils.e("Push: Umeng register failed - $errorCode , $errorMessage")
        }

    }

    private val messageHandler = object : UmengMessageHandler() {

        // Runs for each notification message. The listener sees the message first, then
        // NotificationUtils posts a notification from its title and text, and the SDK still
        // receives the Notification built by super.
        override fun getNotification(context: Context, msg: UMessage): Notification {
            LogUtils.d("Push: ${msg.text}")
            notificationCallback?.invoke(msg)
            NotificationUtils(applicationContext).sendNotification(msg.title, msg.text)
            return super.getNotification(context, msg)
        }

    }

    private fun initVendorPush(context: Application) {
        // 小米推送设置
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        // 华为推送设置
        HuaWeiRegister.register(context)
        // 魅族推送设置
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
        // OPPO推送设置
        OppoRegister.register(
            context,
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )
        // VIVO推送
        VivoRegister.register(context)
    }

}
