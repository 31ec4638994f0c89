/*
 * Lets PictureSelector load pictures with Glide. Grid cells and folder covers use the plain
 * loader, while the preview uses the variant that reports loading state and can hand a bitmap to a
 * subsampling view for long pictures. createGlideEngine returns a new, stateless instance on each
 * call.
 */
package com.fenratix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader: the album grid, the folder covers and the preview load through
 * Glide.
 */
class MyGlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Glide.with(context) ties the request to that context's lifecycle, and into() replaces
        // any earlier request on the same ImageView.
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * A long picture goes to longImageView when the preview has made that one visible, any other
     * to imageView; callback shows the loading state until the picture arrives or fails.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        // The picture is loaded as a Bitmap because the long view takes a bitmap source;
        // BitmapImageViewTarget still shows placeholder and error drawables on imageView.
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                // Loading is shown when Glide starts; both failure and arrival below hide it.
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource != null && longImageView?.visibility == View.VISIBLE) {
                    // Starts the long view at scale 0, centre (0, 0) and orientation 0;
                    // super.setResource isn't called on this branch, so imageView isn't updated.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    super.setResource(resource)
                }
            }
        })
    }

    /**
     * Folder covers and grid cells use the plain loader, with no loading callback.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    companion object {
        @JvmStatic
        fun createGlideEngine() = MyGlideEngine()
    }
}
