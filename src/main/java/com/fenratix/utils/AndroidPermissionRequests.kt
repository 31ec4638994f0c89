/*
 * Holds permission constants: one phone-state permission string, and an array of coarse location
 * plus external storage read and write.
 */
package com.fenratix.utils

import android.Manifest

interface AndroidPermissionRequests {
    companion object {
        val BUGLY_PERMISSION_REQUESTS = Manifest.permission.READ_PHONE_STATE
        val AMP_PERMISSION_REQUESTS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
