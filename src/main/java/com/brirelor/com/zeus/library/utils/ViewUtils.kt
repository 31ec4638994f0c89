/*
 * Draws a laid-out view into a new bitmap of its size; a zero width or height makes createBitmap
 * throw.
 */
package com.brirelor.com.zeus.library.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

fun View.loadBitmapFromView(): Bitmap {
    val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val c = Canvas(bitmap)
    this.draw(c)
    return bitmap
}
