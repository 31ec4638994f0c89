/*
 * Form view that shows and edits one record of numbers and text and keeps a derived field in step
 * as the user types. Watchers on length, count and diameter call monitorTextChanged, which in mode
 * 0 writes a computed weight and in any other mode writes a total length. setMode(1) hides
 * diameter and weight and shows total, and setValue checks that visibility, so call setMode before
 * setValue. The value getter parses every field afresh, and getType maps the label written by
 * setType back to its int.
 */
package com.fenratix.ui.data

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenratix.R
import com.fenratix.utils.StringUtils

class ResultInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Listeners go on only after inflation, because setEditTextListener looks its views up by id
     * in the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_result_info, this, true)
        setEditTextListener()
    }

    /**
     * 0 means the weight is derived; any other value means the total length is derived.
     */
    private var mode = 0

    data class ResultInfo(
        val diameter: Double?,
        val length: Double?,
        val count: Int?,
        val weight: Double?,
        val total: Double?,
        val company: String?,
        val comment: String?,
        val type: Int?
    )
    /**
     * Only 1 changes visibility; other values are just stored, and nothing here shows the hidden
     * fields again.
     */
    fun setMode(mode:Int){
        this.mode=mode
        if (mode==1){
            findViewById<RelativeLayout>(R.id.text_diameter).visibility= GONE
            findViewById<EditText>(R.id.input_diameter).visibility= GONE
            findViewById<TextView>(R.id.input_weight).visibility= GONE
            findViewById<TextView>(R.id.text_weight).visibility= GONE
            findViewById<TextView>(R.id.text_total).visibility= VISIBLE
            findViewById<TextView>(R.id.input_total).visibility= VISIBLE
        }
    }

    /**
     * Empty or non-numeric text parses to null, while company and comment come back as strings,
     * empty rather than null.
     */
    val value: ResultInfo get() {
        val diameter: Double? = findViewById<EditText>(R.id.input_diameter).text.toString().toDoubleOrNull()
        val length: Double? = findViewById<EditText>(R.id.input_length).text.toString().toDoubleOrNull()
        val count: Int? = findViewById<TextView>(R.id.input_count).text.toString().toIntOrNull()
        val weight: Double? = findViewById<TextView>(R.id.input_weight).text.toString().toDoubleOrNull()
        val total: Double? = findViewById<TextView>(R.id.input_total).text.toString().toDoubleOrNull()
        val company: String? = findViewById<EditText>(R.id.input_company).text.toString()
        val comment = findViewById<EditText>(R.id.input_comment).text.toString()
        val type: Int? = getType(findViewById<TextView>(R.id.input_type).text.toString())
        return ResultInfo(diameter, length, count, weight, total, company, comment, type)
    }

    /**
     * A null argument leaves that field untouched instead of clearing it. Setting length, count or
     * diameter also fires the watchers, which may already write the derived field.
     */
    fun setValue(
        diameter: Double? = null,
        length: Double? = null,
        count: Int? = null,
        weight: Double? = null,
        total: Double? = null,
        company: String? = null,
        comment: String? = null,
        type: Int? = null
    ) {
        diameter?.let { findViewById<EditText>(R.id.input_diameter).setText(StringUtils.formatNumber(it)) }
        length?.let { findViewById<EditText>(R.id.input_length).setText(StringUtils.formatNumber(it)) }
        count?.let { findViewById<TextView>(R.id.input_count).setText(it.toString()) }
        weight?.let { findViewById<TextView>(R.id.input_weight).setText(formatWeight(it)) }
        total?.let { findViewById<TextView>(R.id.input_total).setText(StringUtils.formatNumber(it)) }
        company?.let { findViewById<EditText>(R.id.input_company).setText(it) }
        comment?.let { findViewById<EditText>(R.id.input_comment).setText(it) }
        type?.let { setType(it) }
        // Weight is derived only when the weight field is visible, no weight was passed, and
        // diameter, length and count all were.
        if (findViewById<TextView>(R.id.input_weight).visibility == VISIBLE && weight == null && diameter != null && length != null && count != null) {
            findViewById<TextView>(R.id.input_weight).text = formatWeight(getWeight(diameter, length, count))
        }
        // Example: length 6 and count 5 with no total give getTotalLength = 30.
        if (findViewById<TextView>(R.id.input_total).visibility == VISIBLE && total == null&& length != null && count != null) {
            findViewById<TextView>(R.id.input_total).text=formatLength(getTotalLength(length, count))
        }
    }
    /**
     * The index passed to each watcher marks which argument slot monitorTextChanged gets.
     */
    private fun setEditTextListener(){
        findViewById<EditText>(R.id.input_length).addTextChangedListener(textWatcher(0))
        findViewById<TextView>(R.id.input_count).addTextChangedListener(textWatcher(1))
        findViewById<EditText>(R.id.input_diameter).addTextChangedListener(textWatcher(2))
    }
    /**
     * editedField is the index of the edited field: 0 length, 1 count, 2 diameter.
     */
    private fun textWatcher(editedField: Int) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        // The edited text goes in its own slot, so its new value is used, and the null slots make
        // monitorTextChanged read the other fields from their views.
        override fun afterTextChanged(s: Editable) {
            when(editedField){
                0->{
                    monitorTextChanged(s, null, null)
                }
                1->{
                    monitorTextChanged(null, s, null)
                }
                2->{
                    monitorTextChanged(null, null, s)
                }
            }
        }
    }
    /**
     * If any needed input is missing or fails to parse, the derived field keeps its previous text.
     */
    private fun monitorTextChanged(lengthEditable: Editable?, countEditable: Editable?, diameterEditable: Editable?) {
        val length = if (lengthEditable == null) findViewById<EditText>(R.id.input_length).text.toString().toDoubleOrNull() else lengthEditable.toString().toDoubleOrNull()
        val count = if (countEditable == null) findViewById<TextView>(R.id.input_count).text.toString().toIntOrNull() else countEditable.toString().toIntOrNull()
        if (mode==0) {
            val diameter =
                if (diameterEditable == null) findViewById<EditText>(R.id.input_diameter).text.toString()
                    .toDoubleOrNull() else diameterEditable.toString().toDoubleOrNull()
            if (length != null && count != null && diameter != null) {
                findViewById<TextView>(R.id.input_weight).text = formatWeight(getWeight(diameter, length, count))
            }
        }else{
            if (length != null && count != null) {
                findViewById<TextView>(R.id.input_total).text = formatLength(getTotalLength(length, count))
            }
        }
    }
    /**
     * Any label other than these four gives null.
     */
    private fun getType(text: String): Int? {
        return when (text) {
            "出库" -> 2
            "入库" -> 1
            "购入" -> 3
            "出售" -> 4
            else -> null
        }
    }

    /**
     * Each known type sets the label, text colour and background together; a type outside 1 to 4
     * leaves the view as it was.
     */
    private fun setType(type: Int) {
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.input_type).text = "入库"
                findViewById<TextView>(R.id.input_type).setTextColor(resources.getColor(R.color.color_green))
                findViewById<TextView>(R.id.input_type).setBackgroundResource(R.drawable.bg_half_circle_green)
            }
            2->{
                findViewById<TextView>(R.id.input_type).text = "出库"
                findViewById<TextView>(R.id.input_type).setTextColor(resources.getColor(R.color.color_red))
                findViewById<TextView>(R.id.input_type).setBackgroundResource(R.drawable.bg_half_circle_red)
            }
            3->{
                findViewById<TextView>(R.id.input_type).text = "购入"
                findViewById<TextView>(R.id.input_type).setTextColor(resources.getColor(R.color.color_orange))
                findViewById<TextView>(R.id.input_type).setBackgroundResource(R.drawable.bg_half_circle_orange)
            }
            4->{
                findViewById<TextView>(R.id.input_type).text = "出售"
                findViewById<TextView>(R.id.input_type).setTextColor(resources.getColor(R.color.color_blue))
                findViewById<TextView>(R.id.input_type).setBackgroundResource(R.drawable.bg_half_circle_blue)
            }
        }

    }
    private fun getTotalLength(length: Double, count: Int) = length * count
    /**
     * Example: diameter 10, length 6, count 5 give 10·10·6·5 = 3000, times 0.00617 = 18.51,
     * divided by 1000 = 0.01851.
     */
    private fun getWeight(diameter: Double, length: Double, count: Int) = (diameter * diameter * length * count * 0.00617) / 1000
}
