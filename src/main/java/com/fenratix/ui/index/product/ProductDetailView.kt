/*
 * A FrameLayout that inflates the product detail layout and, once init receives a ProductDetail
 * and an optional thumbnail, fills in the avatar, contact, time and address line, content and
 * remark, plus either an image banner or an autoplaying video. init must run before anything reads
 * productDetail. setViewData branches on mediaTypeId: 0 hides all media, 1 shows the banner, and
 * any other value sets up the video player. Phone numbers in the remark become tappable spans that
 * dispatch a CALL action, and detaching pauses the player and releases all GSY videos.
 */
package com.fenratix.ui.index.product

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.bean.product.ProductDetail
import com.fenratix.utils.PreviewActivity
import com.fenratix.utils.StringUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlinx.android.synthetic.main.view_product_detail.view.*

class ProductDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Assigned only in the video branch of setViewData and stays null otherwise, so the null-safe
    // calls in onDetachedFromWindow do nothing for image or text-only details.
    private var videoPlayer: StandardGSYVideoPlayer? = null

    // lateinit, so reading it before init throws UninitializedPropertyAccessException.
    private lateinit var productDetail: ProductDetail

    // Handed to ImageAdapter together with productDetail.origin and productDetail.thumb.
    private var thumb: String? = null

    private var isStart: Boolean = false

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Passing attachToRoot as true puts the inflated views under this FrameLayout, where the
        // synthetic view_product_detail_* accessors find them.
        layoutInflater.inflate(R.layout.view_product_detail, this, true)
    }

    // A second call replaces the stored data and runs setViewData again on the same views.
    fun init(productDetail: ProductDetail, thumb: String?) {
        this.productDetail = productDetail
        this.thumb = thumb
        setViewData()
    }

    private fun setViewData() {
        // The avatar is circle-cropped, and a failed load shows ic_default.
        Glide.with(this)
            .load(productDetail.avatar)
            .error(R.drawable.ic_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(view_product_detail_iv_avatar)

        view_product_detail_tv_name.text = productDetail.contact
        view_product_detail_tv_time.text = "用户" + productDetail.addTime + "在线  信息发布于" + productDetail.address
        view_product_detail_tv_content.text = productDetail.content

        //评论
        if (productDetail.remark.isNullOrEmpty()) {
            view_product_detail_ll_comment.visibility = View.GONE
        } else {
            // initComment does its own blank check, so a whitespace-only remark shows this block
            // without setting any comment text.
            view_product_detail_ll_comment.visibility = View.VISIBLE
            initComment()
        }
        //图片/视频
        if (productDetail.mediaTypeId == 0) {
            video_player.visibility = View.GONE
            view_product_detail_fl_media.visibility = View.GONE
        } else if (productDetail.mediaTypeId == 1) {
            view_product_detail_fl_media.visibility = View.VISIBLE
            video_player.visibility = View.GONE

            val adapter = ImageAdapter(productDetail.origin, thumb, productDetail.thumb)
            // The Banner is fetched by id with explicit type arguments so that setAdapter accepts
            // ImageAdapter; later calls use the synthetic banner accessor.
            findViewById<Banner<String, ImageAdapter>>(R.id.banner).setAdapter(adapter)
            banner.setIndicator(CircleIndicator(context))
            banner.setIndicatorSelectedColorRes(R.color.colorPrimary)
            banner.setIndicatorNormalColorRes(R.color.color_disabled)
        } else {
            view_product_detail_fl_media.visibility = View.VISIBLE
            // Any mediaTypeId other than 0 or 1 reaches this branch.
            videoPlayer = findViewById(R.id.video_player)
            banner.visibility = View.GONE
            videoPlayer?.visibility = View.VISIBLE
            initVideoPlayer()
        }
    }

    private fun initVideoPlayer() {
        // setUp is called with caching on and an empty title; startPlayLogic at the end starts
        // playback as soon as the view is filled.
        videoPlayer?.setUp(productDetail.video, true, "")
        //全屏按钮：暂停并打开视频预览
        videoPlayer!!.fullscreenButton.setOnClickListener {
            videoPlayer?.onVideoPause()
            PreviewActivity.startVideoIntent(context, productDetail.video)
        }
        //隐藏返回按钮
        videoPlayer?.backButton?.visibility = View.GONE
        //允许在播放器上滑动调节
        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.startPlayLogic()
    }

    private fun initComment() {
        if (!productDetail.remark.isNullOrBlank()) {
            val text = productDetail.remark
            val ss = SpannableString(productDetail.remark)
            val phoneNumbers = StringUtils.findMobileNumberInString(text)
            var startIndex = 0
            for (phone in phoneNumbers) {
                // The search starts at startIndex so that repeated numbers map to successive
                // occurrences; a number at 2 and again at 20 gives index 2, then startIndex 13,
                // then index 20.
                val index = text.indexOf(phone, startIndex)

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val bundle = Bundle()
                        // The CALL action reads the number from the bundle key "number".
                        bundle.putString("number", phone)
                        ActionExecutor.execute(Action.CALL, context, bundle)
                    }
                }

                //设置点击效果
                ss.setSpan(clickableSpan, index, index + phone.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                //设置高亮颜色
                val color = resources.getColor(R.color.color_primary)
                val foregroundColorSpan = ForegroundColorSpan(color)
                ss.setSpan(foregroundColorSpan, index, index + phone.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                //指定下一次查找的起始位置
                startIndex = index + phone.length
            }
            //添加点击事件
            view_product_detail_tv_comment.text = ss
            // Without LinkMovementMethod, taps never reach ClickableSpan.onClick.
            view_product_detail_tv_comment.movementMethod = LinkMovementMethod.getInstance()
            //取消背景颜色
            view_product_detail_tv_comment.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing first and then releasing all GSY videos stops playback once this view leaves the
        // window.
        videoPlayer?.onVideoPause()
        GSYVideoManager.releaseAllVideos()
    }
}
