/*
 * Formats a Date with a new SimpleDateFormat per call.
 */
package com.brirelor.com.zeus.library.utils

import java.text.SimpleDateFormat
import java.util.Date

const val DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

fun Date.format(pattern: String = DEFAULT_TIME_PATTERN): String {
    return SimpleDateFormat(pattern).format(this)
}
