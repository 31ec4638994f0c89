package com.fenratix

import android.os.Looper
import com.fenratix.bean.Token
import com.fenratix.bean.UserInfo
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.Response
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The backend replacement on a free loopback port; the app is pointed at it before its network
 * layer is first used.
 */
object Backend {

    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(MQNetworkCenter.SETTING, it.baseUrl()) }
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive on IO threads).
     */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Logs a user in the way LoginActivity does (SMS code from the server's log, then user/login)
     * and stores the token and user info as the app keeps them. Returns the token.
     */
    fun login(mobile: String): String {
        val api = server.let { MQNetworkCenter.getInstance().api }
        api.getCode(mobile).blockingFirst()
        val token: Response<Token> = api.loginByPhone(mobile, server.lastSmsCode(mobile)).blockingFirst()
        GlobalConfig.token = token.data!!.token
        val info: Response<UserInfo> = api.getUserInfo().blockingFirst()
        GlobalConfig.userInfo = info.data
        return GlobalConfig.token!!
    }
}
