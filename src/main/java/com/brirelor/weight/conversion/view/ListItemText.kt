/*
 * A text row that takes its title and an optional click action through the constructor. It has no
 * (Context, AttributeSet) overload, so it is built in code.
 */
package com.brirelor.weight.conversion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.brirelor.weight.conversion.R

class ListItemText @JvmOverloads constructor(
    context: Context,
    title: String = "",
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    onItemClickAction: (() -> Unit)?
) : FrameLayout(context, attrs, defStyleAttr) {

    private val itemTitle: TextView by lazy { findViewById(R.id.item_title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.list_item_text, this, true)
        itemTitle.text = title
        // With a null action no click listener is installed.
        onItemClickAction?.let {
            setOnClickListener {
                onItemClickAction()
            }
        }
    }
}
