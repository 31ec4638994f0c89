package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view whose marquee scrolls without holding real focus, so several can scroll at once.
 */
class MarQueeTestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Always reports focus so the text keeps scrolling as a marquee.
    override fun isFocused(): Boolean {
        return true
    }

}
