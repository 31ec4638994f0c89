/*
 * Sets CaptureFragment up for video with the video-capture action, an .mp4 suffix and this layout,
 * and passes each captured path to the host, which must implement ActivityCommunicateListener.
 */
package com.zeus.camerakit.video

import android.provider.MediaStore
import com.zeus.camerakit.CaptureFragment
import com.zeus.camerakit.R

/**
 * Records a video with the platform camera.
 */
class Camera2VideoFragment : CaptureFragment(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", R.layout.fragment_camera2_video) {

    companion object {
        fun newInstance() = Camera2VideoFragment()
    }

    override fun onCaptured(path: String) = (activity as ActivityCommunicateListener).onRecordFinished(path)
}
