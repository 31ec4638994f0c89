/*
 * Lets the user pick one or more cities, starting from a JSON list passed in the "city" extra and
 * returning the final list as JSON under the same key with RESULT_OK. Two views share one
 * selection: a four-column grid of checkable tags backed by cityTagData, and a TagFlowLayout of
 * chips backed by selectedData. A change made in either view is applied to the other, and chips
 * are matched to grid tags by city name only. The grid tags are rebuilt when ConfigRepository
 * delivers the city list, after which the tags of previously selected cities are checked again.
 */
package com.fenratix.ui.person.my_publish

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.CityBean
import com.fenratix.repository.ConfigRepository
import com.fenratix.ui.view.SpacesItemDecoration
import com.fenratix.utils.MessageUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class PublishStickCitySelectionActivity : BaseActivity() {
    /**
     * Full city list in grid order; index i here matches index i in cityTagData, which the grid
     * listener relies on.
     */
    private val cityData = mutableListOf<CityBean>()
    private val cityTagData = mutableListOf<TagBean>()
    /**
     * Cities currently chosen, in the order they were added; this list is what the confirm action
     * returns.
     */
    private val selectedData: MutableList<CityBean> = mutableListOf()
    private val selectedAdapter by lazy {
        object : com.zhy.view.flowlayout.TagAdapter<CityBean>(selectedData) {
            override fun getView(parent: FlowLayout?, position: Int, t: CityBean?): View {
                val inflater = LayoutInflater.from(this@PublishStickCitySelectionActivity)
                val v = inflater.inflate(R.layout.view_city_selected, null, false)
                val textView = v.findViewById<TextView>(R.id.view_city_selected_tv_name)
                textView.text = selectedData[position].name
                val imageView = v.findViewById<ImageView>(R.id.view_city_selected_iv_deleted)
                // Deselects the city as a tap on its chip does.
                imageView.setOnClickListener {
                    // The chip's view is removed at once, then selectedData shrinks and the chip
                    // adapter is told the data changed.
                    val parent =
                        findViewById<TagFlowLayout>(R.id.ac_publish_stick_city_selection_ll_selected)
                    parent.removeView(v)
                    val city = selectedData[position]
                    selectedData.remove(city)
                    notifyDataChanged()
                    // singleOrNull leaves the grid unchanged when no tag, or more than one tag,
                    // carries this name.
                    cityTagData.singleOrNull { it.text == city.name }?.isChecked = false
                    cityAdapter.notifyDataSetChanged()
                }
                return v
            }
        }
    }
    private val configRepository by lazy { ConfigRepository(this) }
    private val cityAdapter by lazy { TagAdapter(cityTagData) }

    companion object {
        /**
         * Opens the picker with request code 1; a null list becomes JSON null and is read back as
         * no preselection.
         */
        fun startIntent(context: Activity, selectedCity: List<CityBean>?) {
            val intent = Intent(context, PublishStickCitySelectionActivity::class.java)
            intent.putExtra("city", Gson().toJson(selectedCity))
            context.startActivityForResult(intent, 1)
        }
    }

    /**
     * The layout set here supplies every view that initView looks up by id.
     */
    override fun onCreate() {
        setContentView(R.layout.activity_publish_stick_city_selection)
    }

    override fun initView() {
        enableNavigation()
        setTitle("置顶")
        toolbar.setMenu("确定") {
            // An empty selection is refused with a message, and the screen stays open.
            if (selectedData.isEmpty()) {
                MessageUtils.showMessage(this, "请至少选择一个城市")
                return@setMenu
            }
            //返回结果
            val intent = Intent()
            // Uses the same JSON list form that initView reads, so the caller can parse it with a
            // List<CityBean> TypeToken.
            intent.putExtra("city", Gson().toJson(selectedData.toList()))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val cityJSON = intent.getStringExtra("city")
        // fromJson returns null when the extra is absent or holds JSON null, hence the check
        // below.
        val selectedCity = Gson().fromJson<List<CityBean>>(
            cityJSON,
            object : TypeToken<List<CityBean>>() {}.type
        )
        if (selectedCity != null)
            selectedData.addAll(selectedCity)
        // The grid adapter and its listener are attached before loadData, so they exist when the
        // city list arrives.
        initRecyclerView()
        findViewById<TagFlowLayout>(R.id.ac_publish_stick_city_selection_ll_selected).adapter =
            selectedAdapter
        findViewById<TagFlowLayout>(R.id.ac_publish_stick_city_selection_ll_selected).setOnTagClickListener { _, position, _ ->
            val city = selectedData[position]
            selectedData.remove(city)
            selectedAdapter.notifyDataChanged()

            //对应的也取消选中
            val selectCityTag = cityTagData.singleOrNull { tagBean ->
                return@singleOrNull tagBean.text == city.name
            }
            selectCityTag?.isChecked = false
            cityAdapter.notifyDataSetChanged()
            // Returning true marks the tap as handled.
            true
        }
        loadData()
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(this, 4)
        val recyclerView =
            findViewById<RecyclerView>(R.id.ac_publish_stick_city_selection_rv_data)
        recyclerView.layoutManager = layoutManager

        val horizontalSpace = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
        val verticalSpace = resources.getDimensionPixelSize(R.dimen.margin_10)
        val spacesItemDecoration = SpacesItemDecoration(horizontalSpace, verticalSpace)
        findViewById<RecyclerView>(R.id.ac_publish_stick_city_selection_rv_data).addItemDecoration(
            spacesItemDecoration
        )

        // cityData is still empty when this runs from initView, so the grid starts with no tags
        // until loadData fills it.
        val tagList = mutableListOf<TagBean>()
        for (city in cityData) {
            tagList.add(TagBean(city.name, false))
        }
        cityTagData.addAll(tagList)
        cityAdapter.setListener(object : Listener {
            // TagAdapter has already flipped the tag's isChecked before calling back, so the
            // branch follows the new state: unchecked removes the city at the same index, and
            // checked appends it.
            override fun onItemClicked(position: Int, checked: Boolean) {
                val tag = cityTagData[position]
                if (!tag.isChecked) {
                    val city = cityData[position]
                    selectedData.remove(city)
                    selectedAdapter.notifyDataChanged()

                    //对应的也取消选中
                    val selectCityTag = cityTagData.singleOrNull { tagBean ->
                        return@singleOrNull tagBean.text == city.name
                    }
                    selectCityTag?.isChecked = false
                    cityAdapter.notifyDataSetChanged()
                } else {
                    selectedData.add(cityData[position])
                    selectedAdapter.notifyDataChanged()
                }
            }

        })
        findViewById<RecyclerView>(R.id.ac_publish_stick_city_selection_rv_data).adapter =
            cityAdapter
    }

    private fun loadData() {
        configRepository.getCityList {
            // Clearing first stops repeated deliveries from duplicating entries.
            cityData.clear()
            cityData.addAll(it)
            // A fixed entry with id 0 goes ahead of the repository's cities, so repository city k
            // ends up at index k+1.
            cityData.add(0, CityBean(0, "全国", 0, null, null))
            // Tags are rebuilt in the same order as cityData, so the two lists stay index-aligned.
            cityTagData.clear()
            val tagList = mutableListOf<TagBean>()
            for (city in cityData) {
                tagList.add(TagBean(city.name, false))
            }
            cityTagData.addAll(tagList)
            cityAdapter.notifyDataSetChanged()
            //之前选中的选中
            if (selectedData.isNotEmpty()) {
                // Previously selected cities are checked again by name; a name with no matching
                // tag, or with several, stays unchecked.
                for (city in selectedData) {
                    val selectCityTag = cityTagData.singleOrNull { tagBean ->
                        return@singleOrNull tagBean.text == city.name
                    }
                    selectCityTag?.isChecked = true
                }
                cityAdapter.notifyDataSetChanged()
            }
        }
    }
}
