package com.fenratix.database

import android.database.sqlite.SQLiteDatabase

internal object OldDatabaseHelperDatabaseLambda : () -> SQLiteDatabase {
    override fun invoke(): SQLiteDatabase {
        // Each call asks OldDatabaseHelper for its writable database.
        return OldDatabaseHelper.databaseHelper.writableDatabase
    }
}
