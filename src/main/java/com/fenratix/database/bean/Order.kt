package com.fenratix.database.bean

import com.fenratix.greendao.DaoSession
import org.greenrobot.greendao.DaoException
import java.io.Serializable

/**
 * An order document of tube results. Its item records are the given items until it is read back
 * from the database; then they are loaded by orderId through the session, as greenDAO's to-many does.
 */
class Order(
    customer_name: String?,
    var type: Int,
    createAt: String?,
    origin_path: String?,
    items: List<OrderItemRecord>? = null,
    var comment: String? = null,
    var id: Long? = null
) : Serializable {
    var customer_title = customer_name
    var created_at = createAt
    var imagePath = origin_path
    private var records: MutableList<OrderItemRecord>? = items?.toMutableList()

    @Transient
    private var daoSession: DaoSession? = null

    val orderItemRecords: MutableList<OrderItemRecord>
        get() = records ?: (daoSession ?: throw DaoException("Entity is detached from DAO context"))
            .orderItemRecordDao._queryOrder_OrderItemRecords(id).also { records = it }

    fun __setDaoSession(daoSession: DaoSession) {
        this.daoSession = daoSession
    }
}
