package com.fenratix.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File

/**
 * The database of the app's earlier version, beside DatabaseHelper's. Its table "tube_order" holds
 * counted tubes in TubeOrder's columns; migrate moves them into TubeOrder and empties it. Without
 * the file there is nothing to move.
 */
object OldDatabaseHelper {
    private val OLD_DATABASE_NAME = "${DatabaseHelper.DATABASE_DIR_NAME}/mengqin.db"

    private lateinit var databaseHelper: SQLiteOpenHelper

    private val database: SQLiteDatabase by lazy { databaseHelper.writableDatabase }

    fun init(context: Context) {
        databaseHelper = object : SQLiteOpenHelper(context, OLD_DATABASE_NAME, null, 1) {
            // The earlier app made the tables.
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun migrate() {
        if (!File(OLD_DATABASE_NAME).exists()) return
        val dao = DatabaseHelper.getDaoSession().tubeOrderDao
        // Read in the DAO's column order without the key, so each row gets a new id.
        val columns = arrayOf("NULL") + dao.allColumns.drop(1)
        val orders = database.query("tube_order", columns, null, null, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) dao.readEntity(cursor, 0) else null }.toList()
        }
        dao.insertInTx(orders)
        database.delete("tube_order", null, null)
    }
}
