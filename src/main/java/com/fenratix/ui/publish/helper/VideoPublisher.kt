/*
 * Drives a video post on the publish screen, for both new and edited posts. initView reveals the
 * video view and either shows an existing post's thumbnail or prepares video capture.
 * handleMediaResult then records the picked path in selectedVideoPath, which
 * generatePublishContent and publish both read. For a new post, publish uploads the file, swaps in
 * the returned name and posts; for an edit it sends the content straight to the repository.
 */
package com.fenratix.ui.publish.helper

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.bean.publish.VideoPublishInfo
import com.fenratix.repository.ProductRepository
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.PreviewActivity
import com.fenratix.utils.ProgressDialogUtils
import com.fenratix.utils.UploadUtils

class VideoPublisher(
    val activity: FragmentActivity,
    val intent: Intent,
    val repository: ProductRepository
) : Publisher {
    /**
     * Local path of the picked video, or the stored media value when editing; null until one is
     * set, and generatePublishContent refuses to build content while it is null.
     */
    private var selectedVideoPath: String? = null

    private val cameraUtils: CameraUtils by lazy { CameraUtils(activity) }
    private val uploadUtils: UploadUtils by lazy { UploadUtils(activity) }
    /**
     * Looked up lazily on first access, so the lookup only finds the view once the activity's
     * layout holding this id has been set.
     */
    private val videoPublishView: ImageView by lazy {
        activity.findViewById(R.id.ac_publish_video)
    }

    override val title: String
        get() = "视频发布"

    override fun initView(publishInfo: BasePublishInfo?) {
        videoPublishView.visibility = View.VISIBLE
        if (publishInfo != null) {
            // Any non-null info is cast to VideoPublishInfo; another subtype throws
            // ClassCastException here.
            initExistedPublish(publishInfo as VideoPublishInfo, publishInfo)
        } else {
            initNewPublish()
        }
    }

    override fun publish(publishContent: PublishContent, publishInfo: BasePublishInfo?) {
        val videoContent = publishContent as PublishContent.Video
        // Non-null info means an edit: the existing id is copied onto the content and it is sent
        // without any upload.
        if (publishInfo != null) {
            val videoPublishInfo = publishInfo as VideoPublishInfo
            ProgressDialogUtils.show(activity, "发布中")
            videoContent.id = videoPublishInfo.id
            repository.editPublishTextVideo(videoContent) {
                ProgressDialogUtils.dismiss()
                MessageUtils.showMessage(activity, "修改成功")
                activity.finish()
            }
        } else if (!selectedVideoPath.isNullOrEmpty()) {
            ProgressDialogUtils.show(activity, "视频上传中")

            // Upload the video first, then publish with the returned media URL
            uploadUtils.uploadVideo(selectedVideoPath!!, { filename ->
                ProgressDialogUtils.update("发布中")
                // The uploaded file name replaces the local path that generatePublishContent put
                // into the content.
                videoContent.media = filename
                repository.publishTextVideo(videoContent) {
                    ProgressDialogUtils.dismiss()
                    MessageUtils.showMessage(activity, "发布成功")
                    activity.finish()
                }
            }, {
                ProgressDialogUtils.dismiss()
                MessageUtils.showMessage(activity, "视频上传失败")
            })
        }
    }

    override fun handleMediaResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the video callback is handled; the thumbnail comes from the local path, and tapping
        // the view previews that same path.
        cameraUtils.onActivityResult(requestCode, resultCode, data, videoCallback = { path ->
            selectedVideoPath = path
            Glide.with(activity).load(cameraUtils.getVideoThumbnail(selectedVideoPath)).centerCrop()
                .into(videoPublishView)
            videoPublishView.setOnClickListener {
                PreviewActivity.startVideoIntent(activity, selectedVideoPath!!)
            }
        })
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
    ): PublishContent.Video? {
        // Only null is checked; an empty path still yields content, which publish then skips for
        // new posts.
        return if (selectedVideoPath == null) {
            MessageUtils.showMessage(activity, "视频不能为空")
            null
        } else {
            PublishContent.Video(longitude,latitude,address,content,title,mobile,i_pay,sex,identity,selectedVideoPath!!,remark)
        }
    }

    private fun initExistedPublish(info: VideoPublishInfo, publishInfo: BasePublishInfo?) {
        selectedVideoPath = info.media
        Glide.with(activity)
            .load(cameraUtils.getVideoThumbnail(url = (publishInfo as VideoPublishInfo).cdn + publishInfo.media)).centerCrop()
            .into(videoPublishView)
    }

    private fun initNewPublish() {
        // Only new posts prepare the camera helper for video.
        cameraUtils.initVideo()
    }
}
