/*
 * Checks that DatabaseHelper upgrades an older database file and that a rebar order written
 * through greenDAO reads back with its items. The test writes the file itself at schema version 8,
 * with every table except the rebar ones. It then lets DatabaseHelper.init open the file, so the
 * upgrade runs before the session is used. Saving follows the order-then-items sequence, and the
 * read goes to the database rather than to cached entities.
 */
package com.fenratix.database

import android.database.sqlite.SQLiteDatabase
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.database.bean.rebar.RebarOrderItemRecord
import com.fenratix.greendao.OrderDao
import com.fenratix.greendao.OrderItemRecordDao
import com.fenratix.greendao.ProductCategoryDao
import com.fenratix.greendao.RebarOrderDao
import com.fenratix.greendao.StashOrderDao
import com.fenratix.greendao.TubeOrderDao
import java.io.File
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Test
    fun upgradeFromVersion9OrOlderAddsRebarTablesAndAnOrderReadsBackAsBuilt() {
        // a database of schema 8: every table but the rebar ones
        File(DatabaseHelper.DATABASE_DIR_NAME).mkdirs()
        // The directory is created first because SQLite cannot create a database file in a folder
        // that does not exist.
        SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, null).apply {
            StandardDatabase(this).let { db ->
                OrderDao.createTable(db, true)
                OrderItemRecordDao.createTable(db, true)
                StashOrderDao.createTable(db, true)
                TubeOrderDao.createTable(db, true)
                ProductCategoryDao.createTable(db, true)
            }
            // Setting version writes SQLite's user_version, the schema number reported on the next
            // open.
            version = 8
            close()
        }
        DatabaseHelper.init(RuntimeEnvironment.getApplication())
        val session = DatabaseHelper.daoSession
        val order = RebarOrder(
            customer_name = "A,B", type = 2, createAt = "2024-01-02", origin_path = "/a.jpg",
            items = listOf(RebarOrderItemRecord(6.0, 12.0, 3, weight = 0.08))
        )
        // as ComputeUtils saves it: the order first, then its items under its id
        val id = session.rebarOrderDao.insertOrReplace(order)
        order.orderItemRecords.forEach {
            // Each item gets the generated order id as its link to the order before it is saved.
            it.orderId = id
            session.rebarOrderItemRecordDao.insertOrReplace(it)
        }
        // detachAll empties greenDAO's identity scope, so the query below builds fresh entities
        // from the rows instead of returning the object just inserted.
        session.rebarOrderDao.detachAll()
        val read = session.rebarOrderDao.queryBuilder().where(RebarOrderDao.Properties.Type.eq(2)).list().single()
        assertEquals(listOf("A,B", "2024-01-02", "/a.jpg"), listOf(read.customer_title, read.created_at, read.imagePath))
        assertEquals(listOf(0.08), read.orderItemRecords.map { it.weight })
    }
}
