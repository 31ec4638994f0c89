/*
 * Keeps app-wide settings and session state in one singleton, mostly backed by the "MQ"
 * SharedPreferences file. init must run before any preference-backed member is used, because all
 * of them go through the lateinit mContext, and an earlier call throws
 * UninitializedPropertyAccessException. The uuid, token, userInfo and updateInfo values are loaded
 * from preferences on first read and then cached in their fields. Their setters write both the
 * field and the preferences. The reminder flags are read from preferences on every call and
 * default to true.
 */
package com.fenratix

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.fenratix.bean.UpdateInfo
import com.fenratix.bean.UserInfo
import com.fenratix.utils.StringUtils
import java.util.UUID
import kotlin.jvm.JvmStatic

object GlobalConfig {
    @JvmStatic
    @Volatile
    var refreshData = true
    private var uuid: String? = null
    @JvmStatic
    @Volatile
    var location: String? = null
    @JvmStatic
    @Volatile
    var deviceToken: String? = null
    @JvmStatic
    @Volatile
    var isSharedSuccess = false
    /**
     * Holds server time minus local time in milliseconds, as set by GlobalAction. For example, a
     * server time of 1000 and a local time of 900 store 100, and adding this value to
     * System.currentTimeMillis() gives an estimate of server time.
     */
    @JvmField
    var timestamp: Long = 0

    @JvmStatic
    fun getChatReminder(): Boolean {
        return mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).getBoolean("chatReminder", true)
    }

    @JvmStatic
    fun setChatReminder(reminder: Boolean) {
        // commit() writes synchronously and blocks the caller, whereas the userInfo and updateInfo
        // setters use apply().
        mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putBoolean("chatReminder", reminder).commit()
    }

    @JvmStatic
    fun getSystemReminder(): Boolean {
        return mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).getBoolean("systemReminder", true)
    }

    @JvmStatic
    fun setSystemReminder(reminder: Boolean) {
        mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putBoolean("systemReminder", reminder).commit()
    }

    @JvmStatic
    fun getSubscribeReminder(): Boolean {
        // The getter and the setter share the key string "subsriceReminder", so both must change
        // together or the stored flag will no longer be found.
        return mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).getBoolean("subsriceReminder", true)

    }

    @JvmStatic
    fun setSubscribeReminder(reminder: Boolean) {
        mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putBoolean("subsriceReminder", reminder).commit()
    }

    private lateinit var mContext: Context

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept, so this object does not hold on to the caller's
        // Activity or Service.
        mContext = context.applicationContext
    }

    @JvmStatic
    fun getUUID(): String? {
        // A generated UUID is stored in the "uuid" preference, so later launches read it back.
        if (StringUtils.isEmpty(uuid)) {
            uuid = mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).getString("uuid", "")
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
                mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putString("uuid", uuid).commit()
            }
        }
        return uuid
    }

    @JvmStatic
    @Volatile
    var token: String? = null
        get() {
            // Both null and empty count as missing, so a stored "" is read again from preferences
            // on every access.
            if (StringUtils.isEmpty(field)) {
                field = mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE)
                    .getString("token", "")
            }
            return field
        }
        set(token) {
            field = token
            mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        }

    /**
     * After this runs, the getter finds a null field and reloads the stored "", so token reads as
     * "" rather than null.
     */
    private fun clearToken() {
        mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putString("token", "").commit()
        token = null
    }

    @JvmStatic
    @Volatile
    var userInfo: UserInfo? = null
        get() {
            if (field == null) {
                val jsonString =
                    mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).getString("userInfo", "")
                if (!TextUtils.isEmpty(jsonString)) {
                    // Gson turns the stored text "null" (what the setter writes for a null value)
                    // back into null, so after clearUserInfo this getter keeps returning null.
                    field = Gson().fromJson(jsonString, UserInfo::class.java)
                }
            }
            return field
        }
        set(value) {
            field = value
            mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putString("userInfo", Gson().toJson(value)).apply()
        }

    @Volatile
    var updateInfo: UpdateInfo? = null
        get() {
            if (field == null) {
                val jsonString =
                    mContext.getSharedPreferences("update_info", Context.MODE_PRIVATE).getString("info", "")
                if (!jsonString.isNullOrBlank()) {
                    field = Gson().fromJson(jsonString, UpdateInfo::class.java)
                }
            }
            return field
        }
        set(value) {
            field = value
            mContext.getSharedPreferences("update_info", Context.MODE_PRIVATE)
                .edit().putString("info", Gson().toJson(value)).apply()
        }

    /**
     * The token is cleared first and then userInfo. The final setter call replaces the "" written
     * just above with Gson's "null" through an asynchronous apply().
     */
    fun clearUserInfo() {
        clearToken()
        mContext.getSharedPreferences("MQ", Context.MODE_PRIVATE)
                .edit().putString("userInfo", "").commit()
        userInfo = null
    }


    @JvmStatic
    var SERVICE_CALL_NUM = "00000000000"
    @JvmStatic
    var WECHAT = "00000000000"

    const val API_DELAY = 800L
    @JvmStatic
    val SHOP_URL = "https://shop.example"
}
