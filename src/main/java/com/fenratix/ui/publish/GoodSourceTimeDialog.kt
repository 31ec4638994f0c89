/*
 * A bottom dialog that lets the user pick a day and a time slot from two vertical lists, then
 * reports the choice to the listener. Creating the view fills the 21 day labels before it binds
 * the lists, because the date list indexes into those labels. The two constructor indices mark the
 * rows that start checked, and onSure reads each adapter's current selection back.
 */
package com.fenratix.ui.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.ui.person.my_publish.TagBean
import com.fenratix.ui.view.BaseBottomDialog
import java.text.SimpleDateFormat
import java.util.Calendar

class GoodSourceTimeDialog(
    val listener: GoodSourceTimeDialogListener,
    val selectedDateIndex: Int = 0,
    val selectedDetailIndex: Int = 0
) : BaseBottomDialog("选择装货时间") {
    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this(object : GoodSourceTimeDialogListener {
        // A dialog re-created through this constructor discards its result and starts with the
        // first day and the first slot checked.
        override fun onSure(text: String, detail: String, dateIndex: Int, detailIndex: Int) {}
    })

    interface GoodSourceTimeDialogListener {
        fun onSure(text: String, detail: String, dateIndex: Int, detailIndex: Int)
    }
    var dateData = arrayListOf<String>()
    val detailData = listOf(
        "全天（00:00-24:00）",
        "凌晨（00:00-06:00）",
        "上午（06:00-12:00）",
        "下午（12:00-18:00）",
        "晚上（18:00-24:00）"
    )

    var rvDate: RecyclerView? = null
    var rvDetail: RecyclerView? = null

    var dateAdapter: GoodSourceTimeAdapter? = null
    var detailAdapter: GoodSourceTimeAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_good_source_time, container, false)
        initView()
        return rootView
    }

    override fun initView() {
        initHeader()
        initCalendar()
        initDateView()
        initDetailView()
    }

    private fun initDetailView() {
        rvDetail = rootView?.findViewById(R.id.dialog_time_detail)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvDetail?.layoutManager = layoutManager
        val beans = detailData.map { TagBean(it, false) }
        beans[selectedDetailIndex].isChecked = true
        detailAdapter = GoodSourceTimeAdapter(1, beans)
        rvDetail?.swapAdapter(detailAdapter, true)
    }

    private fun initDateView() {
        rvDate = rootView?.findViewById(R.id.dialog_time_date)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvDate?.layoutManager = layoutManager
        val beans = dateData.map { TagBean(it, false) }
        // selectedDateIndex must lie in 0..20, and selectedDetailIndex above must lie in 0..4, or
        // the indexing throws.
        beans[selectedDateIndex].isChecked = true
        dateAdapter = GoodSourceTimeAdapter(0, beans)
        rvDate?.swapAdapter(dateAdapter, true)
    }

    override fun onSure() {
        // Each !! throws if an adapter was never created or has no selection. With day index 1 and
        // slot index 2, text is dateData[1], then a space, then the first two characters of the
        // third slot; those two characters are also passed alone as detail.
        listener.onSure(dateData[dateAdapter?.getSelected()!!] + " " + detailData[detailAdapter?.getSelected()!!].substring(0, 2) , detailData[detailAdapter?.getSelected()!!].substring(0, 2), dateAdapter?.getSelected()!!, detailAdapter?.getSelected()!!)
    }

    private fun initCalendar() {
        val sdf = SimpleDateFormat("MM月dd日")
        // Each pass takes a fresh Calendar and moves it i days ahead, so Calendar handles month
        // and year rollovers.
        for (i in 0..20) {
            val cal = Calendar.getInstance()
            cal.add(Calendar.DATE, i)
            dateData.add(sdf.format(cal.time))
        }
        dateData[0] = "今天"
        dateData[1] = "明天"
    }
}
