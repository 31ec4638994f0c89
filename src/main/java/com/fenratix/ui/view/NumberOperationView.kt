/*
 * A number stepper with a minus button, an editable field and a plus button. setCallback attaches
 * both click handlers, so the buttons do nothing until it has been called. Each button rewrites
 * the field's text and then fires the callback. getValue reads the field back as an Int.
 */
package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenratix.R

class NumberOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_operation, this, true)
    }

    /**
     * Calling this again replaces both handlers, so only the latest callback fires.
     */
    fun setCallback(callback: () -> Unit) {
        findViewById<ImageView>(R.id.number_operation_iv_minus).setOnClickListener {
            // The value never drops below 1: at 2 minus gives 1, at 1 nothing changes and the
            // callback does not fire.
            // An empty field counts as 0.
            if ((findViewById<EditText>(R.id.number_operation_et_value).text.toString()
                    .toIntOrNull() ?: 0) - 1 > 0
            ) {
                findViewById<EditText>(R.id.number_operation_et_value).setText(
                    (findViewById<EditText>(R.id.number_operation_et_value).text.toString()
                        .toInt() - 1).toString()
                )
                callback.invoke()
            }
        }
        // Text that is empty or not a number counts as 0, so plus shows 1; "5" becomes "6". There
        // is no upper bound, and at Int.MAX_VALUE the sum wraps to Int.MIN_VALUE.
        findViewById<ImageView>(R.id.number_operation_iv_plus).setOnClickListener {
            findViewById<EditText>(R.id.number_operation_et_value).setText(
                ((findViewById<EditText>(R.id.number_operation_et_value).text.toString()
                    .toIntOrNull() ?: 0) + 1).toString()
            )
            callback.invoke()
        }
    }

    /**
     * Returns null when the field is empty or is not an integer. Typing in the field directly does
     * not fire the callback.
     */
    fun getValue(): Int? {
        return findViewById<EditText>(R.id.number_operation_et_value).text.toString().toIntOrNull()
    }
}
