/*
 * A two-column row. The key text is set only from the key XML attribute during construction. The
 * value text is read and written through the value property.
 */
package com.brirelor.weight.conversion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.brirelor.weight.conversion.R

class ListItemKeyValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val keyView: TextView by lazy { findViewById(R.id.item_title) }
    private val valueView: TextView by lazy { findViewById(R.id.item_value) }

    var value: String
        get() = valueView.text.toString()
        set(value) {
            valueView.text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.list_item_title_value, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.ListItemKeyValueView).apply {
            // If the attribute is missing, getString gives null and the title is left empty.
            keyView.text = getString(R.styleable.ListItemKeyValueView_key)
            // Recycling comes after the read, because the TypedArray cannot be used after it is
            // recycled.
            recycle()
        }
    }
}
