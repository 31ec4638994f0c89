package com.fenratix.ui.common

import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenratix.BaseActivity
import com.fenratix.R
import kotlinx.android.synthetic.main.view_list_with_operation.*

open class ListWithOperationActivity : BaseActivity() {
    override fun initView() {
        enableNavigation()
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ac_list_rv.layoutManager = linearLayoutManager
        // The divider follows the layout manager's vertical orientation, so a one-pixel color_line
        // line is drawn between rows (the decoration takes the drawable's intrinsic height).
        val itemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        itemDecoration.setDrawable(GradientDrawable().apply {
            setColor(resources.getColor(R.color.color_line))
            setSize(0, 1)
        })
        ac_list_rv.addItemDecoration(itemDecoration)
        ac_list_rv.isLoadingMoreEnabled = true
        ac_list_rv.isPullRefreshEnabled = true
        ac_list_rv.emptyView = empty_view
    }

    override fun onCreate() {
        // Sets the layout whose ac_list_rv and empty_view the synthetic accessors in initView
        // refer to.
        setContentView(R.layout.view_list_with_operation)
    }
}
