/*
 * Supplies product categories and some server-fetched data (goods-source parameters, cities, share
 * content) to callers through callbacks. Each network call goes through NetworkUtils.execute with
 * an AbstractMQCallback whose success result is cast to the expected type and passed on.
 * Categories live in a local ProductCategoryDao table: getProductTypeList reads it first and falls
 * back to the server when the table is empty or detaching fails, and the other category getters
 * build on that list or query the table directly. A SharedPreferences flag records that home-page
 * display and order have been set, so that step runs only until resetCategory is called.
 */
package com.fenratix.repository

import android.content.Context
import com.fenratix.bean.CategoryBean
import com.fenratix.bean.CityBean
import com.fenratix.bean.GoodSourceParam
import com.fenratix.bean.ProductCategory
import com.fenratix.database.DatabaseHelper
import com.fenratix.greendao.ProductCategoryDao
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.brirelor.com.zeus.library.library.social.ShareBean

class ConfigRepository(val context: Context) {

    /**
     * Resolved on first use, so the DAO session is touched only when a category method runs.
     */
    private val productCategoryDao: ProductCategoryDao by lazy { DatabaseHelper.getDaoSession().productCategoryDao }

    fun getGoodSourceParams(callback: (GoodSourceParam) -> Unit) {
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getGoodSourceParams(), object : AbstractMQCallback(context) {
            // Only success is overridden, and the unchecked cast assumes the API returns a
            // GoodSourceParam.
            override fun <T> success(data: T) {
                callback(data as GoodSourceParam)
            }
        })
    }

    fun getCityList(callback: (List<CityBean>) -> Unit) {
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getCityList(), object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as List<CityBean>)
            }
        })
    }

    /**
     * Delivers all categories: from the table when it has rows, otherwise from the server, whose
     * list is then stored. The callback may run synchronously or later from the network response.
     */
    fun getProductTypeList(callback: (List<ProductCategory>) -> Unit) {
        // detachAll clears the DAO's cached entities so the query below returns fresh rows; if it
        // throws, the table is bypassed and the server list is returned without being saved.
        try {
            productCategoryDao.detachAll()
        } catch (e: Exception) {
            e.printStackTrace()
            NetworkUtils.execute(MQNetworkCenter.getInstance().api.getProductCategory(), object : AbstractMQCallback(context) {
                override fun <T> success(data: T) {
                    val list = (data as CategoryBean).all_category.toMutableList()
                    list.add(ProductCategory(1, "充值中心"))
                    //设置显示（因为增加了两个，注意）
                    val displayedIndex = 4
                    // Shows the first four server categories on the home page with orders 0 to 3.
                    // The entries added below and the one titled "找活" then take orders 4, 5 and 6.
                    for (index in 0 until displayedIndex) {
                        list[index].isDisplayedIndex = true
                        list[index].order = index
                    }
                    list.add(ProductCategory(2, "重量换算").apply {
                        order = displayedIndex
                        isDisplayedIndex = true
                    })
                    list.singleOrNull { it.title == "找活" }?.apply {
                        isDisplayedIndex = true
                        order = displayedIndex + 1
                    }
                    list.add(ProductCategory(1, "充值中心").apply {
                        order = displayedIndex+2
                        isDisplayedIndex = true
                    })
                    // Sets the flag so later table reads skip the reordering block.
                    resetCategory()
                    callback(list)
                }
            })
            return
        }
        val tempCategoryList = productCategoryDao.queryBuilder().list()
        if (tempCategoryList.isNotEmpty()) {
            // singleOrNull gives null both when the title is missing and when it appears more than
            // once, so either case leads to an insert here.
            if (tempCategoryList.singleOrNull { it.title == "重量换算" } == null) {
                ProductCategory(2, "重量换算").let {
                    tempCategoryList.add(it)
                    productCategoryDao.insertOrReplace(it)
                }
            }
            if (tempCategoryList.singleOrNull { it.title == "充值中心" } == null) {
                ProductCategory(1, "充值中心").let {
                    tempCategoryList.add(it)
                    productCategoryDao.insertOrReplace(it)
                }
            }
            // 尚未重置时，重新设置首页分类的显示与排序
            if (!isCategoryReset()) {
                // Everything is hidden first, so only the seven titles below are shown, with
                // orders 0 to 6; a title absent from the table is skipped and leaves a gap in that
                // sequence.
                tempCategoryList.forEach { it.isDisplayedIndex = false }
                var category = tempCategoryList.singleOrNull { it.title == "出售" }
                category?.order = 0
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "求购" }
                category?.order = 1
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "出租" }
                category?.order = 2
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "求租" }
                category?.order = 3
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "重量换算" }
                category?.order = 4
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "找活" }
                category?.order = 5
                category?.isDisplayedIndex = true
                category = tempCategoryList.singleOrNull { it.title == "充值中心" }
                category?.order = 6
                category?.isDisplayedIndex = true
                // Saves the new flags and orders in one transaction before the flag is set, so
                // later reads keep this layout.
                productCategoryDao.insertOrReplaceInTx(tempCategoryList)
                resetCategory()
            }
            callback(tempCategoryList)
            return
        }
        // Reached only when the table is empty.
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getProductCategory(), object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                val list = (data as CategoryBean).all_category.toMutableList()
                list.add(ProductCategory(1, "充值中心"))
                // tempCategoryList is empty on this path and list holds at least the entry added
                // above, so the block runs on every success.
                if (list != tempCategoryList) {
                    //设置显示（因为增加了两个，注意）
                    val displayedIndex = 4
                    for (index in 0 until displayedIndex) {
                        list[index].isDisplayedIndex = true
                        list[index].order = index
                    }
                    list.add(ProductCategory(2, "重量换算").apply {
                        order = displayedIndex
                        isDisplayedIndex = true
                    })
                    list.singleOrNull { it.title == "找活" }?.apply {
                        order = displayedIndex+1
                        isDisplayedIndex = true
                    }
                    list.add(ProductCategory(1, "充值中心").apply {
                        order = displayedIndex+2
                        isDisplayedIndex = true
                    })
                    resetCategory()
                    // Stores the server list so the next call is served from the table.
                    productCategoryDao.insertOrReplaceInTx(list)
                    callback(list)
                }
            }
        })
    }

    /**
     * Home-page categories: the displayed ones sorted by order, capped at seven by filterList.
     */
    fun getProductCategoryDisplayedIndex(callback: (List<ProductCategory>) -> Unit) {
        try {
            productCategoryDao.detachAll()
        } catch (e: Exception) {
            //ignore error
            e.printStackTrace()
        }
        getProductTypeList {
            callback(filterList(it.filter { it.isDisplayedIndex == true }.sortedBy { it.order }))
        }
    }

    /**
     * Keeps at most the first seven, e.g. 10 items give indices 0 to 6 and 5 items give all 5.
     */
    private fun filterList(productCategory: List<ProductCategory>): List<ProductCategory> {
        return if (productCategory.size <= 7) productCategory.subList(0, productCategory.size)
        else productCategory.subList(0, 7)
    }

    /**
     * Keeps the items after the first seven, e.g. 10 items give indices 7 to 9; fewer than 7 give
     * an empty list, and exactly 7 give an empty sublist.
     */
    private fun filterNotList(productCategory: List<ProductCategory>): List<ProductCategory> {
        return if (productCategory.size < 7) listOf()
        else productCategory.subList(7, productCategory.size)
    }

    /**
     * Displayed categories beyond the first seven, read from the table in ascending order when it
     * has rows.
     */
    fun getProductCategoryIndexNotDisplayed(callback: (List<ProductCategory>) -> Unit) {
        productCategoryDao.detachAll()
        val tempCategoryList = productCategoryDao.queryBuilder().orderAsc(ProductCategoryDao.Properties.Order).list()
        if (tempCategoryList != null && tempCategoryList.isNotEmpty()) {
            //保证充值中心不显示在 更多中
            val chargeCenter = tempCategoryList.singleOrNull { it.id == 1L }
            chargeCenter?.let {
                tempCategoryList.remove(it)
                tempCategoryList.add(it)
            }

            callback(filterNotList(tempCategoryList.filter { it.isDisplayedIndex == true }))
            return
        }
        // When the table is empty, the list from getProductTypeList is filtered in the order it
        // arrives.
        getProductTypeList {
            callback(filterNotList(it.filter { it.isDisplayedIndex == true }))
        }
    }

    fun getProductCategoryByKey(key: String, callback: (List<ProductCategory>) -> Unit) {
        productCategoryDao.detachAll()
        // The title match uses SQL LIKE with the key wrapped in %, so any title containing the key
        // matches; % or _ inside the key act as wildcards.
        val tempCategoryList = productCategoryDao.queryBuilder().where(ProductCategoryDao.Properties.Title.like("%$key%")).list()
        callback(tempCategoryList)
    }

    fun updateCategory(productCategory: List<ProductCategory>) {
        // Runs in one transaction, and rows with an existing key are overwritten.
        productCategoryDao.insertOrReplaceInTx(productCategory)
    }

    fun getProductTradeCategory() {

    }

    //活动分享
    fun getIndexShare(callback: (ShareBean) -> Unit) {
        // Share data reaches the callback only through the success override.
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getIndexShare(), object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as ShareBean)
            }
        })
    }

    //产品详情分享
    fun getProductShare(id: String, callback: (ShareBean) -> Unit) {
        // The id is passed to the API as given.
        NetworkUtils.execute(MQNetworkCenter.getInstance().api.getProductShare(id), object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback(data as ShareBean)
            }
        })
    }

    public fun isCategoryReset(): Boolean {
        // Reads the flag written by resetCategory and defaults to false when the key has never
        // been written.
        return context.getSharedPreferences("MQ", Context.MODE_PRIVATE).getBoolean("category_reset_version3", false)
    }

    public fun resetCategory() {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // isCategoryReset sees the new value immediately.
        context.getSharedPreferences("MQ", Context.MODE_PRIVATE).edit().putBoolean("category_reset_version3", true).apply()
    }
}
