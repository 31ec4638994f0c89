/*
 * A list row built in code. The constructor arguments fill a title, an optional leading icon, an
 * optional text value, an optional round image value and an optional trailing indicator, and set a
 * click listener. Each optional part is set to GONE when its argument is null, or false for the
 * indicator. After construction, updateImageValue and updateStringValue replace the value parts in
 * place.
 */
package com.fenratix.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenratix.MQApplication
import com.fenratix.R

class IconListItemView(
        context: Context,
        private var iconResId: Int? = null,
        private var titleStr: String,
        private var valueStr: String?=null,
        private var valueImageUrl: String?=null,
        private var valueImageResId: Int?=null,
        private var isIndicatorEnabled: Boolean,
        private var listener: View.OnClickListener?=null
) : FrameLayout(context) {

    init {
        init()
    }

    private fun init() {
        // Attaching the layout to this view must come first, because every init step finds its
        // children through this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_icon_list_item, this, true)
        initTitle()
        initIcon()
        initStringValue()
        initImageValue()
        initIndicator()
        setOnClickListener(listener)
    }

    private fun initIndicator() {
        if (isIndicatorEnabled) {
            findViewById<ImageView>(R.id.icon_list_item_iv_indicator).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.icon_list_item_iv_indicator).visibility = View.GONE
        }
    }

    private fun initImageValue() {
        if (valueImageUrl == null && valueImageResId == null) {
            findViewById<ImageView>(R.id.icon_list_item_iv_value).visibility = View.GONE
            return
        }
        // If both a URL and a resource id are given, both loads target the same ImageView. Glide
        // drops the earlier request for a view, so the resource id is what stays shown.
        if (valueImageUrl != null) {
            Glide.with(this)
                    .load(valueImageUrl)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.icon_list_item_iv_value))
        }
        if (valueImageResId!=null) {
            Glide.with(this)
                    .load(valueImageResId!!)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.icon_list_item_iv_value))
        }
        findViewById<ImageView>(R.id.icon_list_item_iv_value).visibility = View.VISIBLE
    }

    private fun initStringValue() {
        if (valueStr != null) {
            findViewById<TextView>(R.id.icon_list_item_tv_value).text = valueStr
            findViewById<TextView>(R.id.icon_list_item_tv_value).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.icon_list_item_tv_value).visibility = View.GONE
        }
    }

    private fun initIcon() {
        // The icon is set as the background, not the image source, so it is drawn at the
        // ImageView's size.
        if (iconResId!=null) {
            findViewById<ImageView>(R.id.icon_list_item_iv_image).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icon_list_item_iv_image).setBackgroundResource(iconResId!!)
        } else {
            findViewById<ImageView>(R.id.icon_list_item_iv_image).visibility = View.GONE
        }
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.icon_list_item_tv_title).text = titleStr
    }

    /**
     * The request is bound to the application context rather than to this view. The image view is
     * made visible even if it was hidden because no image was given at construction.
     */
    fun updateImageValue(url:String) {
        Glide.with(MQApplication.getContext())
                .load(url)
                .circleCrop()
                .into(findViewById<ImageView>(R.id.icon_list_item_iv_value))
        findViewById<ImageView>(R.id.icon_list_item_iv_value).visibility = View.VISIBLE
    }

    /**
     * Visibility is left unchanged, so a row built with a null valueStr keeps its text view GONE
     * and does not show this text.
     */
    fun updateStringValue(text:String) {
        findViewById<TextView>(R.id.icon_list_item_tv_value).text = text
    }
}
