/*
 * Lets the user choose which product categories appear as shortcuts on the index screen. Once the
 * repository returns the category list, a three-section grid is built: the chosen (indexed)
 * categories, then a divider, then the remaining ones. Add and delete icons move an item between
 * indexedActionList and unIndexedActionList, flip its isDisplayedIndex flag and renumber order.
 * Both grids are then redrawn from those lists. Nothing is saved until the toolbar menu is tapped,
 * which writes both lists through ConfigRepository and sets GlobalConfig.refreshData.
 */
package com.fenratix.ui.index.more

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.repository.ConfigRepository
import com.fenratix.ui.view.ZeusGridView

class MoreActionActivity : BaseActivity() {
    /**
     * Grid for the categories not on the index. It stays null until section 2 is bound, so calls
     * on it use the safe-call operator.
     */
    private var moreEntryView: ZeusGridView? = null
    /**
     * Overflow grid for the indexed categories after the seventh.
     */
    private var indexNotDisplayedView: ZeusGridView? = null
    /**
     * Grid for the first seven indexed categories plus the "更多" tile.
     */
    private var indexDisplayedView: ZeusGridView? = null
    /**
     * Filled when section 2 is bound. After each delete it is re-sorted by id.
     */
    var unIndexedActionList: MutableList<ProductCategory> = mutableListOf()
    /**
     * Indexed categories in display order. After every add or delete, each item's order equals its
     * position.
     */
    private var indexedActionList: MutableList<ProductCategory> = mutableListOf()

    override fun onCreate() {
        setContentView(R.layout.activity_zeus)
    }

    /**
     * Assigned in initView before the category list is requested. The menu callback also reads it.
     */
    private lateinit var configRepository: ConfigRepository

