/*
 * Shows a menu of seven weight-conversion entries. Tapping an entry opens BaseConversionActivity
 * with the matching type constant. initView stacks the entry rows into list_title_container and
 * puts a divider between neighbouring rows.
 */
package com.brirelor.weight.conversion.activity

import android.view.View
import android.widget.LinearLayout
import com.brirelor.com.zeus.library.ui.ZeusBaseActivity
import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.view.ListItemText

class WeightConversionActivity : ZeusBaseActivity() {

    private val titleContainer: LinearLayout by lazy {
        findViewById(R.id.list_title_container)
    }

    /**
     * List order is display order, and each lambda must pass the constant matching its title. The
     * titles reuse the same strings that BaseConversionActivity shows as its heading.
     */
    private val itemViewList: List<ListItemText> by lazy {
        listOf(
            ListItemText(this, getString(R.string.title_tube_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.TUBE)
            },
            ListItemText(this, getString(R.string.title_square_tube_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.SQUARE_TUBE)
            },
            ListItemText(this, getString(R.string.title_joist_steel_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.JOIST_STEEL)
            },
            ListItemText(this, getString(R.string.title_box_iron_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.BOX_IRON)
            },
            ListItemText(this, getString(R.string.title_rectangular_tube_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.RECTANGLE_TUBE)
            },
            ListItemText(this, getString(R.string.title_angle_iron_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.ANGLE_IRON)
            },
            ListItemText(this, getString(R.string.title_h_tube_conversion)) {
                BaseConversionActivity.startActivity(this, BaseConversionActivity.H_IRON)
            }
        )
    }

    override fun onCreate() {
        setContentView(R.layout.activity_weight_conversion)
        enableNavigation()
        title = "重量换算"
    }

    override fun initView() {
        // With 7 items, dividers follow indices 0 to 5, so 6 lines appear and none comes after the
        // last row. The row views are created only once, so a second call would re-add views that
        // already have a parent.
        itemViewList.forEachIndexed { index, view ->
            titleContainer.addView(view)
            if (index != itemViewList.size - 1) {
                titleContainer.addView(getLine())
            }
        }
    }

    /**
     * Builds a new view on every call because a View can have only one parent. The divider spans
     * the full width, is height_line tall, and is inset on the left by margin_primary.
     */
    private fun getLine(): View {
        val lineView = View(this)
        lineView.setBackgroundColor(lineView.resources.getColor(R.color.color_line))
        val lineContainerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            lineView.resources.getDimensionPixelSize(R.dimen.height_line)
        )
        lineContainerParams.leftMargin = lineView.resources.getDimensionPixelSize(R.dimen.margin_primary)
        lineView.layoutParams = lineContainerParams
        return lineView
    }
}
