/*
 * Shows the specification and unit weight of a joist steel model picked from a tag list, and
 * derives meters and tons from the typed length and count. Views are looked up from the fragment's
 * view on each access, so they can only be used while that view exists. Editing length or count
 * recomputes meters and then tons. Picking a tag updates the weight and recomputes tons from the
 * meters already shown. computeTone parses the text that computeMeter wrote, so meters must be
 * updated first.
 */
package com.brirelor.weight.conversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.adapter.ListItemTagAdapter
import com.brirelor.weight.conversion.data.joistSteelData
import com.brirelor.weight.conversion.view.ListItemKey3UnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueUnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueView
import com.brirelor.weight.conversion.view.TagView

/**
 * Use the [JoistSteelFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoistSteelFragment : Fragment() {

    /**
     * Each getter calls findViewById on view!!, which throws if it is used while the fragment has
     * no view.
     */
    private val tagView: TagView
        get() = view!!.findViewById(R.id.tag_view)
    private val valueSpecification: ListItemKeyValueView
        get() = view!!.findViewById(R.id.value_specification)
    private val valueWeight: ListItemKeyValueView
        get() = view!!.findViewById(R.id.value_weight)
    private val inputLength: ListItemKeyValueUnitView
        get() = view!!.findViewById(R.id.input_length)
    private val inputCount: ListItemKeyValueUnitView
        get() = view!!.findViewById(R.id.input_count)
    private val valueMeterTone: ListItemKey3UnitView
        get() = view!!.findViewById(R.id.value_meter_tone)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_joist_steel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tags are built from joistSteelData in the same order, so the callback's index maps
        // straight back into that list.
        tagView.init(4,joistSteelData.map { ListItemTagAdapter.TagBean(it.model) }) {
            joistSteelData[it].apply {
                valueSpecification.value = specification
                valueWeight.value = unitWeight.toString()
                computeTone()
            }
        }
        // Fills the first entry's values here, separately from the tag callback.
        valueSpecification.value = joistSteelData[0].specification
        valueWeight.value = joistSteelData[0].unitWeight.toString()
        inputLength.setEditorWatcher{
            computeMeter()
            computeTone()
        }
        inputCount.setEditorWatcher{
            computeMeter()
            computeTone()
        }
    }

    private fun computeMeter() {
        val length = inputLength.getValue().toDoubleOrNull()
        val count = inputCount.getValue().toDoubleOrNull()
        // Blank or non-numeric input in either field clears the meter text instead of showing a
        // partial result.
        if (length != null && count != null) {
            valueMeterTone.meterView =
                formatMeter(length * count)
        } else {
            valueMeterTone.meterView = ""
        }
    }

    private fun computeTone() {
        val weight = valueWeight.value.toDoubleOrNull()
        val meter = valueMeterTone.meterView.toDoubleOrNull()
        if (weight != null && meter != null) {
            // For example, a unit weight of 20 and 12 meters give 20 * 12 / 1000 = 0.24 before
            // formatTone is applied.
            valueMeterTone.toneView =
                formatTone(weight * meter / 1000)
        } else {
            valueMeterTone.toneView = ""
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = JoistSteelFragment()
    }
}
