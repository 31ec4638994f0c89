/*
 * Shows an image file and lets the user drag a rectangle over it to pick a crop region. setImage
 * loads the file through Glide, sizes this layout to the loaded bitmap, and overlays an inner
 * FloatView of the same size. The FloatView draws a dimmed mask, four corner handles and a frame.
 * Touches on the overlay move the whole rectangle or one corner, clamped to the view. crop() reads
 * the rectangle as fractions of the overlay size, scales them to bitmap pixels and passes the
 * bitmap and edges to the listener, so setImage must finish loading first.
 */
package com.fenratix.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenratix.R
import com.fenratix.utils.MessageUtils

import java.io.File

class CropImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var floatView: FloatView? = null
    var imageView: ImageView
    private var onCropImageListener: OnCropImageListener? = null
    private var imageFile: File? = null
    private var imageW = 0
    private var imageH = 0
    /**
     * Set only when Glide delivers the bitmap; crop() skips the listener while it is null.
     */
    private var imageBitmap: Bitmap? =
        null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_crop_image, this, true)
        imageView = findViewById(R.id.image_view)
    }

    fun getFloatView(): FloatView? {
        return floatView
    }

    fun setFloatView(floatView: FloatView?) {
        this.floatView = floatView
    }

    fun setOnCropImageListener(onCropImageListener: OnCropImageListener?) {
        this.onCropImageListener = onCropImageListener
    }

    fun setImage(file: File) {
        imageFile = file
        Glide.with(this).asBitmap().load(file).fitCenter()
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    imageW = resource.width
                    imageH = resource.height
                    imageBitmap = resource
                    // The bitmap's width and height become this view's size, so overlay
                    // coordinates map one to one onto bitmap pixels.
                    val params = layoutParams
                    params.width = imageW
                    params.height = imageH
                    layoutParams = params
                    // The overlay is created only after the size is known, so its layout params
                    // match the bitmap.
                    floatView = FloatView(context)
                    floatView!!.layoutParams = ViewGroup.LayoutParams(imageW, imageH)
                    addView(floatView)
                    // Returning false lets Glide go on to put the bitmap into imageView.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide; if no image loaded before,
                    // floatView stays null and crop() shows the error message.
                    return false
                }
            }).into(imageView)
    }

    fun crop() {
        var w = imageW
        var h = imageH
        if (floatView == null) {
            // The message asks the user to exit and retry.
            MessageUtils.showMessage(context, "图片错误，请退出重试")
            return
        }
        // Example: a 800x600 image with rates 0.25, 0.75, 0.25, 0.75 gives l=200, r=600, t=150,
        // b=450; toInt truncates any fraction.
        val rates = floatView!!.rates
        val l = (w * rates!![0]).toInt()
        val r = (w * rates[1]).toInt()
        val t = (h * rates[2]).toInt()
        val b = (h * rates[3]).toInt()
        if (onCropImageListener != null && imageBitmap != null) {
            onCropImageListener!!.onCropImage(
                imageBitmap!!,
                l,
                r,
                t,
                b
            )
        }
    }

    /**
     * Rectangle edges l, r, t, b are in this view's pixels; onDraw sets them once, on the first
     * draw with a nonzero size, and after that only touches change them.
     */
    inner class FloatView(context: Context?) : View(context) {

        private var radius = 0f
        private var leftGap = 0f
        private var rightGap = 0f
        private var l = 0f
        private var r = 0f
        private var b = 0f
        private var t = 0f
        private var ready = false
        private var mWidth = 0
        private var mHeight = 0
        private var maskPaint: Paint? = null
        private var framePaint: Paint? = null
        private var lastX = 0f
        private var lastY = 0f
        /**
         * One of the companion codes, set on ACTION_DOWN, or 0 when the touch missed both the
         * handles and the rectangle.
         */
        private var touchType = 0

        /**
         * Divides each edge by the size last seen in onDraw, in the order left, right, top,
         * bottom.
         */
        val rates: FloatArray
            get() = floatArrayOf(
                l / mWidth,
                r / mWidth,
                t / mHeight,
                b / mHeight
            )

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchType = getTouchType(x, y)
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_MOVE -> handleMove(x, y)
            }
            // Returning true for every event keeps the following MOVE events coming to this view.
            return true
        }

        private fun handleMove(x: Float, y: Float) {
            // Minimum side length for corner drags: half the handle dimension.
            val bound = context.resources
                .getDimensionPixelSize(R.dimen.rect_top_size).toFloat() / 2
            when (touchType) {
                INSIDE -> {
                    val dx = x - lastX
                    val dy = y - lastY

                    //改变位置
                    if (l + dx >= 0 && r + dx <= width) {
                        l += x - lastX
                        r += x - lastX
                    }
                    //改变位置
                    if (t + dy >= 0 && b + dy <= height) {
                        t += y - lastY
                        b += y - lastY
                    }
                    // Only the INSIDE case needs the last point, since corner drags place the edge
                    // at the finger directly.
                    lastX = x
                    lastY = y
                }
                LEFT_TOP -> {
                    // A corner drag puts the edges at the touch point unless a side would drop
                    // under bound; e.g. with r=600 and bound=20, x=590 leaves l unchanged.
                    l = if (r - x < bound) l else x
                    t = if (b - y < bound) t else y
                }
                RIGHT_TOP -> {
                    r = if (x - l < bound) r else x
                    t = if (b - y < bound) t else y
                }
                LEFT_BOTTOM -> {
                    l = if (r - x < bound) l else x
                    b = if (y - t < bound) b else y
                }
                RIGHT_BOTTOM -> {
                    r = if (x - l < bound) r else x
                    b = if (y - t < bound) b else y
                }
                else -> return
            }
            // Clamping keeps corner drags from pushing edges outside the view.
            if (t < 0) {
                t = 0f
            }
            if (b > height) {
                b = height.toFloat()
            }
            if (l < 0) {
                l = 0f
            }
            if (r > width) {
                r = width.toFloat()
            }
            updateUI()
        }

        private fun updateUI() {
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            mWidth = width
            mHeight = height

            // Example: an 800x1000 view gives t=250, b=750, l=200, r=600, a centered half-size
            // rectangle. b and r divide integers first, so a width of 801 gives l=200.25 but
            // r=600.
            if (!ready) {
                if (mWidth > 0 && mHeight > 0) {
                    t = mHeight / 4.toFloat()
                    leftGap = t
                    b = mHeight / 4 * 3f
                    l = mWidth / 4.toFloat()
                    r = mWidth / 4 * 3f
                    ready = true
                }
            }

            paintMask(canvas)
            paintPoints(canvas)
        }

        private fun getTouchType(x: Float, y: Float): Int {
            // Corners are tested in a fixed order with a hit radius of 1.7 handle radii. radius is
            // set in paintPoints, so before the first draw no corner can be hit. Other points
            // inside the rectangle count as INSIDE, and anything else returns 0, which handleMove
            // ignores.
            val buffer = 1.7f
            val bound = (radius * buffer).toDouble()
            if (lengthBetweenPoints(x, y, l, t) < bound) {
                return LEFT_TOP
            }
            if (lengthBetweenPoints(x, y, r, t) < bound) {
                return RIGHT_TOP
            }
            if (lengthBetweenPoints(x, y, l, b) < bound) {
                return LEFT_BOTTOM
            }
            return if (lengthBetweenPoints(x, y, r, b) < bound) {
                RIGHT_BOTTOM
            } else if (x in l..r && y >= t && y <= b) {
                INSIDE
            } else {
                0
            }
        }

        private fun lengthBetweenPoints(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float
        ): Double {
            return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2).toDouble() * (y1 - y2))
        }

        private fun initPaint() {
            maskPaint = Paint()
            maskPaint!!.color = Color.BLACK
            // Alpha 50 of 255 makes the mask a light, see-through black.
            maskPaint!!.alpha = 50
            framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            framePaint!!.color = context.resources.getColor(
                R.color.color_rect
            )
        }

        private fun paintMask(canvas: Canvas) {
            // Four bands around the crop rectangle: full width above and below, and left and right
            // strips only between t and b, so no area is dimmed twice.
            canvas.drawRect(0f, 0f, mWidth.toFloat(), t, maskPaint!!)
            canvas.drawRect(0f, b, mWidth.toFloat(), mHeight.toFloat(), maskPaint!!)
            canvas.drawRect(0f, t, l, b, maskPaint!!)
            canvas.drawRect(r, t, mWidth.toFloat(), b, maskPaint!!)
        }

        private fun paintPoints(canvas: Canvas) {
            // radius is refreshed on each draw and is also the handle size that getTouchType uses.
            radius = context
                .resources.getDimensionPixelSize(R.dimen.rect_top_size).toFloat() / 2
            framePaint!!.strokeWidth = 10f
            framePaint!!.style = Paint.Style.FILL
            canvas.drawCircle(l, t, radius, framePaint!!)
            canvas.drawCircle(r, t, radius, framePaint!!)
            canvas.drawCircle(l, b, radius, framePaint!!)
            canvas.drawCircle(r, b, radius, framePaint!!)
            // The lines use the height_line dimension as stroke width, replacing the value set for
            // the circles.
            framePaint!!.strokeWidth = context
                .resources.getDimensionPixelSize(R.dimen.height_line).toFloat()
            canvas.drawLine(l, t, r, t, framePaint!!)
            canvas.drawLine(l, t, l, b, framePaint!!)
            canvas.drawLine(l, b, r, b, framePaint!!)
            canvas.drawLine(r, t, r, b, framePaint!!)
        }

        init {
            initPaint()
        }
    }

    /**
     * Receives the full loaded bitmap and the crop edges in its pixels, ordered left, right, top,
     * bottom rather than left, top, right, bottom.
     */
    interface OnCropImageListener {
        fun onCropImage(bitmap: Bitmap, l: Int, r: Int, t: Int, b: Int)
    }

    /**
     * Touch codes for FloatView.touchType; 0 means no target.
     */
    companion object {
        private const val INSIDE = 1
        private const val LEFT_TOP = 2
        private const val RIGHT_TOP = 3
        private const val LEFT_BOTTOM = 4
        private const val RIGHT_BOTTOM = 5
        const val LONGEST = 1080f
    }
}
