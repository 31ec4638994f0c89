/*
 * Wraps an inflated form for diameter, length, company and an order type chosen from a radio
 * group, and converts between those fields and a ComputationInfo. setValue fills the fields
 * through setViewData, and the value getter reads them back. The type is the radio button's child
 * index plus one, and type 2 is the fallback both when reading with nothing checked and as the
 * default when writing.
 */
package com.fenratix.ui.data

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.fenratix.R
import com.fenratix.utils.StringUtils

class ComputationInfoView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_computation_input, this, true)
    }

    data class ComputationInfo(
        val diameter: Double? = null,
        val length: Double? = null,
        val company: String? = null,
        val type: Int = 2
    )

    /**
     * Only mode 1 changes anything: it shows the buy and sell buttons and hides the diameter field
     * and its label. Any other mode leaves the layout unchanged.
     */
    fun setMode(mode: Int) {
        if (mode == 1) {
            findViewById<RadioButton>(R.id.type_buy).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.type_sell).visibility = View.VISIBLE
            findViewById<EditText>(R.id.input_diameter).visibility = View.GONE
            findViewById<TextView>(R.id.text_diameter).visibility = View.GONE
        }
    }

    val value: ComputationInfo get() {
        val diameter = findViewById<EditText>(R.id.input_diameter).text.toString().toDoubleOrNull()
        val length = findViewById<EditText>(R.id.input_length).text.toString().toDoubleOrNull()
        val company = findViewById<EditText>(R.id.input_company).text.toString()
        val type = getOrderType()
        return ComputationInfo(diameter, length, company, type)
    }

    fun setValue(diameter: Double?, length: Double?, company: String?, type: Int = 2) {
        setViewData(diameter, length, company, type)
    }

    private fun setViewData(diameter: Double?, length: Double?, company: String?, type: Int) {
        // A null number clears the field rather than keeping the previous text.
        diameter?.apply {
            findViewById<EditText>(R.id.input_diameter).setText(StringUtils.formatNumber(this))
        } ?: run {
            findViewById<EditText>(R.id.input_diameter).setText("")
        }

        length?.apply {
            findViewById<EditText>(R.id.input_length).setText(StringUtils.formatNumber(this))
        } ?: run {
            findViewById<EditText>(R.id.input_length).setText("")
        }

        if (company.isNullOrBlank()) {
            findViewById<EditText>(R.id.input_company).setText("")
        } else {
            findViewById<EditText>(R.id.input_company).setText(company)
        }
        setOrderType(type)
    }

    /**
     * 返回选中的单选按钮序号(从1开始), 未选中时返回2
     */
    private fun getOrderType(): Int {
        (0 until findViewById<RadioGroup>(R.id.pic_type_container).childCount).forEach {
            (findViewById<RadioGroup>(R.id.pic_type_container).getChildAt(it) as RadioButton)
                .apply {
                    if (isChecked) {
                        return it + 1
                    }
                }
        }
        return 2
    }

    /**
     * type must lie in 1..childCount, because getChildAt returns null outside that range and the
     * cast then throws. Checking a button inside the RadioGroup unchecks the one checked before.
     */
    private fun setOrderType(type: Int) {
        (findViewById<RadioGroup>(R.id.pic_type_container).getChildAt(type - 1) as RadioButton).apply {
            isChecked = true
        }
    }
}
