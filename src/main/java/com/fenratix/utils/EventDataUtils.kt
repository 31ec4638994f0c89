/*
 * Sends one named event with its value to the analytics agent under the application context.
 */
package com.fenratix.utils

import com.fenratix.MQApplication
import com.umeng.analytics.MobclickAgent

/**
 * Records an analytics event.
 */
fun eventData(name: String, value: String) {
    MobclickAgent.onEvent(MQApplication.getContext(), name, value)
}
