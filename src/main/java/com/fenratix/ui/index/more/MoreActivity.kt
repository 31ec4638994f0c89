/*
 * Builds the "more" screen as one multi-type grid: a header with the categories shown on the home
 * page and those that can still be added, then a spacer row, then an entry grid of the remaining
 * categories. ConfigRepository supplies every list through callbacks, and onResume rebuilds the
 * whole grid each time the screen returns. The entry grid, held in zeusGridView, is shared by the
 * position-2 binding and the search box, and whichever fills it last decides what it shows. Taps
 * in every grid route by category id: 1 opens ChargeActivity, 2 opens WeightConversionActivity,
 * and other ids open ProductListActivity.
 */
package com.fenratix.ui.index.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.bean.ProductCategory
import com.fenratix.repository.ConfigRepository
import com.fenratix.ui.index.product.ProductListActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.view.ZeusGridView
import com.umeng.message.PushAgent
import com.brirelor.weight.conversion.activity.WeightConversionActivity
import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : AppCompatActivity() {
    /** 更多页面item的type */
    companion object {
        /**
         * These values are the keys of the layout map in onResume and the results of its
         * viewTypeCallback, so each type must keep a distinct value.
         */
        const val TYPE_MORE_MINE = 2
        const val TYPE_MORE_ENTRY = 1
        const val TYPE_MORE_SPACING = 3

        /**
         * Ids missing from this map give a null model to Glide, which then shows the ic_default
         * error drawable; -1 is the synthetic "add" entry built in initMoreMineView.
         */
        val CATEGORY_MAP = mapOf(
            10 to R.drawable.ic_category_10,
            11 to R.drawable.ic_category_11,
            12 to R.drawable.ic_category_12,
            13 to R.drawable.ic_category_13,
            20 to R.drawable.ic_category_20,
            21 to R.drawable.ic_category_21,
            22 to R.drawable.ic_category_22,
            23 to R.drawable.ic_category_23,
            24 to R.drawable.ic_category_24,
            25 to R.drawable.ic_category_25,
            26 to R.drawable.ic_category_26,
            27 to R.drawable.ic_category_27,
            28 to R.drawable.ic_category_28,
            29 to R.drawable.ic_category_29,
            30 to R.drawable.ic_category_30,
            31 to R.drawable.ic_category_31,
            32 to R.drawable.ic_category_32,
            33 to R.drawable.ic_category_33,
            34 to R.drawable.ic_category_34,
            50 to R.drawable.ic_category_50,
            51 to R.drawable.ic_category_51,
            0 to R.drawable.ic_category_00,
            1 to R.drawable.ic_category_01,
            -1 to R.drawable.ic_action_add,
            2 to R.drawable.ic_weight_conversion
        )
    }
    // Created in onCreate, which always runs before onResume and before the search listener can
    // fire.
    private lateinit var configRepository: ConfigRepository
    // Set only inside the binding of grid position 2, so code outside that binding must check
    // isInitialized before using it.
    private lateinit var zeusGridView: ZeusGridView

    override fun onCreate(savedInstanceState: Bundle?) {
        // 统计应用启动数据
        PushAgent.getInstance(this).onAppStart()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        // Must be assigned before the listeners below are attached, because the search callback
        // reads it.
        configRepository = ConfigRepository(this)
        initViews()
        ac_more_bt_back.setOnClickListener {
            finish()
        }
        // For any action other than search, the listener returns true and does nothing more. An
        // empty search shows a toast and returns false, and a non-empty search returns true after
        // starting the query.
        ac_more_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (ac_more_search.text.toString().isEmpty()) {
                    Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show()
                } else {
                    // Search results replace the entries in zeusGridView through the same path as
                    // the initial list, once the category list has bound that grid.
                    configRepository.getProductCategoryByKey(ac_more_search.text.toString()) {
                        // Without this check, a result that arrives before position 2 is bound
                        // would throw UninitializedPropertyAccessException on the lateinit grid.
                        if (::zeusGridView.isInitialized) initMoreEntryView(it)
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }
    }

    override fun onResume() {
        super.onResume()
        // 设置展示的样式
        val config = mapOf(
            TYPE_MORE_MINE to R.layout.view_more_mine,
            TYPE_MORE_ENTRY to R.layout.view_more_action_entry,
            TYPE_MORE_SPACING to R.layout.item_index_divider_view
        )
        // This runs on every resume, so returning from another screen rebinds position 2 and
        // replaces any search results with the full non-displayed list.
        configRepository.getProductTypeList { productCategoryList ->
            // 设置更多页的内容
            ac_more_zgv.initMultiTypeView(
                ZeusGridView.ZeusMultiTypeViewConfig<Any>(
                    container = config,
                    dataSize = config.size,
                    // 位置对应的item的type
                    viewTypeCallback = {
                        when (it) {
                            // dataSize is config.size, which is 3, so the grid has exactly
                            // positions 0 (header), 1 (spacer) and 2 (entries).
                            0 -> TYPE_MORE_MINE
                            1 -> TYPE_MORE_SPACING
                            else -> TYPE_MORE_ENTRY
                        }
                    },
                    viewBindCallback = { view, i ->
                        when (i) {
                            // Position 1, the spacer, has no branch and is left as its layout
                            // inflates it.
                            0 -> {
                                initMoreMineView(view)
                            }
                            2 -> {
                                // zeusGridView is set only when position 2 is bound; a search
                                // that runs before this binding leaves the grid to this list.
                                zeusGridView = view.findViewById(R.id.view_more_zgv)
                                // 首页未展示的分类，充值中心排到最后
                                var list = productCategoryList
                                    .filter { !it.isDisplayedIndex }.toMutableList()
                                // singleOrNull yields null when id 1 is absent or appears more
                                // than once, and the order is then left unchanged. For example,
                                // ids [5, 1, 7] become [5, 7, 1].
                                val rechargeCategory = list.singleOrNull { it.id == 1L }
                                if (rechargeCategory != null) {
                                    list.remove(rechargeCategory)
                                    list.add(rechargeCategory)
                                }
                                // This is the same entry point that search results use, so both
                                // replace the grid contents in the same way.
                                initMoreEntryView(list)
                            }
                        }
                    }
                )
            )
        }
    }

    /** 更多页头部的View */
    fun initMoreMineView(view: View) {
        // 首页展示的分类
        configRepository.getProductCategoryDisplayedIndex { productCategoryList ->
            view.findViewById<ZeusGridView>(R.id.view_more_zgv_displayed).init(
                ZeusGridView.ZeusGirdViewConfig(
                    layoutId = R.layout.item_more_action_small,
                    data = productCategoryList,
                    column = productCategoryList.size,
                    columnSpacing = resources.getDimensionPixelSize(R.dimen.action_spacing),
                    viewBindCallback = { view, i ->
                        Glide.with(view).load(CATEGORY_MAP[productCategoryList[i].id.toInt()])
                            .error(R.drawable.ic_default)
                            .into(view.findViewById<ImageView>(R.id.item_more_action_iv))
                        view.setOnClickListener {
                            // Category id 1 is the recharge center and opens ChargeActivity, id 2 the
                            // weight calculator; every other id opens its product list.
                            if (productCategoryList[i].id.toInt() == 2) {
                                // The id checks run in order 2, then not 1, so only id 1 reaches
                                // the final branch.
                                startActivity(Intent(this, WeightConversionActivity::class.java))
                            } else if (productCategoryList[i].id.toInt() != 1) {
                                ProductListActivity.startIntent(
                                    this,
                                    productCategoryList[i]
                                )
                            } else {
                                val intent =
                                    Intent(this, ChargeActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                )
            )
        }
        // 待添加的分类
        configRepository.getProductCategoryIndexNotDisplayed { productCategoryList ->
            var dataList =
                productCategoryList.toMutableList()
            // 增加一个添加进去
            dataList.add(
                ProductCategory(
                    -1,
                    "添加"
                )
            )
            // dataList ends with the synthetic id -1 "添加" item, so this four-column grid always
            // has at least one cell. Its icon comes from ic_action_add, and a tap opens
            // MoreActionActivity.
            view.findViewById<ZeusGridView>(R.id.view_more_zgv_to_be_add).init(
                ZeusGridView.ZeusGirdViewConfig(
                    layoutId = R.layout.item_index_action_detail,
                    data = dataList,
                    column = 4,
                    columnSpacing = null,
                    viewBindCallback = { view, i ->
                        view.findViewById<TextView>(R.id.item_index_action_detail_tv_title).run {
                            // The title, icon and click handler all index dataList, not
                            // productCategoryList, so that the appended add item is included.
                            text = dataList[i].title
                        }
                        Glide.with(view).load(CATEGORY_MAP[dataList[i].id.toInt()])
                            .error(R.drawable.ic_default)
                            .circleCrop()
                            .into(
                                view.findViewById<ImageView>(R.id.item_index_action_detail_iv_icon)
                            )
                        view.setOnClickListener {
                            // 充值中心特别处理
                            if (dataList[i].id.toInt() == 1) {
                                // The branches are mutually exclusive by id, so their order does
                                // not change which screen opens.
                                val intent =
                                    Intent(this, ChargeActivity::class.java)
                                startActivity(intent)
                            } else if (dataList[i].id.toInt() == -1) {
                                val intent = Intent(this, MoreActionActivity::class.java)
                                startActivity(intent)
                            } else if (dataList[i].id.toInt() == 2) {
                                startActivity(Intent(this, WeightConversionActivity::class.java))
                            } else {
                                ProductListActivity.startIntent(
                                    this, dataList[i]
                                )
                            }
                        }
                    }
                )
            )
        }
    }

    /** 初始化更多页面的入口 */
    fun initMoreEntryView(productCategoryList: List<ProductCategory>) {
        // The caller must ensure that zeusGridView has been initialized. Each call re-inits the
        // grid with the given list and discards the previous entries.
        zeusGridView.init(
            ZeusGridView.ZeusGirdViewConfig(
                layoutId = R.layout.item_index_action_detail,
                data = productCategoryList,
                column = 4,
                columnSpacing = null,
                viewBindCallback = { view, i ->
                    view.findViewById<TextView>(R.id.item_index_action_detail_tv_title).run {
                        text = productCategoryList[i].title
                    }
                    Glide.with(view).load(
                        CATEGORY_MAP[productCategoryList[i].id.toInt()]
                    ).error(
                        R.drawable.ic_default
                    ).into(view.findViewById<ImageView>(R.id.item_index_action_detail_iv_icon))
                    view.setOnClickListener {
                        // Here id 2 also opens WeightConversionActivity, as in the header grids.
                        when (productCategoryList[i].id.toInt()) {
                            // The icon above is loaded without circleCrop, unlike the icons in the
                            // to-be-added header grid.
                            1 -> {
                                startActivity(Intent(this, ChargeActivity::class.java))
                            }
                            2 -> {
                                startActivity(Intent(this, WeightConversionActivity::class.java))
                            }
                            else -> {
                                // This branch covers every id other than 1 and 2, including ids
                                // with no drawable in CATEGORY_MAP.
                                ProductListActivity.startIntent(
                                    this, productCategoryList[i]
                                )
                            }
                        }
                    }
                }
            )
        )
    }

    /** 初始化控件 */
    private fun initViews() {}
}
