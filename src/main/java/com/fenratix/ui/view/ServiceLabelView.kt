/*
 * A clickable label built in code. It shows an icon as a background, a title and a subtitle, and
 * runs the given callback whenever the label is tapped.
 */
package com.fenratix.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenratix.R

class ServiceLabelView(
    context: Context,
    private val iconResId: Int,
    private val title: String,
    private val subTitle: String,
    private val callback: () -> Unit
) : FrameLayout(context) {

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_service_label, this, true)
        findViewById<ImageView>(R.id.service_label_icon).setBackgroundResource(iconResId)
        findViewById<TextView>(R.id.service_label_title).text = title
        findViewById<TextView>(R.id.service_label_subtitle).text = subTitle
        // The click handler is set on the whole label, so a tap anywhere on it runs the callback.
        setOnClickListener {
            callback.invoke()
        }
    }
}
