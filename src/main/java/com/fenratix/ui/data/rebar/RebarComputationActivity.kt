/*
 * Lets a user photograph or pick a rebar image, crop it, upload the crop for counting, and show
 * the detected circles over the image with editable order details; it can also resume a stashed
 * order or display a saved result. initView branches on launchType: camera and gallery picks come
 * back through onActivityResult, which sets originImagePath and calls initViewData. The compute
 * action crops and scales the image, records the crop offset and scale, and passes the file to
 * computeInCloud, whose success handler calls showResult. showResult maps the returned circles
 * back onto the full image using the offset and scale saved at crop time, so these fields must be
 * set before it runs.
 */
package com.fenratix.ui.data.rebar

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.bean.rebar.RebarResultOrder
import com.fenratix.database.bean.rebar.RebarStashOrder
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.repository.CountTubeResult
import com.fenratix.repository.RebarRepository
import com.fenratix.ui.data.ComputationInfoView
import com.fenratix.ui.data.ComputationOperationView
import com.fenratix.ui.data.DIR_RESULT_IMAGE
import com.fenratix.ui.data.ResultInfoView
import com.fenratix.ui.data.ResultOperationView
import com.fenratix.ui.data.TYPE_LAUNCH_FROM_CAMERA
import com.fenratix.ui.data.TYPE_LAUNCH_FROM_GALLERY
import com.fenratix.ui.data.TYPE_STASH
import com.fenratix.ui.data.TYPE_VIEW
import com.fenratix.ui.data.stash_pic.ResultShareView
import com.fenratix.ui.data.notifyCloudTubeShared
import com.fenratix.ui.data.getComputationInfoFromStorage
import com.fenratix.ui.data.saveComputationInfoToStorage
import com.fenratix.ui.data.simpleDateFormat
import com.fenratix.ui.data.generateShareImage
import com.fenratix.ui.data.showChargeHintDialog
import com.fenratix.ui.data.scaleImage
import com.fenratix.ui.data.parseCircleList
import com.fenratix.ui.data.showRealPosition
import com.fenratix.ui.view.CircleCountingView
import com.fenratix.ui.view.CropImageView
import com.fenratix.ui.view.RebarImageView
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.ImageUtils
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.UploadUtils
import com.brirelor.com.zeus.library.utils.saveFile
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RebarComputationActivity : BaseActivity() {

    /**
     * Defaults to TYPE_LAUNCH_FROM_CAMERA when no "type" extra is present; initView branches on
     * this value.
     */
    private val launchType: Int by lazy {
        intent.getIntExtra("type", TYPE_LAUNCH_FROM_CAMERA)
    }

    private val rebarRepository by lazy { RebarRepository(this) }
    private val cameraUtils by lazy { CameraUtils(this) }
    private val uploadUtils by lazy { UploadUtils(this) }

    /**
     * These four values are written in the crop callback and read by showResult to place circles.
     * A retry that reuses uploadImageLocalPath keeps the values from the earlier crop; the
     * defaults of 1 apply only if no crop has happened.
     */
    private var scaleRatio: Float = 1f
    private var originLeft: Int = 1
    private var originTop: Int = 1
    private var originWidth: Int = 1

    var originImagePath: String? = null
    /**
     * Holds the scaled crop after a successful compression, so a later compute tap uploads the
     * same file again without cropping.
     */
    private var uploadImageLocalPath: String? = null

    /**
     * stashOrder and order both read the "order" extra but cast it to different types. Only the
     * one matching launchType may be touched (stashOrder for TYPE_STASH, order for TYPE_VIEW); the
     * other cast would throw ClassCastException, and the lazy delegates delay the cast until first
     * access.
     */
    private val stashOrder: RebarStashOrder by lazy {
        intent.getSerializableExtra("order") as RebarStashOrder
    }

    private val order: RebarResultOrder by lazy {
        intent.getSerializableExtra("order") as RebarResultOrder
    }

    /**
     * Every view below is looked up lazily, so none may be accessed before onCreate has called
     * setContentView.
     */
    private val computeContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container_compute) }

    private val computeOperationView: ComputationOperationView by lazy { findViewById<ComputationOperationView>(R.id.compute_operation) }

    private val computeInfoView: ComputationInfoView by lazy { findViewById<ComputationInfoView>(R.id.compute_info) }

    private val rebarImageView: RebarImageView by lazy { findViewById<RebarImageView>(R.id.rebar_image) }

    private val resultContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container_result) }

    private val resultOperationView: ResultOperationView by lazy { findViewById<ResultOperationView>(R.id.result_operation) }

    private val resultInfoView: ResultInfoView by lazy { findViewById<ResultInfoView>(R.id.result_info) }

    private val resultImageView: CircleCountingView by lazy { findViewById<CircleCountingView>(R.id.result_image) }

    private val shareView: ResultShareView by lazy { findViewById<ResultShareView>(R.id.share_view) }

    override fun onCreate() {
        setContentView(R.layout.activity_rebar_computation)
        DatabaseHelper.init(this)
        enableNavigation()
        setTitle("数钢筋")
    }

    /**
     * The flag is cleared before notifying, so each successful share triggers a single
     * notification; the empty callback ignores the reply.
     */
    override fun onResume() {
        super.onResume()
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
            notifyCloudTubeShared(this, 2) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any returned result re-enables the canOpen gate in the companion, allowing
        // startIntent(context, type) to launch again.
        canOpen = true
        when (requestCode) {
            CameraUtils.RC_CHOOSE_PHOTO -> {
                // With no picked image there is nothing to work on, so a cancelled picker closes
                // the screen.
                if (resultCode != RESULT_OK) {
                    finish()
                } else {
                    cameraUtils.onActivityResult(requestCode, resultCode, data) { files ->
                        if (files.isNotEmpty()) {
                            originImagePath = files[0].path
                            initViewData()
                        }
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun initView() {
        // Cropping is done through rebarImageView.crop, so the separate CropImageView stays
        // hidden.
        rebarImageView.visibility = View.VISIBLE
        val computeCropImageView = findViewById<CropImageView>(R.id.compute_image)
        computeCropImageView.visibility = View.GONE

        when (launchType) {
            TYPE_LAUNCH_FROM_CAMERA -> {
                cameraUtils.initCamera()
            }
            TYPE_LAUNCH_FROM_GALLERY -> {
                cameraUtils.initGallery()
            }
            // Reuses the stashed original image and its details; passing true turns off the stash
            // action for a record that is already stashed.
            TYPE_STASH -> {
                originImagePath = stashOrder.originPath
                initViewData(true)
            }
            // Shows the saved result snapshot directly, with no upload or recount.
            TYPE_VIEW -> {
                setTitle(order.createdAt)
                computeContainer.visibility = View.GONE
                resultContainer.visibility = View.VISIBLE
                // Posting waits until the container is laid out, so its width and height are real
                // sizes rather than 0.
                findViewById<FrameLayout>(R.id.result_image_container).post {

                    resultImageView.setImage(File(order.resultPath), findViewById<FrameLayout>(R.id.result_image_container).width, findViewById<FrameLayout>(R.id.result_image_container).height, true, { })
                }
                resultInfoView.setValue(order.diameter, order.length, order.num, order.weight, company = order.customerTitle, comment = order.comment, type = order.type)

                // The first lambda shares the saved result and the second closes the screen.
                resultOperationView.setAction({
                    val resultValue = resultInfoView.value
                    // type is force-unwrapped, so a saved order with a null type throws here.
                    shareView.setData(0, resultValue.company, resultValue.comment, order.createdAt, resultValue.type!!, resultValue.diameter, resultValue.length, resultValue.count, resultValue.weight, null)

                    // The 200 ms delay gives shareView time to lay out the new data before
                    // generateShareImage draws it.
                    shareView.postDelayed({
                        (generateShareImage(findViewById<FrameLayout>(R.id.result_image_container), shareView, cameraUtils)).apply {
                            val shareDialog = ShareDialog(null, this)
                            shareDialog.show(this@RebarComputationActivity.supportFragmentManager, "shareDialog")
                        }
                    }, 200)

                }, {
                    finish()
                })

            }
        }
    }

    /**
     * Loads the image into the crop view and wires the actions. Field values come from the last
     * settings saved under "rebar" for a new image, or from the stashed order when resuming.
     */
    private fun initViewData(isStashed: Boolean = false) {
        setCropImage()

        setComputeOperation(!isStashed)

        var localComputationInfo: ComputationInfoView.ComputationInfo? = null
        if (!isStashed) {
            localComputationInfo = getComputationInfoFromStorage(this, "rebar")
        } else {
            localComputationInfo = ComputationInfoView.ComputationInfo(stashOrder.diameter, stashOrder.length, stashOrder.customerTitle, stashOrder.type)
        }
        setComputeInfoView(localComputationInfo)
    }

    /**
     * A null info, such as when nothing was saved yet, leaves the fields unchanged.
     */
    private fun setComputeInfoView(computationInfo: ComputationInfoView.ComputationInfo?) {
        if (null != computationInfo) {
            computeInfoView.setValue(computationInfo.diameter, computationInfo.length, computationInfo.company, computationInfo.type)
        }
    }

    /**
     * Passes three actions: cancel, stash (or null when stashing is not allowed), and the trailing
     * compute lambda.
     */
    private fun setComputeOperation(isStashAble: Boolean) {
        computeOperationView.setAction(
            {
                finish()
            },
            if (isStashAble) {
                {

                    // 本地保存用户设置数据
                    saveComputationInfoToStorage(this, computeInfoView.value, "rebar")
                    // 记录缓存数据
                    val value = computeInfoView.value

                    // Status 0 marks a stash without a result; the save path in showResult writes
                    // status 1.
                    val rebarStashOrder = RebarStashOrder(
                        originImagePath,
                        0,
                        value.type,
                        value.company,
                        value.diameter,
                        value.length,
                        simpleDateFormat.format(Date()),
                        null
                    )
                    rebarRepository.stashOrder(rebarStashOrder)
                    finish()
                }
            } else {
                null
            }
        ) {

            // 已有压缩图片时直接计算，否则先裁剪
            if (null != uploadImageLocalPath) {
                ProgressDialogUtils.show(this, "处理中")
                this.runOnUiThread {
                    computeInCloud(uploadImageLocalPath!!)
                }
            } else {
                // The callback gives the cropped bitmap, its left and top offset, and the crop
                // rectangle width. These are kept so showResult can move circle positions from the
                // crop back onto the full image.
                rebarImageView.crop { bitmap, originLeft, originTop, width, height, rectWidth ->
                    ProgressDialogUtils.show(this, "处理中")
                    this.originLeft = originLeft
                    this.originTop = originTop
                    this.originWidth = rectWidth
                    val fileName = SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        Locale.getDefault()
                    ).format(Date())
                    // The timestamp is used as the prefix of a temp file created in the default
                    // temporary directory.
                    val imagePath = createTempFile(fileName, ".jpg").absolutePath
                    // scaleImage writes the scaled bitmap to imagePath and returns its ratio; a
                    // negative value means compression failed.
                    scaleRatio = scaleImage(bitmap, imagePath)

                    if (scaleRatio < 0) {
                        MessageUtils.showMessage(this, "压缩文件失败")
                        ProgressDialogUtils.dismiss()
                    } else {
                        // The path is cached only on success, so after a failure the next compute
                        // tap crops again.
                        uploadImageLocalPath = imagePath
                        this.runOnUiThread {
                            computeInCloud(imagePath)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases rebarImageView when the activity is destroyed.
        rebarImageView.destroy()
    }

    private fun setCropImage() {
        rebarImageView.setImage(File(originImagePath))
    }

    /**
     * Sends the file as the multipart part "image" with filename img.jpg, plus a "compute_type"
     * part of "2"; the four optional parts are null. On failure the base callback runs first and
     * then the charge hint dialog gets the error code. On success the progress dialog is dismissed
     * and the circles are shown.
     */
    private fun computeInCloud(filePath: String) {
        val uploadImageLocalPart =
            MultipartBody.Part.createFormData(
                "image",
                "img.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), File(filePath))
            )
        MQNetworkCenter.getInstance().getApi().newCountTube(
            uploadImageLocalPart,
            null,
            null,
            null,
            null,
            MultipartBody.Part.createFormData(
                "compute_type", "2"
            )
        ).let {
            NetworkUtils.execute(it, object : AbstractMQCallback(this@RebarComputationActivity) {
                override fun fail(code: Int, msg: String) {
                    super.fail(code, msg)
                    showChargeHintDialog(code, this@RebarComputationActivity, 2)
                }

                override fun <T> success(data: T) {
                    ProgressDialogUtils.dismiss()
                    val result = data as CountTubeResult
                    showResult(result.circles)
                }
            })
        }
    }

    /**
     * Switches from the compute panel to the result panel, draws the original image fitted to the
     * container and overlays the detected circles.
     */
    private fun showResult(circles: List<String>) {

        setTitle(simpleDateFormat.format(Date()))
        computeContainer.visibility = View.GONE
        resultContainer.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.result_image_container).post {
            // The callback gives the display ratio of the drawn image. Each parsed circle is
            // passed through showRealPosition with the crop offset, scaleRatio and this ratio, so
            // positions from the scaled crop land on the full image.
            resultImageView.setImage(File(originImagePath), findViewById<FrameLayout>(R.id.result_image_container).width, findViewById<FrameLayout>(R.id.result_image_container).height, true, { ratio ->
                resultImageView.setCircles(parseCircleList(circles).map { showRealPosition(originLeft, originTop, scaleRatio, ratio, it) })
            }, originWidth)

            // When the user changes the circles, the count field is refreshed; only diameter,
            // length and count are passed to setValue.
            resultImageView.setOnCircleCountListener(object : CircleCountingView.OnCircleCountListener {
                override fun onCircleCount(circleCount: Int) {
                    resultInfoView.setValue(resultInfoView.value.diameter, resultInfoView.value.length, count = circleCount)
                }

            })
        }

        val computationInfo = computeInfoView.value
        // The starting count is the number of returned circles, so 37 strings give a count of 37
        // before any edits.
        resultInfoView.setValue(computationInfo.diameter, computationInfo.length, circles.size, company = computationInfo.company, type = computationInfo.type)

        // The first lambda shares the current result; the second saves the settings, stash record,
        // result snapshot and share image, then closes the screen.
        resultOperationView.setAction({
            val resultValue = resultInfoView.value
            shareView.setData(0, resultValue.company, resultValue.comment, simpleDateFormat.format(Date()), resultValue.type!!, resultValue.diameter, resultValue.length, resultValue.count, resultValue.weight, null)

            shareView.postDelayed({
                (generateShareImage(findViewById<FrameLayout>(R.id.result_image_container), shareView, cameraUtils)).apply {
                    val shareDialog = ShareDialog(null, this)
                    shareDialog.show(supportFragmentManager, "shareDialog")
                }
            }, 200)

        }, {

            val value = resultInfoView.value
            // type is force-unwrapped, so saving with no type selected throws.
            val info = ComputationInfoView.ComputationInfo(value.diameter, value.length, value.company, value.type!!)
            // 本地保存用户设置数据
            saveComputationInfoToStorage(this, info, "rebar")
            // 记录缓存数据

            if (launchType != TYPE_STASH) {
                rebarRepository.stashOrder(
                    RebarStashOrder(
                        originImagePath,
                        1,
                        info.type,
                        info.company,
                        info.diameter,
                        info.length,
                        simpleDateFormat.format(Date()),
                        null
                    )
                )
            } else {
                stashOrder.status = 1
                stashOrder.type = info.type
                stashOrder.customerTitle = info.company
                stashOrder.diameter = info.diameter
                stashOrder.length = info.length
                stashOrder.createdAt = simpleDateFormat.format(Date())

                rebarRepository.stashOrder(stashOrder)
            }

            // The snapshot of resultImageView, with its circles drawn, goes to a new file in
            // DIR_RESULT_IMAGE. That path is what TYPE_VIEW later displays.
            val resultPath = cameraUtils.createFile("jpg_", DIR_RESULT_IMAGE)

            ImageUtils.getViewSnapshot(resultImageView).saveFile(resultPath)

            rebarRepository.saveRebarResultOrder(
                RebarResultOrder(
                    originImagePath,
                    resultPath,
                    value.type,
                    value.company,
                    value.diameter,
                    value.length,
                    value.count,
                    value.weight,
                    simpleDateFormat.format(Date()),
                    value.comment
                )
            )

            shareView.setData(0, value.company, value.comment, simpleDateFormat.format(Date()), value.type, value.diameter, value.length, value.count, value.weight, null)

            // Here the share image is only generated; no dialog is shown.
            shareView.postDelayed({
                generateShareImage(findViewById<FrameLayout>(R.id.result_image_container), shareView, cameraUtils)
            }, 200)

            finish()
        })
    }

    companion object {

        /**
         * This process-wide gate stops repeated taps from opening the camera or gallery screen
         * twice. It is cleared on launch and set again in onActivityResult; only the type-based
         * overload checks it.
         */
        var canOpen = true

        fun startIntent(context: Context, type: Int) {
            if (canOpen) {
                canOpen = false
                val intent = Intent(context, RebarComputationActivity::class.java)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }

        /**
         * Resumes a stashed order, passing it as a Serializable extra that stashOrder reads; this
         * overload skips the canOpen gate.
         */
        fun startIntent(context: Context, stashOrder: RebarStashOrder) {
            val intent = Intent(context, RebarComputationActivity::class.java)
            intent.putExtra("type", TYPE_STASH)
            intent.putExtra("order", stashOrder)
            context.startActivity(intent)
        }

        /**
         * Opens a saved result in view mode, passing it as the extra that order reads.
         */
        fun startIntent(context: Context, order: RebarResultOrder) {
            val intent = Intent(context, RebarComputationActivity::class.java)
            intent.putExtra("type", TYPE_VIEW)
            intent.putExtra("order", order)
            context.startActivity(intent)
        }
    }
}
