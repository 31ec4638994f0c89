package com.zeus.camerakit.photo

import android.util.Size

/**
 * Helper class used to pre-compute shortest and longest sides of a [Size]
 */
class SmartSize(width: Int, height: Int) {
    var size = Size(width, height)
    /**
     * These are computed once, so reassigning size leaves long and short stale.
     */
    var long = maxOf(size.width, size.height)
    var short = minOf(size.width, size.height)

    override fun toString() = "SmartSize(${long}x${short})"

}
