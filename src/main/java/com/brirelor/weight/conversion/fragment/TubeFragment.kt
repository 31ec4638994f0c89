/*
 * Android fragment for a tube calculator whose result fields update as the user types. The
 * inflated layout holds two independent sections, and each input field gets a text watcher that
 * reruns the calculation for its section. Section one derives the wall thickness from metres per
 * tonne and the outer diameter. Section two derives metres per tonne from wall and diameter, and
 * metres from length times count. Tonnes are then metres divided by metres per tonne, read back
 * from the shared display view. That view's text is the only state the watchers share, so
 * computeTone must run after whichever value was just refreshed.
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

class TubeFragment : Fragment() {

    /**
     * Resolved on each use from the current view, which exists once onCreateView has returned it;
     * view!! throws if this is touched earlier.
     */
    private val inputMeterTone get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_meter)
    // The preset 48 is written in onViewCreated before the watcher is attached, so filling it in
    // does not run computeWall.
    private val inputDiameter1 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_diameter1)
    /**
     * Output only: no watcher is attached, and only computeWall writes it.
     */
    private val valueWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.value_wall)
    private val inputWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_wall)
    private val inputDiameter2 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_diameter2)
    private val inputLength get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    /**
     * Holds the three computed values of section two; computeTone parses two of them back from
     * their displayed text.
     */
    private val valueMeterToneBoth get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone_both)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tube, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputDiameter1.setValue(48.toString())
        inputDiameter2.setValue(48.toString())

        // Each watcher rereads every field it needs, so an empty or unparsable field clears the
        // dependent result instead of keeping a stale value.
        inputMeterTone.setEditorWatcher {
            computeWall()
        }
        inputDiameter1.setEditorWatcher {
            computeWall()
        }

        // computeTone comes second because it reads the metres-per-tonne text that
        // computeMeterTone has just written.
        inputWall.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        inputDiameter2.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        inputLength.setEditorWatcher {
            computeMeter()
            computeTone()
        }
        inputCount.setEditorWatcher {
            computeMeter()
            computeTone()
        }
    }

    // Solves the wall thickness from metres per tonne and outer diameter
    private fun computeWall() {
        val meterTone = inputMeterTone.getValue().toDoubleOrNull()
        val diameter1 = inputDiameter1.getValue().toDoubleOrNull()
        if (meterTone != null && diameter1 != null) {
            // Smaller root of w² − Dw + 1000/(mt·0.02466) = 0, the inverse of computeMeterTone: mt
            // 440.8, D 48 gives 4000/10.870 ≈ 368, sqrt(2304 − 368) = 44, wall (48 − 44)/2 = 2. If
            // the subtracted term exceeds D², sqrt returns NaN.
            val wall = (diameter1 -
                    sqrt(diameter1 * diameter1 - 4000 / (meterTone * 0.02466))
                    ) / 2
            valueWall.setValue(formatMeterTone(wall))
        } else {
            valueWall.setValue("")
        }
    }

    // Metres per tonne from wall thickness and outer diameter
    private fun computeMeterTone() {
        val wall = inputWall.getValue().toDoubleOrNull()
        val diameter2 = inputDiameter2.getValue().toDoubleOrNull()
        if (wall != null && diameter2 != null) {
            // Example: wall 2 and diameter 48 give 1000/(46·2·0.02466) ≈ 440.8. A zero wall, or a
            // diameter equal to the wall, divides by zero.
            val meterTone = 1000 / ((diameter2 - wall) * wall * 0.02466)
            valueMeterToneBoth.meterToneView = formatMeterTone(meterTone)
        } else {
            valueMeterToneBoth.meterToneView = ""
        }
    }

    private fun computeMeter() {
        val length = inputLength.getValue().toDoubleOrNull()
        val count = inputCount.getValue().toDoubleOrNull()
        if (length != null && count != null) {
            val meter = length * count
            valueMeterToneBoth.meterView = formatMeter(meter)
        } else {
            valueMeterToneBoth.meterView = ""
        }
    }

    private fun computeTone() {
        // An empty display string parses to null, so a cleared input upstream also clears the
        // tonnes.
        val meter = valueMeterToneBoth.meterView.toDoubleOrNull()
        val meterTone = valueMeterToneBoth.meterToneView.toDoubleOrNull()
        if (meter != null && meterTone != null) {
            // Example: 881.6 metres at 440.8 metres per tonne gives 2 tonnes.
            val tone = meter / meterTone
            valueMeterToneBoth.toneView = formatTone(tone)
        } else {
            valueMeterToneBoth.toneView = ""
        }
    }

    /**
     * newInstance only calls the no-argument constructor and passes no arguments bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance() = TubeFragment()
    }
}
