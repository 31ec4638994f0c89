/*
 * Keeps one greenDAO session for a database file under the external storage directory. init stores
 * the context, creates the directory and opens the session at once. Later calls to getDaoSession
 * or the daoSession property return that cached session. The first session request builds the open
 * helper from the stored context, so init must run before it.
 */
package com.fenratix.database

import android.content.Context
import android.os.Environment
import android.util.Log
import com.fenratix.greendao.DaoMaster
import com.fenratix.greendao.DaoSession
import com.fenratix.greendao.RebarOrderDao
import com.fenratix.greendao.RebarOrderItemRecordDao
import com.fenratix.greendao.RebarResultOrderDao
import com.fenratix.greendao.RebarStashOrderDao
import java.io.File
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper

object DatabaseHelper {
    private var context: Context? = null

    /**
     * Computed once, on first access to this object, from the external storage root; the database
     * file sits inside this directory, which init creates.
     */
    val DATABASE_DIR_NAME = Environment.getExternalStorageDirectory().path + "/UZMap/YOUR_APICLOUD_APP_ID/db"
    val DATABASE_NAME = "$DATABASE_DIR_NAME/mengqin-db"

    private var databaseHelper: DatabaseOpenHelper? = null
    private var database: Database? = null

    fun init(context: Context) {
        this.context = context
        Log.i("resp", DATABASE_NAME)
        val file = File(DATABASE_DIR_NAME)
        if (!file.exists()) file.mkdirs()
        // Opening the writable database here runs any pending create or upgrade at startup rather
        // than on first use.
        getDaoSession()
    }

    @Volatile
    private var session: DaoSession? = null

    /**
     * Without the JvmName, this getter's JVM name would clash with getDaoSession().
     */
    val daoSession: DaoSession @JvmName("daoSession") get() = getDaoSession()

    fun getDaoSession(): DaoSession {
        if (session == null) {
            createDatabaseHelper()
            session = DaoMaster(database).newSession()
        }
        return session!!
    }

    private fun createDatabaseHelper() {
        if (databaseHelper == null) {
            // onUpgrade is overridden without calling super, so DevOpenHelper's default upgrade
            // never runs. An upgrade from version 9 or older adds the four stock tables.
            databaseHelper = object : DaoMaster.DevOpenHelper(context, DATABASE_NAME) {
                override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
                    // Only old versions 1 to 9 are handled, and createTable skips tables that
                    // already exist. For example, 9 to 10 creates the four tables, while 10 to 11
                    // changes nothing.
                    when (oldVersion) {
                        in 1..9 -> {
                            if (newVersion > oldVersion) {
                                // 添加4个库存相关的表
                                RebarStashOrderDao.createTable(db, true)
                                RebarResultOrderDao.createTable(db, true)
                                RebarOrderItemRecordDao.createTable(db, true)
                                RebarOrderDao.createTable(db, true)
                            }
                        }
                    }
                }
            }
        }
        if (database == null) {
            database = databaseHelper!!.writableDb
        }
    }

}
