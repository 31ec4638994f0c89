/*
 * Shows a titled bottom dialog with a three-column grid of options built from data, with exactly
 * one option checked at start. onCreateView inflates the layout and calls initView, which builds
 * the tags, marks the preselected one and attaches a TagAdapter. The onSure override reports the
 * first selected index to listener and does not dismiss the dialog itself.
 */
package com.fenratix.ui.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.R
import com.fenratix.bean.HandlingTypeBean
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean
import com.fenratix.ui.view.BaseBottomDialog
import com.fenratix.ui.view.SpacesItemDecoration

class GoodSourceLoadingDialog(
    val data: List<String>,
    override val title: String,
    val listener: GoodSourceLoadingDialogListener,
    val selected: HandlingTypeBean?
) : BaseBottomDialog(title) {

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this(listOf(), "", object : GoodSourceLoadingDialogListener { override fun onSure(index: Int) {} }, null)

    private var adapter: TagAdapter? = null

    var rv: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_good_source_loading, container, false)
        initView()
        return rootView
    }

    override fun initView() {
        initHeader()

        val layoutManager = GridLayoutManager(context, 3)
        rv = rootView?.findViewById(R.id.dialog_good_source_loading_rv)
        rv?.layoutManager = layoutManager
        rv?.addItemDecoration(
            SpacesItemDecoration(
                context?.resources?.getDimensionPixelSize(R.dimen.margin_horizontal_primary)!!,
                context?.resources?.getDimensionPixelSize(R.dimen.margin_10)
            )
        )
        val tagList = data.map {
            TagBean(it)
        }
        // A non-null selected must match exactly one tag title or single throws; otherwise the
        // first tag is checked, which needs data to be non-empty.
        if(selected !=  null){
            val selectedTag = tagList.single {
                it.text == selected.title
            }
            selectedTag.isChecked = true
        }else{
            tagList[0].isChecked = true
        }
        adapter = TagAdapter(tagList, 1)
        rv?.swapAdapter(adapter, false)
    }

    override fun onSure() {
        // Only the first selected index is sent; with no adapter yet or nothing selected, the
        // listener is not called.
        if (adapter != null && !adapter!!.getSelected().isEmpty()) {
            listener.onSure(adapter!!.getSelected()[0])
        }
    }

    interface GoodSourceLoadingDialogListener {
        fun onSure(index: Int)
    }
}