    override fun initView() {
        enableNavigation()
        setTitle("管理我的快捷")
        // Both lists are written, so every category is saved with its current isDisplayedIndex
        // flag and order. Setting refreshData marks the shortcut data as changed before the screen
        // closes.
        toolbar.setMenu("完成") {
            configRepository.updateCategory(indexedActionList)
            configRepository.updateCategory(unIndexedActionList)
            GlobalConfig.refreshData = true
            finish()
        }
        configRepository = ConfigRepository(this)
        // The grid is built inside this callback, so both lists stay empty until the repository
        // delivers the categories.
        configRepository.getProductTypeList { productCategory ->
            findViewById<ZeusGridView>(R.id.ac_zeus_grid_view).initMultiTypeView(
                ZeusGridView.ZeusMultiTypeViewConfig<Any>(
                    LAYOUT_CONTAINER,
                    3,
                    { getItemViewType(it) },
                    { view, position ->
                        // position 0 is the "mine" section, 2 the entry section, 1 the divider
                        when (position) {
                            // The indexed list is filled only here, from the categories whose
                            // isDisplayedIndex is true, just before the mine grids are drawn.
                            0 -> {
                                indexDisplayedView = view.findViewById(R.id.view_more_zgv_displayed)
                                indexNotDisplayedView =
                                    view.findViewById(R.id.view_more_zgv_to_be_add)
                                indexedActionList =
                                    productCategory.filter { x -> x.isDisplayedIndex }
                                        .toMutableList()
                                initMoreMineView()
                            }

                            2 -> {
                                moreEntryView = view.findViewById(R.id.view_more_zgv)
                                // Only categories not flagged for the index go to the entry grid.
                                unIndexedActionList =
                                    productCategory.filter { x -> !x.isDisplayedIndex }
                                        .toMutableList()
                                // move the category with id 1 to the end of the list
                                val rechargeCategory =
                                    unIndexedActionList.singleOrNull { it.id == 1L }
                                // singleOrNull gives null when no category, or more than one, has
                                // id 1; the order is then left as it is. Example: ids [1, 3, 5]
                                // become [3, 5, 1].
                                if (rechargeCategory != null) {
                                    unIndexedActionList.remove(rechargeCategory)
                                    unIndexedActionList.add(rechargeCategory)
                                }
                                initMoreEntryView()
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Both grids are rebuilt because every add or delete changes both lists.
     */
    private fun updateView() {
        // 刷新两个窗口
        initMoreMineView()
        initMoreEntryView()
    }

    private fun initMoreMineView() {
        val up: MutableList<ProductCategory> = mutableListOf()
        var bottom: List<ProductCategory> = listOf()
        // With 10 indexed categories, the top grid gets items 0–6 plus "更多" (eight tiles, two rows
        // of four) and the overflow grid gets items 7–9. With 5 categories, the top grid gets six
        // tiles and the overflow grid is empty.
        if (indexedActionList.size <= 7) {
            up.addAll(
                indexedActionList.subList(
                    0,
                    indexedActionList.size
                )
            )
        } else {
            up.addAll(
                indexedActionList.subList(
                    0,
                    7
                )
            )
            bottom = indexedActionList.subList(
                7,
                indexedActionList.size
            )
        }
        // 添加更多
        up.add(
            ProductCategory(
                0L,
                "更多"
            )
        )
        // The "更多" tile has id 0. setMoreDisplayedView uses that id to hide its delete icon.
        setMoreDisplayedView(up)
        setMoreNotDisplayedView(bottom)
    }

    /**
     * Every overflow tile shows a delete icon, and its image is circle-cropped, unlike the top
     * grid.
     */
    private fun setMoreNotDisplayedView(bottomList: List<ProductCategory>) {
        indexNotDisplayedView?.init(
            ZeusGridView.ZeusGirdViewConfig(
                layoutId = R.layout.item_index_action_detail,
                data = bottomList,
                column = 4,
                columnSpacing = null,
                viewBindCallback = { view, dataIndex ->
                    val item = bottomList[dataIndex]
                    view.findViewById<TextView>(R.id.item_index_action_detail_tv_title).text =
                        item.title
                    Glide.with(view)
                        .load(MoreActivity.CATEGORY_MAP[item.id.toInt()])
                        .error(R.drawable.ic_default).circleCrop()
                        .into(view.findViewById(R.id.item_index_action_detail_iv_icon))
                    view.findViewById<ImageView>(R.id.ic_more_action_delete).visibility =
                        View.VISIBLE

                    view.findViewById<ImageView>(R.id.ic_more_action_delete).setOnClickListener {
                        // The item is removed, then the remaining items are renumbered so order
                        // stays continuous. Example: removing order 2 from [0,1,2,3] leaves three
                        // items numbered [0,1,2]. The item then rejoins the unindexed list, which
                        // is re-sorted by id.
                        item.isDisplayedIndex = false
                        indexedActionList.remove(item)
                        indexedActionList.forEachIndexed { index, productCategory -> productCategory.order = index }
                        indexedActionList.sortBy { it.order }
                        unIndexedActionList.add(item)
                        unIndexedActionList.sortBy { it.id }
                        updateView()
                    }
                }
            )
        )
    }

    /**
     * upList ends with the "更多" placeholder, which is bound like any other tile.
     */
    private fun setMoreDisplayedView(upList: List<ProductCategory>) {
        indexDisplayedView?.init(
            ZeusGridView.ZeusGirdViewConfig(
                layoutId = R.layout.item_index_action_detail,
                data = upList,
                column = 4,
                columnSpacing = null,
                viewBindCallback = { view, dataIndex ->
                    val item = upList[dataIndex]
                    view.findViewById<TextView>(R.id.item_index_action_detail_tv_title).text =
                        item.title
                    Glide.with(view)
                        .load(MoreActivity.CATEGORY_MAP[item.id.toInt()])
                        .error(R.drawable.ic_default)
                        .into(view.findViewById(R.id.item_index_action_detail_iv_icon))
                    val ivDeleteIcon = view.findViewById<ImageView>(R.id.ic_more_action_delete)
                    if (item.id != 0L) {
                        // The delete icon is shown for real categories and hidden for the "更多"
                        // tile (id 0), so only real categories can be removed here.
                        ivDeleteIcon.visibility = View.VISIBLE
                    } else {
                        ivDeleteIcon.visibility = View.GONE
                    }

                    view.findViewById<ImageView>(R.id.ic_more_action_delete).setOnClickListener {
                        // This is the same move as in the overflow grid. Removing one of the first
                        // seven also pulls the eighth item up into this grid on redraw.
                        item.isDisplayedIndex = false
                        indexedActionList.remove(item)
                        indexedActionList.forEachIndexed { index, productCategory -> productCategory.order = index }
                        indexedActionList.sortBy { it.order }
                        unIndexedActionList.add(item)
                        unIndexedActionList.sortBy { it.id }
                        updateView()
                    }
                }
            )
        )
    }

    /**
     * The entry grid binds directly to unIndexedActionList and shows an add icon on each tile.
     */
    private fun initMoreEntryView() {
        moreEntryView?.init(
            ZeusGridView.ZeusGirdViewConfig(
                layoutId = R.layout.item_index_action_detail,
                data = unIndexedActionList,
                column = 4,
                columnSpacing = null,
                viewBindCallback = { view, dataIndex ->
                    val item = unIndexedActionList[dataIndex]
                    view.findViewById<TextView>(R.id.item_index_action_detail_tv_title).text =
                        unIndexedActionList[dataIndex].title
                    Glide.with(view)
                        .load(MoreActivity.CATEGORY_MAP[unIndexedActionList[dataIndex].id.toInt()])
                        .error(R.drawable.ic_default)
                        .into(view.findViewById(R.id.item_index_action_detail_iv_icon))
                    view.findViewById<ImageView>(R.id.ic_more_action_add).visibility =
                        View.VISIBLE

                    view.findViewById<ImageView>(R.id.ic_more_action_add).setOnClickListener {
                        // The added item goes to the end of the indexed list, and renumbering
                        // gives it the last index. Example: with 7 indexed items it gets order 7
                        // and appears first in the overflow grid.
                        item.isDisplayedIndex = true
                        unIndexedActionList.remove(item)
                        indexedActionList.add(item)
                        indexedActionList.forEachIndexed { index, productCategory -> productCategory.order = index }
                        updateView()
                    }
                })
        )
    }

    /**
     * Maps a section position to the view type used as the key into LAYOUT_CONTAINER. Any position
     * above 1 gets the entry type.
     */
    private fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_MORE_MINE
        1 -> TYPE_MORE_SPACING
        else -> TYPE_MORE_ENTRY
    }

    companion object {
        const val TYPE_MORE_MINE = 2
        const val TYPE_MORE_ENTRY = 1
        const val TYPE_MORE_SPACING = 3

        /**
         * Gives the multi-type grid the layout to inflate for each view type.
         */
        val LAYOUT_CONTAINER = mapOf(
            TYPE_MORE_MINE to R.layout.view_more_mine_action,
            TYPE_MORE_ENTRY to R.layout.view_more_action_entry,
            TYPE_MORE_SPACING to R.layout.item_index_divider_view
        )
    }
}
