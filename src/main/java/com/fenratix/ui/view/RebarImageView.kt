/*
 * Lets the user circle a region of a loaded image, adjust it with corner handles, and get back a
 * masked crop of that region. setImage loads the file through Glide, sizes this frame to the
 * bitmap and adds a PaintView for freehand drawing. Once a large enough loop is closed,
 * paintCallback swaps the PaintView for a FloatView that dims the outside and shows a draggable
 * bounding box. Corner drags rescale the contour and keep finalPath in step, and crop reads
 * finalPath to mask and cut the bitmap, caching the result in returnInfo until reset. The image
 * must have loaded before crop or reset is called, since both dereference imageBitmap.
 */
package com.fenratix.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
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
import com.fenratix.ui.data.cropImage
import com.fenratix.utils.MessageUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The overlays are sized to the bitmap, so crop takes their touch coordinates directly as bitmap
 * pixels.
 */
class RebarImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Touch types returned by getTouchType. A result of 0 means the touch hit neither a corner nor
     * the box. MIN_MARGIN is the pixel size that a drawn loop's width and height must both exceed.
     */
    companion object {
        private const val INSIDE = 1
        private const val LEFT_TOP = 2
        private const val RIGHT_TOP = 3
        private const val LEFT_BOTTOM = 4
        private const val RIGHT_BOTTOM = 5

        private const val MIN_MARGIN = 48
    }

    /**
     * Being lazy, this reads imageW and imageH only once, at its first use in onResourceReady, and
     * keeps those sizes from then on.
     */
    private val childLayoutParams: ViewGroup.LayoutParams by lazy {
        ViewGroup.LayoutParams(imageW, imageH)
    }

    /**
     * Copy of the contour that crop reads. It stays null until a loop is accepted and is replaced
     * by a new copy after every corner drag.
     */
    private var finalPath: Path? = null

    /**
     * Runs when PaintView accepts a loop. FloatView receives the live path object and transforms
     * it in place, while finalPath holds its own copy.
     */
    private val paintCallback = { path: Path, points: List<Point> ->
        removeView(paintView)
        finalPath = Path(path)
        floatView = FloatView(context, path, points)
        floatView!!.layoutParams = childLayoutParams
        addView(floatView)
    }

    private val paintView: PaintView by lazy {
        PaintView(context, paintCallback)
    }

    var floatView: FloatView? = null

    var imageView: ImageView

    private var imageBitmap: Bitmap? = null

    private var imageW: Int = 0
    private var imageH: Int = 0

    private var imageFile: File? = null

    /**
     * Cached crop result. It is filled by the first successful crop and cleared by reset.
     */
    private var returnInfo: ReturnInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_crop_image, this, true)
        imageView = findViewById(R.id.image_view)
    }

    fun setImage(file: File) {
        imageFile = file

        // Returning false from both listener methods lets Glide still deliver the result to
        // imageView itself.
        Glide
                .with(this)
                .asBitmap()
                .load(file)
                .fitCenter()
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // The frame and both overlays take the bitmap's size, so a drawn point (x,
                        // y) addresses pixel (x, y) of imageBitmap.
                        imageW = resource.width
                        imageH = resource.height
                        imageBitmap = Bitmap.createBitmap(resource)
                        layoutParams = layoutParams.apply {
                            width = imageW
                            height = imageH
                        }
                        paintView.layoutParams = childLayoutParams
                        addView(paintView)
                        return false
                    }
                })
                .into(imageView)
    }

    /**
     * Shows a message and returns without calling back when no loop has been accepted or when the
     * bounds come out empty. Otherwise it calls back with the stored or freshly computed
     * ReturnInfo.
     */
    fun crop(callback: (bitmap: Bitmap, left: Int, top: Int, width: Int, height: Int, originWidth: Int) -> Unit) {
        val path = finalPath
        if (path == null) {
            MessageUtils.showMessage(context, "请圈出要计算的区域")
            return
        }
        // The crop is computed once until reset. Later calls hand back the stored ReturnInfo
        // without looking at finalPath again.
        if (returnInfo == null) {
            path?.let {
                val rect = RectF()
                it.computeBounds(rect, true)
                val imgL = rect.left.toInt()
                val imgT = rect.top.toInt()
                val imgW = rect.width().toInt()
                val imgH = rect.height().toInt()
                // A contour that collapses to a line, for example after reset has emptied
                // finalPath, gives zero bounds and stops here.
                if (imgW == 0 || imgH == 0) {
                    MessageUtils.showMessage(context, "图片错误")
                    return
                }
                // With EVEN_ODD and the bounds rectangle added, pixels inside the contour are
                // covered twice and left alone, while pixels inside the bounds but outside the
                // contour are painted red.
                val masked = imageBitmap!!.copy(imageBitmap!!.config, true)
                val canvas = Canvas(masked)
                it.fillType = Path.FillType.EVEN_ODD
                it.addRect(rect, Path.Direction.CCW)
                val paint = Paint().apply {
                    color = Color.RED
                    style = Paint.Style.FILL
                }
                // This paints into a copy, so imageBitmap stays clean for a crop after reset.
                canvas.drawPath(it, paint)
                // The masked copy and the contour's bounds in bitmap pixels are handed to
                // cropImage, and the same bounds are stored with its result.
                val crop = cropImage(masked, imgL, imgT, imgW, imgH)
                returnInfo = ReturnInfo(crop, imgL, imgT, imgW, imgH, imageBitmap!!.width)
            }
        }
        returnInfo?.let {
            callback(it.bitmap, it.left, it.top, it.width, it.height, it.originWidth)
        }
    }

    fun reset() {
        // reset clears the contours of finalPath but keeps it non-null, so crop no longer shows
        // the "draw a region" message, and drops the stored crop so the next crop is computed anew.
        returnInfo = null
        finalPath?.let {
            it.reset()
            val paint = Paint().apply {
                color = Color.TRANSPARENT
                style = Paint.Style.FILL
            }
            val canvas = Canvas(imageBitmap!!)
            canvas.drawPath(it, paint)
        }
    }

    /**
     * A recycled bitmap cannot be copied or drawn into, so crop and reset need a new setImage
     * after this.
     */
    fun destroy() {
        imageBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    /**
     * Collects one freehand loop and passes it to callback once it is big enough. After that it
     * ignores further touches.
     */
    inner class PaintView(context: Context, val callback: (Path, List<Point>) -> Unit) : View(context) {

        private fun initPaint() {
            paint.apply {
                color = context.resources.getColor(R.color.color_rect)
                strokeWidth = 10f
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
            }
        }

        private val paint: Paint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        }

        private val path: Path by lazy {
            Path()
        }

        private lateinit var mCanvas: Canvas

        /**
         * Set to false once a loop is accepted. Later touches are then consumed without drawing.
         */
        private var canDraw = true

        /**
         * Every sampled point is kept, including moves too small to draw, so the size check on
         * lift uses the full trace.
         */
        private val pathPoints = mutableListOf<Point>()

        init {
            initPaint()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            mCanvas = canvas
            canvas.drawPath(path, paint)
        }

        private var lastPoint: Point? = null

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (!canDraw) {
                return true
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    var ev = Point(event.x.toInt(), event.y.toInt())
                    lastPoint = ev
                    path.moveTo(lastPoint!!.x.toFloat(), lastPoint!!.y.toFloat())
                    pathPoints.add(ev)
                }
                MotionEvent.ACTION_MOVE -> {
                    var ev = Point(event.x.toInt(), event.y.toInt())
                    // Move points are clamped to the view, so a finger that leaves the view traces
                    // along its edge.
                    if (ev.x < 0) {
                        ev.x = 0
                    }
                    if (ev.x > width) {
                        ev.x = width
                    }
                    if (ev.y < 0) {
                        ev.y = 0
                    }
                    if (ev.y > height) {
                        ev.y = height
                    }
                    val dx = abs(ev.x - (lastPoint?.x ?: 0))
                    val dy = abs(ev.y - (lastPoint?.y ?: 0))
                    // Steps under 3 px on both axes draw no segment. lastPoint advances only with
                    // a drawn segment, so slow moves add up until they reach 3 px.
                    if (dx >= 3 || dy >= 3) {
                        path.lineTo(ev.x.toFloat(), ev.y.toFloat())
                        lastPoint = ev
                    }
                    pathPoints.add(ev)
                }
                MotionEvent.ACTION_UP -> {
                    // Example: points with x from 100 to 160 and y from 100 to 140 give spans of
                    // 60 and 40. The y span is not over 48, so the loop is discarded.
                    val maxX = pathPoints.maxByOrNull { it.x }!!.x
                    val minX = pathPoints.minByOrNull { it.x }!!.x
                    val maxY = pathPoints.maxByOrNull { it.y }!!.y
                    val minY = pathPoints.minByOrNull { it.y }!!.y
                    if (maxX - minX > MIN_MARGIN && maxY - minY > MIN_MARGIN) {
                        // close joins the last point back to the first. The method returns early
                        // because the callback removes this view and needs no redraw.
                        canDraw = false
                        path.close()
                        callback(path, pathPoints)
                        return true
                    } else {
                        // A rejected loop clears the path, the points and lastPoint, so the next
                        // ACTION_DOWN starts a fresh trace.
                        path.reset()
                        pathPoints.clear()
                        lastPoint = null
                        MessageUtils.showMessage(context, "请扩大选择区域")
                    }
                }
            }
            postInvalidate()
            return true
        }
    }

    /**
     * Draws the accepted contour with the outside dimmed, plus a bounding box with round corner
     * handles. Dragging a handle rescales the contour about the opposite corner and copies it into
     * finalPath.
     */
    inner class FloatView(context: Context, var path: Path, var points: List<Point>) : View(context) {

        /**
         * The box as it is currently shown, in view pixels.
         */
        private var rectLeft = 0f
        private var rectTop = 0f
        private var rectRight = 0f
        private var rectBottom = 0f

        /**
         * The box at the last scale step, used as the denominator of the next scale factor.
         */
        private var oldLeft = 0f
        private var oldTop = 0f
        private var oldRight = 0f
        private var oldBottom = 0f

        private var lastX = 0f
        private var lastY = 0f

        private var mHeight: Int = 0
        private var mWidth: Int = 0

        /**
         * Radius of the corner circles. handleMove also uses this value as the smallest width or
         * height it lets the box shrink to.
         */
        private val radius = context.resources.getDimensionPixelSize(R.dimen.rect_top_size) / 2f

        private val paintMask: Paint by lazy {
            Paint()
        }

        private val paintLine: Paint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        }

        private val paintSquare by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = context.resources.getColor(R.color.color_rect)
            }
        }

        init {
            initPaint()
            getBounds()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            mWidth = width
            mHeight = height
            val fillPath = Path(this.path)//取 Path 的一个副本，避免改动原 path
            fillPath.fillType = Path.FillType.EVEN_ODD
            // Under EVEN_ODD, the area outside the contour is covered once and filled at alpha
            // 125, while the inside is covered twice and stays clear.
            fillPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CCW)
            canvas.drawPath(fillPath, paintMask)
            paintPoints(canvas)
        }

        private fun initPaint() {
            paintMask.apply {
                color = Color.BLACK
                alpha = 125
                style = Paint.Style.FILL
            }
            paintLine.apply {
                color = Color.BLACK
                strokeWidth = 1f
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
            }
        }

        /**
         * Draws four filled circles at the box corners and then the four edges, using paintSquare
         * with the stroke width taken from height_line.
         */
        private fun paintPoints(canvas: Canvas) {
            paintSquare.apply {
                strokeWidth = 10f
                style = Paint.Style.FILL
            }
            canvas.drawCircle(rectLeft, rectTop, radius, paintSquare)
            canvas.drawCircle(rectRight, rectTop, radius, paintSquare)
            canvas.drawCircle(rectLeft, rectBottom, radius, paintSquare)
            canvas.drawCircle(rectRight, rectBottom, radius, paintSquare)
            paintSquare.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.height_line).toFloat()
            canvas.drawLine(rectLeft, rectTop, rectRight, rectTop, paintSquare)
            canvas.drawLine(rectLeft, rectTop, rectLeft, rectBottom, paintSquare)
            canvas.drawLine(rectLeft, rectBottom, rectRight, rectBottom, paintSquare)
            canvas.drawLine(rectRight, rectTop, rectRight, rectBottom, paintSquare)
        }

        private fun paintMask(canvas: Canvas) {
            canvas.drawRect(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), paintMask)
        }

        /**
         * The handle is chosen once, on ACTION_DOWN, and each following move is applied to it.
         * Returning true keeps the move events coming.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchType = getTouchType(x, y)
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    handleMove(x, y)
                }
            }
            return true
        }

        private var touchType: Int = 0

        /**
         * Corners are tested in a fixed order and the first within 1.3 radii wins. With a radius
         * of 20 the hit distance is 26 px. Touches inside the box return INSIDE, which handleMove
         * ignores just like 0.
         */
        private fun getTouchType(x: Float, y: Float): Int {
            val touchArea = radius * 1.3f
            var length = lengthBetweenPoints(x, y, rectLeft, rectTop)
            if (length < touchArea) {
                //左上
                return LEFT_TOP
            }
            length = lengthBetweenPoints(x, y, rectRight, rectTop)
            if (length < touchArea) {
                //右上
                return RIGHT_TOP
            }
            length = lengthBetweenPoints(x, y, rectLeft, rectBottom)
            if (length < touchArea) {
                return LEFT_BOTTOM
            }
            length = lengthBetweenPoints(x, y, rectRight, rectBottom)
            if (length < touchArea) {
                return RIGHT_BOTTOM
            }
            if (x >= rectLeft && x <= rectRight) {
                if (y >= rectTop && y <= rectBottom) {
                    return INSIDE
                }
            }
            return 0
        }

        /**
         * Straight-line distance between (x, y) and (x_2, y_2).
         */
        private fun lengthBetweenPoints(x: Float, y: Float, x_2: Float, y_2: Float): Double {
            return sqrt((x - x_2).pow(2) + (y - y_2).toDouble().pow(2))
        }

        private fun handleMove(x: Float, y: Float) {
            val touchArea = context.resources.getDimensionPixelSize(R.dimen.rect_top_size) / 2f
            //以被拖动角的对角为缩放中心
            val pivotX: Float
            val pivotY: Float
            when (touchType) {
                LEFT_TOP -> {
                    pivotX = rectRight
                    pivotY = rectBottom
                    // The dragged edge moves only while the box stays at least touchArea wide or
                    // tall. Otherwise it keeps its old position for that axis.
                    rectLeft = if ((rectRight - x) < touchArea) rectLeft else x
                    rectTop = if ((rectBottom - y) < touchArea) rectTop else y
                }
                RIGHT_TOP -> {
                    pivotX = rectLeft
                    pivotY = rectBottom
                    rectRight = if ((x - rectLeft) < touchArea) rectRight else x
                    rectTop = if ((rectBottom - y) < touchArea) rectTop else y
                }
                LEFT_BOTTOM -> {
                    pivotX = rectRight
                    pivotY = rectTop
                    rectLeft = if ((rectRight - x) < touchArea) rectLeft else x
                    rectBottom = if ((y - rectTop) < touchArea) rectBottom else y
                }
                RIGHT_BOTTOM -> {
                    pivotX = rectLeft
                    pivotY = rectTop
                    rectRight = if ((x - rectLeft) < touchArea) rectRight else x
                    rectBottom = if ((y - rectTop) < touchArea) rectBottom else y
                }
                else -> return
            }
            // Clamping happens before the scale is computed, so the contour is scaled to fit the
            // clamped box exactly.
            rectTop = if (rectTop < 0) 0f else rectTop
            rectBottom = if (rectBottom > height) height.toFloat() else rectBottom
            rectLeft = if (rectLeft < 0) 0f else rectLeft
            rectRight = if (rectRight > width) width.toFloat() else rectRight
            val matrix = Matrix()
            // Example: with the old box from 100 to 300 and LEFT_TOP dragged to x 50, sx is 250 /
            // 200 = 1.25 about pivot 300. A contour point at 100 then maps to 300 + (100 − 300) ×
            // 1.25 = 50.
            val sx = (rectRight - rectLeft) / (oldRight - oldLeft)
            val sy = (rectBottom - rectTop) / (oldBottom - oldTop)
            matrix.setScale(sx, sy, pivotX, pivotY)
            path.transform(matrix)
            // finalPath gets a new copy, so a crop made while no result is stored uses the
            // rescaled contour.
            finalPath = Path(path)
            oldLeft = rectLeft
            oldTop = rectTop
            oldBottom = rectBottom
            oldRight = rectRight
            invalidate()
        }

        /**
         * Current and old boxes both start at the contour's exact bounds, so the first drag scales
         * relative to the contour as drawn.
         */
        private fun getBounds() {
            val rectF = RectF()
            path.computeBounds(rectF, true)
            rectLeft = rectF.left
            rectRight = rectF.right
            rectTop = rectF.top
            rectBottom = rectF.bottom
            oldLeft = rectLeft
            oldRight = rectRight
            oldTop = rectTop
            oldBottom = rectBottom
        }

    }

    /**
     * left and top are the bounds' left and top, width and height the bounds' size, and
     * originWidth the full bitmap's width.
     */
    data class ReturnInfo(
            val bitmap: Bitmap,
            val left: Int,
            val top: Int,
            val width: Int,
            val height: Int,
            val originWidth: Int
    )
}
