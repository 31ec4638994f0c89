/*
 * Image helpers for the computation screens: crop a bitmap region, shrink and save it, map a
 * circle found on the saved image back to the original coordinates, and parse stored circle
 * strings.
 */
package com.fenratix.ui.data

import android.graphics.Bitmap
import com.fenratix.utils.Circle
import com.fenratix.utils.ImageUtils
import com.brirelor.com.zeus.library.utils.saveFile
import kotlin.math.roundToInt

const val DIR_ORIGIN_IMAGE = "f/origin"
const val DIR_RESULT_IMAGE = "f/result"
const val DIR_SHARE_IMAGE = "f/share"

/**
 * Upper bound in pixels for the longer side of a saved image.
 */
const val LONGEST = 1080

/**
 * 按给定的矩形范围裁剪图像
 */
fun cropImage(image: Bitmap, left: Int, top: Int, width: Int, height: Int): Bitmap {
    return Bitmap.createBitmap(image, left, top, width, height)
}

/**
 * 将图像缩放至合适的大小后保存成文件. 返回值为缩放后除以缩放前的值, 保存失败时返回-1
 */
fun scaleImage(image: Bitmap, filePath: String): Float {
    val width = image.width
    val height = image.height
    // For a 4000x3000 image the ratio is 1080/4000 = 0.27, so the saved copy is 1080x810. An image
    // whose longer side is already within 1080 is saved as is, with ratio 1.
    return if (Math.max(width, height) <= LONGEST) {
        if (image.saveFile(filePath)) {
            1f
        } else {
            -1f
        }
    } else {
        val ratio = LONGEST.toFloat() / Math.max(width, height)
        val scaleBitmap = ImageUtils.scaleBitmap(image, ratio)
        val result = if (scaleBitmap.saveFile(filePath)) {
            ratio
        } else {
            -1f
        }
        if (!scaleBitmap.isRecycled) scaleBitmap.recycle()
        result
    }.also {
        // The input bitmap is recycled on every path, including failed saves, so callers must not
        // reuse it afterwards.
        if (!image.isRecycled) image.recycle()
    }
}

/**
 * 将小图上圆的位置对应到真实图片上来.
 * 其中[scaleRatio]为缩放比例(缩放后除以缩放前的值).
 * [originLeft]和[originTop]为原始大图上的XY角点.
 */
fun showRealPosition(
    originLeft: Int,
    originTop: Int,
    scaleRatio: Float,
    imageRatio: Float,
    circle: Circle
): Circle {
    // Dividing by scaleRatio undoes the downscale, then the crop offset is added and imageRatio
    // applied. For example, originLeft 100, x 27, scaleRatio 0.27 and imageRatio 1 give (100 +
    // 100) * 1 = 200.
    val realLeft: Int = ((originLeft + (circle.x / scaleRatio)) * imageRatio).roundToInt()
    val realTop = ((originTop + (circle.y / scaleRatio)) * imageRatio).roundToInt()
    val realWidth = ((circle.r / scaleRatio) * imageRatio).roundToInt()
    return Circle(realLeft, realTop, realWidth)
}

/**
 * 将"x:y:r"格式的List<String>解析成List<Circle>
 */
fun parseCircleList(circles: List<String>): List<Circle> {
    return arrayListOf<Circle>().also {
        circles.forEach() { circleStr ->
            if (!circleStr.isBlank()) {
                val circleArr = circleStr.split(":")
                // "10:20:5" becomes Circle(10, 20, 5). Blank entries, entries with the wrong
                // number of parts such as "1:2", and entries with non-integer parts such as
                // "a:2:3" are skipped without error.
                if (circleArr.size == 3 && circleArr[0].toIntOrNull() != null
                    && circleArr[1].toIntOrNull() != null && circleArr[2].toIntOrNull() != null
                ) {
                    it.add(
                        Circle(
                            circleArr[0].toInt(),
                            circleArr[1].toInt(),
                            circleArr[2].toInt()
                        )
                    )
                }
            }
        }
    }
}
