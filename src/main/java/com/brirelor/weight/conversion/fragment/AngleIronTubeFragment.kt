/*
 * Runs three linked steel calculations, each recomputed from edit watchers on input rows. The
 * first finds a wall thickness from a meters-per-tonne figure and two side lengths. The second
 * does the reverse, turning a wall and two side lengths into meters per tonne. Length times count
 * gives meters, and tonnes come from meters divided by meters per tonne. Those last figures share
 * one result row, and tonnes are parsed back from its text, so they must be written before tonnes
 * are computed.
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
 * Fragment for handle [R.layout.fragment_angle_iron]
 */
class AngleIronTubeFragment : Fragment() {

    /**
     * Each lookup runs on every access and needs the fragment's view, so these must only be read
     * from onViewCreated onward.
     */
    private val inputMeterTone get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_meter_tone)
    private val inputSideLength11 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length1_1)
    private val inputSideLength12 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length1_2)
    private val valueWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.value_wall)
    private val inputWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_wall)
    private val inputSideLength21 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length2_1)
    private val inputSideLength22 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length2_2)
    private val inputLength get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    private val valueMeterToneBoth get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone_both)

    companion object {
        /**
         * Return a new instance of this fragment which according to [R.layout.fragment_angle_iron]
         *
         * @return A new instance of fragment AngleIronTubeFragment.
         */
        @JvmStatic
        fun newInstance() = AngleIronTubeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_angle_iron, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Edits to the meters-per-tonne value or the first pair of side lengths only refresh the
        // wall result, which feeds no other calculation.
        inputMeterTone.setEditorWatcher {
            computeWall()
        }

        inputSideLength11.setEditorWatcher {
            computeWall()
        }

        inputSideLength12.setEditorWatcher {
            computeWall()
        }

        // computeMeterTone has to run before computeTone, because computeTone parses the
        // meters-per-tonne text that computeMeterTone has just written.
        inputWall.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }

        inputSideLength21.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }

        inputSideLength22.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }

        // Length and count set the meters figure, so tonnes are refreshed right after it, reading
        // the new meters text.
        inputLength.setEditorWatcher {
            computeMeter()
            computeTone()
        }

        inputCount.setEditorWatcher {
            computeMeter()
            computeTone()
        }
    }

    /**
     * Inverts the meters-per-tonne formula: with s = a + b, (s - t)·0.00785·t = 1000/M gives t² -
     * s·t + 1000/(0.00785·M) = 0, and the smaller root is taken. For example, with s = 100 and M ≈
     * 268.18, 4000/(268.18·0.00785) ≈ 1900, sqrt(10000 - 1900) = 90, and t = (100 - 90)/2 = 5.
     */
    private fun computeWall() {
        val meterTone = inputMeterTone.value.toDoubleOrNull()
        val sideLength11 = inputSideLength11.value.toDoubleOrNull()
        val sideLength12 = inputSideLength12.value.toDoubleOrNull()

        if (meterTone != null && sideLength11 != null && sideLength12 != null) {
            val wall =
                ((sideLength11 + sideLength12 - sqrt((sideLength11 + sideLength12) * (sideLength11 + sideLength12) - 4000 / (meterTone * 0.00785))) / 2)
            valueWall.setValue(
                formatWall(wall)
            )
        } else {
            // If any of the three inputs is blank or not a number, the wall result is cleared
            // rather than left stale.
            valueWall.setValue("")
        }
    }

    private fun computeMeterTone() {
        val wall = inputWall.value.toDoubleOrNull()
        val sideLength21 = inputSideLength21.value.toDoubleOrNull()
        val sideLength22 = inputSideLength22.value.toDoubleOrNull()

        if (wall != null && sideLength21 != null && sideLength22 != null) {
            // For sides 50 and 50 with a wall of 5: (100 - 5)·0.00785·5 = 3.72875, and
            // 1000/3.72875 ≈ 268.18 meters per tonne.
            val meterTone = (1000 / ((sideLength21 + sideLength22 - wall) * 0.00785 * wall))

            valueMeterToneBoth.meterToneView =
                formatMeterTone(
                    meterTone
                )
        } else {
            valueMeterToneBoth.meterToneView = ""
        }
    }

    private fun computeMeter() {
        val length = inputLength.value.toDoubleOrNull()
        val count = inputCount.value.toDoubleOrNull()

        if (length != null && count != null) {
            // Total meters is piece length times piece count, so 6 and 10 give 60.
            valueMeterToneBoth.meterView =
                formatMeter(
                    length * count
                )
        } else {
            valueMeterToneBoth.meterView = ""
        }
    }

    private fun computeTone() {
        // Both operands are read back as text from the shared result row, so tonnes depend on what
        // the format functions wrote. A cleared field yields null here and clears tonnes too. For
        // example, 60 meters at 268.18 meters per tonne gives about 0.224.
        val meter = valueMeterToneBoth.meterView.toDoubleOrNull()
        val meterTone = valueMeterToneBoth.meterToneView.toDoubleOrNull()

        if (meter != null && meterTone != null) {
            valueMeterToneBoth.toneView =
                formatTone(
                    meter / meterTone
                )
        } else {
            valueMeterToneBoth.toneView = ""
        }
    }

}
