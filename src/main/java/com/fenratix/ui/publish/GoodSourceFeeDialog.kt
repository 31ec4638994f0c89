/*
 * Shows a bottom dialog where the user types a freight amount and picks one cost type from a
 * seven-column grid of tags built from data. onCreateView inflates the layout and runs initView,
 * which looks up the amount field, unit label and grid, wires the OK button and ends with
 * initUnitView, which needs those views already found. The OK button's listener, not the empty
 * onSure override, checks the input, sends the chosen index and typed text to listener, then
 * dismisses.
 */
package com.fenratix.ui.publish

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.bean.CostTypeBean
import com.fenratix.ui.person.my_publish.Listener
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean
import com.fenratix.ui.view.BaseBottomDialog
import com.fenratix.ui.view.SpacesItemDecoration

/**
 * feeAmount pre-fills the amount field, and selectedCostType chooses the first checked tag by
 * matching its title against the entries of data.
 */
class GoodSourceFeeDialog(
    val data: List<String>,
    val listener: GoodSourceFeeDialogListener,
    val feeAmount: String?,
    val selectedCostType: CostTypeBean?
) : BaseBottomDialog("货物运费") {

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this(listOf(), object : GoodSourceFeeDialogListener { override fun onSure(index: Int, text: String) {} }, null, null)

    var rv: RecyclerView? = null
    var adapter: TagAdapter? = null
    var tvUnit: TextView? = null
    var editText: EditText? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_fee, container, false)
        initView()
        return rootView
    }

    override fun initView() {
        initHeader()
        editText = rootView?.findViewById(R.id.dialog_fee_et_amount)
        feeAmount?.let {
            editText?.setText(it)
        }
        tvUnit = rootView?.findViewById(R.id.dialog_fee_tv_unit)
        rv = rootView?.findViewById(R.id.dialog_fee_rv)

        rootView?.findViewById<TextView>(R.id.dialog_bt_ok)?.setOnClickListener {
            // Both the amount and a tag selection must be present, or a toast shows and the dialog
            // stays open; the text goes to the listener unparsed, so "12.5" arrives as that exact
            // string.
            if (!TextUtils.isEmpty(editText!!.text.toString()) && !adapter!!.getSelected().isEmpty()) {
                listener.onSure(adapter!!.getSelected()[0], editText!!.text.toString())
                dismiss()
            } else {
                Toast.makeText(context, "相关信息不能为空", Toast.LENGTH_SHORT).show()
            }
        }

        initUnitView()
    }

    private fun initUnitView() {
        val layoutManager = GridLayoutManager(context, 7)
        rv?.layoutManager = layoutManager
        rv?.addItemDecoration(
            SpacesItemDecoration(
                context!!.resources.getDimensionPixelSize(R.dimen.margin_10),
                context!!.resources.getDimensionPixelSize(R.dimen.margin_10)
            )
        )
        val tagList = data.map {
            TagBean(it)
        }
        // single needs exactly one tag whose text equals the preselected title and throws
        // otherwise; with no preselection the first tag is used, which throws when data is empty.
        val selectedTag = if (selectedCostType != null) {
            tagList.single {
                it.text == selectedCostType.title
            }
        } else {
            tagList[0]
        }
        selectedTag.isChecked = true
        // The label starts with the preselected tag's text so it matches the checked item before
        // any click.
        tvUnit?.text = selectedTag.text
        adapter = TagAdapter(tagList, 1).apply {
            setListener(object : Listener {
                override fun onItemClicked(position: Int, isChecked: Boolean) {
                    tvUnit?.text = "/${data[position].text}"
                }
            })
        }
        // Passing true makes swapAdapter remove and recycle any views left from an earlier
        // adapter.
        rv?.swapAdapter(adapter, true)
    }

    override fun onSure() {

    }

    interface GoodSourceFeeDialogListener {
        fun onSure(index: Int, text: String)
    }


}
