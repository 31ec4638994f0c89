/*
 * Robolectric tests that drive the steel-weight calculators only through their views. The list
 * activity is checked for its sections and the intent it starts. Every calculator is opened
 * through open() and fed through type(), and its results are read back from result rows. Each
 * calculator is worked forward, from sizes to metres per tonne and tonnage, and most also in
 * reverse back to the wall. The H-beam tabs, view recreation and the rendered share image are
 * covered too.
 */
package com.brirelor.weight.conversion

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.brirelor.com.zeus.library.library.social.WechatHelper
import com.brirelor.weight.conversion.activity.BaseConversionActivity
import com.brirelor.weight.conversion.activity.WeightConversionActivity
import com.brirelor.weight.conversion.data.boxIronData
import com.brirelor.weight.conversion.data.joistSteelData
import com.brirelor.weight.conversion.view.ListItemKey3UnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class WeightConversionTest {

    /**
     * Builds BaseConversionActivity through its full setup with the calculator kind in the "type"
     * extra, then drains the main looper so work posted during setup has run before any view is
     * looked up.
     */
    private fun open(type: Int): AppCompatActivity {
        val intent = Intent().putExtra("type", type)
        val activity = Robolectric.buildActivity(BaseConversionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Rows are compound views, so the row is found by id and the text goes into its inner
     * item_value field; an activity-wide lookup returns the first view with that id, so this
     * helper only fits screens with a single calculator.
     */
    private fun Activity.type(id: Int, text: String) {
        findViewById<View>(id).findViewById<EditText>(R.id.item_value).setText(text)
    }

    /**
     * Reads a result row's inner item_value text; an empty string is how a calculator shows a
     * blank result.
     */
    private fun View.value(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.item_value).text.toString()

    /**
     * Defaults to the combined metres-per-tonne row of the tube and angle calculators; channel and
     * joist steel keep theirs under value_meter_tone.
     */
    private fun Activity.results(id: Int = R.id.value_meter_tone_both) = findViewById<ListItemKey3UnitView>(id)

    /**
     * Scrolls and idles first so the wanted position gets laid out, since
     * findViewHolderForAdapterPosition gives null for a position without a bound holder and the !!
     * would then throw; the last idle lets the click's effects settle before the asserts.
     */
    private fun View.tapTag(index: Int) {
        val list = findViewById<ViewGroup>(R.id.tag_view).getChildAt(0) as RecyclerView
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.item_tag).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheSevenSectionsAndOpensTheTappedCalculator() {
        val activity = Robolectric.buildActivity(WeightConversionActivity::class.java).setup().get()
        val container = activity.findViewById<LinearLayout>(R.id.list_title_container)
        val titles = (0 until container.childCount).mapNotNull {
            container.getChildAt(it).findViewById<TextView>(R.id.item_title)?.text?.toString()
        }
        // mapNotNull keeps only children that have an item_title, so 7 titled children out of 13
        // leaves 6 untitled ones between them.
        assertEquals(7, titles.size)
        assertEquals(13, container.childCount)
        // With titles at even child positions, title index i is child 2i; for example the third
        // title sits at child 4.
        container.getChildAt(titles.indexOf(activity.getString(R.string.title_angle_iron_conversion)) * 2).performClick()
        // nextStartedActivity returns the intent the click asked to start, so its class and "type"
        // extra can be checked without launching it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BaseConversionActivity::class.java.name, started.component!!.className)
        assertEquals(BaseConversionActivity.ANGLE_IRON, started.getIntExtra("type", 0))
    }

    @Test
    fun roundTubeComputesMetresPerTonneWallAndTotals() {
        val activity = open(BaseConversionActivity.TUBE)
        activity.type(R.id.input_wall, "3")
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "10")
        assertEquals("300.38", activity.results().meterToneView)
        // 6 m times 10 pieces gives the 60.00 metre total.
        assertEquals("60.00", activity.results().meterView)
        // 60 metres divided by 300.38 metres per tonne is about 0.1997, shown to three places as
        // 0.200.
        assertEquals("0.200", activity.results().toneView)
        // The reverse direction takes metres per tonne and solves the wall, giving back the 3
        // typed above.
        activity.type(R.id.input_meter, "300.38")
        assertEquals("3.00", activity.window.decorView.value(R.id.value_wall))
        // too few metres per tonne for a 48 mm tube has no real wall: the field stays blank
        activity.type(R.id.input_meter, "1")
        assertEquals("", activity.window.decorView.value(R.id.value_wall))
        // Emptying the count blanks both totals rather than showing zero.
        activity.type(R.id.input_count, "")
        assertEquals("", activity.results().meterView)
        assertEquals("", activity.results().toneView)
    }

    @Test
    fun squareTubeComputesBothWays() {
        val activity = open(BaseConversionActivity.SQUARE_TUBE)
        activity.type(R.id.input_wall, "2")
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "2")
        assertEquals("419.04", activity.results().meterToneView)
        // Two 6 m pieces make 12 m, and 12 / 419.04 ≈ 0.0286, shown as 0.029.
        assertEquals("0.029", activity.results().toneView)
        // This calculator takes its reverse input in input_meter_tone, not in input_meter as the
        // round tube does.
        activity.type(R.id.input_meter_tone, "419.04")
        assertEquals("2.00", activity.window.decorView.value(R.id.value_wall))
    }

    @Test
    fun rectangleTubeComputesBothWays() {
        val activity = open(BaseConversionActivity.RECTANGLE_TUBE)
        activity.type(R.id.input_width2, "60")
        activity.type(R.id.input_height2, "40")
        activity.type(R.id.input_wall, "3")
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "2")
        assertEquals("218.88", activity.results().meterToneView)
        // 12 / 218.88 ≈ 0.0548, shown as 0.055.
        assertEquals("0.055", activity.results().toneView)
        // The reverse section has its own width and height fields, filled here before the
        // metres-per-tonne value that solves the wall.
        activity.type(R.id.input_width1, "60")
        activity.type(R.id.input_height1, "40")
        activity.type(R.id.input_meter_tone, "218.88")
        assertEquals("3.00", activity.window.decorView.value(R.id.value_wall))
    }

    @Test
    fun angleIronComputesBothWays() {
        val activity = open(BaseConversionActivity.ANGLE_IRON)
        activity.type(R.id.input_side_length2_1, "50")
        activity.type(R.id.input_side_length2_2, "50")
        activity.type(R.id.input_wall, "5")
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "2")
        assertEquals("268.19", activity.results().meterToneView)
        // 12 / 268.19 ≈ 0.0447, shown as 0.045.
        assertEquals("0.045", activity.results().toneView)
        activity.type(R.id.input_side_length1_1, "50")
        activity.type(R.id.input_side_length1_2, "50")
        activity.type(R.id.input_meter_tone, "268.19")
        assertEquals("5.00", activity.window.decorView.value(R.id.value_wall))
    }

    @Test
    fun channelSteelShowsThePickedSizeAndItsTonnage() {
        val activity = open(BaseConversionActivity.BOX_IRON)
        val root = activity.window.decorView
        // A weight per metre is shown before any tag is tapped; the recreation test's 0.326 for
        // this screen is 60 × 5.44 / 1000.
        assertEquals("5.44", root.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "10")
        // indexOfFirst yields -1 for a missing model, for which tapTag finds no holder and throws,
        // so the model names must exist in boxIronData.
        root.tapTag(boxIronData.indexOfFirst { it.model == "28#A" })
        assertEquals("280*82*7.5", root.findViewById<ListItemKeyValueView>(R.id.value_specification).value)
        assertEquals("31.427", root.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
        // 60 m × 31.427 = 1885.62, and dividing by 1000 gives the 1.886 tonnes.
        assertEquals("1.886", activity.results(R.id.value_meter_tone).toneView)
        root.tapTag(boxIronData.indexOfFirst { it.model == "14#A" })
        assertEquals("140*58*6", root.findViewById<ListItemKeyValueView>(R.id.value_specification).value)
    }

    @Test
    fun joistSteelShowsThePickedModelAndItsTonnage() {
        val activity = open(BaseConversionActivity.JOIST_STEEL)
        val root = activity.window.decorView
        activity.type(R.id.input_length, "6")
        activity.type(R.id.input_count, "10")
        // 0.672 for 60 metres means the preselected joist weighs 11.2 per metre (60 × 11.2 /
        // 1000).
        assertEquals("0.672", activity.results(R.id.value_meter_tone).toneView)
        root.tapTag(joistSteelData.indexOfFirst { it.model == "45c" })
        assertEquals("450*154*15.5", root.findViewById<ListItemKeyValueView>(R.id.value_specification).value)
        // 5.670 over 60 metres implies 94.5 per metre for the picked model.
        assertEquals("5.670", activity.results(R.id.value_meter_tone).toneView)
    }

    @Test
    fun hBeamSwitchesBetweenWideMediumAndThinTables() {
        val activity = open(BaseConversionActivity.H_IRON)
        val fragments = activity.supportFragmentManager
        // The three tables are separate fragments tagged wide, medium and thin; requireView throws
        // if a fragment has no view yet.
        val wide = fragments.findFragmentByTag("wide")!!.requireView()
        assertEquals("17.2", wide.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
        activity.findViewById<RadioButton>(R.id.rb_medium).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val medium = fragments.findFragmentByTag("medium")!!.requireView()
        assertFalse(wide.isShown)
        assertEquals("21.4", medium.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
        // Fields are reached through the medium fragment's own view, because several fragments
        // carry the same ids and an activity-wide lookup could hit the hidden one.
        medium.findViewById<View>(R.id.input_length).findViewById<EditText>(R.id.item_value).setText("6")
        medium.findViewById<View>(R.id.input_count).findViewById<EditText>(R.id.item_value).setText("10")
        // 60 × 21.4 / 1000 = 1.284.
        assertEquals("1.284", medium.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone).toneView)
        activity.findViewById<RadioButton>(R.id.rb_thin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val thin = fragments.findFragmentByTag("thin")!!.requireView()
        assertEquals("18.2", thin.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
    }

    /**
     * Detaching and reattaching with commitNow tears down the fragment's view and builds a new one
     * on the same fragment instance, so a calculator that bound its listeners only to the old
     * views would stop reacting.
     */
    private fun AppCompatActivity.recreateView(tag: String? = null) {
        val fragments = supportFragmentManager
        // A tag selects one of the H-beam fragments; without one, the fragment in
        // fragment_container is used.
        val fragment = tag?.let { fragments.findFragmentByTag(it) } ?: fragments.findFragmentById(R.id.fragment_container)!!
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
    }

    @Test
    fun calculatorsKeepWorkingWhenTheirViewIsRecreated() {
        open(BaseConversionActivity.TUBE).apply {
            recreateView()
            type(R.id.input_wall, "3")
            assertEquals("300.38", results().meterToneView)
        }
        open(BaseConversionActivity.SQUARE_TUBE).apply {
            recreateView()
            type(R.id.input_wall, "2")
            assertEquals("419.04", results().meterToneView)
        }
        open(BaseConversionActivity.RECTANGLE_TUBE).apply {
            recreateView()
            type(R.id.input_length, "6")
            type(R.id.input_count, "2")
            // 6 m times 2 pieces gives 12.00 metres, the same result as before recreation.
            assertEquals("12.00", results().meterView)
        }
        open(BaseConversionActivity.ANGLE_IRON).apply {
            recreateView()
            type(R.id.input_length, "6")
            type(R.id.input_count, "2")
            assertEquals("12.00", results().meterView)
        }
        // Box iron's 0.326 is 60 × 5.44 / 1000, and joist steel's 0.672 is the tonnage of its
        // preselected model seen earlier.
        for ((kind, tone) in mapOf(BaseConversionActivity.BOX_IRON to "0.326", BaseConversionActivity.JOIST_STEEL to "0.672")) open(kind).apply {
            recreateView()
            type(R.id.input_length, "6")
            type(R.id.input_count, "10")
            assertEquals(tone, results(R.id.value_meter_tone).toneView)
        }
        open(BaseConversionActivity.H_IRON).apply {
            recreateView("wide")
            val wide = supportFragmentManager.findFragmentByTag("wide")!!.requireView()
            assertEquals("17.2", wide.findViewById<ListItemKeyValueView>(R.id.value_weight).value)
            wide.findViewById<View>(R.id.input_length).findViewById<EditText>(R.id.item_value).setText("6")
            wide.findViewById<View>(R.id.input_count).findViewById<EditText>(R.id.item_value).setText("10")
            // 60 × 17.2 / 1000 = 1.032, the wide table's shown weight over 60 metres.
            assertEquals("1.032", wide.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone).toneView)
        }
    }

    /**
     * Native graphics mode is used so the rendered image is real drawing that can be written out
     * and decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareRendersTheResultImageAndHandsItToWechat() {
        val activity = open(BaseConversionActivity.TUBE)
        activity.type(R.id.input_wall, "3")
        val dir = activity.getExternalFilesDir(null)!!
        // Files present before the tap are set aside, so the difference is the one new image;
        // single() fails if the tap wrote none or more than one.
        val before = dir.listFiles()!!.toSet()
        activity.findViewById<View>(R.id.share_wechat_friend).findViewById<View>(R.id.view_icon_iv_icon).performClick()
        val image = (dir.listFiles()!!.toSet() - before).single()
        assertTrue(image.name.endsWith(".jpg"))
        val bitmap = BitmapFactory.decodeFile(image.absolutePath)
        val container = activity.findViewById<View>(R.id.fragment_container)
        // The image is as wide as the calculator container but taller than it, so it covers more
        // than the part visible on screen.
        assertEquals(container.width, bitmap.width)
        assertTrue(bitmap.height > container.height)
        // no WeChat app on this device: the real SDK reports it
        assertFalse(WechatHelper.getInstance().api.isWXAppInstalled)
    }
}
