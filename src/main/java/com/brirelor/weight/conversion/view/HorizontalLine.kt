/*
 * A FrameLayout that inflates the view_line layout into itself when constructed, so the line can
 * be used from XML or code.
 */
package com.brirelor.weight.conversion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brirelor.weight.conversion.R

class HorizontalLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_line, this, true)
    }
}
