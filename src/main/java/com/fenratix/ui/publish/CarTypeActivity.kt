/*
 * A selection screen for use-car type, car length and car type. It is opened for a result through
 * startIntent, which packs the option lists and current selections into the intent. initView reads
 * these back, turns the selected ids into beans, and gives both the full lists and the chosen
 * beans to CarTypeAdapter. When the adapter calls onSave, the activity returns the chosen list
 * positions with RESULT_OK and closes.
 */
package com.fenratix.ui.publish

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.CarLongBean
import com.fenratix.bean.CarTypeBean
import com.fenratix.bean.GoodSourceParam
import com.fenratix.bean.UseCarTypeBean

import kotlinx.android.synthetic.main.activity_car_type.*

class CarTypeActivity : BaseActivity() {

    // The three option lists come from the GoodSourceParam extra and are passed to CarTypeAdapter.
    var useCarTypeList: List<UseCarTypeBean> = emptyList()
    var carLongList: List<CarLongBean> = emptyList()
    var carTypeList: List<CarTypeBean> = emptyList()
    // These are the selected ids as they arrived in the extras; initView converts them to beans.
    var selectedUseCarTypeId: Int? = null
    var selectedCarLongIdList: IntArray? = null
    var selectedCarTypeIdList: IntArray? = null

    override fun onCreate() {
        setContentView(R.layout.activity_car_type)
    }

    override fun initView() {
        enableNavigation()
        intent?.extras?.let {
            // The cast throws if the extra is missing or is not a GoodSourceParam, so callers
            // should open the screen through startIntent.
            val goodSourceParam = it.getSerializable("goodSourceParam") as GoodSourceParam
            useCarTypeList = goodSourceParam.use_car_type
            carLongList = goodSourceParam.car_long
            carTypeList = goodSourceParam.car_type

            // Bundle.getInt returns 0 when the key is absent, so this id is non-null whenever
            // extras exist. singleOrNull below then gives null if no item, or more than one, has
            // that id.
            selectedUseCarTypeId = it.getInt("selectedUseCarTypeId")
            selectedCarLongIdList = it.getIntArray("selectedCarLongList")
            selectedCarTypeIdList = it.getIntArray("selectedCarTypeList")
        }
        val selectedUseCarType = selectedUseCarTypeId?.let { selectedId ->
            useCarTypeList.singleOrNull {
                it.id == selectedId
            }
        }
        val selCarLongList = arrayListOf<CarLongBean>()

        // single throws unless exactly one bean has the id. For example, a selected id of 3 with
        // no matching entry in carLongList crashes the screen.
        selectedCarLongIdList?.forEach {localId ->
            selCarLongList.add(carLongList.single {
                it.id == localId
            })
        }
        val selCarTypeList = arrayListOf<CarTypeBean>()
        selectedCarTypeIdList?.forEach {localId ->
            selCarTypeList.add(carTypeList.single {
                it.id == localId
            })
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ac_car_type_rv.layoutManager = layoutManager
        // The adapter receives the full lists together with the preselected beans.
        val adapter = CarTypeAdapter(useCarTypeList, carLongList, carTypeList, object: CarTypeAdapterListener {
            override fun onSave(
                useCarTypeIndex: Int,
                carLongIndexes: ArrayList<Int>,
                carTypeIndexes: ArrayList<Int>
            ) {
                // The result carries list positions, not beans, under keys that differ from the launch
                // extras.
                val intent = Intent().apply {
                    putExtra("userCarTypeBean", useCarTypeIndex)
                    putIntegerArrayListExtra("carLongBean", carLongIndexes)
                    putIntegerArrayListExtra("carTypeBean", carTypeIndexes)
                }
                // The caller receives this intent in onActivityResult under request code 1.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }, selectedUseCarType, selCarLongList, selCarTypeList)

        ac_car_type_rv.swapAdapter(adapter, false)
    }

    companion object {
        fun startIntent(context: Activity, goodSourceParam: GoodSourceParam, selectedUseCarTypeId: Int?, selectedCarLongList: IntArray?, selectedCarTypeList: IntArray?) {
            val intent = Intent(context, CarTypeActivity::class.java).apply {
                putExtra("goodSourceParam", goodSourceParam)
                putExtra("selectedUseCarTypeId", selectedUseCarTypeId)
                putExtra("selectedCarLongList", selectedCarLongList)
                putExtra("selectedCarTypeList", selectedCarTypeList)
            }
            // A caller's onActivityResult must check request code 1 to recognise this screen's
            // result.
            context.startActivityForResult(intent, 1)
        }
    }
}
