/*
 * Top-level helpers that sit between the calculation screens and local storage, the backend and
 * WeChat sharing. Tube and rebar records are kept in parallel greenDAO tables, and most functions
 * branch on an order-type flag or take one nullable list per kind. Queries detach cached entities,
 * read rows, sort them newest first in memory and hand the list to a callback on the same thread.
 * Parent orders are inserted before their item records so each record can carry the parent's row
 * id. The file also keeps ComputationInfo as JSON in SharedPreferences and maps backend error
 * codes to a charge or share dialog.
 */
package com.fenratix.ui.data

import android.content.Context
import android.view.View

import com.google.gson.Gson
import com.fenratix.BaseActivity
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.TubeOrder
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.greendao.OrderDao
import com.fenratix.greendao.OrderItemRecordDao
import com.fenratix.greendao.RebarOrderDao
import com.fenratix.greendao.RebarOrderItemRecordDao
import com.fenratix.greendao.RebarResultOrderDao
import com.fenratix.greendao.RebarStashOrderDao
import com.fenratix.greendao.StashOrderDao
import com.fenratix.greendao.TubeOrderDao
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.ui.data.ComputationInfoView.ComputationInfo
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.view.ChargeHintDialog
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.ErrCode
import com.fenratix.utils.ImageUtils
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.StringUtils
import com.brirelor.com.zeus.library.library.social.ShareBean
import com.brirelor.com.zeus.library.library.social.WechatHelper

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Any order type other than ORDER_TYPE_TUBE takes the rebar path in the branching functions below.
 */
const val ORDER_TYPE_TUBE = 0
const val ORDER_TYPE_REBAR = 1
const val TYPE_LAUNCH_FROM_CAMERA = 1
const val TYPE_LAUNCH_FROM_GALLERY = 2
const val TYPE_STASH = 3
const val TYPE_VIEW = 4

fun formatLength(length: Double): String {
    return StringUtils.formatNumber(length)
}

/**
 * The explicit JVM names let this extension and the top-level function of the same name coexist,
 * since both would otherwise compile to a static method taking a double.
 */
@JvmName("formatLengthOf") fun Double.formatLength() = formatLength(this)

@JvmName("formatWeightOf") fun Double.formatWeight() = formatWeight(this)

/**
 * Always three decimals in the default locale, e.g. 2.5 gives "2.500" and 1.23456 gives "1.235".
 */
fun formatWeight(weight: Double): String {
    return String.format("%.3f", weight)
}

/**
 * The callback runs synchronously and receives Order rows for tubes or RebarOrder rows otherwise;
 * a null type means no type filter.
 */
fun getOrders(orderType:Int,type: Int?, callback: (List<Any>) -> Unit) {
    if (orderType == ORDER_TYPE_TUBE) {
        // Clearing the identity scope makes the query build fresh entities instead of returning
        // cached instances that may be stale.
        orderDao.detachAll()
        // newest (highest id) first
        val order = if (type == null) {
            orderDao.queryBuilder()
                .list()
        } else {
            orderDao.queryBuilder().where(OrderDao.Properties.Type.eq(type)).list()
        }.sortedWith(Comparator { o1, o2 ->
            compareValues(o2.id, o1.id)
        })
        callback(order)
    } else {
        rebarOrderDao.detachAll()
        val order = if (type == null) {
            rebarOrderDao.queryBuilder()
                .list()
        } else {
            rebarOrderDao.queryBuilder().where(RebarOrderDao.Properties.Type.eq(type)).list()
        }.sortedWith(Comparator { o1, o2 ->
            compareValues(o2.id, o1.id)
        })
        callback(order)
    }
}

/**
 * A null list skips that table, so callers can delete just one kind.
 */
fun deleteOrders(toDeleteTubeOrderList: List<Order>?, toDeleteRebarOrderList: List<RebarOrder>?) {
    toDeleteTubeOrderList?.let { orderDao.deleteInTx(it) }
    toDeleteRebarOrderList?.let { rebarOrderDao.deleteInTx(it) }
}

fun updateOrder(tubeOrder: Order?, rebarOrder: RebarOrder?) {
    tubeOrder?.let { orderDao.update(it) }
    rebarOrder?.let { rebarOrderDao.update(it) }
}

fun saveOrder(tubeOrder: Order?, rebarOrder: RebarOrder?) {
    tubeOrder?.let { insertTubeOrder(it) }
    rebarOrder?.let { insertRebarOrder(it) }
}

/**
 * The parent must be inserted first because insertOrReplace returns its row id, which each item
 * record then stores as orderId before being written.
 */
private fun insertRebarOrder(rebarOrder: RebarOrder) {
    val id = rebarOrderDao.insertOrReplace(rebarOrder)
    rebarOrder.orderItemRecords.forEach {
        it.orderId = id
        rebarOrderItemRecordDao.insertOrReplace(it)
    }
}

