/*
 * Shows a drill-down picker over a tree of city nodes as a four-column tag grid, keeps up to three
 * picked ids, and passes them to a callback when the panel closes. init loads the root list. Each
 * tap on a node with children pushes a snapshot of the next level onto two parallel stacks, and a
 * back tap pops both. Position 0 of each level is a leading tag that clears the slot for the
 * current depth instead of descending. Closing through hide with its default argument reports the
 * three slots, while tapping the extra area closes without reporting.
 */
package com.fenratix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.CityBean
import com.fenratix.repository.ConfigRepository
import com.fenratix.ui.person.my_publish.Listener
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean
import java.util.LinkedList

class CityFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    private lateinit var configRepository: ConfigRepository
    private lateinit var cityList: List<CityBean>
    private var selectedCity: CityBean? = null
    /**
     * Cleared and refilled in place and never reassigned, so the adapter built on it in the init
     * block sees each new level after notifyDataSetChanged.
     */
    private var showList: ArrayList<TagBean> = ArrayList()

    /**
     * Parallel stacks of snapshots with one entry per shown level. Both are always pushed and
     * popped together, so their size is the current depth, which is 1 at the root.
     */
    private var showListStack = LinkedList<List<TagBean>>()
    private var cityListStack = LinkedList<List<CityBean>>()

    /**
     * Slots by depth: slot 0 holds a first-level node that was opened, slot 1 a second-level node
     * that was opened, and slot 2 a node without children picked at any level.
     */
    private var selectedCityId: Array<Int?> = arrayOf(null, null, null)
    private var callback: ((List<Int?>) -> Unit)? = null
    private var adapter: TagAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_city_filter, this, true)
        val gridLayoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.view_city_filter_rv).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.view_city_filter_rv).addItemDecoration(
            SpacesItemDecoration(
                context.resources.getDimensionPixelSize(R.dimen.list_item_spacing_half),
                context.resources.getDimensionPixelSize(R.dimen.list_item_spacing_half)
            )
        )
        adapter = TagAdapter(showList, 1)
        adapter.setListener(object : Listener {
            override fun onItemClicked(position: Int, multipleSelect: Boolean) {
                // Position 0 is the leading tag, so tag i maps to cityList[i - 1]; at the root,
                // tapping position 3 picks cityList[2].
                if (position > 0) {
                    selectedCity = cityList[position - 1]
                    findViewById<TextView>(R.id.view_city_filter_tv_city).text = selectedCity?.name
                    if (selectedCity?.children.isNullOrEmpty()) {
                        //子节点为空，点击关闭
                        selectedCityId[2] = selectedCity!!.id
                        hide()
                    } else {
                        cityList = selectedCity?.children!!
                        showList.clear()
                        showList.addAll(selectedCity?.children!!.map {
                            TagBean(
                                it.name
                            )
                        })
                        // The size is read before pushing, so it is the depth being left. For
                        // example, opening a node from the root (size 1) stores its id in slot 0
                        // and makes the size 2.
                        when (showListStack.size) {
                            0 -> {
                                showList.add(0, TagBean("全国", false))
                            }
                            1 -> {
                                showList.add(0, TagBean("全省", false))
                                selectedCityId[0] = selectedCity!!.id
                            }
                            2 -> {
                                showList.add(0, TagBean("全市", false))
                                selectedCityId[1] = selectedCity!!.id
                            }
                        }
                        cityListStack.push(cityList.toList())
                        showListStack.push(showList.toList())
                        adapter.notifyDataSetChanged()
                        setData()
                    }
                } else {//全
                    // Clears the slot for the current depth, then closes and reports the slots.
                    when (showListStack.size) {
                        1 -> selectedCityId[0] = null
                        2 -> selectedCityId[1] = null
                        3 -> selectedCityId[2] = null
                    }
                    hide()
                }
            }
        })
        findViewById<RecyclerView>(R.id.view_city_filter_rv).adapter = adapter
        findViewById<View>(R.id.view_city_filter_extra).setOnClickListener {
            hide(false)
        }
    }

    /**
     * Must run before any tap reads cityList. Until the repository answers, showList stays empty,
     * so the grid has nothing to tap.
     */
    fun init(callback: (List<Int?>) -> Unit) {
        this.callback = callback
        configRepository = ConfigRepository(context)
        configRepository.getCityList {
            cityList = it
            //全部
            showList.clear()
            showList.addAll(it.map { TagBean(it.name) })
            when (showListStack.size) {
                0 -> {
                    showList.add(0, TagBean("全国", false))
                }
                1 -> {
                    showList.add(0, TagBean("全省", false))
                }
                2 -> {
                    showList.add(0, TagBean("全市", false))
                }
            }
            // This first push makes the stack size 1, which setData reads as the root and so hides
            // the back button.
            showListStack.push(showList.toList())
            cityListStack.push(cityList.toList())
            adapter.notifyDataSetChanged()
            setData()
        }
    }

    /**
     * Shows the back button below the root and registers its listener again on every call. The
     * listener restores the level under the popped one, then calls setData again so the button's
     * visibility matches the new depth.
     */
    private fun setData() {
        if (showListStack.size == 1) {
            findViewById<TextView>(R.id.view_city_filter_tv_back).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.view_city_filter_tv_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.view_city_filter_tv_back)
                .setOnClickListener {
                    showListStack.pop()
                    cityListStack.pop()
                    // After the pop, the size names the level shown again: the pick that opened the
                    // level just left (slot size - 1) is cleared, and so is a leaf pick (slot 2).
                    if (showListStack.size == 2) {
                        selectedCityId[1] = null
                    } else if (showListStack.size == 1) {
                        selectedCityId[0] = null
                    }
                    selectedCityId[2] = null
                    cityList = cityListStack.peek()
                    showList.clear()
                    showList.addAll(showListStack.peek())
                    adapter.notifyDataSetChanged()
                    setData()
                }
        }
    }

    fun toggle() {
        // Hiding through toggle reports the selection, because hide defaults loadData to true.
        if (visibility == View.VISIBLE)
            hide()
        else visibility = View.VISIBLE

    }

    fun hide(loadData: Boolean = true) {
        visibility = View.GONE
        if (callback != null && loadData) {
            // The callback gets a three-element copy of the slots, for example [firstLevelId,
            // null, leafId] after opening a first-level node and picking a node without children
            // inside it.
            callback!!(selectedCityId.toList())
        }
    }
}
