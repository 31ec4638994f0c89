package com.fenratix.database.bean.rebar

import com.fenratix.greendao.DaoSession
import org.greenrobot.greendao.DaoException
import java.io.Serializable

/**
 * An order document of rebar results. Its item records are the given items until it is read back
 * from the database; then they are loaded by orderId through the session, as greenDAO's to-many does.
 */
class RebarOrder(
    customer_name: String?,
    var type: Int,
    createAt: String?,
    origin_path: String?,
    items: List<RebarOrderItemRecord>? = null,
    var comment: String? = null,
    var id: Long? = null
) : Serializable {
    var customer_title = customer_name
    var created_at = createAt
    var imagePath = origin_path
    private var records: MutableList<RebarOrderItemRecord>? = items?.toMutableList()

    @Transient
    private var daoSession: DaoSession? = null

    val orderItemRecords: MutableList<RebarOrderItemRecord>
        get() = records ?: (daoSession ?: throw DaoException("Entity is detached from DAO context"))
            .rebarOrderItemRecordDao._queryRebarOrder_OrderItemRecords(id).also { records = it }

    fun __setDaoSession(daoSession: DaoSession) {
        this.daoSession = daoSession
    }
}
