/*
 * Server reply envelope of status code, optional data and msg; SUCCESS is code 0.
 */
package com.fenratix.network

class Response<T> {

    @JvmField
    var code: Int = 0

    @JvmField
    var data: T? = null

    @JvmField
    var msg: String? = null

    companion object {
        const val SUCCESS = 0
    }
}
