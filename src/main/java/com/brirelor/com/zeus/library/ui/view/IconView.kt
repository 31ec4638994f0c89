/*
 * A FrameLayout that inflates an icon image with a title and fills both from the IconView XML
 * attributes. Both constructors require an attribute set, so the view is made from XML. A click
 * action can be attached to the icon image later.
 */
package com.brirelor.com.zeus.library.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brirelor.com.zeus.library.R

class IconView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_icon, this, true)
        attrs?.also {
            val typeArray = context.obtainStyledAttributes(it, R.styleable.IconView)
            // A resource id of 0 means no icon attribute was given, so the layout's own image
            // stays.
            typeArray.getResourceId(R.styleable.IconView_icon, 0).also { id ->
                if (id != 0) {
                    view.findViewById<ImageView>(R.id.view_icon_iv_icon).setImageResource(id)
                }
            }
            // A missing title attribute yields null, which leaves the layout's text unchanged.
            typeArray.getString(R.styleable.IconView_title)?.also { title ->
                view.findViewById<TextView>(R.id.view_icon_tv_title).text = title
            }
            // Recycled only after both attributes are read, since reading from a recycled
            // TypedArray fails.
            typeArray.recycle()
        }
    }


    fun setOnItemClickAction(onItemClickAction: () -> Unit) {
        findViewById<ImageView>(R.id.view_icon_iv_icon).setOnClickListener { _ ->
            onItemClickAction()
        }
    }
}
