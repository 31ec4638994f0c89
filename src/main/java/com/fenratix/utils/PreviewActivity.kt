/*
 * Full-screen previewer that shows either a swipeable gallery of zoomable images or a single
 * video, chosen by the extras the companion launchers put in the intent. initData reads those
 * extras into the activity's fields, rotating the image list so the chosen image comes first.
 * initView then shows the banner or the video player, depending on which fields are set. The video
 * player follows the activity's resume, pause and destroy callbacks, each guarded by videoUrl so
 * image-only previews skip them.
 */
package com.fenratix.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.PhotoView
import com.fenratix.BaseActivity
import com.fenratix.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class PreviewActivity : BaseActivity() {
    private var imageUrl: List<String>? = null
    private var thumbUrl: List<String>? = null
    /**
     * Index of the image to open first; it is only used while rotating the lists in initData.
     */
    private var current: Int = 0
    private var videoUrl: String? = null
    private var videoPlayer: GSYSampleADVideoPlayer? = null

    override fun initView() {
        enableNavigation()
        // imageUrl is set only when the images extra is non-empty, so this branch never gets an
        // empty list.
        if (imageUrl != null) {
            val imageAdapter = imageUrl?.let { ImageAdapter(it, thumbUrl) }
            findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
            findViewById<GSYSampleADVideoPlayer>(R.id.video_player).visibility = View.GONE
            findViewById<Banner<String, ImageAdapter>>(R.id.banner).setAdapter(imageAdapter)
            findViewById<Banner<*, *>>(R.id.banner).isAutoLoop(false)
        }

        // This runs after the image branch, so if both images and a video are passed, the banner
        // is hidden again and the video wins.
        if (videoUrl != null) {
            findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
            findViewById<GSYSampleADVideoPlayer>(R.id.video_player).visibility = View.VISIBLE
            initVideoPlayer()
        }
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById<GSYSampleADVideoPlayer>(R.id.video_player)
        // videoUrl is non-null here because initVideoPlayer is only called from the videoUrl check
        // in initView.
        videoPlayer?.setUp(videoUrl!!, true, "")
        videoPlayer?.fullscreenButton?.visibility = View.GONE
        videoPlayer?.backButton?.visibility = View.GONE
        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.startPlayLogic()
    }

    override fun onResume() {
        super.onResume()
        if (videoUrl != null) videoPlayer?.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        if (videoUrl != null) videoPlayer?.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases every player held by the shared GSYVideoManager, not just this one; image
        // previews skip it because they never start a player.
        if (videoUrl != null) GSYVideoManager.releaseAllVideos()
    }


    override fun onCreate() {
        setContentView(R.layout.activity_preview)
        initData()
    }

    private fun initData() {
        if (!intent.getStringArrayExtra("images").isNullOrEmpty()) {
            val imageArray = intent.getStringArrayExtra("images") ?: emptyArray()
            // Example: images [a, b, c, d] with current 2 become [c, d, a, b], so banner page 0 is
            // the tapped image.
            current = intent.getIntExtra("current", 0)
            // Rotate the list so the selected item comes first
            imageUrl =
                imageArray.slice(current until imageArray.size) + imageArray.slice(0 until current)

            if (!intent.getStringArrayExtra("thumb").isNullOrEmpty()) {
                val thumbArray = intent.getStringArrayExtra("thumb")
                // Thumbnails are rotated by the same offset so thumbUrl[i] still matches
                // imageUrl[i]; a shorter thumb list is cut at its end and not used by the adapter.
                thumbUrl =
                    thumbArray?.slice(current until thumbArray.size)
                        ?.plus(thumbArray.slice(0 until minOf(current, thumbArray.size)))
            }

        }

        if (!intent.getStringExtra("video").isNullOrEmpty()) {
            videoUrl = intent.getStringExtra("video")
        }
    }

    class ImageAdapter(
        val origin: List<String>,
        val thumb: List<String>?,
    ) :
        BannerAdapter<String, ImageAdapter.BannerViewHolder>(origin) {
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
            // The PhotoView is the holder's item view, which onBindView casts back to load into;
            // it fills the whole banner page.
            val photoView = PhotoView(parent?.context)
            photoView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            return BannerViewHolder(photoView)
        }

        override fun onBindView(
            holder: BannerViewHolder,
            data: String?,
            position: Int,
            size: Int
        ) {
            // Use the thumbnails as a preview only when they line up with the originals
            if (thumb != null && thumb.size == origin.size) {
                // The thumbnail request is built first and passed to the full-size request through
                // thumbnail(), so Glide shows the small image until the original finishes loading.
                Glide.with(holder.itemView)
                    .load(thumb[position])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .let {
                        Glide.with(holder.itemView)
                            .load(origin[position])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(it)
                            .fitCenter()
                            .error(R.drawable.ic_default)
                            .into(holder.itemView as PhotoView)
                    }
            } else {
                // Without matching thumbnails the original is loaded directly, falling back to
                // ic_default on error.
                Glide.with(holder.itemView)
                    .load(origin[position])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .error(R.drawable.ic_default)
                    .into(holder.itemView as PhotoView)
            }
        }

        class BannerViewHolder(view: PhotoView) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Opens the gallery at current. A null thumbList is read back as null, so initData skips
         * thumbnails and the adapter loads originals only.
         */
        fun startImageListIntent(
            context: Context,
            imageList: Array<String?>,
            current: Int = 0,
            thumbList: Array<String>? = null,
        ) {
            val bundle = Bundle().apply {
                putStringArray("images", imageList)
                putStringArray("thumb", thumbList)
                putInt("current", current)
            }
            startIntent(context, bundle)
        }

        fun startImageIntent(context: Context, image: String) {
            startImageListIntent(context, arrayOf(image))
        }

        /**
         * Only the video extra is passed, so initData leaves imageUrl null and initView shows the
         * player alone.
         */
        fun startVideoIntent(context: Context, video: String) {
            val bundle = Bundle().apply {
                putString("video", video)
            }
            startIntent(context, bundle)
        }

        fun startIntent(context: Context, bundle: Bundle) {
            val intent = Intent(context, PreviewActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
