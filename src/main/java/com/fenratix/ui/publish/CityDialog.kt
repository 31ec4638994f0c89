/*
 * Shows a full-width dialog anchored at the bottom where the user picks a province, city and
 * county from a three-level CityBean tree, with one vertical list for each level. Preselected
 * beans from the caller check the row with the same name; a null level falls back to its first
 * entry. Clicking a province rebuilds the city list and the county list, using that province's
 * first city for the counties; clicking a city rebuilds the county list only. OK passes each
 * adapter's selected index to the listener and closes the dialog, and Cancel only closes it.
 */
package com.fenratix.ui.publish

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.CityBean
import com.fenratix.ui.person.my_publish.TagBean

class CityDialog(
    val data: List<CityBean>,
    val title: String,
    val listener: CityDialogListener,
    selectedProvince: CityBean?,
    selectedCity: CityBean?,
    selectedCounty: CityBean?,
) :
    DialogFragment() {
    var rvProvince: RecyclerView? = null
    var rvCity: RecyclerView? = null
    var rvCounty: RecyclerView? = null
    var rootView: View? = null
    var provinceAdapter: GoodSourceTimeAdapter? = null
    var cityAdapter: GoodSourceTimeAdapter? = null
    var countyAdapter: GoodSourceTimeAdapter? = null
    /**
     * Row indexes updated by click handlers. The city click handler reads selectedProvinceIndex to
     * find which province's cities it is showing.
     */
    var selectedProvinceIndex = 0
    var selectedCityIndex = 0
    var selectedCountyIndex = 0
    /**
     * Start as the caller's preselection. The init methods fill a null province or city with the
     * first entry so the next list can be built from it.
     */
    var selectedProvince: CityBean? = null
    var selectedCity: CityBean? = null
    var selectedCounty: CityBean? = null


    init {
        this.selectedProvince = selectedProvince
        this.selectedCity = selectedCity
        this.selectedCounty = selectedCounty
    }

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this(listOf(), "", object : CityDialogListener {
        override fun onSure(provinceIndex: Int, cityIndex: Int, countyIndex: Int) {}
    }, null, null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Colour 0 is fully transparent, so only the inflated layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.setCanceledOnTouchOutside(false)
        // With cancel-on-touch-outside and back both disabled, the dialog closes only through its
        // Cancel and OK buttons.
        dialog?.setCancelable(false)
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_city, container, false)
        initView()
        return rootView
    }

    /**
     * Removes the decor padding and sets the window width to MATCH_PARENT, so together with bottom
     * gravity the dialog spans the screen's bottom edge.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = dialog.window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = attributes
        dialog.window?.decorView?.setBackgroundColor(Color.GREEN)
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }

    fun initView() {
        initHeader()

        rvProvince = rootView?.findViewById(R.id.dialog_city_rv_province)
        rvCity = rootView?.findViewById(R.id.dialog_city_rv_city)
        rvCounty = rootView?.findViewById(R.id.dialog_city_rv_county)


        // Order matters: the city list reads selectedProvince, which province init may set, and
        // the county list reads selectedCity, which city init may set.
        initProvinceView()
        initCityView()
        initCountyView()
    }

    private fun initHeader() {
        rootView?.findViewById<TextView>(R.id.dialog_tv_title)?.run { text = title }
        rootView?.findViewById<TextView>(R.id.dialog_bt_cancel)?.run {
            setOnClickListener {
                dismiss()
            }
        }
        rootView?.findViewById<TextView>(R.id.dialog_bt_ok)?.run {
            setOnClickListener {
                // Reports the selection before closing, while the adapters still hold the current
                // rows.
                onSure()
                dismiss()
            }
        }
    }

    private fun initCountyView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCounty?.layoutManager = layoutManager

        val countyListBean = selectedCity?.children?.map {
            TagBean(it.name)
        }
        // single throws unless exactly one county of the selected city has the preselected name.
        if (selectedCounty != null) {
            countyListBean?.single {
                it.text == selectedCounty?.name
            }?.isChecked = true
        } else {
            // With no preselected county, the first one is used; an empty children list makes
            // get(0) throw.
            selectedCounty = selectedCity?.children?.get(0)
            countyListBean?.get(0)?.isChecked = true
        }

        // Throws if there is no selected city or it has no children, so every city must carry a
        // county list.
        countyAdapter = GoodSourceTimeAdapter(1, countyListBean!!)
        countyAdapter!!.listener = object : GoodSourceTimeAdapterListener {
            override fun onItemClicked(index: Int) {
                selectedCountyIndex = index
            }
        }
        rvCounty?.adapter = countyAdapter

    }


    private fun initCityView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCity?.layoutManager = layoutManager

        val cityListBean = selectedProvince?.children?.map {
            TagBean(it.name)
        }

        // single throws unless exactly one city of the selected province has the preselected name.
        if (selectedCity != null) {
            cityListBean?.single {
                it.text == selectedCity?.name
            }?.run {
                isChecked = true
            }
        } else {
            selectedCity = selectedProvince?.children?.get(0)
            cityListBean?.get(0)?.isChecked = true
        }

        // Throws if the selected province has no children list.
        cityAdapter = GoodSourceTimeAdapter(1, cityListBean!!)
        cityAdapter!!.listener = object : GoodSourceTimeAdapterListener {
            override fun onItemClicked(index: Int) {
                selectedCityIndex = index
                // Looks the counties up through the stored province index, e.g. province row 2 and
                // city row 1 give data[2].children[1].children.
                var countyData =
                    data[selectedProvinceIndex].children?.get(selectedCityIndex)?.children?.map {
                        TagBean(it.name)
                    }
                // The first county of the newly shown list is checked by default.
                countyData?.get(0)?.isChecked = true
                countyAdapter?.data = countyData!!
                countyAdapter?.notifyDataSetChanged()
            }

        }
        rvCity?.adapter = cityAdapter
    }

    private fun initProvinceView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvProvince?.layoutManager = layoutManager

        var provinceListBean = data.map {
            TagBean(it.name)
        }
        // single throws unless exactly one province in data has the preselected name.
        if (selectedProvince != null) {
            provinceListBean.single {
                it.text == selectedProvince?.name
            }.run {
                isChecked = true
                // Keep the index in step with the preselected province for later city clicks
                selectedProvinceIndex = provinceListBean.indexOf(this)
            }
        } else {
            // With no preselection the first province is used, so data must not be empty.
            selectedProvince = data[0]
            provinceListBean[0].isChecked = true
        }

        provinceAdapter =
            GoodSourceTimeAdapter(0, provinceListBean)
        provinceAdapter!!.listener = object : GoodSourceTimeAdapterListener {
            override fun onItemClicked(index: Int) {
                selectedProvinceIndex = index
                // The clicked province's cities replace the city list, with the first one checked.
                var cityData = data[index].children?.map {
                    TagBean(it.name)
                }
                cityData?.get(0)?.isChecked = true
                cityAdapter?.data = cityData!!
                cityAdapter?.notifyDataSetChanged()

                // Counties come from the first city of the clicked province, matching the city row
                // that was just checked.
                var countyData =
                    data[index].children?.get(0)?.children?.map {
                        TagBean(it.name)
                    }
                countyData?.get(0)?.isChecked = true
                countyAdapter?.data = countyData!!
                countyAdapter?.notifyDataSetChanged()
            }

        }
        rvProvince?.adapter = provinceAdapter
    }

    /**
     * The listener gets the adapters' selected positions, not the CityBean objects. The !! throws
     * if initView has not built an adapter or one has no selection.
     */
    fun onSure() {
        listener.onSure(
            provinceAdapter?.getSelected()!!,
            cityAdapter?.getSelected()!!,
            countyAdapter?.getSelected()!!,
        )
    }

    /**
     * Callback that receives the three chosen row indexes, as province, city and county, when OK
     * is pressed.
     */
    interface CityDialogListener {
        fun onSure(provinceIndex: Int, cityIndex: Int, countyIndex: Int)

    }

}
