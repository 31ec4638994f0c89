/*
 * Replaces the spanned text with an outlined label drawn in the span's own colors.
 */
package com.fenratix.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * A label in a rounded frame of bgColor, its text in textColor.
 */
class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    /**
     * Reserves the text's width plus one text size; for example, 40 px of text at size 20 takes 60
     * px.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + paint.textSize).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The paint is shared with the rest of the line, so its color and style are restored at
        // the end.
        val color = paint.color
        val style = paint.style
        paint.color = bgColor
        paint.style = Paint.Style.STROKE
        // The frame is half a text size wider than the text, 50 px in that example, with a corner
        // radius of half the line height.
        val width = paint.measureText(text, start, end) + paint.textSize / 2
        val radius = (bottom - top) / 2f
        canvas.drawRoundRect(RectF(x + 1, top + 1f, x + width, bottom - 1f), radius, radius, paint)
        paint.color = textColor
        paint.style = Paint.Style.FILL
        canvas.drawText(text ?: "", start, end, x + paint.textSize / 4, y.toFloat(), paint)
        paint.color = color
        paint.style = style
    }
}