private fun insertTubeOrder(tubeOrder: Order) {
    val id = orderDao.insertOrReplace(tubeOrder)
    tubeOrder.orderItemRecords.forEach {
        it.orderId = id
        orderItemRecordDao.insertOrReplace(it)
    }
}

/**
 * Shared by every sort below; result and stash timestamps must follow this pattern or parse throws
 * ParseException from inside the comparator.
 */
val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

fun deleteResultOrder(toDeleteTubeOrderList: List<TubeOrder>?, toDeleteRebarResultOrderList: List<RebarResultOrder>?) {
    toDeleteTubeOrderList?.let { tubeOrderDao.deleteInTx(it) }
    // Unlike the tube list, this argument is passed to deleteInTx without a null check.
    rebarResultOrderDao.deleteInTx(toDeleteRebarResultOrderList)
}

/**
 * The tube branch only returns rows whose Status is 1, while the rebar branch applies no status
 * filter.
 */
fun getResultListByType(orderType: Int, type: Int?=null,callback: (List<Any>) -> Unit) {
    if (orderType == ORDER_TYPE_TUBE) {
        tubeOrderDao.detachAll()
        val builder = tubeOrderDao.queryBuilder()
            .where(TubeOrderDao.Properties.Status.eq(1))
        // The type filter is added to the same builder, so it combines with the status condition.
        if (type != null) {
            builder.where(TubeOrderDao.Properties.Type.eq(type))
        }
        // newest first
        val sortedWith = builder.list().sortedWith(Comparator { o1, o2 ->
            (compareValues(simpleDateFormat.parse(o2.created_at), simpleDateFormat.parse(o1.created_at)))
        })
        callback(sortedWith)
    } else {
        rebarResultOrderDao.detachAll()
        val builder = rebarResultOrderDao.queryBuilder()
        if (type != null) {
            builder.where(RebarResultOrderDao.Properties.Type.eq(type))
        }
        builder.list().sortedWith(Comparator { o1, o2 ->
            (compareValues(simpleDateFormat.parse(o2.createdAt), simpleDateFormat.parse(o1.createdAt)))
        }).let {
            callback(it)
        }
    }
}

fun deleteStashOrder(toDeleteStashOrderList: List<StashOrder>?, toDeleteRebarStashOrderList: List<RebarStashOrder>?) {
    toDeleteStashOrderList?.let { stashOrderDao.deleteInTx(it) }
    toDeleteRebarStashOrderList?.let { rebarStashOrderDao.deleteInTx(it) }
}

// newest first; a missing creation time counts as now
fun getStashOrderList(orderType:Int,status:Int?=null): List<Any> = if(orderType == ORDER_TYPE_TUBE){
    stashOrderDao.detachAll()
    val builder = stashOrderDao
        .queryBuilder()
    // Without a status every stash row of that kind is returned.
    if(status != null)
        builder.where(StashOrderDao.Properties.Status.eq(status))
    builder
        .list()
        .sortedWith(Comparator { o1, o2 ->
            (compareValues(simpleDateFormat.parse(o2.createdAt.takeUnless { it.isNullOrBlank() } ?: simpleDateFormat.format(Date())), simpleDateFormat.parse(o1.createdAt.takeUnless { it.isNullOrBlank() } ?: simpleDateFormat.format(Date()))))
        })
}else{
    rebarStashOrderDao.detachAll()
    val builder = rebarStashOrderDao
        .queryBuilder()
    if(status != null)
        builder.where(RebarStashOrderDao.Properties.Status.eq(status))
    builder
        .list()
        .sortedWith(Comparator { o1, o2 ->
            (compareValues(simpleDateFormat.parse(o2.createdAt.takeUnless { it.isNullOrBlank() } ?: simpleDateFormat.format(Date())), simpleDateFormat.parse(o1.createdAt.takeUnless { it.isNullOrBlank() } ?: simpleDateFormat.format(Date()))))
        })
}

/**
 * Writes a result order in one call; unlike the Order overload above, no item records are written
 * here.
 */
fun saveOrder(tubeOrder: TubeOrder) {
    tubeOrderDao.insertOrReplace(tubeOrder)
}

fun stashOrder(stashOrder: StashOrder) {
    stashOrderDao.insertOrReplace(stashOrder)
}

/**
 * Returns null when the key is absent or holds a blank string, so callers must handle a first run.
 */
fun getComputationInfoFromStorage(context: Context, key: String): ComputationInfo? {
    val preferences = context.getSharedPreferences("MQ", Context.MODE_PRIVATE)
    val json = preferences.getString(key, null)
    return if (json.isNullOrBlank()) null else Gson().fromJson(json, ComputationInfo::class.java)
}

fun saveComputationInfoToStorage(context: Context, computationInfo: ComputationInfo, key: String) {
    val preferences = context.getSharedPreferences("MQ", Context.MODE_PRIVATE)
    // commit writes synchronously and its boolean result is ignored here.
    preferences.edit().putString(key, Gson().toJson(computationInfo)).commit()
}

/**
 * The snapshot is taken before the file is created; if createGalleryImageFile returns null, no
 * logo is written and null is returned.
 */
