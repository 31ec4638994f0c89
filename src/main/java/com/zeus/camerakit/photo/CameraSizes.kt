package com.zeus.camerakit.photo

import android.graphics.Point
import android.util.Size
import android.view.Display
import kotlin.math.abs

val SIZE_1080P = SmartSize(1920, 1080)

fun getDisplaySmartSize(display: Display): SmartSize {
    val outPoint = Point()
    display.getRealSize(outPoint)
    return SmartSize(outPoint.x, outPoint.y)
}

fun getPreviewOutputSize(
        choices: Array<Size>,
        width: Int,
        height: Int
): Size {
    // Aspect ratio of the target, long side over short side
    val screenAspectRatio = maxOf(height, width).toDouble() / minOf(height, width)

    // Get all available sizes and sort them by area from largest to smallest
    val sortedSizes = choices.sortedWith(
            Comparator<Size> { o1, o2 -> (o1.height * o1.width).compareTo(o2.height * o2.width) }
    ).reversed()

    // Pick the size whose aspect ratio is closest to the target's
    val previewSize = sortedSizes.minByOrNull {
        // Both ratios are long over short, so orientation is ignored. A 1920x1080 target gives
        // 1.778, and a 4:3 size gives 1.333, a difference of 0.444. Among ties the first, largest
        // size wins.
        abs(maxOf(it.width, it.height).toDouble() / minOf(it.width, it.height) - screenAspectRatio)
    }

    // Use it if it fits within 1080P
    if (previewSize != null && maxOf(previewSize.width, previewSize.height) <= SIZE_1080P.long &&
            minOf(previewSize.width, previewSize.height) <= SIZE_1080P.short) {
        return previewSize
    }

    // else, fall back to the largest size that fits within 1080P
    return sortedSizes.first {
        maxOf(it.width, it.height) <= SIZE_1080P.long && minOf(it.width, it.height) <= SIZE_1080P.short
    }
}
