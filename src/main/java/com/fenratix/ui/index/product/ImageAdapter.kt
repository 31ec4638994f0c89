/*
 * Fills a banner with one full-screen image per URL in origin, loaded through Glide. Each full
 * image uses the entry at the same index in thumb as its thumbnail. On page 0 that thumbnail can
 * itself show thumbFirst first, so the first page can appear progressively. Tapping any page opens
 * PreviewActivity with both lists and the tapped position. thumb is read at each position that
 * origin supplies, so it must be at least as long as origin.
 */
package com.fenratix.ui.index.product

import android.view.ViewGroup
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenratix.R
import com.fenratix.utils.PreviewActivity
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(val origin: List<String>, val thumbFirst: String?, val thumb: List<String>): BannerAdapter<String, ImageAdapter.BannerViewHolder>(origin) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent?.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: String?, position: Int, size: Int) {
        var firstThumbRequest: RequestBuilder<Drawable> ?= null
        // This request is built on every bind when thumbFirst is not blank, but it is used only
        // for position 0.
        if (!thumbFirst.isNullOrBlank()) {
            firstThumbRequest = Glide.with(holder.itemView)
                .load(thumbFirst)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        // On page 0 the order is thumbFirst, then thumb[0], then origin[0]; other pages go
        // straight from thumb to origin.
        val thumbRequest = if (firstThumbRequest != null && position == 0) {
            Glide.with(holder.itemView)
                .load(thumb[position])
                .thumbnail(firstThumbRequest)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        } else {
            Glide.with(holder.itemView)
                .load(thumb[position])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        // If the full image fails, ic_default is shown. The cast holds because onCreateHolder
        // creates only ImageViews.
        Glide.with(holder.itemView)
            .load(origin[position])
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(thumbRequest)
            .fitCenter()
            .error(R.drawable.ic_default)
            .into(holder.itemView as ImageView)

        // Passes both whole lists, not just this page, so the preview can page through all the
        // images starting at the tapped one.
        holder.itemView.setOnClickListener {
            PreviewActivity.startImageListIntent(holder.itemView.context, origin.toTypedArray(), position, thumb.toTypedArray())
        }

    }

    class BannerViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
    {
    }
}
