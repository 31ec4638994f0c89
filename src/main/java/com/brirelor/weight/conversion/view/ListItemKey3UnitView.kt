/*
 * A list row that inflates a three-pair key/value layout and exposes the three value texts as
 * string properties. Each setter writes straight into an inflated TextView and each getter reads
 * that text back. The meterToneDisplay attribute is read once during construction and can hide the
 * middle pair; nothing in this class shows it again.
 */
package com.brirelor.weight.conversion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brirelor.weight.conversion.R

class ListItemKey3UnitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups are lazy, so they run only on first use, after init has inflated the layout
     * that holds these ids.
     */
    private val keyMeterView: TextView by lazy { findViewById(R.id.item_key_meter) }
    private val valueMeterView: TextView by lazy { findViewById(R.id.item_value_meter) }
    private val keyMeterToneView: TextView by lazy { findViewById(R.id.item_key_meter_tone) }
    private val valueMeterToneView: TextView by lazy { findViewById(R.id.item_value_meter_tone) }
    private val keyToneView: TextView by lazy { findViewById(R.id.item_key_tone) }
    private val valueToneView: TextView by lazy { findViewById(R.id.item_value_tone) }

    var meterView: String
        get() = valueMeterView.text.toString()
        set(value) {
            valueMeterView.text = value
        }
    var meterToneView: String
        get() = valueMeterToneView.text.toString()
        set(value) {
            valueMeterToneView.text = value
        }
    var toneView: String
        get() = valueToneView.text.toString()
        set(value) {
            valueToneView.text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.list_item_title_value_3_unit, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.ListItemKeyValue3UnitView).apply {
            // The default is true, so both meter-tone views stay visible when the attribute is
            // absent or attrs is null.
            if (!getBoolean(R.styleable.ListItemKeyValue3UnitView_meterToneDisplay, true)) {
                keyMeterToneView.visibility = View.GONE
                valueMeterToneView.visibility = View.GONE
            }
            // The TypedArray is returned to the pool once the single attribute has been read.
            recycle()
        }
    }
}
