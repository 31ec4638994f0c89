package com.fenratix

import android.content.Context
import com.fenratix.im.IMRepository
import com.google.gson.Gson

/**
 * Unread state of the system messages: unread while the newest message of the first page differs
 * from the last one read, which is kept in the "MQ" preferences.
 */
object MessageControl {

    private const val KEY_LAST_READ = "lastReadSystemMessage"

    private lateinit var context: Context

    private val listeners = mutableListOf<(Boolean) -> Unit>()

    fun init(context: Context) {
        this.context = context
    }

    /**
     * The listener hears the state once the server has answered, and after each change.
     */
    fun register(listener: (Boolean) -> Unit) {
        listeners.add(listener)
        check(false)
    }

    fun isRegistered() = listeners.isNotEmpty()

    fun unregister() = listeners.clear()

    fun clearUnReadMessage() = check(true)

    private fun check(markRead: Boolean) {
        if (!::context.isInitialized || GlobalConfig.token.isNullOrEmpty()) return
        val preferences = context.getSharedPreferences("MQ", Context.MODE_PRIVATE)
        IMRepository(context).getSystemMessage(1, { page ->
            val newest = page.data?.firstOrNull()?.let { Gson().toJson(it) }
            if (markRead) {
                preferences.edit().putString(KEY_LAST_READ, newest).apply()
            }
            val unread = newest != null && newest != preferences.getString(KEY_LAST_READ, null)
            listeners.toList().forEach { it(unread) }
        }, {})
    }
}
