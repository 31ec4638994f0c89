package com.fenratix

import android.os.Looper
import com.fenratix.network.MQNetworkCenter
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
}
