/*
 * Turns typed figures for a rectangular tube into derived values across two independent panels.
 * The first panel solves for a wall value from a meter-tone figure and two side lengths; the
 * second fills one combined output view with meter-tone, meter and tone from wall, sides, length
 * and count. Callbacks wired in onViewCreated rerun only the calculations each input feeds, and
 * any field that fails to parse blanks the matching output. Views are looked up on every access,
 * so all of this must run while the fragment's view exists.
 */
package com.brirelor.weight.conversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.view.ListItemKey3UnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueUnitView
import kotlin.math.sqrt

/**
 * A simple [Fragment] subclass.
 */
class RectangleTubeFragment : Fragment() {

    /**
     * Each view lookup runs on every use, so it must not happen before onCreateView returns, or
     * view!! throws.
     */
    private val inputMeterTone get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_meter_tone)
    private val inputWidth1 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_width1)
    private val inputHeight1 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_height1)
    private val valueWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.value_wall)

    private val inputWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_wall)
    private val inputWidth2 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_width2)
    private val inputHeight2 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_height2)
    private val inputLength get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    private val valueMeterToneBoth get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone_both)

    /**
     * Passing false leaves attaching the inflated view to the fragment machinery rather than to
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rectangle_tube, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputMeterTone.setEditorWatcher { computeWall() }
        inputWidth1.setEditorWatcher { computeWall() }
        inputHeight1.setEditorWatcher { computeWall() }

        // Wall and side edits change meter-tone, so it is recomputed first, letting computeTone
        // read the fresh text.
        inputWall.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        inputWidth2.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        inputHeight2.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        // Length and count affect only meter, but tone depends on it too, so both are rerun.
        inputLength.setEditorWatcher {
            computeMeter()
            computeTone()
        }
        inputCount.setEditorWatcher {
            computeMeter()
            computeTone()
        }
    }

    private fun computeWall() {
        val meterTone = inputMeterTone.value.toDoubleOrNull()
        val width1 = inputWidth1.value.toDoubleOrNull()
        val height1 = inputHeight1.value.toDoubleOrNull()

        if (meterTone == null || width1 == null || height1 == null) {
            valueWall.value = ""
        } else {
            // π=3.14  a=(a1+a2-sqrt[(a1+a2)*(a1+a2)-4000/(b*3.14*0.005)])/2
            val wall = (width1 + height1 - sqrt((width1 + height1) * (width1 + height1) - 4000 / (meterTone * 0.0157))) / 2
            // If meterTone is 0, the division becomes infinite and sqrt of the negative result
            // gives NaN; any negative value under sqrt also makes wall NaN.
            valueWall.value = formatWall(wall)
        }
    }

    private fun computeMeterTone() {
        val wall = inputWall.value.toDoubleOrNull()
        val width2 = inputWidth2.value.toDoubleOrNull()
        val height2 = inputHeight2.value.toDoubleOrNull()

        // Example: width2 20, height2 10, wall 2 give 2*28*2*0.00785 = 0.8792, so meter-tone is
        // about 1137.4 before formatting; a wall of 0 divides by zero.
        if (wall == null || width2 == null || height2 == null) {
            valueMeterToneBoth.meterToneView = ""
        } else {
            // b=1000/[2(width+height-a)a(3.14*0.0025)]
            valueMeterToneBoth.meterToneView = formatMeterTone(1000 / (2 * (width2 + height2 - wall) * wall * 0.00785))
        }
    }

    private fun computeMeter() {
        val length = inputLength.value.toDoubleOrNull()
        val count = inputCount.value.toDoubleOrNull()
        if (length == null || count == null) {
            valueMeterToneBoth.meterView = ""
        } else {
            // Example: length 6 and count 10 give 60.
            valueMeterToneBoth.meterView = formatMeter(length * count)
        }
    }

    private fun computeTone() {
        // Tone is derived from the formatted text already shown, not from raw doubles, so it
        // blanks whenever either displayed value does not parse.
        val meter = valueMeterToneBoth.meterView.toDoubleOrNull()
        val meterTone = valueMeterToneBoth.meterToneView.toDoubleOrNull()
        if (meter == null || meterTone == null) {
            valueMeterToneBoth.toneView = ""
        } else {
            // Example: meter 60 and meter-tone 20 give 3 before formatting.
            valueMeterToneBoth.toneView = formatTone(meter / meterTone)
        }
    }

    companion object {
        /**
         * Exposes newInstance to Java callers as a static method on the class.
         */
        @JvmStatic
        fun newInstance() = RectangleTubeFragment()
    }
}
