/*
 * A zoomable, draggable view that shows an image loaded with Glide and lets taps add or remove
 * circle marks over it. setImage must run first: once the bitmap is ready, it records the bitmap
 * and container sizes, resizes this view to the bitmap and adds the FloatView overlay that draws
 * the circles. setCircles invalidates that overlay, so it needs setImage to have finished. Marks
 * are stored in bitmap pixels in two lists that share one radius: originPoints from setCircles,
 * drawn green, and customPoints from taps, drawn red. onTouchEvent drags with one finger and
 * pinch-zooms with two, keeps the view against the container's edges, and turns short taps into
 * handlePoint toggles whose new count goes to the listener.
 */
package com.fenratix.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenratix.R
import com.fenratix.utils.Circle
import java.io.File
import kotlin.math.sqrt

@SuppressLint("AppCompatCustomView")
class CircleCountingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        const val LONGEST = 1080f
        /**
         * These are the result codes of checkHorizontal and checkVertical, where 0 means in
         * bounds. The horizontal and vertical codes share values because each check is read on its
         * own.
         */
        private const val INSIDE = 999
        private const val LEFT_OVER = 1
        private const val RIGHT_OVER = 2
        private const val TOP_OVER = 1
        private const val BOTTOM_OVER = 2
    }

    var imageView: ImageView
    /**
     * floatView is created in onResourceReady, so it stays uninitialized until the first bitmap
     * has loaded.
     */
    lateinit var floatView: FloatView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_counting, this, true)
        imageView = findViewById(R.id.image_view)
    }

    /**
     * Local coordinates give drag offsets inside the view. Raw screen coordinates measure how far
     * the finger really travelled, because the view itself moves during a drag.
     */
    private var startX = 0f
    private var startY = 0f
    private var startRawX = 0f
    private var startRawY = 0f

    private var isTouchable = true
    fun setTouchable(touchable: Boolean) {
        this.isTouchable = touchable
    }

    private var onCircleCountListener: OnCircleCountListener? = null
    fun setOnCircleCountListener(onCircleCountListener: OnCircleCountListener?) {
        this.onCircleCountListener = onCircleCountListener
    }

    /**
     * originPoints and customPoints both hold centres in bitmap pixels, not view pixels.
     */
    private val originPoints: MutableList<Point> = ArrayList()
    private val customPoints: MutableList<Point> = ArrayList()
    /**
     * One radius serves every circle. setCircles overwrites it per circle, so the last circle's
     * radius wins.
     */
    private var radius: Float = 10f

    /**
     * popCircles logs removed origin circles. pushCircles logs both added and removed tap circles,
     * as "x:y:r" with r written as a float.
     */
    private val popCircles = mutableListOf<String>()
    private val pushCircles = mutableListOf<String>()

    /**
     * This is set to 2 when a second finger lands, and each lifted pointer decrements it. While it
     * is 1, single-finger events are ignored until the final ACTION_UP brings it to 0. Lifting one
     * finger of a pinch therefore neither drags nor counts as a tap.
     */
    private var singlePointerLock: Int = 0
    private var nLenStart = 0.0
    private var currentScale: Float = 1.0f
    /** The scale when the second finger landed; a pinch scales from it by the finger distance. */
    private var startScale: Float = 1.0f

    /**
     * imageW and imageH are the loaded bitmap's size; outW and outH are the container size passed
     * to setImage.
     */
    private var imageH: Int = 0
    private var imageW: Int = 0
    private var outW: Int = 0
    private var outH: Int = 0

    /**
     * Circles are appended, never replacing earlier ones, and each centre is taken as given.
     */
    fun setCircles(circles: List<Circle>) {
        circles.forEach { circle ->
            val x = circle.x
            val y = circle.y
            val r = circle.r
            originPoints.add(Point(x, y))
            radius = r.toFloat()
        }
        floatView.invalidate()
    }

    fun setImage(
        file: File?,
        outW: Int,
        outH: Int,
        scaled: Boolean,
        callback: (Float) -> Unit,
        originWidth: Int? = null
    ) {
        // The context is cast to Activity, and the load is skipped once that activity is
        // destroyed.
        if ((context as Activity).isDestroyed) {
            return
        }

        Glide.with(this).asBitmap().load(file)
            .fitCenter()
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves Glide's normal failure handling in place.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    imageW = resource.width
                    imageH = resource.height
                    this@CircleCountingView.outW = outW
                    this@CircleCountingView.outH = outH
                    // This is the bitmap width over the caller's original width. For example, a
                    // 540-wide bitmap from a 1080-wide original gives 0.5; without originWidth it
                    // is 1.
                    val scale = if (originWidth != null) {
                        imageW.toFloat() / originWidth
                    } else {
                        1.0f
                    }
                    // This view takes the bitmap's size, which requires the parent to supply
                    // FrameLayout.LayoutParams.
                    layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                        this.width = imageW
                        this.height = imageH
                    }
                    // The overlay matches the bitmap size, so it maps bitmap pixels onto the same
                    // area as the image.
                    floatView = FloatView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(imageW, imageH)
                    }
                    addView(floatView)
                    callback(scale)
                    // Returning false lets Glide still put the bitmap into imageView.
                    return false
                }

            })
            .into(imageView)
    }

    /**
     * Origin circles come first, then tap circles, each as "x:y:r" with the radius truncated to an
     * int.
     */
    fun getPoints(): List<String> = originPoints.map {
        "${it.x}:${it.y}:${radius.toInt()}"
    } + customPoints.map {
        "${it.x}:${it.y}:${radius.toInt()}"
    }.toList()

    fun getCirclesCount() = originPoints.size + customPoints.size

    /**
     * Zoom is undone and the view is centred in the container. For example, outW 1080 and width
     * 900 give x = 90.
     */
    fun resetViewPosition() {
        scaleX = 1f
        scaleY = 1f
        currentScale = 1f
        x = (outW - width) / 2f
        y = (outH - height) / 2f
    }

    /**
     * The method always returns true, so this view keeps receiving the rest of every gesture it
     * starts.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount == 1) {
            if (singlePointerLock == 1) {
                if (event.action == MotionEvent.ACTION_UP) singlePointerLock--
            } else {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startX = event.x
                    startY = event.y
                    startRawX = event.rawX
                    startRawY = event.rawY
                } else if (event.action == MotionEvent.ACTION_MOVE) {// running
                    // The finger's offset from where it landed inside the view is added to the
                    // view's current position.
                    val nViewTransX: Float = x + (event.x - startX)
                    val nViewTransY: Float = y + (event.y - startY)
                    // with border detection
                    if (checkHorizontal(nViewTransX) == 0) {
                        x = nViewTransX
                    }
                    if (checkVertical(nViewTransY) == 0) {
                        y = nViewTransY
                    }
                } else if (event.action == MotionEvent.ACTION_UP) { // distinguish click and move
                    // isTouchable only blocks taps; dragging and pinching still work. Nothing is
                    // counted before setImage's bitmap is ready.
                    if (!isTouchable || !::floatView.isInitialized) return true
                    // A finger that travelled under 5 screen pixels between down and up counts as
                    // a tap.
                    val fDis = lengthBetweenPoints(
                        startRawX, startRawY, event.rawX, event.rawY
                    )
                    if (fDis < 5) {
                        // Local event coordinates come back unscaled, because Android maps them
                        // through the view's transform. Dividing by width and multiplying by
                        // imageW therefore gives bitmap pixels at any zoom; after setImage, width
                        // equals imageW, so 300 stays 300.
                        val originX = event.x / width * imageW
                        val originY = event.y / height * imageH
                        handlePoint(Point(originX.toInt(), originY.toInt()))
                        onCircleCountListener?.onCircleCount(getCirclesCount())
                        floatView.postInvalidate()
                    }
                }
            }
        } else if (event.pointerCount == 2) {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> { //two points press
                    // The distance between the two fingers is measured on integer-truncated
                    // coordinates.
                    val num1: Int = Math.abs(event.getX(0).toInt() - event.getX(1).toInt())
                    val num2: Int = Math.abs(event.getY(0).toInt() - event.getY(1).toInt())
                    nLenStart = sqrt((num1 * num1 + num2 * num2).toDouble())
                    startScale = currentScale
                    singlePointerLock = 2
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    singlePointerLock--
                }

                MotionEvent.ACTION_MOVE -> {
                    val num1: Int = Math.abs(event.getX(0).toInt() - event.getX(1).toInt())
                    val num2: Int = Math.abs(event.getY(0).toInt() - event.getY(1).toInt())
                    val nLenEnd = sqrt((num1 * num1 + num2 * num2).toDouble())
                    // The new scale is the finger-distance ratio applied to the scale at pinch
                    // start. For example, fingers 200 apart at the start and 300 now, with
                    // startScale 1.2, give 1.8.
                    var mscale = (nLenEnd / nLenStart).toFloat() * startScale
                    //scale
                    if (mscale < 1.0f) mscale = 1.0f
                    // 0/0 arises when both fingers share one truncated position at the start and
                    // now; it is reset to 1 here.
                    if (mscale.isNaN()) {
                        mscale = 1.0f
                    }
                    scaleX = mscale
                    scaleY = mscale
                    currentScale = mscale

                    // After the scale changes, the current position is checked again so the view
                    // is re-clamped to the container.
                    val i = checkHorizontal(x)
                    val j = checkVertical(y)
                    // Scaling pivots on the centre, so the scaled half-width is currentScale * width
                    // / 2. LEFT_OVER puts the left edge at 0; for example, width 1000 at 1.5 gives
                    // x = 250. RIGHT_OVER puts the right edge at outW, and INSIDE centres the
                    // view.
                    when (i) {
                        LEFT_OVER -> {
                            x = (currentScale - 1) * width / 2
                        }

                        RIGHT_OVER -> {
                            x = -((currentScale + 1) * width / 2) + outW
                        }

                        INSIDE -> {
                            x = (outW - width) / 2f
                        }
                    }
                    when (j) {
                        TOP_OVER -> {
                            y = (currentScale - 1) * height / 2
                        }

                        BOTTOM_OVER -> {
                            y = -((1 + currentScale) * height / 2) + outH
                        }

                        INSIDE -> {
                            y = (outH - height) / 2f
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * @param nViewTransX x position of this view
     * @return 0 normal 1 left over border,2 right over border,999 narrower than the container
     */
    private fun checkHorizontal(nViewTransX: Float): Int {
        // Scaled edges sit at x + width/2 ∓ currentScale*width/2. LEFT_OVER means a gap left of the
        // left edge and RIGHT_OVER a gap right of the right edge; left is tested first.
        val scaledWidth = width * currentScale
        // A scaled view narrower than the container gets INSIDE and is centred. For example, width
        // 1000 at scale 1 inside outW 1080 gives INSIDE.
        if (scaledWidth < outW) {
            return INSIDE
        }
        val dside = width / 2f
        val curside = width * currentScale / 2f //current half_side
        // For example, width 1000 at scale 1.5 gives dside 500 and curside 750, so the left edge
        // sits at x - 250 and the right edge at x + 1250. Then x > 250 gives LEFT_OVER, and with
        // outW 1080, x < -170 gives RIGHT_OVER.
        return if (curside - dside < nViewTransX) {
            LEFT_OVER
        } else if (nViewTransX + dside + curside < outW) {
            RIGHT_OVER
        } else {
            0
        }
    }

    /**
     * This mirrors checkHorizontal along y, using height and outH and testing TOP_OVER before
     * BOTTOM_OVER.
     */
    private fun checkVertical(nViewTransY: Float): Int {
        val scaledHeight = height * currentScale
        if (scaledHeight < outH) {
            return INSIDE
        }
        val dside = height / 2f
        val curside = height * currentScale / 2f
        return if (curside - dside < nViewTransY) {
            TOP_OVER
        } else if (nViewTransY + dside + curside < outH) {
            BOTTOM_OVER
        } else {
            0
        }
    }

    /**
     * A tap toggles a mark. Tap circles are searched before origin circles, only the first circle
     * strictly within radius is removed, and a tap that hits none adds a new tap circle.
     */
    private fun handlePoint(point: Point) {
        customPoints.forEachIndexed { index, p ->
            val isInnerPoint = lengthBetweenPoints(
                point.x.toFloat(), point.y.toFloat(), p.x.toFloat(), p.y.toFloat()
            ) < radius
            if (isInnerPoint) {
                pushCircles.add("${p.x}:${p.y}:${radius}")
                // Returning right after removeAt stops iteration, so the loop never continues over
                // a list it has just modified.
                customPoints.removeAt(index)
                return
            }
        }

        originPoints.forEachIndexed { index, p ->
            val isInnerPoint = lengthBetweenPoints(
                point.x.toFloat(), point.y.toFloat(), p.x.toFloat(), p.y.toFloat()
            ) < radius
            if (isInnerPoint) {
                popCircles.add("${p.x}:${p.y}:${radius}")
                originPoints.removeAt(index)
                return
            }
        }

        pushCircles.add("${point.x}:${point.y}:${radius}")
        customPoints.add(point)
    }

    private fun lengthBetweenPoints(p1x: Float, p1y: Float, p2x: Float, p2y: Float): Double {
        return sqrt(((p1x - p2x) * (p1x - p2x) + (p1y - p2y) * (p1y - p2y)).toDouble())
    }

    /**
     * This inner class reads the outer view's point lists and sizes directly, and it repaints when
     * invalidated after setCircles or a tap.
     */
    inner class FloatView(context: Context) : View(context) {
        private lateinit var originPaint: Paint
        private lateinit var customPaint: Paint

        init {
            initPaint()
        }

        private fun initPaint() {
            originPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.GREEN
            }
            customPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.RED
            }
        }

        override fun onDraw(canvas: Canvas) {
            //xy are in the circle centre
            drawCustomCircles(canvas)
            // Origin circles are drawn after tap circles, so where they overlap the green ones
            // cover the red.
            drawOriginCircles(canvas)
        }

        private fun drawOriginCircles(canvas: Canvas) {
            originPoints.forEach {
                // Bitmap pixels are mapped onto this view's size. For example, x 540 with imageW
                // 1080 and width 1080 gives 540; the radius is scaled by the width ratio only.
                val realX = (it.x * 1f / imageW) * width
                val realY = it.y * 1f / imageH * height
                val realR = radius * 1f / imageW * width
                canvas.drawCircle(
                    realX, realY, realR, originPaint
                )
            }
        }

        private fun drawCustomCircles(canvas: Canvas) {
            customPoints.forEach {
                val realX = (it.x * 1f / imageW) * width
                val realY = it.y * 1f / imageH * height
                val realR = radius * 1f / imageW * width
                canvas.drawCircle(
                    realX, realY, realR, customPaint
                )
            }
        }
    }

    /**
     * The listener receives the total of origin and tap circles after each counted tap.
     */
    interface OnCircleCountListener {
        fun onCircleCount(circleCount: Int)
    }
}
