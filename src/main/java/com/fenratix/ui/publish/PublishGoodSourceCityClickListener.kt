/*
 * Opens a CityDialog to pick a province, city and county from activity.cityList. The dialog starts
 * on the current selection for the side that type names. On confirm, the chosen beans are stored
 * on the activity and the joined names are shown. Nothing happens while cityList is null.
 */
package com.fenratix.ui.publish

import android.view.View
import android.widget.TextView
import com.fenratix.bean.CityBean

/**
 * type 1 is the origin and type 2 the destination. The chosen names are written into the given
 * TextView.
 */
internal class PublishGoodSourceCityClickListener(
    private val activity: PublishGoodSourceActivity,
    private val type: Int,
    private val editText: TextView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.cityList?.let { cities ->
            var province: CityBean? = null
            var city: CityBean? = null
            var county: CityBean? = null
            var hint = ""
            if (type == 2) {
                province = activity.targetSelectedProvince
                city = activity.targetSelectedCity
                county = activity.targetSelectedCounty
                hint = "选择目的地"
            } else {
                province = activity.sourceSelectedProvince
                city = activity.sourceSelectedCity
                county = activity.sourceSelectedCounty
                hint = "选择始发地"
            }

            val listener = object : CityDialog.CityDialogListener {
                // The indices walk the tree: provinceIndex into cities, cityIndex into that
                // province's children and countyIndex into that city's children. A null children
                // list throws at the !!.
                override fun onSure(provinceIndex: Int, cityIndex: Int, countyIndex: Int) {
                    val p = cities[provinceIndex]
                    val c = p.children!![cityIndex]
                    val cc = c.children!![countyIndex]
                    if (type == 1) {
                        activity.sourceSelectedProvince = p
                        activity.sourceSelectedCity = c
                        activity.sourceSelectedCounty = cc
                    } else {
                        activity.targetSelectedProvince = p
                        activity.targetSelectedCity = c
                        activity.targetSelectedCounty = cc
                    }
                    // Municipalities omit the province name
                    var text = ""
                    // The comparison is with false, so a null flag leaves out the province name as
                    // well. Names are joined with no separator, so province "A", city "B" and
                    // county "C" give "ABC".
                    if (p.is_municipality == false) {
                        text += p.name
                    }
                    text += c.name
                    text += cc.name

                    editText.setText(text)
                }
            }

            val dialog = CityDialog(cities, hint, listener, province, city, county)
            // A separate fragment tag for each side tells the origin and destination dialogs
            // apart.
            dialog.show(activity.supportFragmentManager, if (type == 2) "target_pos" else "source_pos")
        }
    }
}
