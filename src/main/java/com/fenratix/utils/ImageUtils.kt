/*
 * Builds, combines and saves bitmaps for sharing. It renders views or chosen RecyclerView rows
 * into bitmaps and stacks them on a white canvas, can add wrapped text or a logo strip below an
 * image, and writes results to disk. In the RecyclerView path, each row is bound into a fresh
 * holder, measured at the list's width and drawn through loadBitmapFromView. The stacked image is
 * then saved to a timestamped file under public Pictures. writeTextToBitmap and writeLogo recycle
 * the bitmap passed in, so callers must not use it afterwards.
 */
package com.fenratix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Environment
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.LruCache
import android.view.View
import android.widget.LinearLayout

import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.ui.data.query_and_make.OrderDetailBottomView
import com.brirelor.com.zeus.library.utils.saveFile

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUtils {


    /**
     * 保存bitmap到磁盘
     */
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String?, quality: Int = 90): Boolean {
        // A null path returns false without touching the bitmap or the disk.
        if (filePath == null) {
            return false
        }
        val file = File(filePath)
        var os: OutputStream? = null
        try {
            // FileOutputStream creates or truncates the file; if it throws, the catch below runs
            // with os still null.
            os = FileOutputStream(file)
            // compress throws IllegalArgumentException for a quality outside 0..100, e.g. 120; the
            // catch below turns that into false.
            val flag = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
            try {
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return flag
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, to close a stream that may have been opened.
        try {
            os?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    fun getImageSize(imagePath: String): Size {
        val options = BitmapFactory.Options()
        // 设置只读取尺寸信息
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; an undecodable file leaves both at -1.
        BitmapFactory.decodeFile(imagePath, options)
        return Size(options.outWidth, options.outHeight)
    }


    fun getViewSnapshot(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        // The copy is taken before the cache is switched off, so the returned bitmap does not
        // depend on the drawing cache.
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }


    /**
     * Renders the given adapter positions, in list order, as one tall image and returns the path
     * it was saved under, or null when createImageFile yields no file.
     */
    fun getScreenshotFromRecyclerView(
        view: RecyclerView,
        positions: List<Int>
    ): String? {
        var returnedBitmap: Bitmap? = null
        @Suppress("UNCHECKED_CAST")
        val adapter = view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        adapter?.run {
            val paint = Paint()
            // 缓存容量为最大可用内存（KB）的三分之一
            val cacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 3
            val bitmapCache = LruCache<String, Bitmap>(cacheSize)
            var height = 0
            for (i in positions) {
                // A new holder is created and bound for each position, so rows that are off screen
                // can be drawn without touching the visible ones.
                val holder = createViewHolder(view, getItemViewType(i))
                onBindViewHolder(holder, i)
                // 视图（和绘图缓存）的测量和布局
                var child = holder.itemView
                if (i == 1) {
                    // 该位置只截取评论区域
                    val bottomView: OrderDetailBottomView = child.findViewById(R.id.order_detail_bottom)
                    val commentLayout: LinearLayout = bottomView.findViewById(R.id.view_order_detail_ll_comment)
                    // From here on only the nested comment layout is measured, drawn and added to
                    // the height.
                    child = commentLayout
                }
                // The width is exactly the list's width and the height is unspecified, so each row
                // takes its full content height instead of being clipped.
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        view.width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // layout sets the width and height that loadBitmapFromView reads; without it both
                // stay 0 and createBitmap throws.
                child.layout(0, 0, child.measuredWidth, child.measuredHeight)
                val b = loadBitmapFromView(child)
                if (b != null) {
                    bitmapCache.put(i.toString(), b)
                }
                height += child.measuredHeight
            }
            // 创建目标Bitmap
            returnedBitmap = Bitmap.createBitmap(
                view.measuredWidth,
                height,
                Bitmap.Config.ARGB_8888
            )

            // 填写Bitmap的背景颜色
            val canvas = Canvas(returnedBitmap!!)
            canvas.drawColor(Color.WHITE)
            // y is the running top edge; rows 300 and 200 px tall land at y 0 and 300 in a 500 px
            // image, and each row bitmap is recycled right after it is drawn.
            var y = 0
            positions.forEach {
                bitmapCache.get(it.toString())!!.run {
                    canvas.drawBitmap(this, 0f, y.toFloat(), paint)
                    y += this.height
                    this.recycle()
                }
            }
        }
        val file = createImageFile()
        val path = file?.absolutePath
        // The combined bitmap is saved only when a path exists, and it is recycled in either case.
        returnedBitmap?.run {
            if (path != null) {
                returnedBitmap?.saveFile(path)
            }
            this.recycle()
        }
        return path
    }

    /**
     * 从传递的视图中加载Bitmap
     *
     * @param v      视图
     * @return 视图绘制得到的bitmap
     */

    @Suppress("SameParameterValue", "UNUSED_PARAMETER")
    private fun loadBitmapFromView(v: View, width: Int? = null): Bitmap? {
        // Draws the view at its current laid-out size, so it must already have been measured and
        // laid out; a zero width or height makes createBitmap throw.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.draw(c)
        return b
    }

    fun writeTextToBitmap(text: String, bitmap: Bitmap, context: Context): Bitmap {
        val textSize = context.resources.getDimensionPixelSize(R.dimen.share_text_size)
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize.toFloat()
        textPaint.color = Color.parseColor("#000000")
        // The text starts 16 px from the left and wraps at the right edge; a 720 px wide bitmap
        // wraps at 704 px.
        val width = bitmap.width - 16
        val staticLayout =
            StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
        //计算文字的高度
        val textHeight = staticLayout.height + 16 * 2
        // The extra height is the layout height plus 32; text 90 px tall adds 122 px and is drawn
        // from 32 px below the image down to the new bottom edge.
        val targetBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height + textHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(targetBitmap)
        //绘制白色背景
        canvas.drawColor(Color.parseColor("#ffffff"))
        canvas.drawBitmap(bitmap, 0f, 0f, Paint())
        val textX = 16f
        val textY = bitmap.height + 16 * 2
        // StaticLayout draws from the canvas origin, so the canvas is shifted to the text's
        // top-left corner first.
        canvas.translate(textX, textY.toFloat())
        staticLayout.draw(canvas)
        // The source is recycled here, so only the returned bitmap is usable.
        if (!bitmap.isRecycled) bitmap.recycle()
        return targetBitmap
    }

    /**
     * Stacks the logo view below the bitmap, saves the result to filePath, then recycles both the
     * input and the combined bitmap.
     */
    fun writeLogo(bitmap: Bitmap, logo: View, filePath: String) {
        // The logo must already be laid out; a logo narrower than the bitmap leaves the rest of
        // its strip transparent.
        val ivLogo = loadBitmapFromView(logo, bitmap.width)
        val targetBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height + ivLogo!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(targetBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint())
        canvas.drawBitmap(ivLogo, 0f, bitmap.height.toFloat(), Paint())
        targetBitmap.saveFile(filePath)
        if (!bitmap.isRecycled) bitmap.recycle()
        if (!targetBitmap.isRecycled) targetBitmap.recycle()
    }

    fun scaleBitmap(origin: Bitmap, scale: Float): Bitmap {
        val height = origin.height
        val width = origin.width
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // Scales both axes about the origin, so 0.5 turns 800x600 into 400x300; filter false means
        // no smoothing, and a scale of 1 may return origin itself.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
    }


    private fun createImageFile(): File? {
        // The name is the time to the second with no extension, so two calls within the same
        // second get the same file.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val picturePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .absolutePath + File.separator + "mq"
        val folderPath = File(picturePath)
        if (!folderPath.exists()) {
            // mkdir creates only the last folder, so the public Pictures directory must already
            // exist.
            folderPath.mkdir()
        }
        val image = File(folderPath, timeStamp)

        // Returns null unless the storage holding the file is mounted; the folder may already have
        // been created by then.
        val state = EnvironmentCompat.getStorageState(image)
        return if (Environment.MEDIA_MOUNTED != state) {
            null
        } else image
    }


}