fun generateShareImage(view: View,logo:View,cameraUtils: CameraUtils): String? {
    val viewSnapshot = ImageUtils.getViewSnapshot(view)
    return cameraUtils.createGalleryImageFile()
        ?.also { ImageUtils.writeLogo(viewSnapshot, logo, it) }
}

/**
 * The callback runs only through success.
 */
fun notifyCloudTubeShared(context: Context, computeType: Int, callback: () -> Unit) {
    NetworkUtils.execute(MQNetworkCenter.getInstance().api.notifyCloudTubeShared(computeType),object :
        AbstractMQCallback(context) {
        override fun <T> success(data: T) {
            callback.invoke()
        }
    })
}

/**
 * The error code picks the dialog: LACK_TUBE and LACK_REBAR offer sharing first and charging
 * second, the other three only offer charging, and any other code yields null so nothing is shown.
 */
fun showChargeHintDialog(code: Int, context: BaseActivity, chargeTab: Int = 1) {
    when (ErrCode.fromBackendValue(code)) {
        ErrCode.LACK_TUBE -> ChargeHintDialog({
            // The progress dialog stays up until the share payload arrives, then it is dismissed
            // before sharing.
            ProgressDialogUtils.show(context, "加载中")
            getTubeShare(context) {
                ProgressDialogUtils.dismiss()
                // The app is registered with WeChat right before each share, and the false
                // argument is passed through to shareWebToFriend as is.
                WechatHelper.getInstance().api.registerApp("YOUR_WECHAT_APP_ID")
                WechatHelper.getInstance().shareWebToFriend(it, false)
            }
        }, {
            ChargeActivity.startIntent(context)
        }, "转发朋友圈即可免费使用~")
        ErrCode.LACK_REBAR -> ChargeHintDialog({
            ProgressDialogUtils.show(context, "加载中")
            getRebarShare(context) {
                ProgressDialogUtils.dismiss()
                WechatHelper.getInstance().api.registerApp("YOUR_WECHAT_APP_ID")
                WechatHelper.getInstance().shareWebToFriend(it, false)
            }
        }, {
            // Each branch opens ChargeActivity with its own tab value; GO_CHARGE uses the caller's
            // chargeTab, which defaults to 1.
            ChargeActivity.startIntent(context, 2)
        }, "转发朋友圈即可免费使用~")
        ErrCode.GO_CHARGE -> {
            ChargeHintDialog({}, {
                ChargeActivity.startIntent(context, chargeTab)
            }, "您免费次数已用完，选择会员充值", "取消", "去充值")
        }
        ErrCode.LACK_PUBLISH -> ChargeHintDialog({}, {
            ChargeActivity.startIntent(context, 4)
        }, "您免费次数已用完，选择会员充值", "取消", "去充值")
        ErrCode.LACK_REFRESH -> ChargeHintDialog({}, {
            ChargeActivity.startIntent(context, 6)
        }, "您免费次数已用完，选择会员充值", "取消", "去充值")
        else -> null
    }?.show(context.supportFragmentManager, "charge_hint")
}

private fun getTubeShare(context: Context, callback: (ShareBean) -> Unit) {
    NetworkUtils.execute(MQNetworkCenter.getInstance().api.getTubeShare(), object :
        AbstractMQCallback(context) {
        override fun <T> success(data: T) {
            // The payload is cast to ShareBean, so any other response type throws
            // ClassCastException here.
            callback.invoke(data as ShareBean)
        }
    })
}

private fun getRebarShare(context: Context, callback: (ShareBean) -> Unit) {
    NetworkUtils.execute(MQNetworkCenter.getInstance().api.getRebarShare(), object :
        AbstractMQCallback(context) {
        override fun <T> success(data: T) {
            callback.invoke(data as ShareBean)
        }
    })
}

/**
 * Each DAO is fetched from the shared session on first access and then reused, so the database
 * helper must be usable before any function here touches storage.
 */
private val stashOrderDao: StashOrderDao by lazy { DatabaseHelper.getDaoSession().stashOrderDao }
private val tubeOrderDao: TubeOrderDao by lazy { DatabaseHelper.getDaoSession().tubeOrderDao }
private val orderItemRecordDao: OrderItemRecordDao by lazy { DatabaseHelper.getDaoSession().orderItemRecordDao }
private val orderDao: OrderDao by lazy { DatabaseHelper.getDaoSession().orderDao }
private val rebarStashOrderDao: RebarStashOrderDao by lazy { DatabaseHelper.getDaoSession().rebarStashOrderDao }
private val rebarResultOrderDao: RebarResultOrderDao by lazy { DatabaseHelper.getDaoSession().rebarResultOrderDao }
private val rebarOrderItemRecordDao: RebarOrderItemRecordDao by lazy { DatabaseHelper.getDaoSession().rebarOrderItemRecordDao }
private val rebarOrderDao: RebarOrderDao by lazy { DatabaseHelper.getDaoSession().rebarOrderDao }
