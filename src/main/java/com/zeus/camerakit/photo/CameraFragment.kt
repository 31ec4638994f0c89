/*
 * Sets CaptureFragment up for still photos by passing it the image-capture action, a .jpg suffix
 * and this layout. It forwards each captured path and each album-button tap to the host activity
 * through ActivityPhotoFragmentListener.
 */
package com.zeus.camerakit.photo

import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.zeus.camerakit.CaptureFragment
import com.zeus.camerakit.R

/**
 * Takes a photo with the platform camera; the album button hands over to the album instead.
 */
class CameraFragment : CaptureFragment(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", R.layout.fragment_camera) {

    /**
     * The host activity must implement this, or the casts below throw at the moment they run.
     */
    interface ActivityPhotoFragmentListener {
        fun onPhotoCaptured(path: String)
        fun onGallery()
    }

    companion object {
        fun newInstance() = CameraFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.action_gallery).setOnClickListener { (activity as ActivityPhotoFragmentListener).onGallery() }
    }

    override fun onCaptured(path: String) = (activity as ActivityPhotoFragmentListener).onPhotoCaptured(path)
}
