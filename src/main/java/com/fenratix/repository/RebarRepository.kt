/*
 * Stores rebar stash orders and rebar result orders, each through its own greenDAO DAO from the
 * shared DatabaseHelper session.
 */
package com.fenratix.repository

import android.content.Context
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.greendao.RebarResultOrderDao
import com.fenratix.greendao.RebarStashOrderDao

class RebarRepository(val context: Context) {
    /**
     * Resolved lazily, so DatabaseHelper's session must exist before the first stash or save.
     */
    private val rebarStashOrderDao: RebarStashOrderDao by lazy {
        DatabaseHelper.daoSession.rebarStashOrderDao
    }

    private val rebarResultOrderDao: RebarResultOrderDao by lazy {
        DatabaseHelper.daoSession.rebarResultOrderDao
    }

    fun stashOrder(order: RebarStashOrder) {
        // insertOrReplace overwrites a stored row with the same key rather than failing.
        rebarStashOrderDao.insertOrReplace(order)
    }

    fun saveRebarResultOrder(order: RebarResultOrder) {
        rebarResultOrderDao.insertOrReplace(order)
    }
}
