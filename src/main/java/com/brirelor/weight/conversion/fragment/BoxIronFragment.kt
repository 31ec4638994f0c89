/*
 * Shows box-iron specs and converts a length and a piece count into total metres and tonnes. The
 * tag strip lists each boxIronData model, and choosing one copies its specification and weight per
 * metre into the value rows. Editing either input recomputes metres and then tonnes. The row views
 * hold the shared state: tonnes are parsed back from the metre row's text, so computeMeter has to
 * run before computeTone.
 */
package com.brirelor.weight.conversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.adapter.ListItemTagAdapter
import com.brirelor.weight.conversion.data.boxIronData
import com.brirelor.weight.conversion.view.ListItemKey3UnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueUnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueView
import com.brirelor.weight.conversion.view.TagView

class BoxIronFragment : Fragment() {
    /**
     * Resolved on each use from the current layout; using these before onCreateView returns
     * throws, because view is still null then.
     */
    private val tagView: TagView get() = view!!.findViewById<TagView>(R.id.tag_view)
    private val valueSpecification: ListItemKeyValueView get() = view!!.findViewById<ListItemKeyValueView>(R.id.value_specification)
    private val valueWeight: ListItemKeyValueView get() = view!!.findViewById<ListItemKeyValueView>(R.id.value_weight)
    private val inputLength: ListItemKeyValueUnitView get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount: ListItemKeyValueUnitView get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    private val valueMeterTone: ListItemKey3UnitView get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_box_iron, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback's pos indexes boxIronData directly, because the tags are mapped from that
        // list in the same order. Only tonnes are refreshed, since the metre total does not depend
        // on the chosen model.
        tagView.init(3, boxIronData.map { ListItemTagAdapter.TagBean(it.model) }) { pos ->
            boxIronData[pos].let {
                valueSpecification.value = it.specification
                valueWeight.value = it.weightPerMeter.toString()
                computeTone()
            }
        }

        // Fills the rows from the first entry before any tag is picked, so boxIronData must be
        // non-empty or index 0 throws.
        valueSpecification.value = boxIronData[0].specification
        valueWeight.value = boxIronData[0].weightPerMeter.toString()

        inputLength.setEditorWatcher {
            computeMeter()
            computeTone()
        }
        inputCount.setEditorWatcher {
            computeMeter()
            computeTone()
        }

    }

    private fun computeMeter() {
        // An empty or non-numeric field gives null, which clears the metre row instead of showing
        // a partial result.
        val length = inputLength.value.toDoubleOrNull()
        val count = inputCount.value.toDoubleOrNull()
        if (length != null && count != null) {
            // Example: length 6 and count 10 give 60 metres before formatting.
            valueMeterTone.meterView = formatMeter(length * count)
        } else {
            valueMeterTone.meterView = ""
        }
    }

    private fun computeTone() {
        val weightPerMeter = valueWeight.value.toDoubleOrNull()
        // Reads the formatted metre text rather than recomputing it, so a blank metre row also
        // blanks the tonnes.
        val meter = valueMeterTone.meterView.toDoubleOrNull()
        if (weightPerMeter != null && meter != null) {
            // kilograms to tonnes
            val tone = weightPerMeter * meter / 1000
            valueMeterTone.toneView = formatTone(tone)
        } else {
            valueMeterTone.toneView = ""
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = BoxIronFragment()

    }
}
