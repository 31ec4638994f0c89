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
     * Resolved on first use, which happens after onCreateView has returned a view; view!! throws
     * if this is touched earlier.
     */
    private val inputMeter by lazy { view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_meter) }
    private val inputDiameter1 by lazy {
        // The preset 48 is written before onViewCreated attaches the watcher, so filling it in
        // does not run computeWall.
        view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_diameter1).apply {
            setValue(48.toString())
        }
    }
    private val valueWall by lazy { view!!.findViewById<ListItemKeyValueUnitView>(R.id.value_wall) }
    private val inputWall by lazy { view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_wall) }
    private val inputDiameter2 by lazy {
        view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_diameter2).apply {
            setValue(48.toString())
        }
    }
    private val inputLength by lazy { view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length) }
    private val inputCount by lazy { view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count) }
    private val valueMeterToneBoth by lazy { view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone_both) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tube, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputMeter.setEditorWatcher {
            computeWall()
        }
        inputDiameter1.setEditorWatcher {
            computeWall()
        }

        inputWall.setEditorWatcher {
            computeMeterTone()
            // computeTone parses the text that computeMeterTone has just written, so it must run
            // second.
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
        val meter = inputMeter.getValue().toDoubleOrNull()
        val diameter1 = inputDiameter1.getValue().toDoubleOrNull()
        if (meter != null && diameter1 != null) {
            // Inverts computeMeterTone's formula: (D - w) * w = 1000 / (m * 0.02466), taking the
            // smaller root. The result is NaN when the value under the root is negative, that is,
            // when metres per tonne is too low for this diameter.
            val wall = (diameter1 -
                    sqrt(diameter1 * diameter1 - 4000 / (meter * 0.02466))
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
            // Example: diameter 48 and wall 3 give 1000 / (45 * 3 * 0.02466) ≈ 300.38 m per tonne.
            // A wall of 0, or one equal to the diameter, divides by zero and gives Infinity rather
            // than an exception.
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
        // Both values are read back from the displayed, formatted text, so each is null when blank
        // or when its text does not parse as a Double.
        val meter = valueMeterToneBoth.meterView.toDoubleOrNull()
        val meterTone = valueMeterToneBoth.meterToneView.toDoubleOrNull()
        if (meter != null && meterTone != null) {
            val tone = meter / meterTone
            valueMeterToneBoth.toneView = formatTone(tone)
        } else {
            valueMeterToneBoth.toneView = ""
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TubeFragment()
    }
}
