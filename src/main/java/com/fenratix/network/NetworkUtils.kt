/*
 * Runs a server call that returns a Response wrapper on a background thread and turns its outcome
 * into MQCallback calls.
 */
package com.fenratix.network

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object NetworkUtils {

    /**
     * Runs the call on an IO thread and reports on the main thread.
     */
    @JvmStatic
    fun <T> execute(call: Flowable<Response<T>>, callback: MQCallback) {
        // Only the code Response.SUCCESS reaches success; other codes go to fail, with a null msg
        // sent as an empty string, and any stream error goes to error.
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == Response.SUCCESS) {
                    callback.success(response.data)
                } else {
                    callback.fail(response.code, response.msg ?: "")
                }
            }, { callback.error(it) })
    }
}
