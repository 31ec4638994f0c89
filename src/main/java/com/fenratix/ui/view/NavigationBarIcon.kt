/*
 * A tab-bar item with an image, a title and an unread badge. Its icon and title come from XML
 * attributes when it is inflated, and from setIcon and setTitle later. Every constructor takes an
 * AttributeSet, so there is no code-only constructor. setSelected passes the selected state to the
 * title and the image so that state-based drawables and colours can switch.
 */
package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenratix.R

class NavigationBarIcon : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar_icon, this, true)
        // Attributes are read by their position in the styleable array: the first as the icon
        // resource and the second as the title. Reordering that array changes which value is read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarIcon)
        val icon = typedArray.getResourceId(0, 0)
        // A result of 0 means no icon attribute was set, so the layout's own image is kept.
        if (icon != 0) {
            setIcon(icon)
        }
        val title = typedArray.getString(1)
        if (title != null) {
            setTitle(title)
        }
        // Recycling must come after every read from the array.
        typedArray.recycle()
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.icon_title).text = title
    }

    fun setIcon(resId: Int) {
        findViewById<ImageView>(R.id.icon_image).setBackgroundResource(resId)
    }

    fun setUnread(unread: Boolean) {
        if (unread) {
            findViewById<TextView>(R.id.icon_unread).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.icon_unread).visibility = View.GONE
        }
    }

    /**
     * super is not called, so this container's own selected state never changes; only the two
     * children change.
     */
    override fun setSelected(selected: Boolean) {
        findViewById<TextView>(R.id.icon_title).isSelected = selected
        findViewById<ImageView>(R.id.icon_image).isSelected = selected
    }
}
