/*
 * Loads one page of system messages from the shared network API and reports the outcome through
 * two lambdas.
 */
package com.fenratix.im

import android.content.Context
import com.fenratix.bean.message.SystemMessage
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.ListData
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils

class IMRepository(private val context: Context) {

    fun getSystemMessage(page: Int, callback: (ListData<SystemMessage>) -> Unit, errorCallback: (Int) -> Unit) {
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getSystemMessage(page),
                object : AbstractMQCallback(context) {
                    override fun <T> success(data: T) {
                        // Because of type erasure, the cast checks only ListData and not its
                        // element type.
                        callback(data as ListData<SystemMessage>)
                    }

                    override fun error(throwable: Throwable) {
                        super.error(throwable)
                        // The base handling runs first in both cases; thrown exceptions report -1,
                        // while server failures pass on their own code.
                        errorCallback(-1)
                    }

                    override fun fail(code: Int, msg: String) {
                        super.fail(code, msg)
                        errorCallback(code)
                    }
                })
    }


}
