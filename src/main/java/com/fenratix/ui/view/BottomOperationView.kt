/*
 * Bottom action bar made of a checkbox, a main button, an optional second button and a styled
 * message line, all inflated from one layout into this FrameLayout. Checkbox changes and
 * main-button clicks go to the single stored Listener, which setView or setListener replaces. The
 * second button instead keeps the listener passed to setSecondButton.
 */
package com.fenratix.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.fenratix.R

class BottomOperationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {


    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_operation, this, true)
        // These lambdas read listener only when an event fires, so a listener stored later by
        // setListener is used even though the field's initializer runs after this init.
        findViewById<AppCompatCheckBox>(R.id.bottom_operation_cb).setOnCheckedChangeListener { buttonView, isChecked -> listener?.onSelected(isChecked) }
        findViewById<Button>(R.id.bottom_operation_bt).setOnClickListener { listener?.onButtonClicked() }
    }

    fun setView(buttonText: String, color: Int, listener: Listener?, enableCheckBox: Boolean = true) {
        setButtonText(buttonText)
        setButtonColor(color)
        setListener(listener)
        if (!enableCheckBox) {
            findViewById<AppCompatCheckBox>(R.id.bottom_operation_cb).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.bottom_operation_cb).visibility = View.VISIBLE
        }
    }


    fun setSecondButton(buttonText: String, listener: Listener?) {
        // Nothing in this class hides the second button again once shown.
        findViewById<Button>(R.id.bottom_operation_bt2).visibility = View.VISIBLE
        findViewById<Button>(R.id.bottom_operation_bt2).text = buttonText
        findViewById<Button>(R.id.bottom_operation_bt2).setOnClickListener { listener?.onButtonClicked() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setButtonColor(color: Int) {
        findViewById<Button>(R.id.bottom_operation_bt).setBackgroundColor(color)
    }

    fun setButtonText(text: String) {
        findViewById<Button>(R.id.bottom_operation_bt).text = text
    }

    fun setMessage(text: String) {
        // text needs at least three characters, because the spans use index 3 and setSpan rejects
        // ranges past the end. For example, "Due 40" shows "Due" at 14sp grey and " 40" at 16sp,
        // red and bold.
        val s = SpannableString(text)

        //textSize - 14 for the first three characters, 16 for the rest
        s.setSpan(AbsoluteSizeSpan(14, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(AbsoluteSizeSpan(16, true), 3, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //textcolor - grey for the first three characters, red for the rest
        s.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_red)), 3, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //textStyle - applying Bold style
        s.setSpan(StyleSpan(Typeface.BOLD), 3, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.bottom_operation_tv_message).text = s
    }


    /**
     * Null by default, in which case checkbox and main-button events are dropped.
     */
    private var listener: Listener? = null
    interface Listener {
        fun onButtonClicked()
        fun onSelected(isSelected: Boolean)
    }

}
