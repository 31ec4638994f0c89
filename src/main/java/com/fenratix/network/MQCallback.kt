package com.fenratix.network

/**
 * Result of one server call: success with the response data (code 0), fail with the server's
 * other codes, error for a request that didn't get a response.
 */
interface MQCallback {

    fun <T> success(data: T)

    fun fail(code: Int, msg: String)

    fun error(throwable: Throwable)
}
