/*
 * Connects screens to two data sources. Remote calls go through NetworkUtils.execute with an
 * AbstractMQCallback. Local greenDAO tables hold tube records, stash records, orders and order
 * item records. No method returns its result; each passes it to a Kotlin callback. The database
 * methods call it on the calling thread once the query or write finishes, and the network methods
 * call it from the callback's success hook. The four DAOs are taken lazily from the shared
 * DatabaseHelper.daoSession, so that session must exist before the first local call.
 */
package com.fenratix.repository

import android.content.Context
import java.text.SimpleDateFormat
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.TubeOrder
import com.fenratix.greendao.OrderDao
import com.fenratix.greendao.TubeOrderDao
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.brirelor.com.zeus.library.library.social.ShareBean

class TubeRepository(val context: Context) {
    private val tubeOrderDao by lazy {
        DatabaseHelper.daoSession.tubeOrderDao
    }
    private val stashOrderDao by lazy {
        DatabaseHelper.daoSession.stashOrderDao
    }
    private val orderItemRecordDao by lazy {
        DatabaseHelper.daoSession.orderItemRecordDao
    }
    private val orderDao by lazy {
        DatabaseHelper.daoSession.orderDao
    }

    /**
     * The response payload is cast to TubeAd before reaching the caller, so the callback receives
     * nothing on failure.
     */
    fun getTubeAd(callback: (TubeAd) -> Unit) {
        val apiService = MQNetworkCenter.getInstance().api
        NetworkUtils.execute(apiService.getTubeAd(), object: AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as TubeAd)
            }
        })
    }

    fun getRebarAd(callback: (TubeAd) -> Unit) {
        val apiService = MQNetworkCenter.getInstance().api
        NetworkUtils.execute(apiService.getRebarAd(), object: AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as TubeAd)
            }
        })
    }

    fun countTube(req: CountTubeReq, callback: (CountTubeResult) -> Unit, failCallback: (code: Int) -> Unit) {
        val apiService = MQNetworkCenter.getInstance().api
        NetworkUtils.execute(apiService.countTube(req.image, req.x, req.y, req.w, req.h), object: AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as CountTubeResult)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                // Only error code 1308 reaches failCallback; any other failure is handled by the
                // base fail alone and the caller hears nothing.
                if (code == 1308) {
                    failCallback(code)
                }
            }
        })
    }

    /**
     * A null title is sent as an empty string.
     */
    fun syncTube(req: CountTubeReq, callback: () -> Unit) {
        val apiService = MQNetworkCenter.getInstance().api
        NetworkUtils.execute(apiService.syncTube(req.image, req.title.orEmpty(), req.type, req.length, req.count, req.comment),
            object : AbstractMQCallback(context, false) {
                override fun <T> success(data: T) {
                    callback()
                }

                // The callback also runs on failure, so the caller continues whether or not the
                // sync succeeded.
                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    callback()
                }
            })
    }

    fun getTubeListByType(type: Int? = null, callback: (List<TubeOrder>) -> Unit) {
        // detachAll clears the DAO's identity scope, so the query builds entities from current
        // rows instead of returning cached instances.
        tubeOrderDao.detachAll()
        // Only rows with Status 1 are returned; a null type skips the type filter.
        val list = if (type == null) {
            tubeOrderDao.queryBuilder()
                .where(TubeOrderDao.Properties.Status.eq(1))
                .list()
        } else {
            tubeOrderDao.queryBuilder()
                .where(TubeOrderDao.Properties.Status.eq(1), TubeOrderDao.Properties.Type.eq(type))
                .list()
        }
        // Newest update_at comes first, and each row's update_at must match this pattern for parse
        // to succeed.
        callback(list.sortedByDescending {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it.update_at)
        })
    }

    fun deleteStashOrder(toDeleteStashOrderList: List<StashOrder>, callback: () -> Unit) {
        // deleteInTx removes the whole list in one transaction.
        stashOrderDao.deleteInTx(toDeleteStashOrderList)
        callback()
    }

    fun deleteTubes(toDeleteTubeList: List<TubeOrder>, callback: () -> Unit) {
        tubeOrderDao.deleteInTx(toDeleteTubeList)
        callback()
    }

    fun insertOrder(order: Order, callback: () -> Unit) {
        // insertOrReplace returns the row id, and each item record is stamped with it as orderId
        // before being written, linking the items to this order.
        val orderId = orderDao.insertOrReplace(order)
        order.orderItemRecords.forEach {
            it.orderId = orderId
            orderItemRecordDao.insertOrReplace(it)
        }
        callback()
    }

    fun updateOrder(order: Order, callback: () -> Unit) {
        // Only the order row is written; its item records are left as stored.
        orderDao.update(order)
        callback()
    }

    fun getOrders(type: Int?, callback: (List<Order>) -> Unit) {
        orderDao.detachAll()
        val list = if (type == null) orderDao.queryBuilder().list()
        else orderDao.queryBuilder().where(OrderDao.Properties.Type.eq(type)).list()
        // Largest id first; for example, ids 3, 7, 5 come back as 7, 5, 3.
        callback(list.sortedByDescending {
            it.id
        })
    }

    fun deleteOrders(toDeleteOrderList: List<Order>, callback: () -> Unit) {
        orderDao.deleteInTx(toDeleteOrderList)
        callback()
    }

    fun getTubeShare(callback: (ShareBean) -> Unit) {
        val apiService = MQNetworkCenter.getInstance().api
        NetworkUtils.execute(apiService.getTubeShare(), object: AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as ShareBean)
            }
        })
    }
}
