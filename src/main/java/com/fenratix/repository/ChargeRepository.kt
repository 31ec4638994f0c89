/*
 * Wraps the charge and payment endpoints of MQNetworkCenter in callback methods. Each method sends
 * one request through NetworkUtils.execute. Only on success does it cast the untyped result to the
 * type its lambda expects and pass it on. No method here overrides failure handling, so a lambda
 * is never invoked for a failed request.
 */
package com.fenratix.repository

import android.content.Context

import com.fenratix.bean.ChargeData
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.brirelor.com.zeus.library.library.social.WeChatOrder

class ChargeRepository(private val context: Context) {

    fun getChargeData(callback: (ChargeData) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .getChargeData(),
            object : AbstractMQCallback(context) {

                override fun <T : Any?> success(data: T) {
                    // The unchecked cast throws ClassCastException inside success if the response
                    // has a different type, and the same holds for every method below.
                    callback.invoke(data as ChargeData)
                }
            })
    }

    /**
     * The id is passed unchanged to getOrder, and the resulting ChargeOrder carries the order_id
     * the server assigned.
     */
    fun getChargeOrder(id: String, callback: (ChargeOrder) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .getOrder(id),
            object : AbstractMQCallback(context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke(data as ChargeOrder)
                }

            })
    }

    fun payWithWeChat(orderId: String, callback: (WeChatOrder) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .payWithWeChat(orderId),
            object : AbstractMQCallback(context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke(data as WeChatOrder)
                }

            })
    }

    fun payWithAlipay(orderId: String, callback: (AlipayOrder) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .payWithAlipay(orderId),
            object : AbstractMQCallback(context) {
                override fun <T : Any?> success(data: T) {
                    callback.invoke(data as AlipayOrder)
                }

            })
    }

    fun getPayResult(orderId: String, callback: (Boolean) -> Unit) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance()
                .api
                .getPayResult(orderId),
            object : AbstractMQCallback(context) {
                override fun <T : Any?> success(data: T) {
                    // The lambda receives only the pay_status of the PayResult, as a Boolean; the
                    // rest of the response is dropped.
                    callback.invoke((data as PayResult).pay_status)
                }

            })
    }

}
