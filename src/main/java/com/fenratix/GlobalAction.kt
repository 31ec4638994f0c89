/*
 * Asks the server for update information and keeps the result in GlobalConfig. getUpdateInfo
 * builds the call through MQNetworkCenter's api, and NetworkUtils.execute runs it with an
 * AbstractMQCallback; only the success override is supplied.
 */
package com.fenratix

import android.content.Context
import com.fenratix.bean.UpdateInfo
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils

/**
 * 描述 全局操作
 */
class GlobalAction(val context: Context) {

    fun getUpdateInfo() {
        val call = MQNetworkCenter.getInstance()
            .api
            .getUpdateInfo(2, 1)
        NetworkUtils.execute(
            call,
            object : AbstractMQCallback(context) {
                override fun <T> success(data: T) {
                    // The unchecked cast throws ClassCastException if the callback delivers
                    // anything other than an UpdateInfo.
                    val info = data as UpdateInfo
                    // offset between server time and local time
                    GlobalConfig.timestamp = info.timestamp - System.currentTimeMillis()
                    // This goes through GlobalConfig's updateInfo setter, which also saves the
                    // info as JSON in the "update_info" preferences, so it can be read back after
                    // a restart.
                    GlobalConfig.updateInfo = info
                }
            })
    }
}
