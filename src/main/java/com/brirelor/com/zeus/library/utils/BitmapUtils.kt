/*
 * Extensions that stack a view's rendering onto a bitmap and write bitmaps out as JPEG. writeTitle
 * draws the title above the bitmap and returns the result. writeLogo draws the logo below and
 * saves straight to a file. Both render the view through loadBitmapFromView and recycle the
 * receiver, so callers must not use it afterward.
 */
package com.brirelor.com.zeus.library.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Save bitmap as a JPEG to filePath
 */
fun Bitmap.saveFile(filePath: String, quality: Int = 90): Boolean {
    val path = File(filePath)
    var isSuccess = false
    var fos: OutputStream? = null
    try {

        fos = FileOutputStream(path)
        // Any exception while opening or writing is swallowed, so the result stays false.
        isSuccess = this.compress(Bitmap.CompressFormat.JPEG, quality, fos)
    } catch (e: Exception) {
    } finally {
        try {
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return isSuccess
}


/**
 * Append the logo view below the bitmap and save the result to filePath
 */
fun Bitmap.writeLogo(logoView: View, filePath: String) {
    val bitmap = logoView.loadBitmapFromView()
    val height = this.height + bitmap.height
    // Keeps the source width, so a wider logo is clipped. For example, a 1080x1920 image plus a
    // 1080x200 logo gives 1080x2120.
    val finalBitmap = Bitmap.createBitmap(this.width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(finalBitmap)

    canvas.drawBitmap(this, 0F, 0F, Paint())

    canvas.drawBitmap(bitmap, 0F, this.height.toFloat(), Paint())

    // The save result is ignored, and both bitmaps are recycled even if saving failed.
    finalBitmap.saveFile(filePath)

    if (!this.isRecycled) {
        this.recycle()
    }
    if (!finalBitmap.isRecycled) {
        finalBitmap.recycle()
    }
}


/**
 * add title view above the bitmap
 */
fun Bitmap.writeTitle(titleView: View): Bitmap {
    val bitmap = titleView.loadBitmapFromView()
    val height = this.height + bitmap.height
    val finalBitmap = Bitmap.createBitmap(this.width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(finalBitmap)
    canvas.drawBitmap(bitmap, 0F, 0F, Paint())
    // Offsets the source by the title's height so it sits directly beneath it.
    canvas.drawBitmap(this, 0F, bitmap.height.toFloat(), Paint())
    if (!this.isRecycled) {
        this.recycle()
    }
    return finalBitmap
}
