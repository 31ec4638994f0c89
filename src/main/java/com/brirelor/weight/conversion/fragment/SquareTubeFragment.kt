/*
 * Two separate square-tube calculations share one screen, and the watchers set in onViewCreated
 * drive both of them. Editing the meter-tone input or the first side recomputes the wall into
 * valueWall. Editing the wall or the second side recomputes meterTone, and editing length or count
 * recomputes meter; each of these is followed by computeTone. computeTone reads its inputs back
 * from the fields of valueMeterToneBoth, so it must run after the method that refreshes them. Any
 * input that fails to parse clears the matching result to an empty string.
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

class SquareTubeFragment : Fragment() {

    /**
     * Each lookup needs the fragment's view, so these are first touched in onViewCreated; every
     * read finds the view in the current layout.
     */
    private val inputMeterTone get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_meter_tone)
    /**
     * The default side of 40 is set in onViewCreated, before its watcher is attached.
     */
    private val inputSideLength1 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length1)
    private val valueWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.value_wall)

    private val inputWall get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_wall)
    private val inputSideLength2 get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_side_length2)
    private val inputLength get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    private val valueMeterToneBoth get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone_both)

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_square_tube, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputSideLength1.value = 40.toString()
        inputSideLength2.value = 40.toString()
        inputMeterTone.setEditorWatcher { computeWall() }
        inputSideLength1.setEditorWatcher { computeWall() }
        // Side 1 feeds only computeWall and side 2 feeds only computeMeterTone, so the two default
        // values of 40 never affect each other.
        inputWall.setEditorWatcher {
            computeMeterTone()
            computeTone()
        }
        inputSideLength2.setEditorWatcher {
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

    /**
     * Solves the computeMeterTone formula for wall and takes the smaller root. For example,
     * meterTone 419.04 with side 40 gives 4000/(419.04*.0314)≈304, then sqrt(1600-304)=36, so
     * wall=(40-36)/2=2.
     */
    private fun computeWall() {
        val meterTone = inputMeterTone.value.toDoubleOrNull()
        val sideLength1 = inputSideLength1.value.toDoubleOrNull()
        if (meterTone != null && sideLength1 != null) {
            // When the side squared is below 4000/(meterTone*.0314), sqrt returns NaN and that NaN
            // is passed to formatMeterTone.
            val wall = (sideLength1 - sqrt(sideLength1 * sideLength1 - 4000 / (meterTone * .0314))) / 2
            valueWall.value = formatMeterTone(wall)
        } else valueWall.value = ""
    }

    private fun computeMeterTone() {
        val wall = inputWall.value.toDoubleOrNull()
        val sideLength2 = inputSideLength2.value.toDoubleOrNull()
        if (wall != null && sideLength2 != null) {
            // Example: wall 2 and side 40 give 1000/(4*2*38*.00785)=1000/2.3864≈419.04.
            val meterTone = 1000 / (4 * wall * (sideLength2 - wall) * .00785)
            valueMeterToneBoth.meterToneView = formatMeterTone(meterTone)
        } else {
            valueMeterToneBoth.meterToneView = ""
        }
    }

    private fun computeMeter() {
        val length = inputLength.value.toDoubleOrNull()
        val count = inputCount.value.toDoubleOrNull()
        if (length != null && count != null) {
            // Example: length 6 and count 5 give meter 30.
            val meter = length * count
            valueMeterToneBoth.meterView = formatMeter(meter)
        } else {
            valueMeterToneBoth.meterView = ""
        }
    }

    private fun computeTone() {
        // Parses the strings already written by formatMeter and formatMeterTone, so the tone
        // follows their formatting rather than the raw doubles.
        val meter = valueMeterToneBoth.meterView.toDoubleOrNull()
        val meterTone = valueMeterToneBoth.meterToneView.toDoubleOrNull()
        if (meter != null && meterTone != null) {
            // Example: meter 30 and meterTone 419.04 give a tone of about 0.0716.
            valueMeterToneBoth.toneView = (formatTone(meter / meterTone))
        } else {
            valueMeterToneBoth.toneView = ""
        }
    }

    companion object {

        /**
         * Takes no arguments and sets none, so the defaults come only from the layout and
         * onViewCreated.
         */
        @JvmStatic
        fun newInstance() = SquareTubeFragment()
    }
}
