/*
 * Runs the good-source calls through the shared MQNetworkCenter API. Each method takes the
 * singleton, builds the API call, and passes it to NetworkUtils.execute together with an anonymous
 * AbstractMQCallback built on the stored context. Results reach the caller only through the
 * lambdas it passes in, and success data is cast to the type that caller expects. Only the list
 * call sends failures back to the caller; the other methods leave fail and error to
 * AbstractMQCallback's own handling.
 */
package com.fenratix.repository

import android.content.Context
import android.widget.Toast
import com.fenratix.bean.product.GoodSourceDetail
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.bean.publish.GoodSourcePublishInfo
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.ListData
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils

class GoodSourceRepository(private val context: Context) {

    /**
     * A null location is sent as an empty string. The callback runs only on success, and if the
     * payload is not a GoodSourceDetail the cast throws.
     */
    fun getGoodSourceDetail(id: String, location: String?, callback: (GoodSourceDetail) -> Unit) {

        val networkCenter = MQNetworkCenter.getInstance()
        NetworkUtils.execute(networkCenter.api.getGoodSourceDetail(id, location.orEmpty()), object :
            AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as GoodSourceDetail)
            }
        })
    }

    /**
     * The list is returned through callback. errorCallback gets the server's code from fail, or -1
     * from error, after the base handling has run.
     */
    fun getGoodSourceList(goodSourceListReq: GoodSourceListReq, callback: (ListData<GoodSourceInfo>) -> Unit,
        errorCallback: (Int) -> Unit) {

        val networkCenter = MQNetworkCenter.getInstance()
        NetworkUtils.execute(
            networkCenter.api.getGoodSourceList(
                goodSourceListReq.from,
                goodSourceListReq.to,
                goodSourceListReq.page
            ),
            object : AbstractMQCallback(context) {
                override fun <T> success(data: T) {
                    // The cast is unchecked for the element type, so GoodSourceInfo items are not
                    // verified at this point.
                    callback(data as ListData<GoodSourceInfo>)
                }

                override fun fail(code: Int, msg: String) {
                    // Calling super first keeps the default AbstractMQCallback handling before the
                    // caller's errorCallback runs.
                    super.fail(code, msg)
                    errorCallback(code)
                }

                override fun error(throwable: Throwable) {
                    super.error(throwable)
                    // The value -1 separates a thrown error from a code that the server returned.
                    errorCallback(-1)
                }
            })
    }

    /**
     * Loads the stored publish data for the given id, so that the form can be filled in for
     * editing.
     */
    fun getEditPublishGoodSource(id: String, callback: (GoodSourcePublishInfo) -> Unit) {

        val networkCenter = MQNetworkCenter.getInstance()
        NetworkUtils.execute(networkCenter.api.getGoodSourcePublishEditInfo(id), object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as GoodSourcePublishInfo)
            }
        })
    }

    /**
     * Nullable string fields are sent as empty strings through orEmpty. Nullable ints and the
     * identity array are passed on unchanged.
     */
    fun publishGoodSource(from: String, to: String, use_car_type: Int,
        car_long: String,
        car_type: String,
        goods_weight: String?,
        goods_volume: String?,
        handling_type: Int?,
        haulage: Int?,
        cost_type: Int?,
        goods_title: String?,
        loading_time: String?,
        payment_type: String?,
        remark: String?,
        sex: Int?,
        identity: IntArray?,
        title: String,
        mobile: Long,
        callback: () -> Unit) {

        val networkCenter = MQNetworkCenter.getInstance()
        NetworkUtils.execute(
            networkCenter.api.publishGoodSource(from, to, use_car_type, car_long, car_type,
                goods_weight.orEmpty(), goods_volume.orEmpty(), handling_type, haulage,
                cost_type, goods_title.orEmpty(), loading_time.orEmpty(), payment_type.orEmpty(),
                remark.orEmpty(), sex, identity, title, mobile),
            object : AbstractMQCallback(context) {
                override fun <T> success(data: T) {
                    // The long toast is shown before callback, so the caller runs after the
                    // success message has appeared.
                    Toast.makeText(context, "发布成功", Toast.LENGTH_LONG).show()
                    callback()
                }
            })
    }

    /**
     * Works like publishGoodSource, but it targets an existing id and sends no sex or identity. On
     * success it shows no toast.
     */
    fun editPublishGoodSourceSubmit(id: String,
        from: String,
        to: String,
        use_car_type: Int,
        car_long: String,
        car_type: String,
        goods_weight: String?,
        goods_volume: String?,
        handling_type: Int?,
        haulage: Int?,
        cost_type: Int?,
        goods_title: String?,
        loading_time: String?,
        payment_type: String?,
        remark: String?,
        title: String,
        mobile: Long,
        callback: () -> Unit) {

        val networkCenter = MQNetworkCenter.getInstance()
        NetworkUtils.execute(
            networkCenter.api.editGoodSourcePublishSubmit(id, from, to,
                use_car_type, car_long, car_type, goods_weight.orEmpty(), goods_volume.orEmpty(),
                handling_type, haulage, cost_type, goods_title.orEmpty(), loading_time.orEmpty(), payment_type.orEmpty(),
                remark.orEmpty(), title, mobile
            ), object : AbstractMQCallback(context) {
                override fun <T> success(data: T) {
                    // The success payload is ignored, and the callback takes no arguments.
                    callback()
                }
            })
    }
}
