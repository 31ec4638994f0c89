/*
 * Shows H-iron sections of one family and converts a length and a piece count into total metres
 * and tonnes. The "type" argument picks one of three data lists, and the tag strip lists that
 * list's models. Choosing a model fills the area and unit-weight rows. Editing either input
 * recomputes metres and then tonnes, with tonnes parsed from the metre row's text, so computeMeter
 * must run first.
 */
package com.brirelor.weight.conversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.adapter.ListItemTagAdapter
import com.brirelor.weight.conversion.data.HIron
import com.brirelor.weight.conversion.data.mediumHIronData
import com.brirelor.weight.conversion.data.thinHIronData
import com.brirelor.weight.conversion.data.wideHIronData
import com.brirelor.weight.conversion.view.ListItemKey3UnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueUnitView
import com.brirelor.weight.conversion.view.ListItemKeyValueView
import com.brirelor.weight.conversion.view.TagView


class HIronDetailFragment : Fragment() {

    private val valueWeight: ListItemKeyValueView get() = view!!.findViewById<ListItemKeyValueView>(R.id.value_weight)
    private val valueSquare: ListItemKeyValueView get() = view!!.findViewById<ListItemKeyValueView>(R.id.value_square)
    private val inputLength: ListItemKeyValueUnitView get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_length)
    private val inputCount: ListItemKeyValueUnitView get() = view!!.findViewById<ListItemKeyValueUnitView>(R.id.input_count)
    private val valueMeterTone: ListItemKey3UnitView get() = view!!.findViewById<ListItemKey3UnitView>(R.id.value_meter_tone)
    /**
     * Requires arguments, as set by newInstance, so a fragment built without them throws here. A
     * bundle that lacks the key falls back to WIDE.
     */
    private val type: Int by lazy { arguments!!.getInt("type", WIDE) }
    /**
     * Resolved once per instance. THIN and any unrecognised type both select thinHIronData through
     * the else branch.
     */
    private val data: List<HIron> by lazy {
        when (type) {
            WIDE -> wideHIronData
            MEDIUM -> mediumHIronData
            else -> thinHIronData
        }

    }
    private val tagView: TagView get() = view!!.findViewById<TagView>(R.id.tag_view)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_h_iron_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pos index matches data because the tags are mapped from it in order. Only tonnes
        // need refreshing, since metres depend only on the inputs.
        tagView.init(3, data.map { ListItemTagAdapter.TagBean(it.model) }) { pos ->
            data[pos].let {
                // The area is only displayed; tonnage uses unitWeight through the weight row.
                valueSquare.value = it.square.toString()
                valueWeight.value = it.unitWeight.toString()
                computeTone()
            }
        }
        // The initial rows come from the first entry of the chosen list, which must be non-empty.
        valueSquare.value = data[0].square.toString()
        valueWeight.value = data[0].unitWeight.toString()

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
        val length = inputLength.value.toDoubleOrNull()
        val count = inputCount.value.toDoubleOrNull()
        // Both values must parse; a blank or non-numeric field clears the metre row.
        if (length != null && count != null) {
            // Example: 12 metres times 5 pieces gives 60 metres before formatting.
            valueMeterTone.meterView = formatMeter(length * count)
        } else {
            valueMeterTone.meterView = ""
        }
    }

    private fun computeTone() {
        val weightPerMeter = valueWeight.value.toDoubleOrNull()
        // Blank or unparsable metre text leaves the tonnes row empty.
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
        /**
         * These values are stored under "type" by newInstance and read back by the lazy type
         * property.
         */
        const val WIDE = 1
        const val MEDIUM = 2
        const val THIN = 3

        @JvmStatic
        fun newInstance(type: Int) = HIronDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
