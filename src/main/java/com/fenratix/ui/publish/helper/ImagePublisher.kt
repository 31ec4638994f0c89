/*
 * Lets the user pick up to nine images into a three-column grid, then uploads them one at a time
 * and publishes or edits an image post with the resulting URLs. localImagePaths drives both the
 * grid and the upload: it holds the images in order, then a null add slot while fewer than nine
 * are present. Camera or gallery results are scaled, saved as JPEG files and inserted before that
 * slot. publish walks the list through uploadImage, reusing an edited post's existing media
 * entries, and publishUploadedContent sends the collected URLs.
 */
package com.fenratix.ui.publish.helper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenratix.R
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.bean.publish.ImagePublishInfo
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.CameraDialog
import com.fenratix.ui.view.ZeusGridView
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.ImageUtils
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.PreviewActivity
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.UploadUtils
import com.brirelor.com.zeus.library.utils.UiUtils
import com.brirelor.com.zeus.library.utils.format
import com.brirelor.com.zeus.library.utils.saveFile
import java.io.File
import java.util.Date
import kotlin.math.min

class ImagePublisher(
    val activity: FragmentActivity,
    val intent: Intent,
    val repository: ProductRepository
) : Publisher {
    private val imageContainers by lazy { activity.findViewById<ZeusGridView>(R.id.ac_publish_ll_images) }

    private val cameraUtils by lazy { CameraUtils(activity) }
    private val uploadUtils by lazy { UploadUtils(activity) }

    /**
     * Starts as a lone null, so a new post first shows only the add button. Entries are local file
     * paths or, for an edit, CDN URLs; setImageViewData trims the list to nine entries, and
     * deleting from a full list puts the null back.
     */
    internal val localImagePaths = mutableListOf<String?>(null)
    private val uploadedImageUrls = mutableListOf<String>()
    /**
     * The images an edited post already has: each shown URL with its media entry, which is sent
     * again with no upload.
     */
    private val existedMedia = mutableMapOf<String, String>()

    /**
     * publishInfo must be an ImagePublishInfo when present, since the cast throws otherwise; a
     * null publishInfo opens the camera or gallery at once.
     */
    override fun initView(publishInfo: BasePublishInfo?) {
        publishInfo?.let {
            initExistedPublish(publishInfo as ImagePublishInfo)
        } ?: initNewPublish()
        setImageViewData()
    }

    private fun initNewPublish() {
        // A missing "isCamera" extra means camera; 9 matches the grid's image cap.
        if (intent.getBooleanExtra("isCamera", true)) {
            cameraUtils.initCamera(9)
        } else {
            cameraUtils.initGallery(9)
        }
    }

    private fun initExistedPublish(info: ImagePublishInfo) {
        localImagePaths.clear()
        // Each entry joined to the cdn prefix gives a loadable URL, and existedMedia maps it back,
        // e.g. cdn "P/" and entry "a.jpg" give key "P/a.jpg" with value "a.jpg".
        localImagePaths.addAll(info.media.map { info.cdn + it })
        info.media.associateByTo(existedMedia) { info.cdn + it }
        if (localImagePaths.size < 9) {
            localImagePaths.add(null)
        }
    }

    override fun publish(publishContent: PublishContent, publishInfo: BasePublishInfo?) {
        val imageContent = publishContent as PublishContent.Image
        // An edit keeps its id and goes through the same uploads: the grid's images as they are
        // now, the new ones uploaded and the existing ones sent as their media entries.
        imageContent.id = publishInfo?.id
        ProgressDialogUtils.show(activity, "图片上传中")
        uploadedImageUrls.clear()
        // Index and results are shared across the recursive calls, so both are reset here; a retry
        // after a failed upload then starts again from the first image.
        uploadingIndex = 0
        uploadImage(imageContent)
    }

    private var uploadingIndex = 0
    private fun uploadImage(content: PublishContent.Image) {
        if (uploadingIndex >= localImagePaths.size) {
            publishUploadedContent(content)
            return
        }
        // Last one is null
        val path = localImagePaths[uploadingIndex] ?: run {
            publishUploadedContent(content)
            return
        }
        // Images the edited post already had skip the upload and contribute their media entry.
        existedMedia[path]?.let {
            uploadedImageUrls.add(it)
            uploadingIndex++
            uploadImage(content)
            return
        }
        // Counts only real images, e.g. the second of three shows "2 / 3".
        ProgressDialogUtils.update("图片上传中:${uploadingIndex + 1} / ${localImagePaths.filterNotNull().size}")
        // Success appends the URL and recurses, so uploads run strictly one after another and URL
        // order matches grid order. Failure shows a message and closes the dialog; the walk stops
        // and nothing is published.
        uploadUtils.uploadImage(path, {
            uploadedImageUrls.add(it)
            uploadingIndex++
            uploadImage(content)
        }, {
            MessageUtils.showMessage(activity, "图片上传失败，请检查网络！")
            ProgressDialogUtils.dismiss()
        })
    }

    private fun publishUploadedContent(content: PublishContent.Image) {
        ProgressDialogUtils.update("发布中")
        // Replaces the local paths that generatePublishContent put in media with the uploaded
        // URLs (and an edit's kept images with their media entries). An edit is sent by its id.
        content.media = uploadedImageUrls.toTypedArray()
        if (content.id != null) {
            repository.editPublishTextImage(content) {
                ProgressDialogUtils.dismiss()
                MessageUtils.showMessage(activity, "修改成功")
                activity.finish()
            }
            return
        }
        repository.publishTextImage(content) {
            ProgressDialogUtils.dismiss()
            MessageUtils.showMessage(activity, "发布成功")
            activity.finish()
        }
    }

    override fun handleMediaResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cameraUtils.onActivityResult(requestCode, resultCode, data) {
            it.forEach {
                // Decode size is the smallest of 1080, the screen's shorter side and the photo's
                // shorter side: a 1080×2400 screen with a 4000×3000 photo gives 1080, with an
                // 800×600 photo 600.
                val screenMin =
                    min(UiUtils.getScreenWidth(activity), UiUtils.getScreenHeight(activity))
                val imageSize = ImageUtils.getImageSize(it.path)
                val photoMin = min(imageSize.height, imageSize.width)
                val minEdge = min(min(1080, screenMin), photoMin)
                Glide.with(activity)
                    .asBitmap()
                    .load(it.path)
                    .override(minEdge, minEdge)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // size - 1 is the add slot, so the new path goes just before it and
                            // the slot stays last; putting the index in the file name separates
                            // images saved within the same formatted time.
                            val index = localImagePaths.size - 1
                            val destPath =
                                File(activity.filesDir, "${Date().format()}$index.jpg_").absolutePath
                            resource.saveFile(destPath, quality = 75)
                            localImagePaths.add(index, destPath)
                            setImageViewData()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }
    }

    override fun generatePublishContent(
        longitude: String,
        latitude: String,
        address: String,
        content: String,
        title: String,
        mobile: Long,
        i_pay: Int?,
        sex: Int?,
        identity: IntArray?,
        remark: String?
    ): PublishContent.Image? {
        if (localImagePaths.filterNotNull().isEmpty()) {
            MessageUtils.showMessage(activity, "图片不能为空")
            return null
        }
        return PublishContent.Image(
            longitude,
            latitude,
            address,
            content,
            title,
            mobile,
            i_pay,
            sex,
            identity,
            localImagePaths.filterNotNull().toTypedArray(),
            remark
        )
    }

    override val title: String
        get() = "图片发布"

    internal fun setImageViewData() {
        imageContainers.visibility = View.VISIBLE
        // Ten entries means nine images plus the add slot, so the slot is dropped.
        if (localImagePaths.size > 9) {
            localImagePaths.removeAt(localImagePaths.size - 1)
        }
        // The grid is given the live list, so every change to localImagePaths is followed by this
        // call to redraw.
        imageContainers.init(
            ZeusGridView.ZeusGirdViewConfig(
                layoutId = R.layout.item_image,
                data = localImagePaths,
                column = 3,
                columnSpacing = null,
                viewBindCallback = { view, position -> setImageItemView(position, view) }
            )
        )
    }

    private fun setImageItemView(position: Int, rootView: View) {
        val path = localImagePaths[position]
        if (position == localImagePaths.size - 1 && path == null) {
            rootView.findViewById<ImageView>(R.id.item_image_delete).visibility = View.GONE
            Glide.with(rootView)
                .load(R.drawable.ic_image_add)
                .into(rootView.findViewById(R.id.item_image))
            rootView.findViewById<ImageView>(R.id.item_image).setOnClickListener {
                showCameraDialog()
            }
        } else {
            Glide.with(rootView).load(path).centerCrop().into(rootView.findViewById(R.id.item_image))
            rootView.findViewById<ImageView>(R.id.item_image_delete).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.item_image_delete).setOnClickListener {
                localImagePaths.removeAt(position)
                // Deleting from a full list (nine images, no slot) leaves eight entries with a
                // path last, so the add slot is restored; otherwise the slot is still present and
                // nothing is added.
                if (localImagePaths.size == 8) {
                    val lastItem = localImagePaths[localImagePaths.size - 1]
                    if (lastItem != null) {
                        localImagePaths.add(null)
                    }
                }
                setImageViewData()
            }
            rootView.findViewById<ImageView>(R.id.item_image).setOnClickListener {
                path?.let {
                    PreviewActivity.startImageIntent(activity, it)
                }
            }
        }
    }

    private fun showCameraDialog() {
        // Offers only the picks left, e.g. four images give 9 - 4 = 5.
        CameraDialog(cameraUtils, 9 - localImagePaths.filterNotNull().size)
            .show(activity.supportFragmentManager, "camera")
    }
}
