/*
 * Counts tubes in a photo. The photo comes from the camera, the gallery or a stashed order, and a
 * saved order can be opened read-only. For a new count, `initView` chooses the image source from
 * `launchType`. Camera and gallery picks come back through `onActivityResult`, which sets
 * `originImagePath` before `initViewData` builds the crop screen. Cropping records `originLeft`,
 * `originTop`, `originWidth` and `scaleRatio`, then uploads a scaled crop for counting.
 * `showResult` later uses those same fields to map the returned circles back onto the full image
 * and offers share, stash and save actions.
 */
package com.fenratix.ui.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.TubeOrder
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.repository.CountTubeResult
import com.fenratix.ui.data.stash_pic.ResultShareView
import com.fenratix.ui.view.CircleCountingView
import com.fenratix.ui.view.CropImageView
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.ImageUtils
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.UploadUtils
import com.brirelor.com.zeus.library.utils.saveFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ComputationActivity : BaseActivity() {

    companion object {

        /**
         * Gates launches that carry no `TubeOrder`. Such a launch sets it to false, and
         * `onActivityResult` sets it back to true.
         */
        var canOpen = true

        /**
         * Example: with `canOpen` true and no order, the activity starts and `canOpen` becomes
         * false. A second call without an order is then ignored until an activity result arrives.
         * A call with an order always starts and sets `canOpen` to true.
         */
        fun startIntent(context: Context, type: Int, tubeOrder: TubeOrder? = null) {
            if (canOpen || tubeOrder != null) {

                canOpen = tubeOrder != null

                val intent = Intent(context, ComputationActivity::class.java)
                intent.putExtra("type", type)
                tubeOrder?.run {
                    intent.putExtra("order", tubeOrder)
                }
                context.startActivity(intent)
            }
        }

        /**
         * Stash launches skip the `canOpen` gate. They always start with `TYPE_STASH` and put the
         * `StashOrder` under the same "order" key used for tube orders.
         */
        fun startIntent(context: Context, stashOrder: StashOrder) {
            val intent = Intent(context, ComputationActivity::class.java)
            intent.putExtra("type", TYPE_STASH)
            intent.putExtra("order", stashOrder)
            context.startActivity(intent)
        }
    }

    /**
     * Set either from the picked photo or from the stash order's `originPath`. `setCropImage`,
     * `showResult` and the stash/save records all read it, and reading it before it is set throws.
     */
    lateinit var originImagePath: String

    /**
     * Falls back to `TYPE_LAUNCH_FROM_CAMERA` when the intent carries no "type" extra.
     */
    val launchType by lazy { intent.getIntExtra("type", TYPE_LAUNCH_FROM_CAMERA) }

    //1->camera 2->gallery 3->stash 4->查看

    val cameraUtils by lazy { CameraUtils(this) }

    private val uploadUtils by lazy { UploadUtils(this) }

    /**
     * Both this and `tubeOrder` read the same "order" extra with different casts. Only the
     * property that matches how the activity was launched can be read without a cast exception.
     */
    val stashOrder by lazy { intent.getSerializableExtra("order") as StashOrder }

    val tubeOrder by lazy { intent.getSerializableExtra("order") as TubeOrder }

    /**
     * Set by `scaleImage` after each crop, where a negative value means compression failed. It
     * scales the uploaded box size and is passed to `showRealPosition` when circles are mapped
     * back.
     */
    var scaleRatio = 1.0f

    /**
     * The crop's top-left corner within the source bitmap, used to shift the returned circles back
     * into full-image coordinates.
     */
    var originLeft = 1
    var originTop = 1

    /**
     * The width of the bitmap handed to the crop listener, passed to `resultImageView.setImage` in
     * `showResult`.
     */
    var originWidth = 1

    private val computeContainer by lazy { findViewById<LinearLayout>(R.id.container_compute) }
    private val computeOperationView by lazy { findViewById<ComputationOperationView>(R.id.compute_operation) }
    private val computeInfoView by lazy { findViewById<ComputationInfoView>(R.id.compute_info) }
    private val computeImageView by lazy { findViewById<CropImageView>(R.id.compute_image) }
    private val resultContainer by lazy { findViewById<LinearLayout>(R.id.container_result) }
    private val resultOperationView by lazy { findViewById<ResultOperationView>(R.id.result_operation) }
    val resultInfoView by lazy { findViewById<ResultInfoView>(R.id.result_info) }
    val resultImageView by lazy { findViewById<CircleCountingView>(R.id.result_image) }
    val shareView by lazy { findViewById<ResultShareView>(R.id.share_view) }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before `notifyCloudTubeShared` is called, so each successful share
        // triggers only one notification on resume.
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
            notifyCloudTubeShared(this, 1) { }
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_rebar_computation)
        DatabaseHelper.init(this)
        enableNavigation()
        setTitle("数钢管")

        // Permitting everything in the thread policy lets StrictMode raise no penalties for disk
        // or network work on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reopens the `canOpen` gate on every activity result, whatever the request code.
        canOpen = true
        super.onActivityResult(requestCode, resultCode, data)
        // For the photo picker, a non-OK result closes the activity. An OK result uses only the
        // first photo, and an empty list leaves the screen unchanged.
        if (requestCode == CameraUtils.RC_CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                cameraUtils.onActivityResult(requestCode, resultCode, data) { photoList: List<Photo> ->
                    if (photoList.isNotEmpty()) {
                        originImagePath = photoList[0].path
                        initViewData()
                    }
                }
            } else {
                finish()
            }
        }
    }

    override fun initView() {
        computeInfoView.setMode(1)
        // Camera and gallery only start the external picker, and the flow continues in
        // `onActivityResult`. Stash loads its stored path at once, and view mode shows the saved
        // order without a crop step.
        when (launchType) {
            TYPE_LAUNCH_FROM_CAMERA -> cameraUtils.initCamera()
            TYPE_LAUNCH_FROM_GALLERY -> cameraUtils.initGallery()
            TYPE_STASH -> {
                originImagePath = stashOrder.originPath
                initViewData(true)
            }
            TYPE_VIEW -> {
                setTitle(tubeOrder.created_at)
                resultInfoView.setMode(1)
                computeContainer.visibility = View.GONE
                resultContainer.visibility = View.VISIBLE

                // Posting waits until the container has been laid out, so its width and height are
                // known when the image is sized. With blank `circles` the image comes from
                // `update_at`, otherwise from `origin_path`.
                findViewById<FrameLayout>(R.id.result_image_container).post {
                    if (tubeOrder.circles.isNullOrBlank()) {
                        resultImageView.setImage(
                            File(tubeOrder.update_at), findViewById<FrameLayout>(
                                R.id.result_image_container
                            ).width, findViewById<FrameLayout>(R.id.result_image_container).height, false,
                            { }
                        )
                    } else {
                        resultImageView.setImage(
                            File(tubeOrder.origin_path),
                            findViewById<FrameLayout>(R.id.result_image_container).width,
                            findViewById<FrameLayout>(R.id.result_image_container).height,
                            false,
                            { }
                        )
                    }
                }

                resultInfoView.setValue(
                    length = tubeOrder.length,
                    count = tubeOrder.num,
                    company = tubeOrder.customer_title,
                    comment = tubeOrder.comment,
                    type = tubeOrder.type
                )

                // The first action shares and the second closes the screen. The 200 ms delay lets
                // `shareView` lay out the new data before `generateShareImage` renders it.
                resultOperationView.setAction({

                    val computeInfo = resultInfoView.value

                    // Throws a NullPointerException if the shown order has no type.
                    shareView.setData(
                        1, computeInfo.company, computeInfo.comment, tubeOrder.created_at, computeInfo.type!!,
                        null, computeInfo.length, computeInfo.count, null, computeInfo.total
                    )

                    shareView.postDelayed({
                        val shareImage = generateShareImage(
                            findViewById<FrameLayout>(R.id.result_image_container),
                            shareView,
                            cameraUtils
                        )

                        ShareDialog(filePath = shareImage).show(
                            supportFragmentManager,
                            "shareDialog"
                        )
                    }, 200)
                }, { finish() })
            }
        }
    }

    /**
     * Must run after `originImagePath` is set. A fresh photo reuses the form values last cached
     * under "tube", while a stashed order refills the form from its own length, customer and type.
     */
    private fun initViewData(isStashed: Boolean = false) {
        setCropImage()
        setComputeOperation(isStashed)
        var info: ComputationInfoView.ComputationInfo? = null
        if (!isStashed) {
            info = getComputationInfoFromStorage(this, "tube")
        } else {
            info = ComputationInfoView.ComputationInfo(
                null,
                stashOrder.length,
                stashOrder.customerTitle,
                stashOrder.type
            )
        }
        // A null `info` (nothing cached yet) leaves the form fields as they are.
        setComputeInfoView(info)
    }

    private fun setCropImage() {
        computeImageView.setImage(File(originImagePath))
        computeImageView.setOnCropImageListener(object : CropImageView.OnCropImageListener {
            override fun onCropImage(
                image: Bitmap,
                leftPoint: Int,
                rightPoint: Int,
                topPoint: Int,
                bottomPoint: Int
            ) {
                // The dialog is dismissed on the compression-failure branch below or in the
                // upload's success callback.
                ProgressDialogUtils.show(this@ComputationActivity, "处理中")

                originLeft = leftPoint
                originTop = topPoint

                originWidth = image.width

                val newImageName =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val compressFile =
                    createTempFile(newImageName, "jpg_")
                val compressImagePath = compressFile.absolutePath
                // The crop box is given as a width and height. Example: left 100 and right 600
                // give a width of 500.
                val cropImage = cropImage(
                    image, leftPoint, topPoint, rightPoint - leftPoint,
                    bottomPoint - topPoint
                )
                // `scaleImage` writes the compressed crop to `compressImagePath` and returns its
                // scale factor.
                scaleRatio = scaleImage(cropImage, compressImagePath)
                if (scaleRatio < 0) {
                    MessageUtils.showMessage(this@ComputationActivity, "压缩文件失败")
                    ProgressDialogUtils.dismiss()
                } else {
                    // The crop is uploaded as the whole image, so x and y are 0. Example: a
                    // 500×300 crop at ratio 0.8 sends w=400, h=240.
                    runOnUiThread {
                        computeInCloud(
                            compressImagePath, 0, 0,
                            ((rightPoint - leftPoint) * scaleRatio).roundToInt(),
                            ((bottomPoint - topPoint) * scaleRatio).roundToInt()
                        )
                    }
                }
            }
        })
    }

    private fun setComputeInfoView(info: ComputationInfoView.ComputationInfo?) {
        info?.let {
            computeInfoView.setValue(
                null,
                info.length,
                info.company,
                info.type
            )
        }
    }

    /**
     * When the order is already stashed, null is passed in place of a stash action. Otherwise
     * stashing caches the form, stores a `StashOrder` with status 0 and closes the screen.
     */
    private fun setComputeOperation(isStashed: Boolean) {
        val stashAction: (() -> Unit)? =
            if (isStashed) {
                null
            } else ({
                val cacheInfo = computeInfoView.value
                saveComputationInfoToStorage(
                    this, cacheInfo, "tube"
                )
                stashOrder(
                    StashOrder(
                        originImagePath,
                        0,
                        cacheInfo.type,
                        cacheInfo.company,
                        cacheInfo.length,
                        simpleDateFormat.format(Date()),
                        null
                    )
                )
                finish()
            })

        // The third action starts the crop, which fires the listener set in `setCropImage`.
        computeOperationView.setAction({ finish() }, stashAction) { computeImageView.crop() }
    }

    /**
     * Sends the image with the box fields x, y, w and h and compute_type "1" as multipart parts.
     */
    internal fun computeInCloud(path: String, left: Int, top: Int, width: Int, height: Int) {
        try {
            val imageBody = RequestBody.create(MediaType.parse("image/jpeg"), File(path))
            val imagePart = MultipartBody.Part.createFormData("image", "img.jpg", imageBody)

            NetworkUtils.execute(MQNetworkCenter.getInstance().api.newCountTube(
                imagePart,
                MultipartBody.Part.createFormData("x", left.toString()),
                MultipartBody.Part.createFormData("y", top.toString()),
                MultipartBody.Part.createFormData("w", width.toString()),
                MultipartBody.Part.createFormData("h", height.toString()),
                MultipartBody.Part.createFormData("compute_type", "1")

            ), object : AbstractMQCallback(this@ComputationActivity) {
                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)

                    // After the base failure handling, the error code goes to
                    // `showChargeHintDialog`.
                    showChargeHintDialog(code, this@ComputationActivity)
                }

                override fun <T : Any?> success(data: T) {
                    ProgressDialogUtils.dismiss()
                    // Assumes the payload is a `CountTubeResult`, and draws its circles.
                    showResult((data as CountTubeResult).circles)
                }
            })
        } catch (e: Exception) {
            // An exception while building or sending the request is only logged, and no callback
            // runs.
            Log.e("666", e.toString())
        }
    }


    /**
     * Switches from the crop panel to the result panel and titles it with the current time.
     */
    private fun showResult(circles: List<String>) {
        resultInfoView.setMode(1)
        computeContainer.visibility = View.GONE
        resultContainer.visibility = View.VISIBLE
        setTitle(simpleDateFormat.format(Date()))
        // Once the image is laid out, its callback gives the displayed height. Each parsed circle
        // is then moved by the crop offset and `scaleRatio` so it lines up with the full original
        // image.
        findViewById<FrameLayout>(R.id.result_image_container).post {
            resultImageView.setImage(
                File(originImagePath),
                findViewById<FrameLayout>(R.id.result_image_container).width,
                findViewById<FrameLayout>(R.id.result_image_container).height,
                true,
                { height: Float ->
                    resultImageView.setCircles(parseCircleList(circles).map {
                        showRealPosition(originLeft, originTop, scaleRatio, height, it)
                    })
                },
                originWidth
            )
            resultImageView.setOnCircleCountListener(object :
                CircleCountingView.OnCircleCountListener {
                // Fires when the user edits circles, updating the count while keeping the length
                // already shown.
                override fun onCircleCount(count: Int) {
                    resultInfoView.setValue(
                        length = resultInfoView.value.length, count = count
                    )
                }
            })
        }

        val computeInfo = computeInfoView.value

        // Seeds the result from the form, with the count set to the number of circles returned.
        resultInfoView.setValue(
            diameter = computeInfo.diameter, length = computeInfo.length, count = circles.size,
            company = computeInfo.company, type = computeInfo.type
        )

        resultOperationView.setAction({

            val computeInfo = resultInfoView.value

            shareView.setData(
                1, computeInfo.company, computeInfo.comment, simpleDateFormat.format(Date()),
                computeInfo.type!!, null, computeInfo.length, computeInfo.count,
                null, computeInfo.total
            )

            shareView.postDelayed({


                val shareImage = generateShareImage(
                    findViewById<FrameLayout>(R.id.result_image_container),
                    shareView,
                    cameraUtils
                )

                // `showNow` commits the dialog transaction immediately instead of queuing it.
                ShareDialog(filePath = shareImage).showNow(
                    supportFragmentManager,
                    "shareDialog"

                )
            }, 200)
        }, {
            // The save action caches the form values, writes a stash record with status 1,
            // snapshots the annotated image and saves a `TubeOrder`.
            val computeInfo = resultInfoView.value
            val cacheInfo = ComputationInfoView.ComputationInfo(
                type = computeInfo.type!!,
                company = computeInfo.company,
                diameter = computeInfo.diameter,
                length = computeInfo.length
            )
            saveComputationInfoToStorage(
                this, cacheInfo, "tube"
            )

            // A fresh photo creates a new stash record. A stashed launch updates its existing
            // record in place and stores it again.
            if (launchType != TYPE_STASH) {
                stashOrder(
                    StashOrder(
                        originImagePath, 1,
                        cacheInfo.type, cacheInfo.company, cacheInfo.length,
                        simpleDateFormat.format(Date()), null
                    )
                )
            } else {
                stashOrder.status = 1
                stashOrder.type = cacheInfo.type
                stashOrder.customerTitle = cacheInfo.company
                stashOrder.length = cacheInfo.length
                stashOrder.createdAt = simpleDateFormat.format(Date())
                stashOrder(stashOrder)
            }

            // The snapshot of the circled view is written to a new file in `DIR_RESULT_IMAGE`, and
            // that file name is stored in the `TubeOrder`.
            val fileName = cameraUtils.createFile(".jpg_", DIR_RESULT_IMAGE)
            ImageUtils.getViewSnapshot(resultImageView).saveFile(fileName)
            saveOrder(
                TubeOrder(
                    originImagePath, 1,
                    computeInfo.type,
                    computeInfo.company,
                    computeInfo.length,
                    computeInfo.count, simpleDateFormat.format(Date()), fileName,
                    comment = computeInfo.comment
                )
            )

            shareView.setData(
                1, computeInfo.company, computeInfo.comment, simpleDateFormat.format(Date()),
                computeInfo.type, null, computeInfo.length, computeInfo.count,
                null, computeInfo.total
            )

            // The share image is generated 200 ms later, while `finish()` below is called right
            // away.
            shareView.postDelayed({


                generateShareImage(
                    findViewById<FrameLayout>(R.id.result_image_container),
                    shareView,
                    cameraUtils
                )

            }, 200)

            finish()
        })
    }
}
