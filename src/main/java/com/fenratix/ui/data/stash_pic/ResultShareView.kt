/*
 * Fills a share card for one record: construction inflates the card's layout into this view, and
 * setData then writes the record's values and picks which rows appear by mode. setType styles the
 * type label separately. Call setData after construction; it can be called again on the same view
 * because each call rewrites every field and every row's visibility.
 */
package com.fenratix.ui.data.stash_pic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.fenratix.R
import com.fenratix.ui.data.formatLength
import com.fenratix.ui.data.formatWeight
import com.fenratix.utils.StringUtils
import kotlinx.android.synthetic.main.view_result_share.view.*

class ResultShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated views as children of this FrameLayout, which is where
        // the synthetic accessors used below find them.
        LayoutInflater.from(context).inflate(R.layout.view_result_share, this, true)
    }

    fun setData(mode: Int,
                title: String?,
                comment: String?,
                time: String, type: Int, diameter: Double?, length: Double?, count: Int?, weight: Double?, totalLength: Double?) {

        setType(type)

        input_company.text = title
        input_comment.text = comment
        input_time.text = time
        // A null length or count shows as 0 rather than a blank field.
        input_length.text = StringUtils.formatNumber(length ?: 0.0)
        input_count.text = (count ?: 0).toString()

        // Mode 0 shows diameter and weight; other modes show the total length instead
        if (mode == 0) {
            text_diameter.visibility = View.VISIBLE
            input_diameter.visibility = View.VISIBLE
            input_diameter.text = StringUtils.formatNumber(diameter ?: 0.0)
            text_weight.visibility = View.VISIBLE
            input_weight.visibility = View.VISIBLE
            input_weight.text = formatWeight(weight ?: 0.0)
            text_total.visibility = View.GONE
            input_total.visibility = View.GONE
        } else {
            text_diameter.visibility = View.GONE
            input_diameter.visibility = View.GONE
            text_weight.visibility = View.GONE
            input_weight.visibility = View.GONE
            text_total.visibility = View.VISIBLE
            input_total.visibility = View.VISIBLE
            input_total.text = formatLength(totalLength ?: 0.0)
        }
    }


    // Only types 1 to 4 change the label. Any other value leaves the text, color and background
    // from the previous call, or the layout's defaults on the first call.
    private fun setType(type: Int) {
        when (type) {
            1 -> {
                input_type.text = "入库"
                input_type.setTextColor(resources.getColor(R.color.color_green))
                input_type.setBackgroundResource(R.drawable.bg_half_circle_green)
            }
            2 -> {
                input_type.text = "出库"
                input_type.setTextColor(resources.getColor(R.color.color_red))
                input_type.setBackgroundResource(R.drawable.bg_half_circle_red)
            }
            3 -> {
                input_type.text = "购入"
                input_type.setTextColor(resources.getColor(R.color.color_orange))
                input_type.setBackgroundResource(R.drawable.bg_half_circle_orange)
            }
            4 -> {
                input_type.text = "出售"
                input_type.setTextColor(resources.getColor(R.color.color_blue))
                input_type.setBackgroundResource(R.drawable.bg_half_circle_blue)
            }
        }
    }
}
