/*
 * Converts between dp and pixels using the screen density, and reads the screen size in pixels.
 */
package com.fenratix.utils

import android.content.Context

object DisplayUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * which gives 28.
     */
    fun dip2px(context: Context, dip: Float): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dip(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dip(context: Context, px: Int): Int = px2dip(context, px.toFloat())

    /**
     * Screen width and height in pixels.
     */
    fun getScreenDisplay(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }
}
